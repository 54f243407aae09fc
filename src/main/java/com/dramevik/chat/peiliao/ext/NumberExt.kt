/*
 * Formats numbers for display, rounding doubles half-up to two decimals and scaling large
 * contribution counts.
 */
package com.dramevik.chat.peiliao.ext

import com.quararen.ut.AppCache
import com.dramevik.chat.R

import java.math.BigDecimal

/**
 * 获取两位小数点
 */
fun Double.formatTwo():String{
   return   BigDecimal(this).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
}


fun Int.getContribution(): String {
    return if (this > 10000) {
        // Example: 25000 becomes 2.5 here, while exactly 10000 takes the plain branch.
        val round = (toDouble() / 10000).formatTwo()
        String.format(AppCache.getContext().getString(R.string.contribution_for_anchor_w), round)

    } else {
        String.format(AppCache.getContext().getString(R.string.contribution_for_anchor), this.toString())

    }
}
