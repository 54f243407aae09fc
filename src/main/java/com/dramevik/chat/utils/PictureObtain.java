/*
 * Runs the picture flow for a screen. showDialog starts the camera or the gallery for a result,
 * and the caller then turns the answer into a Uri or path with getImageContentUri or
 * getRealPathFromURI. The caller may next start the system crop through cropBig, and can scale or
 * save bitmaps with getimage and saveBitmapFile. All files sit in one Pictures folder from dir,
 * and the camera always writes to the same file name there, so only the latest photo is kept.
 */
package com.dramevik.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.quararen.ut.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Getting a picture from the camera or the gallery, cropping it and saving it. The camera answers
 * with request code 262 and the gallery with 263; the crop answers with the code it is given.
 * Files live in the app's external Pictures folder (shared with the camera app through the
 * "&lt;package&gt;.fileprovider" FileProvider).
 */
public class PictureObtain {

    /**
     * Fixed codes that the caller's onActivityResult must check to tell a camera answer from a
     * gallery answer.
     */
    public static final int REQUEST_CAMERA = 262;
    public static final int REQUEST_ALBUM = 263;
    private static final String CAMERA_FILE = "camera_photo.jpg";
    /**
     * The target long side for getimage's sampling.
     */
    private static final int MAX_SIDE = 800;

    /**
     * Asks "camera or gallery" and starts the chosen one for the activity.
     */
    public void showDialog(Activity activity) {
        showDialog(activity, null);
    }

    /**
     * Asks "camera or gallery" and starts the chosen one; its result goes to the fragment when one
     * is given, else to the activity.
     */
    public void showDialog(final Activity activity, final Fragment fragment) {
        // Item 0 is the camera and item 1 the gallery; Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"Camera", "Album"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        int request;
                        if (which == 0) {
                            File file = new File(dir(activity), CAMERA_FILE);
                            // The old photo is removed first, so getImageContentUri finds a file
                            // only if this capture wrote one.
                            if (file.exists()) {
                                file.delete();
                            }
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to this Uri. From Android N it must be a
                            // FileProvider content Uri, because passing a file Uri to another app
                            // throws.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, file));
                            // Lets the camera app read and write that Uri.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            request = REQUEST_CAMERA;
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            request = REQUEST_ALBUM;
                        }
                        start(activity, fragment, intent, request);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens the gallery for the fragment.
     */
    public void getLocalPicture(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The caller picks the request code here, unlike showDialog, which always uses 263.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * A content Uri of the photo the camera just took, or null when there is none (the camera
     * could not write it, e.g. without permission).
     */
    public Uri getImageContentUri(Context context) {
        File file = new File(dir(context), CAMERA_FILE);
        // A cancelled or failed capture leaves either no file or an empty one.
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        String path = file.getAbsolutePath();
        // First looks for an existing MediaStore row whose DATA path is this file, and builds the
        // Uri from that row's id.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } catch (RuntimeException ignored) {
        }
        // Otherwise inserts a new row for the path. A refused query or insert, such as a
        // SecurityException, is ignored, and the plain file Uri is returned.
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
        }
        return uri != null ? uri : Uri.fromFile(file);
    }

    /**
     * Tells the media scanner that the file behind uri changed.
     */
    public void notifyChange(Activity activity, Uri uri) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the scanner to index the file so that galleries see
        // it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * A new file Uri for a crop result.
     */
    public Uri obtainUrl() {
        // Each call names a new file by the current millisecond, so crops do not overwrite each
        // other unless they are made in the same millisecond.
        return Uri.fromFile(new File(dir(AppCache.getContext()), "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    public void cropBig(Activity activity, Uri src, Uri dst, int requestCode, int width, int height) {
        start(activity, null, cropIntent(src, dst, width, height), requestCode);
    }

    public void cropBig(Activity activity, Uri src, int requestCode, int width, int height) {
        // Without a separate destination, the crop writes over the source.
        cropBig(activity, src, src, requestCode, width, height);
    }

    public void cropBig(Fragment fragment, Uri src, Uri dst, int requestCode, int width, int height) {
        // activity is null here; start never reads it when a fragment is given.
        start(null, fragment, cropIntent(src, dst, width, height), requestCode);
    }

    public void cropBig(Fragment fragment, Uri src, int requestCode, int width, int height) {
        cropBig(fragment, src, src, requestCode, width, height);
    }

    private static Intent cropIntent(Uri src, Uri dst, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Width and height serve as both the aspect ratio and the output size, so 300, 300 gives a
        // square 300x300 crop.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // The result is written to dst instead of coming back inside the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * The file path behind a file or media Uri; for other Uris, the Uri's path.
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A content Uri is queried for its DATA column; when that column is missing or the query
        // fails, the Uri's path is returned instead.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        return uri.getPath();
    }

    /**
     * The picture at path, decoded at a size whose longer side is at most about 800 px.
     */
    public Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved long side is still at least 800. A 4000x3000 picture
        // stops at 4, giving 1000x750, and anything under 1600 px keeps 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // Decoders may round inSampleSize down to a power of two, and this loop always produces
        // one.
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG and returns its path, or null when it could not be written.
     */
    public String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The file is named by the current millisecond, like the crop files.
        File file = new File(dir(AppCache.getContext()), "upload_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Makes an empty, uniquely named JPEG file for the camera and returns its path.
     */
    public String createImageFile() throws IOException {
        // createTempFile adds a generated number after the timestamp prefix, so two calls in the
        // same second still get different files.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        return File.createTempFile(name, ".jpg", dir(AppCache.getContext())).getAbsolutePath();
    }

    private static File dir(Context context) {
        // Falls back to the internal files folder when external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Uri shareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        // The result returns to whichever of the two started the activity; when fragment is null,
        // activity must not be null.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
