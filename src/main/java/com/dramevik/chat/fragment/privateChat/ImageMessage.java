/*
 * Renders and saves chat messages whose first element is a TIMImageElem. The path constructor
 * builds an outgoing message from a local file, and the TIMMessage constructor wraps a received or
 * stored one. showMessage() picks the picture source by send status: the local file while sending
 * or failed, and the SDK's thumbnail URL once sent, with a tap on the bubble opening the original
 * URL in PictureViewer. save() downloads the original image through the SDK, writes it to the
 * Downloads directory and reports the result with a toast. getBubbleView() is overridden, so every
 * bubble lookup, including the one in the base clearView(), gets a transparent bubble with no
 * padding.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.PictureViewer;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.view.RoundImageView;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.io.IOException;

public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message){
        this.message = message;
    }

    public ImageMessage(String path) {
        // Defaults to the compressed level, not the original picture.
        this(path, false);
    }
    /**
     * 构造图片消息
     *
     * @param path 图片路径
     * @param isOriginal 是否发送原图
     */
    public ImageMessage(String path, boolean isOriginal) {
        message = new TIMMessage();

        //根据图片路径构建图片对象,图片压缩
        TIMImageElem imgElem = new TIMImageElem();
        imgElem.setPath(path);
        // Level 0 is passed when the original picture is wanted and level 1 otherwise, following
        // isOriginal.
        imgElem.setLevel(isOriginal ? 0 : 1);
        //将elem添加到消息
        message.addElement(imgElem);
    }

    @Override
    public void showMessage(ViewHolder holder, final Context context) {
        clearView(holder);
        // Fixed 160x120 dp box; CENTER_CROP below fills it whatever the picture's aspect ratio.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context,160),ScreenUtils.dip2px(context,120));
        TIMImageElem elem = (TIMImageElem) message.getElement(0);

        switch (message.status()) {
            // Before a send succeeds there are no remote URLs yet, so the picture is loaded from
            // the local path set in the constructor.
            case Sending:case SendFail:
                RoundImageView imageView = new RoundImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                GlideHelper.loadDefultImage(imageView,elem.getPath());
                clearView(holder);
                getBubbleView(holder).addView(imageView);
                break;
            case SendSucc:
                // The list may hold several sizes; only the thumbnail is drawn and only the
                // original is wired to the click, so every other type is skipped.
                for (final TIMImage timImage : elem.getImageList()) {
                    RoundImageView image = new RoundImageView(context);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(params);
                    if (timImage.getType() ==  TIMImageType.Thumb){
                        GlideHelper.loadDefultImage(image,timImage.getUrl());
                        getBubbleView(holder).addView(image);
                    }
                    if(timImage.getType() ==  TIMImageType.Original){
                        getBubbleView(holder).setOnClickListener(view -> navToImageview(timImage.getUrl(),context));
                    }
                }
                break;
        }
        showStatus(holder);
    }

    @Override
    public RelativeLayout getBubbleView(ViewHolder holder) {
        // The super call still resets the time, description and panel visibility; only the look of
        // the bubble is overridden here.
        RelativeLayout parentLayout = super.getBubbleView(holder);
        parentLayout.setBackgroundResource(R.color.transparent);
        parentLayout.setPadding(0, 0, 0, 0);
        return parentLayout;
    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : e.getImageList()){
            if (image.getType() ==  TIMImageType.Original){
                final String uuid = image.getUuid();
                // The download runs asynchronously, so the callbacks may fire after this method
                // has returned.
                image.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(final byte[] data) {
                        // The file name is the image UUID, so saving the same picture twice takes
                        // the exists branch instead of writing a copy.
                        if (FileUtil.isFileExist(uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS)) {
                            Toast.makeText(App.getContext(), App.getContext().getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = FileUtil.createFile(data, uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS);
                        if (file != null) {
                            Toast.makeText(App.getContext(), App.getContext().getString(R.string.save_succ) +  "path : " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.getContext(), App.getContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 缩小图片
     *
     * @param image 图片路径
     * @return bitmap
     */
    private Bitmap getThumb(String image) {
        Bitmap bitmap;
        // Length in pixels of the thumbnail's longer side.
        final int maxSize = 198;
        int outWidth;
        int outHeight;
        int reqWidth;
        int reqHeight;
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        outWidth = options.outWidth;
        outHeight = options.outHeight;
        // Scale the longer side to maxSize and keep the ratio; for example, 4000x3000 gives
        // reqWidth 198 and reqHeight 3000*198/4000 = 148.
        if (outWidth > outHeight) {
            reqWidth = maxSize;
            reqHeight = (outHeight * maxSize) / outWidth;
        } else {
            reqHeight = maxSize;
            reqWidth = (outWidth * maxSize) / outHeight;
        }
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            // Double the sample size while both halved dimensions still exceed the target. For
            // 4000x3000 it goes 1, 2, 4, 8, 16 and stops when 1500/16 = 93 is no longer above 148,
            // so the decode comes out at about 250x187.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        try {
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            bitmap = BitmapFactory.decodeFile(image, options);
            ExifInterface exif = new ExifInterface(image);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 180 and 90 degree EXIF tags are applied; any other orientation keeps the
            // identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    private void navToImageview(String imagePath,final Context context){
        PictureViewer.start(context, imagePath,"");
    }
}
