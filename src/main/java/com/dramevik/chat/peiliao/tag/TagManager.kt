/*
 * Keeps one shared cache of the tag list fetched from the server. getTagList returns the cached
 * list when present; otherwise it calls fetchTagList. That method parses the response, stores its
 * data and posts the callback to the main thread.
 */
package com.dramevik.chat.peiliao.tag

import com.google.gson.reflect.TypeToken
import com.quararen.json.JsonUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.callback.Callback
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.peiliao.model.TagItemBean
import com.telmevik.web.handle.HttpBusinessCallback

class TagManager private constructor() {

    /**
     * The nested object holds the instance, so it is created once on first get().
     */
    private object Holder {
        val unique = TagManager()
    }

    companion object {
        fun get() = Holder.unique
    }

    var tagList: List<TagItemBean>? = null

    // 从服务器拉取
    fun fetchTagList(callback: Callback<List<TagItemBean>>? = null) {
        HttpAction.getInstance().getchattingTab(object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                val model: CommonParseModel<List<TagItemBean>>? = JsonUtil.fromJson(response,
                        object : TypeToken<CommonParseModel<List<TagItemBean>>>() {}.type)
                // If parsing fails or the code is not a success, tagList is left as it was and the
                // callback is never called.
                if (model != null && HttpAction.isSuc(model.code)) {
                    tagList = model.data
                    MainThreadHelper.post(Runnable {
                        callback?.onCall(tagList)
                    })
                }
            }
        })
    }

    // 获取tag列表
    fun getTagList(callback: Callback<List<TagItemBean>>) {
        // While nothing is cached, each call starts its own request, and a null data field keeps
        // the cache empty.
        if (tagList == null) {
            fetchTagList(callback)
        } else {
            // A cached result is delivered at once on the caller's thread, whereas a fetched one
            // arrives later on the main thread.
            callback.onCall(tagList)
        }
    }

}
