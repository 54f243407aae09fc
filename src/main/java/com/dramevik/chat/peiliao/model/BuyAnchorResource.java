package com.dramevik.chat.peiliao.model;

/**
 * Data of a paid photo or video purchase. Only success matters to the app; it reads no field.
 */
public class BuyAnchorResource {
}
