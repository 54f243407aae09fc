/*
 * Displays a list of anchor photos in a swipeable pager, opening at the given position and keeping
 * a 1-based "current/total" counter in step with the selected page. Each page is a PhotoFragment.
 * Whenever one reports an id through unloackFunCall, the id is appended to listHasLocked and the
 * whole list is set as this activity's result under "key_result". A caller that used
 * startForResult therefore receives every id reported during the visit, not only the last.
 */
package com.dramevik.chat.peiliao.avtivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup

import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseActivity
import com.dramevik.chat.peiliao.fragment.PhotoFragment
import com.dramevik.chat.peiliao.model.AnchorInfo

import kotlinx.android.synthetic.main.activity_photo_list.*

class PhotoListActivity : BaseActivity() {

    companion object {
        private const val KEY_IMGS = "key_photos"
        private const val KEY_POSITION = "key_position"
        fun start(context: Context, imgs: ArrayList<AnchorInfo.PhotosBean>, position: Int) {
            val starter = Intent(context, PhotoListActivity::class.java)
                .putExtra(KEY_POSITION, position)
                .putParcelableArrayListExtra(KEY_IMGS, imgs)
            context.startActivity(starter)
        }

        /**
         * Same extras as start, but the caller gets the "key_result" list back in onActivityResult
         * under reqCod.
         */
        fun startForResult(context: Activity, imgs: ArrayList<AnchorInfo.PhotosBean>,position: Int, reqCod :Int) {
            val starter = Intent(context, PhotoListActivity::class.java)
                    .putExtra(KEY_POSITION, position)
                    .putParcelableArrayListExtra(KEY_IMGS, imgs)
            context.startActivityForResult(starter,reqCod)
        }
    }

    // Grows for the life of the activity; a repeated report of one id is appended again, not
    // merged.
    var listHasLocked = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_list)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initView() {
        iv_back.setOnClickListener { finish() }
        val imgs = intent.getParcelableArrayListExtra<AnchorInfo.PhotosBean>(KEY_IMGS)
        val position = intent.getIntExtra(KEY_POSITION, 0)
        val adapter = MyFragmentAdapter(imgs, supportFragmentManager)
        vp_pager.adapter = adapter
        vp_pager.currentItem = position
        // Position is 0-based, so opening at 0 of 5 photos shows "1/5".
        tv_count.text = "${position + 1}/${imgs.size}"
        vp_pager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the counter in step with swipes; for example, selecting page 2 of 5 shows
            // "3/5".
            override fun onPageSelected(position: Int) {
                tv_count.text = "${position + 1}/${imgs.size}"
            }
        })
    }

    // Inner so the fragment callback can reach listHasLocked and setResult of this activity.
    inner class MyFragmentAdapter(val list: ArrayList<AnchorInfo.PhotosBean>, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * Runs only when the FragmentManager holds no fragment for this position, which is why the
         * callback is wired in instantiateItem instead.
         */
        override fun getItem(position: Int): Fragment {
            return PhotoFragment.newInstance(list[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoFragment = super.instantiateItem(container, position)
            // The callback is attached to both new and restored fragments.
            if (photoFragment is PhotoFragment) photoFragment.unloackFunCall = { fullId: String ->
                listHasLocked.add(fullId)
                val intent = Intent()
                        .putStringArrayListExtra("key_result",listHasLocked)
                setResult(Activity.RESULT_OK,intent)
            }
            return photoFragment
        }

        override fun getCount(): Int {
            return list.size
        }
    }
}
