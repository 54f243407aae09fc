/*
 * Abstract FrameLayout base for contribution list items. It holds the current GuardianModel for
 * subclasses and declares the follow and details callbacks, while its constructors only forward to
 * FrameLayout.
 */
package com.dramevik.chat.peiliao.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dramevik.chat.peiliao.model.GuardianModel

/** Des： 贡献榜item
 *
 */
abstract class BaseContributionView : FrameLayout {
    protected var mGuardianModel: GuardianModel? = null

    interface OnContributionViewClick {
        /**
         * toFollow gives the requested follow state, and view is the element that was clicked.
         */
        fun onFollow(toFollow: Boolean, guardianModel: GuardianModel, view: View)
        fun onGotoDetails(guardianModel: GuardianModel)
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {}
}
