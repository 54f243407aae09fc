/*
 * Serializable so it can travel in an Intent to WebActivity; the fields are public and unchecked,
 * so any of them may be null.
 */
package com.dramevik.chat.model;

import java.io.Serializable;

/**
 * What WebActivity opens: the page and its title, with the user (uid) and the anchor (auid) the
 * page is about, where it needs them.
 */
public class WebTransportModel implements Serializable {
    public String url;
    public String title;
    public String uid;
    public String auid;
}
