/*
 * Turns a yyyy-MM-dd birth date string into completed years of age with a localized suffix, by
 * subtracting today's calendar fields with borrowing. A string that does not match the pattern
 * makes parse throw.
 */
package com.dramevik.chat.peiliao.ext

import com.quararen.ut.AppCache
import com.dramevik.chat.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 出生年月转年龄
 */
fun String.brithdayToAge(): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd")
    val date = formatter.parse(this)
    var ages: Int
    var months: Int
    var days: Int
    val birth = Calendar.getInstance()
    birth.time = date
    val now = Calendar.getInstance()
    now.time = Date()
    days = now[Calendar.DAY_OF_MONTH] - birth[Calendar.DAY_OF_MONTH]
    months = now[Calendar.MONTH] - birth[Calendar.MONTH]
    ages = now[Calendar.YEAR] - birth[Calendar.YEAR]
    //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
    if (days < 0) {
        months -= 1
        now.add(Calendar.MONTH, -1)
        days = days + now.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
    // Example: birth month index 7 and current month index 2 give months -5, so ages drops by one
    // to the completed years.
    if (months < 0) {
        months = (months + 12) % 12
        ages--
    }
    return ages.toString() + AppCache.getContext().getString(R.string.age_sui)
}
