package com.oblalio.comm.bean;

import java.io.Serializable;

/**
 * One shown item of a game identity (GameIdentityBean.getInfoBeans): name, description, type and
 * value, as the server's show_info entries carry them.
 */
public class ShowInfoBean implements Serializable {

    private String name;
    private String desc;
    private int type;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
