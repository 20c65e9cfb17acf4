/*
 * Stand-in for QMUI's arch module (not served): the base activities and fragment the app extends,
 * with only the members the app calls.
 */
package com.qmuiteam.qmui.arch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * An empty AppCompatActivity here. QMUI's own QMUIActivity adds swipe-back handling, which this
 * stub lacks.
 */
open class QMUIActivity : AppCompatActivity()

open class QMUIFragmentActivity : AppCompatActivity()

/** Routes the real Fragment callbacks to the arch module's onCreateView() and onViewCreated(View). */
abstract class QMUIFragment : Fragment() {

    protected abstract fun onCreateView(): View

    protected open fun onViewCreated(view: View) {}

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView()

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }
}
