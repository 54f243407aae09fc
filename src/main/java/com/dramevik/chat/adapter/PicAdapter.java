/*
 * Supplies banner pages to a ViewPager: each page inflates one layout, sizes its image to a third
 * of the screen width, loads the banner image for its position and forwards taps to an optional
 * callback. The page count lives in mSize, apart from the list, so addItem and removeItem change
 * how many pages the pager shows and call notifyDataSetChanged so it reads getCount again.
 * getRoundCornerImage is a separate bitmap helper that masks a bitmap to rounded corners.
 */
package com.dramevik.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.BannerModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;

import java.util.ArrayList;

public class PicAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Number of pages reported to the pager; it starts at the list size, then addItem and
     * removeItem change it on their own.
     */
    private int mSize;
    //保存的是当前条目的索引
    private int mPosition;
    private ArrayList<BannerModel> list;
    private AdapterCallBack callBack;



    public interface AdapterCallBack {
        void onClick();
    }
    public PicAdapter(Context context, ArrayList<BannerModel> list) {
        this.mContext = context;
        this.list = list;
        mSize = list.size();
    }

    public PicAdapter(Context context, ArrayList<BannerModel> list, AdapterCallBack callBack) {
        this.mContext = context;
        this.list = list;
        mSize = list.size();
        this.callBack=callBack;
    }

    /**
     * Sets only the page count; mContext, list and callBack stay null with this constructor.
     */
    public PicAdapter(int size) {
        mSize = size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their root view, because instantiateItem returns the inflated view
        // itself as the page key.
        return view == object;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_page, container, false);
        ImageView image = inflate.findViewById(R.id.image);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
        // Height follows screen width: on a 1080-pixel-wide screen this gives 360 pixels.
        lp.height = App.screenDpx.widthPixels / 3;
        image.setLayoutParams(lp);
        mPosition = position;
        // An empty list skips loading, so the image keeps whatever the layout gives it.
        if (list.size() > 0) {
            GlideHelper.loadDefultImage(image, list.get(position).getImg());

        }

        image.setOnClickListener(v -> {
            if (PicAdapter.this.callBack!=null) {
                PicAdapter.this.callBack.onClick();
            }
        });


        // The pager expects the adapter to add the page to the container itself before returning
        // it.
        container.addView(inflate);
        return inflate;
    }
    public  void addItem(){
        this.mSize = this.mSize + 1;
        this.notifyDataSetChanged();
    }

    public  void removeItem(){
        this.mSize = this.mSize - 1;
        // Clamps at zero so repeated removals never report a negative count.
        this.mSize = this.mSize < 0 ? 0:this.mSize;
        this.notifyDataSetChanged();
    }

    public Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // First draws an opaque rounded rectangle as a mask; with SRC_IN the bitmap drawn next
        // keeps pixels only where the mask is, so the corners outside the rounded shape stay
        // transparent.
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect draws the whole bitmap into rect, which has the same size, so nothing
        // is scaled.
        canvas.drawBitmap(bitmap, null, rect, paint);
        return roundConcerImage;
    }
}
