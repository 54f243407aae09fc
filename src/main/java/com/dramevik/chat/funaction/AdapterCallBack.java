/*
 * Declares one callback, onClickImage, that hands a single string named url to its implementer.
 */
package com.dramevik.chat.funaction;

public interface AdapterCallBack {

    void onClickImage(String url);

}
