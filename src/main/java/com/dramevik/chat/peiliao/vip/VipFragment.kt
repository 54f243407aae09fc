package com.dramevik.chat.peiliao.vip

import android.support.v4.app.Fragment

/**
 * One VIP tier page of VipActivity's pager. The first commit has no layout or content for it,
 * so the page is empty.
 */
class VipFragment : Fragment()
