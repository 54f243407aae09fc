/*
 * Read-only suggestion card. status is an int, unlike GirlsModel's string status, so it compares
 * as a number. getTab replaces a missing list with an empty one and stores it, so later calls
 * return that same list.
 */
package com.dramevik.chat.peiliao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A suggested anchor on the search screen. status: 0 offline, 1 online, 2 busy.
 */
public class InterestedModel {

    private String uid;
    private String path;
    private String nickname;
    private String city;
    private int status;
    private List<String> tab;

    public String getUid() {
        return uid;
    }

    public String getPath() {
        return path;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Never null: an entry without tags gives an empty list.
     */
    public List<String> getTab() {
        if (tab == null) {
            tab = new ArrayList<>();
        }
        return tab;
    }
}
