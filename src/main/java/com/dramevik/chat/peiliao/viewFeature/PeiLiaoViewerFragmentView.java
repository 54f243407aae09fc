/*
 * Viewer fragment view: the base contract plus a follow prompt, closing the room, and remaining
 * time and gold display.
 */
package com.dramevik.chat.peiliao.viewFeature;

public interface PeiLiaoViewerFragmentView extends PeiLiaoBaseFragmentView{


    //关注fans
    void showConcern(boolean showGuide);

    //观众关闭房间
    void closeRoom(String des);

    void setTimeRemain(float timeRemain);

    void setGoldRemain(String goldRemain);


}
