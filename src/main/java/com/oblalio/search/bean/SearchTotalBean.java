/*
 * Wraps one search response: the keyword that was searched and the SearchBean groups parsed from
 * the reply. SearchHttpImp builds it for both all-search and more-results requests.
 */
package com.oblalio.search.bean;

import java.util.List;

/**
 * @Description: 联合all查询最外层bean
 */
public class SearchTotalBean {


    /**
     * 当前keyword
     */
    private String keyWorks;

    public List<SearchBean> getListBean() {
        return listBean;
    }

    public void setListBean(List<SearchBean> listBean) {
        this.listBean = listBean;
    }

    /**
     * 联合搜索的结果bean集合为下一层
     */
    private List<SearchBean> listBean;

    public String getKeyWorks() {
        return keyWorks;
    }

    public void setKeyWorks(String keyWorks) {
        this.keyWorks = keyWorks;
    }
}
