/*
 * Hands its launching intent to a new ClickReceiver, then finishes at once without showing
 * content.
 */
package com.eltenix.push.internal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltenix.push.internal.logic.ClickReceiver

class PushActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val receiver = ClickReceiver()
        receiver.onReceive(this, intent)
        finish()
    }

}
