/*
 * Returns the fragment's root view, or throws IllegalStateException when the fragment has none.
 */
package com.dramevik.chat.peiliao.ext

import android.support.v4.app.Fragment
import android.view.View

fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View")
