package com.dramevik.chat.viewfeatures;

/**
 * Marker for the view side of a presenter (chat, call room, call screen).
 */
public interface MvpView {
}
