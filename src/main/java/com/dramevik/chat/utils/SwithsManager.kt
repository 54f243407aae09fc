/*
 * Stores an on/off flag through SpUtil under the SwithsManager store and, only while that flag
 * reads true, reports whether the given uid matches one of four fixed ids; otherwise every uid
 * gets false.
 */
package com.dramevik.chat.utils

import com.quararen.ut.SpUtil

object SwithsManager {
    private var SP_NAME = "SwithsManager"
    var KEY_QLANCHORLIST = "qlAnchorList"
        private set

    fun setIsQlAnchorList(isQlAnchorList : Boolean){
        SpUtil.get(SP_NAME).saveData(KEY_QLANCHORLIST, isQlAnchorList)
    }

    fun isQlAnchorList(uid: String):Boolean{
        if(SpUtil.get(SP_NAME).readBoolean(KEY_QLANCHORLIST, false)){
            for (id in testAnchorIds) {
                if(id == uid){
                    return true
                }
            }
        }
        return false
    }

    private val testAnchorIds = arrayOf("1124254", "3746660", "1286731", "2970714")
}
