// Stand-in for Matisse (com.zhihu.matisse): the picker screen, a grid of the device's images or videos (MediaStore); returns the chosen Uris and paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<String> mimes = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private SelectionSpec spec;
    private TextView title;
    private Button apply;
    private BaseAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(spec.orientation);
        }
        loadMedia();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(this);
        back.setText(android.R.string.cancel);
        back.setOnClickListener(v -> finish());
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        apply = new Button(this);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> returnSelection());
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(apply);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        gridAdapter = new GridAdapter();
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (uris.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setGravity(Gravity.CENTER);
            empty.setText("No media");
            root.addView(empty);
        }
        setContentView(root);
        updateBar();
    }

    private void loadMedia() {
        List<String> types = new ArrayList<>();
        StringBuilder in = new StringBuilder();
        for (MimeType type : spec.mimeTypes) {
            types.add(type.getMimeTypeName());
            in.append(in.length() == 0 ? "?" : ",?");
        }
        // A mix of image and video types queries only the images table, so videos never show,
        // whereas Matisse reads both kinds together from MediaStore's files table.
        Uri collection = spec.onlyVideos() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor c = getContentResolver().query(collection, columns,
                MediaStore.MediaColumns.MIME_TYPE + " IN (" + in + ")", types.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                uris.add(ContentUris.withAppendedId(collection, c.getLong(0)));
                paths.add(c.getString(1));
                mimes.add(c.getString(2));
            }
        } catch (RuntimeException e) {
            // No media provider or no read permission: the grid stays empty.
        }
    }

    private void toggle(int position) {
        Integer p = position;
        if (selected.contains(p)) {
            selected.remove(p);
        } else if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, "You can only select up to " + spec.maxSelectable + " items", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(p);
        }
        updateBar();
        gridAdapter.notifyDataSetChanged();
    }

    private void updateBar() {
        title.setText(selected.size() + "/" + spec.maxSelectable);
        apply.setEnabled(!selected.isEmpty());
    }

    private void returnSelection() {
        ArrayList<Uri> chosenUris = new ArrayList<>();
        ArrayList<String> chosenPaths = new ArrayList<>();
        for (int p : selected) {
            chosenUris.add(uris.get(p));
            chosenPaths.add(paths.get(p));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, chosenUris);
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, chosenPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(MatisseActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x990099FF);
                mark.setPadding(12, 4, 12, 4);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            int thumb = (int) (size * spec.thumbnailScale);
            if (spec.imageEngine != null) {
                if ("image/gif".equals(mimes.get(position)) && spec.imageEngine.supportAnimatedGif()) {
                    spec.imageEngine.loadGifThumbnail(MatisseActivity.this, thumb, null, image, uris.get(position));
                } else {
                    spec.imageEngine.loadThumbnail(MatisseActivity.this, thumb, null, image, uris.get(position));
                }
            }
            int index = selected.indexOf(position);
            mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            mark.setText(spec.countable ? String.valueOf(index + 1) : "\u2713");
            return cell;
        }
    }
}
