package com.elrero.widget.web

import android.Manifest
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elrero.activity.BaseActivity
import com.elrero.androidcommon.utils.link.Conference
import com.elrero.util.LinkHelper

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  Defines events that would happen during the existing click on the WebView
 */
open class ContentTouchWebClient(
    private val activity: BaseActivity, private val accountId: Long,
    private val conferences: List<Conference>
) :
    WebViewClient(), View.OnTouchListener {
    private val onClickSubject = PublishSubject.create<Boolean>()

    /**
     * [Observable] indicates that there was a click on the WebView
     * Performance trick: debounce skip click events very often
     */
    val onClickObservable: Observable<Boolean> =
        onClickSubject.debounce(200, TimeUnit.MILLISECONDS)
            .filter {
                // Skip click when link is opened. Reset so only the one tap that opened a link is
                // dropped, not every later tap.
                !isUrlClicked.getAndSet(false)
            }
    private val isUrlClicked = AtomicBoolean(false)
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { // This condition allows to filter click on links if it is called
        // Marks link navigation so the debounced tap that caused it is filtered out.
        isUrlClicked.set(true)
        // If tel: link, check for telephone permission
        if (LinkHelper.isLinkTel(url)) {
            val that = this
            activity.checkPermission(
                3,
                Manifest.permission.CALL_PHONE
            ) { result ->
                if (result.hasPermissions(Manifest.permission.CALL_PHONE)) {
                    // Opened only if CALL_PHONE is granted; on denial the link is silently
                    // ignored.
                    LinkHelper.openUrlInMessage(
                        that.activity,
                        url,
                        accountId,
                        conferences
                    )
                }
            }
        } else {
            LinkHelper.openUrlInMessage(activity, url, accountId, conferences)
        }
        // Returning true stops the WebView loading the URL itself; every link goes through
        // LinkHelper.
        return true
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // A new touch clears any earlier link flag so it cannot suppress this tap.
        isUrlClicked.set(false)
        detector.onTouchEvent(event)
        // Returning false leaves the touch to the WebView for scrolling and link handling.
        return false
    }

    private val detector =
        GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean { // Notify observers. This is the way to catch a click event.
                // Fires only once the double-tap timeout has passed, so double taps emit no click.
                onClickSubject.onNext(true)
                return true
            }
        })

}
