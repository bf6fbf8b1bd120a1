/*
 * Orders sessions with the largest time first, by comparing the strings from getTime(null, false)
 * in reverse. Because the comparison is lexicographic, times with equal digit counts sort
 * numerically, but "999" ranks above "1000". sortNotifyByAdate copies the list into an array,
 * sorts it and refills the same list in place, holding the class lock.
 */
package com.oblalio.notify.data.bean;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 通知 -> 会话
 */
public class SessionBeanComparator implements Comparator<SessionBean> {
	
    @Override
    public int compare(SessionBean lhs, SessionBean rhs) {

    	String time_l = lhs.getTime(null, false);
    	String time_r = rhs.getTime(null, false);
        return time_r.compareTo(time_l);
    }

    public static synchronized void sortNotifyByAdate(List<SessionBean> listBeans) {
        // A null or empty list is returned untouched.
        if (listBeans == null || listBeans.size() == 0) return;
        SessionBean[] sotrs = new SessionBean[listBeans.size()];
        for (int i = 0; i < listBeans.size(); i++) {
            sotrs[i] = listBeans.get(i);
        }
        Arrays.sort(sotrs, new SessionBeanComparator());
        listBeans.clear();
        for (int i = 0; i < sotrs.length; i++) {
        	listBeans.add(sotrs[i]);
        }
    }
}
