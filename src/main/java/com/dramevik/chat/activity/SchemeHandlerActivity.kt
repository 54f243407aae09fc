package com.dramevik.chat.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity

class SchemeHandlerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data

        // Only a URI fragment equal to "splash" starts ChatStartActivity; anything else opens
        // nothing. Either way this empty screen closes, so back never lands on it.
        uri?.fragment?.let {
            if (it == "splash") {
                startActivity(Intent(this@SchemeHandlerActivity, ChatStartActivity::class.java))
            }
        }
        finish()
    }
}
