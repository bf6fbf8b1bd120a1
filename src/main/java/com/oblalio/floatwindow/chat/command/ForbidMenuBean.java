package com.oblalio.floatwindow.chat.command;

/**
 * One entry of the forbid menu the server sends (forbid_id, forbid_desc): the id goes back with
 * the forbid command, the description is the menu text.
 */
public class ForbidMenuBean {

    private int id;
    private String description;

    public ForbidMenuBean(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
