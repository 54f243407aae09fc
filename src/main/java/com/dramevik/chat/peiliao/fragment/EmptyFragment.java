/*
 * Fragment that only inflates fragment_empty and adds no behaviour of its own, so its whole screen
 * comes from that layout.
 */
package com.dramevik.chat.peiliao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }
}
