/*
 * Declares one callback, onItemClick, that passes a single string argument to its implementer.
 */
package com.dramevik.chat.funaction;

public interface AdapterItemCallBack {
    void onItemClick(String url);
}
