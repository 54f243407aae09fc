/*
 * Gives the app's fragments shared plumbing: the host context, the arguments Bundle captured in
 * onCreate, and a CommonHandler that delivers messages to doHandler until onDestroy clears its
 * queue. Subclasses bind views with ButterKnife into unbinder and override doHandler and onClick,
 * which do nothing by default.
 */
package com.dramevik.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dramevik.chat.utils.Handler.CommonDoHandler;
import com.dramevik.chat.utils.Handler.CommonHandler;

import butterknife.Unbinder;

/**
 * Base of the app's fragments: the host context, the arguments, a ButterKnife unbinder that
 * subclasses fill and release, and a main-thread handler whose messages reach doHandler.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, CommonDoHandler {

    /**
     * Public: DeductionCallback reads it from another package.
     */
    public Context mContext;
    /**
     * Null before onCreate runs, and also when the fragment was created without arguments.
     */
    protected Bundle args;
    protected Unbinder unbinder;
    /**
     * Created with this fragment as its CommonDoHandler, so messages sent through it arrive in
     * doHandler.
     */
    protected CommonHandler<BaseFragment> fragmentHandler = new CommonHandler<>(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    public CommonHandler<BaseFragment> getFragmentHandler() {
        return fragmentHandler;
    }

    @Override
    public void doHandler(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Pending timers and messages must not run against a destroyed fragment.
        fragmentHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
