/*
 * Host fragment view: the base contract plus closing the room.
 */
package com.dramevik.chat.peiliao.viewFeature;

public interface PeiLiaoLiverFragmentView extends PeiLiaoBaseFragmentView {

    //关闭房间
    void closeRoom(boolean needToRequestWeb, String des);

}
