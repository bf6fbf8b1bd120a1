package com.oblalio.comm.bean;

/**
 * One row of a menu popup: its name and an optional content shown beside it (e.g. a count).
 */
public class MenuItemBean {

    private String name;
    private String content;

    public MenuItemBean(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
