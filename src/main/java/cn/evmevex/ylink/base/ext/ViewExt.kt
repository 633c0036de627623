package cn.evmevex.ylink.base.ext

import android.view.View

/**
 * After each click the view stays unclickable for delayMillis, one second by default.
 */
fun View.setThrottleListener(
    delayMillis: Long = 1000L,
    onClick: () -> Unit
) {
    this.setOnClickListener {
        // Block further clicks until the delay has passed
        isClickable = false
        onClick()
        postDelayed({
            isClickable = true
        }, delayMillis)
    }
}
