/*
 * id identifies the reason and name is its text; id is 0 when absent.
 */
package com.dramevik.chat.peiliao.model;

/**
 * One reason a user can be reported for.
 */
public class ReportReasonItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
