/*
 * Shows EmoticonUtil.emoticonData as a seven-column grid of centred text cells and, on a tap,
 * writes the tapped tag into the EditText given through setEditView. The tag replaces the current
 * selection, or is inserted at the cursor when nothing is selected. Taps are ignored until an
 * EditText has been set.
 */
package com.dramevik.chat.fragment.FaceView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dramevik.chat.fragment.privateChat.EmoticonUtil;

/**
 * The emoticon page of the chat input: a grid of the emoticon tags; a tap puts the tag into the
 * edit text at the cursor.
 */
public class FaceFragment extends Fragment {
    private static final int COLUMNS = 7;

    /**
     * Stays null until setEditView is called; until then insert returns without doing anything.
     */
    private EditText mEditText;

    public void setEditView(EditText editText) {
        this.mEditText = editText;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        // Each cell is the platform's single-line list item showing the tag string itself, taken
        // directly from the array.
        gridView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, EmoticonUtil.emoticonData) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The gravity is set on every call because super may hand back a recycled view.
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array that backs the adapter, so the inserted tag
                // is the one the cell shows.
                insert(EmoticonUtil.emoticonData[position]);
            }
        });
        return gridView;
    }

    private void insert(String tag) {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        // getSelectionStart returns -1 when the field has no selection, which is clamped to 0 so
        // the tag then goes at the start of the text.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // A selection can run backwards: start 5 and end 2 replace the range 2 to 5 with the tag,
        // and equal ends insert it at the cursor.
        text.replace(Math.min(start, end), Math.max(start, end), tag);
    }
}
