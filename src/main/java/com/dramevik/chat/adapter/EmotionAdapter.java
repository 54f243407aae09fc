/*
 * Supplies a single emoji page to a ViewPager. Position 0 yields a FaceFragment wired to the
 * EditText given through setEditView, so that call must happen before the pager requests the page.
 * Created fragments are tracked in mPages by position and dropped again when the pager destroys
 * them.
 */
package com.dramevik.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dramevik.chat.fragment.FaceView.FaceFragment;

public class EmotionAdapter extends FragmentStatePagerAdapter {
    private EditText mEditText;
    private SparseArray<Fragment> mPages = new SparseArray<>();


    public EmotionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override

    public CharSequence getPageTitle(int position) {
        return "经典";
    }


    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Only position 0 is handled; any other position would store and return null, and the
        // getCount of 1 means the pager asks for no other position.
        switch (position) {
            case 0:
                FaceFragment faceFragment = new FaceFragment();
                faceFragment.setEditView(mEditText);
                fragment = faceFragment;
                break;

        }

        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mPages.indexOfKey(position) >= 0) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public void setEditView(EditText editView) {
        this.mEditText = editView;
    }
}
