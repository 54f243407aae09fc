/*
 * Shared view contract that the host and viewer fragment views extend: socket state changes,
 * building and posting public-screen messages, gift animations, admin room shutdown and purchase
 * results for a grab item.
 */
package com.dramevik.chat.peiliao.viewFeature;

import com.dramevik.chat.model.ChatLineModel;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.viewfeatures.MvpView;

public interface PeiLiaoBaseFragmentView extends MvpView {


    void onSocketSwitch(boolean isOnSocket);


    //构建消息体
    void buildMsgModle(int type, String txt, int textBgType);

    //添加公屏消息
    void addPublicMsg(ChatLineModel chatMsg);

    //添加礼物动画消息
    void addGifAnimation(GiftAnimationModel gifAnimationModel);


    void adminShutdownRoom();

    void getBuygrab(GiftModel2.DataBean.GrabsBean nowLiverGiftModel, String path, String des);

    void jsonformatBuygrab(String jsonstr, String path,GiftModel2.DataBean.GrabsBean nowLiverGiftModel);
}
