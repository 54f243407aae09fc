/*
 * Pager adapter that inflates one banner page per position and loads the list's image URL into it
 * when a list was supplied. The page count is fixed when the adapter is built. The list
 * constructor takes it from the list size. The size constructor takes the given size and pairs it
 * with an empty list and no context. Each page's view is also its key object, so isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.utils.Gilde.GlideHelper;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    private int mSize;
    private int mPosition;
    private ArrayList<String> list;
    private AdapterCallBack callBack;

    public BannerAdapter(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        this.list = list;
        mSize = list.size();
    }

    public BannerAdapter(int size) {
        this.mSize = size;
        this.list = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Falls back to the container's context when none was given; with an empty list the page is
        // shown without an image.
        View convertView = LayoutInflater.from(mContext != null ? mContext : container.getContext()).inflate(R.layout.banner_item, container, false);
        ImageView imageView = convertView.findViewById(R.id.image);
        // Records the most recently instantiated position. This need not be the page on screen,
        // because a pager builds neighbouring pages ahead of time.
        mPosition = position;
        if (list.size() > 0) {
            GlideHelper.loadDefultImage(imageView, list.get(position));
        }
        // Taps are forwarded without the page position, and nothing happens while callBack is
        // null.
        imageView.setOnClickListener(v -> {
            if (this.callBack != null) {
                callBack.onClick();
            }
        });

        container.addView(convertView);

        return convertView;
    }

    public interface AdapterCallBack {
        void onClick();
    }
}
