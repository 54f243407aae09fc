/*
 * Keeps the fragment view it was constructed with, plus a public counter that starts at zero.
 */
package com.dramevik.chat.peiliao.presenter;

import com.dramevik.chat.peiliao.viewFeature.PeiLiaoBaseFragmentView;

/**
 * 陪聊Fragment一系列的基类
 */

public class PeiLiaoFragmentBasePresenter {

    public int onIMMessageErrorCount=0;

    /**
     * Package-private, so only classes in this package can reach the view.
     */
    PeiLiaoBaseFragmentView view;



    public PeiLiaoFragmentBasePresenter(PeiLiaoBaseFragmentView view){
        this.view=view;
    }


}
