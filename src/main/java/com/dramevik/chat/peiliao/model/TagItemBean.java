package com.dramevik.chat.peiliao.model;

/**
 * An interest tag. selected is local: whether the user picked it.
 */
public class TagItemBean {

    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
