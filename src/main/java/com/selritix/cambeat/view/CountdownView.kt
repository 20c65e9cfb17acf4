/*
 * Counts down by posting itself again on the view each second: downSecond(3) shows 3, 2 and 1,
 * then at 0 hides the view and calls onFinish. A value of 0 or less hides it at once.
 */
package com.selritix.cambeat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Shows N, N-1, … 1 a second apart, then hides and calls the listener's onFinish. */
class CountdownView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface Listener {
        fun onFinish()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun downSecond(second: Int) {
        if (second <= 0) {
            visibility = GONE
            listener?.onFinish()
            return
        }
        visibility = VISIBLE
        text = second.toString()
        postDelayed({ downSecond(second - 1) }, 1000)
    }
}
