package com.dramevik.chat.peiliao.event;

/**
 * The user's album (photos or videos) changed and should be reloaded.
 */
public class AlbumChangeEvent {}
