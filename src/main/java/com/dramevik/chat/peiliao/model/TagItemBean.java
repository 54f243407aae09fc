/*
 * A tag with an int id and a name, plus a local selection flag. equals and hashCode use only id
 * and ignore name and selected. Two tags with different selected values are therefore equal, and a
 * HashSet keeps just one of them.
 */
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

    /** The same tag (by id), so a profile's tags match the entries of the tag list. */
    @Override
    public boolean equals(Object o) {
        return o instanceof TagItemBean && ((TagItemBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
