/*
 * Displays one board post: its subject, its registration date converted to local time, and its
 * HTML body in a WebView. newInstance stores the item in the argument bundle and onCreateView
 * binds the views. onViewCreated then configures the WebView and reads the item back, so the
 * fragment must be created through newInstance to show anything. If the arguments or the item are
 * missing, the hosting activity is finished instead.
 */
package com.lorraren.atloves.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.lorraren.atloves.AppWebViewClient
import com.lorraren.atloves.R
import com.lorraren.atloves.data.BoardItem
import com.lorraren.atloves.util.TimeUtils

import kotlin.jvm.JvmStatic

class BoardItemViewFragment : Fragment() {

    private lateinit var iSimpleBoardContent: TextView
    private lateinit var iSimpleBoardDate: TextView
    private lateinit var fBoardContent: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.f_board_view, container, false)
        iSimpleBoardContent = view.findViewById(R.id.i_simple_board_content)
        iSimpleBoardDate = view.findViewById(R.id.i_simple_board_date)
        fBoardContent = view.findViewById(R.id.f_board_content) as WebView
        ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fBoardContent.webViewClient = AppWebViewClient()
        // Scrollbars sit outside the content padding and fade when idle, and the wide viewport
        // with overview mode scales the page to fit the screen width.
        fBoardContent.scrollBarStyle = View.SCROLLBARS_OUTSIDE_INSET
        fBoardContent.isScrollbarFadingEnabled = true
        val settings = fBoardContent.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        val args = arguments
        if (args != null) {
            val item = args.getSerializable(BUNDLE_BOARD_ITEM) as BoardItem?
            if (item != null) {
                iSimpleBoardContent.text = item.boardSubject
                // regDate is multiplied by 1000 before conversion, so a stored 1600000000 is
                // passed as 1600000000000.
                iSimpleBoardDate.text = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, item.regDate * 1000)
                // No base URL is given, so relative links in the body have no origin to resolve
                // against.
                fBoardContent.loadDataWithBaseURL(null, item.boardContent, "text/html", "utf-8", null)
            } else {
                activity?.finish()
            }
        } else {
            activity?.finish()
        }

    }

    companion object {
        private const val BUNDLE_BOARD_ITEM = "bundleBoardItem"

        @JvmStatic
        fun newInstance(item: BoardItem?): BoardItemViewFragment {
            val fragment = BoardItemViewFragment()
            val args = Bundle()
            // A null item is stored as it is, which leads to the activity being finished in
            // onViewCreated.
            args.putSerializable(BUNDLE_BOARD_ITEM, item)
            fragment.arguments = args

            return fragment
        }
    }
}
