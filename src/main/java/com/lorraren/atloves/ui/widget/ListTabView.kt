/*
 * Shows a strip of two to four tabs inflated from v_list_tab, highlights the selected tab and
 * reports taps to an AdapterView.OnItemSelectedListener. Every constructor runs initView, which
 * binds the views and caches the colours. setAdapter then fills the titles and hides unused tabs,
 * and initTab or a tap repaints the selection. The selection is held in currentTab, which starts
 * at TAB_NONE. Each tab's "new" marker image starts hidden and is switched through setNewMarker,
 * which applies the change on the main thread.
 */
package com.lorraren.atloves.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.lorraren.atloves.R
import timber.log.Timber

class ListTabView : LinearLayout {

    /**
     * Tab indices match the listener position and the arrTitle index used in setAdapter, so TAB_A
     * is position 0 and title arrTitle[0].
     */
    companion object {
        const val TAB_NONE: Int = -1
        const val TAB_A: Int = 0
        const val TAB_B: Int = 1
        const val TAB_C: Int = 2
        const val TAB_D: Int = 3
    }

    /**
     * These views stay null until ButterKnife binds them in initView, which is why every access
     * uses the ?. operator.
     */
    @BindView(R.id.f_all_talk_menu_layout1)
    @JvmField
    var fAllTalkMenuLayout1: RelativeLayout? = null

    @BindView(R.id.f_all_talk_menu_layout2)
    @JvmField
    var fAllTalkMenuLayout2: RelativeLayout? = null

    @BindView(R.id.f_all_talk_menu_layout3)
    @JvmField
    var fAllTalkMenuLayout3: RelativeLayout? = null

    @BindView(R.id.f_all_talk_menu_layout4)
    @JvmField
    var fAllTalkMenuLayout4: RelativeLayout? = null

    @BindView(R.id.f_all_talk_menu_1)
    @JvmField
    var fAllTalkMenuText1: TextView? = null

    @BindView(R.id.f_all_talk_menu_2)
    @JvmField
    var fAllTalkMenuText2: TextView? = null

    @BindView(R.id.f_all_talk_menu_3)
    @JvmField
    var fAllTalkMenuText3: TextView? = null

    @BindView(R.id.f_all_talk_menu_4)
    @JvmField
    var fAllTalkMenuText4: TextView? = null

    @BindView(R.id.f_all_talk_menu_new1)
    @JvmField
    var fAllTalkMenuNew1: ImageView? = null

    @BindView(R.id.f_all_talk_menu_new2)
    @JvmField
    var fAllTalkMenuNew2: ImageView? = null

    @BindView(R.id.f_all_talk_menu_new3)
    @JvmField
    var fAllTalkMenuNew3: ImageView? = null

    @BindView(R.id.f_all_talk_menu_new4)
    @JvmField
    var fAllTalkMenuNew4: ImageView? = null


    fun getCurrentTab() : Int {
        return currentTab
    }
    /**
     * Starts at TAB_NONE (-1) until a tab is chosen; the click handlers compare against it to skip
     * reselecting the open tab.
     */
    private var currentTab = -1
    /**
     * Colours are resolved once in initView so repainting needs no resource lookups; the None pair
     * paints unselected tabs and the Over pair paints the selected one.
     */
    private var resColorBgNone: Int = 0
    private var resColorBgOver: Int = 0
    private var resColorTextNone: Int = 0
    private var resColorTextOver: Int = 0

    private var listener: AdapterView.OnItemSelectedListener? = null
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context): Unit {
        // Inflating with this as the root attaches the layout's views under this view, so binding
        // must come after this call.
        val v : View = LayoutInflater.from(context).inflate(R.layout.v_list_tab, this)
        ButterKnife.bind(v)

        resColorBgNone = ContextCompat.getColor(context, R.color.bar_dark)
        resColorBgOver = ContextCompat.getColor(context, android.R.color.white)
        resColorTextNone = ContextCompat.getColor(context, android.R.color.white)
        resColorTextOver = ContextCompat.getColor(context, R.color.toptab_text_on)

        fAllTalkMenuNew1?.visibility = View.GONE
        fAllTalkMenuNew2?.visibility = View.GONE
        fAllTalkMenuNew3?.visibility = View.GONE
        fAllTalkMenuNew4?.visibility = View.GONE
    }

    /**
     * Needs at least two titles, because indexes 0 and 1 are read without a size check, and a
     * shorter array throws ArrayIndexOutOfBoundsException. Tabs 3 and 4 are hidden first and shown
     * only when their title exists, so a three-title array shows tabs 1 to 3. Titles past the
     * fourth are ignored.
     */
    fun setAdapter(arrTitle: Array<String>) {
        fAllTalkMenuText1?.text = arrTitle[0]
        fAllTalkMenuText2?.text = arrTitle[1]
        fAllTalkMenuLayout3?.visibility = View.GONE
        if (arrTitle.size > 2) {
            fAllTalkMenuLayout3?.visibility = View.VISIBLE
            fAllTalkMenuText3?.text = arrTitle[2]
        }

        fAllTalkMenuLayout4?.visibility = View.GONE
        if (arrTitle.size > 3) {
            fAllTalkMenuLayout4?.visibility = View.VISIBLE
            fAllTalkMenuText4?.text = arrTitle[3]
        }
    }

    /**
     * A call with a valid index only repaints and does not notify the listener; only taps and the
     * fallback branch do.
     */
    fun initTab(tabIndex: Int) {
        currentTab = tabIndex
        // Resets all four tabs to the unselected colours so that at most one stays highlighted.
        initMenuLayout()
        // In the fallback, currentTab already holds the unknown value, for example -1.
        // OnClickMenu1's check therefore passes, initTab(TAB_A) runs, and the listener receives
        // position 0.
        when (tabIndex) {
            TAB_A -> {
                fAllTalkMenuLayout1?.setBackgroundColor(resColorBgOver)
                fAllTalkMenuText1?.setTextColor(resColorTextOver)
            }
            TAB_B -> {
                fAllTalkMenuLayout2?.setBackgroundColor(resColorBgOver)
                fAllTalkMenuText2?.setTextColor(resColorTextOver)
            }
            TAB_C -> {
                fAllTalkMenuLayout3?.setBackgroundColor(resColorBgOver)
                fAllTalkMenuText3?.setTextColor(resColorTextOver)
            }
            TAB_D -> {
                fAllTalkMenuLayout4?.setBackgroundColor(resColorBgOver)
                fAllTalkMenuText4?.setTextColor(resColorTextOver)
            }
            // TAB_NONE and unknown indexes fall back to the first tab
            else -> OnClickMenu1()
        }
    }

    /**
     * A tap on the tab that is already selected does nothing. Otherwise the listener gets a null
     * parent, the tab's TextView as the view, the tab index as the position and 0 as the id.
     */
    @OnClick(R.id.f_all_talk_menu_layout1)
    fun OnClickMenu1() {
        if (currentTab != 0) {
            initTab(TAB_A)
            listener?.onItemSelected(null, fAllTalkMenuText1, 0, 0)
        }
    }

    @OnClick(R.id.f_all_talk_menu_layout2)
    fun OnClickMenu2() {
        if (currentTab != 1) {
            initTab(TAB_B)
            listener?.onItemSelected(null, fAllTalkMenuText2, 1, 0)
        }
    }

    @OnClick(R.id.f_all_talk_menu_layout3)
    fun OnClickMenu3() {
        if (currentTab != 2) {
            initTab(TAB_C)
            listener?.onItemSelected(null, fAllTalkMenuText3, 2, 0)
        }
    }

    @OnClick(R.id.f_all_talk_menu_layout4)
    fun OnClickMenu4() {
        if (currentTab != 3) {
            initTab(TAB_D)
            listener?.onItemSelected(null, fAllTalkMenuText4, 3, 0)
        }
    }

    private fun initMenuLayout(): Unit {
        fAllTalkMenuLayout1?.setBackgroundColor(resColorBgNone)
        fAllTalkMenuLayout2?.setBackgroundColor(resColorBgNone)
        fAllTalkMenuLayout3?.setBackgroundColor(resColorBgNone)
        fAllTalkMenuLayout4?.setBackgroundColor(resColorBgNone)
        fAllTalkMenuText1?.setTextColor(resColorTextNone)
        fAllTalkMenuText2?.setTextColor(resColorTextNone)
        fAllTalkMenuText3?.setTextColor(resColorTextNone)
        fAllTalkMenuText4?.setTextColor(resColorTextNone)
    }

    fun setOnSelectItemListener(listener: AdapterView.OnItemSelectedListener?) {
        this.listener = listener
    }

    /**
     * Behaves exactly like initTab, including the fallback to the first tab.
     */
    fun setCurrentTab2(tabID: Int) {
        initTab(tabID)
    }

    /**
     * Posts to the main looper, so any thread may call this; the visibility change happens on a
     * later message, not immediately.
     */
    private fun setNewMarker(visibled: Boolean, view: View?) {
        Handler(Looper.getMainLooper()).post {
            if (visibled) {
                view?.visibility = View.VISIBLE
            } else {
                view?.visibility = View.GONE
            }
        }
    }

    /**
     * Indexes outside TAB_A to TAB_D are logged and otherwise ignored.
     */
    fun setNewMarker(visibled: Boolean, tabIndex: Int) {
        Timber.v("setNewMarker - $tabIndex, $visibled")
        when (tabIndex) {
            TAB_A -> setNewMarker(visibled, fAllTalkMenuNew1)
            TAB_B -> setNewMarker(visibled, fAllTalkMenuNew2)
            TAB_C -> setNewMarker(visibled, fAllTalkMenuNew3)
            TAB_D -> setNewMarker(visibled, fAllTalkMenuNew4)
        }
    }

    /**
     * Targets the selected tab; while currentTab is still TAB_NONE, nothing changes.
     */
    fun setNewMarker(visibled: Boolean) {
        setNewMarker(visibled, currentTab)
    }
}
