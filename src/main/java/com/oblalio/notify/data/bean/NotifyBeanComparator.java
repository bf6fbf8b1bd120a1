/*
 * Orders notifications by notifyId in descending string order. Because compare reverses its
 * arguments, ids of equal length run largest first, yet "9" sorts before "10". sortNotifyByAdate
 * copies the list into an array, sorts it, then clears and refills the same list, holding the
 * class lock.
 */
package com.oblalio.notify.data.bean;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 通知比较器
 */
public class NotifyBeanComparator implements Comparator<NotifyBean> {
	
    @Override
    public int compare(NotifyBean lhs, NotifyBean rhs) {
        return rhs.getNotifyId().compareTo(lhs.getNotifyId());
    }

    public static synchronized void sortNotifyByAdate(List<NotifyBean> listBeans) {
        // A null or empty list is returned untouched.
        if (listBeans == null || listBeans.size() == 0) return;
        NotifyBean[] sotrs = new NotifyBean[listBeans.size()];
        for (int i = 0; i < listBeans.size(); i++) {
            sotrs[i] = listBeans.get(i);
        }
        Arrays.sort(sotrs, new NotifyBeanComparator());
        listBeans.clear();
        for (int i = 0; i < sotrs.length; i++) {
        	listBeans.add(sotrs[i]);
        }
    }
}
