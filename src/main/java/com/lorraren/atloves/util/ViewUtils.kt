package com.lorraren.atloves.util

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import java.util.concurrent.atomic.AtomicInteger

object ViewUtils {

    // android.view.View의 generateViewId 포팅
    private val sNextGeneratedId = AtomicInteger(1)


     /**
      * Ids stay within 1..0x00FFFFFF, and the counter wraps back to 1 after the maximum. If
      * another thread moves the counter between get and compareAndSet, the loop retries.
      */
     private fun _generateViewId(): Int {
        var result: Int
        do {
            result = sNextGeneratedId.get()
            var newValue = result + 1
            if (newValue > 0x00FFFFFF) newValue = 1
            if (sNextGeneratedId.compareAndSet(result, newValue)) break
        } while (true)
        return result
    }

    fun generateViewId(): Int {
        return View.generateViewId()
    }

    @JvmStatic
    fun waitForLayout(view: View, runnable: Runnable) {
        view.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener is removed first, so runnable runs once, on the first
                        // layout pass only.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        runnable.run()
                    }
                })
    }

    @JvmStatic
    fun setInScrollViewInterceptor(view: View) {
        // While a finger is down, the parent is told not to intercept, so this view keeps the
        // gesture inside a scrolling parent. The view handles the event here, and returning true
        // marks it consumed so it is not handled again.
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.getParent().requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> v.getParent().requestDisallowInterceptTouchEvent(false)
            }

            v.onTouchEvent(event)
            true
        }
    }

    /**
     * Walks up the parents, adding each view's top, to get the offset inside scrollView. Start
     * with count 0. Example: top 40 inside a child at top 300 scrolls to 340.
     */
    fun scrollToView(view: View?, scrollView: NestedScrollView?, count: Int) {
        if (null != view && view !== scrollView) {
            val y = count + view.top
            scrollToView(view.parent as View, scrollView, y)
        } else {
            scrollView?.let {
                // Handler() uses the calling thread's Looper, so this must run on a thread that
                // has one.
                Handler().postDelayed({
                    it.smoothScrollTo(0, count)
                }, 200)
            }
        }
    }
}
