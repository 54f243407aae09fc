/*
 * Plain data holder for one photo or video entry, with nine String fields for ids, paths, creation
 * time, purchase and payment flags, an amount and a process value. Each field has one getter and
 * one setter that return or assign it unchanged. The yes/no values are kept as text rather than
 * booleans, so callers compare strings.
 */
package com.dramevik.chat.peiliao.model;

public class PhotoOrVideoBeen {

    private String id;
    private String uid;
    private String path;
    private String cover_path;
    private String init_time;
    private String is_buy;
    private String pay_amount;
    private String is_pay ;

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    /**
     * Declared after its accessors but behaves like the other fields: it is null until setProcess
     * is called.
     */
    private String process;

    /**
     * Despite the is-prefix this returns the stored String, not a boolean, so callers get whatever
     * text was set, including null.
     */
    public String isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getInit_time() {
        return init_time;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }
}
