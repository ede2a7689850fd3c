/*
 * Hosts the app's five bottom-navigation tabs, each backed by its own stack of fragments in
 * mStacks, and turns push-notification extras, EventBus events and Firebase message updates into
 * tab switches, screens and badges. A tab selection maps the bar position to a tab key. On a first
 * visit it seeds that tab's stack with its root fragment, and otherwise it re-shows the stack's
 * top; pushFragments and popFragments keep each stack and the on-screen fragment in step.
 * Lifecycle callbacks are forwarded to the GPS manager, and the Firebase message listener is bound
 * only between onResume and onPause. Launches through launcher reuse a running instance, so later
 * extras arrive via onNewIntent.
 */
package com.lorraren.atloves;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.eventbus.ActivityResultEvent;
import com.lorraren.atloves.eventbus.FirebaseMessageEvent;
import com.lorraren.atloves.eventbus.MessageTabNewCountChangedEvent;
import com.lorraren.atloves.eventbus.OnChatLiveFirebaseEventListener;
import com.lorraren.atloves.manager.ChatLiveFirebaseManager;
import com.lorraren.atloves.manager.ChatLiveResponseManager;
import com.lorraren.atloves.manager.FireBaseManager;
import com.lorraren.atloves.manager.MessageBoxListManager;
import com.lorraren.atloves.manager.MessageBoxNewFlagManager;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.provider.ResourceProvider;
import com.lorraren.atloves.service.location.GpsManager3;
import com.lorraren.atloves.service.push.NotificationManager;
import com.lorraren.atloves.ui.ADActivity;
import com.lorraren.atloves.ui.DefragDetailViewActivity;
import com.lorraren.atloves.ui.WebViewActivity;
import com.lorraren.atloves.ui.fragments.AllTalkListFragment;
import com.lorraren.atloves.ui.fragments.NearListFragment;
import com.lorraren.atloves.ui.pages.buysell.MarketMainActivity;
import com.lorraren.atloves.ui.pages.buysell.detailItem.MarketItemDetailActivity;
import com.lorraren.atloves.ui.pages.chatlive.ChatLiveMainFragment;
import com.lorraren.atloves.ui.pages.messageBox.MessageBoxTabMainFragment;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;
import com.lorraren.atloves.ui.pages.tabMore.MoreV2Fragment;
import com.lorraren.atloves.util.EtcUtils;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.StringUtils;

import org.jetbrains.annotations.NotNull;

import dagger.hilt.android.AndroidEntryPoint;
import de.greenrobot.event.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity{

    private static final String TAG = "MainActivity";

    /**
     * Stamps the launch time on the application object, then starts this activity with CLEAR_TOP
     * and SINGLE_TOP. An existing instance in the task is brought forward and gets the bundle
     * through onNewIntent instead of being recreated. A non-null bundle carries the push extras
     * that getIntentData reads.
     */
    public static final void launcher(Activity mActivity, Bundle bundle) {

        ThisApp app = (ThisApp)mActivity.getApplication();
        app.setNowLastLauncherDate();

        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.zero);
    }

    /**
     * Bar position of the last selected tab, -1 before any selection. Selecting the same position
     * again resets that tab to its root fragment instead of re-showing it.
     */
    private int mPreTouchTabIndex = -1;

    //all tab stack
    private HashMap<String, Stack<Fragment>> mStacks;

    //current tab text
    private String mCurrentTab;

    // tab fragment objects
    private AllTalkListFragment mTabFragment1;
    /**
     * Like the other tab roots, created the first time its tab's stack is empty and reused
     * afterwards as the bottom entry of that stack.
     */
    private NearListFragment mTabFragment2;
    /**
     * Unlike the other tab roots, created together with the activity, so switchFriendList finds it
     * non-null even before the message tab has been shown.
     */
    private MessageBoxTabMainFragment mTabFragment3 = new MessageBoxTabMainFragment();
    private MoreV2Fragment mTabFragment5;
    private ChatLiveMainFragment mTabFragmentLive;

    // bottom tab bar
    private AHBottomNavigation bottomNavigation;

    /**
     * Created in onCreate after the tabs, then driven by onStart, onResume, onPause, onStop and
     * the permission result callback.
     */
    private GpsManager3 mGpsManager;

    /**
     * Set early in onCreate. The Firebase listener reads and writes the last seen message id
     * through it.
     */
    private SettingPreference settingPreference;

    /**
     * Filled by Hilt field injection, so it can be used once super.onCreate has run.
     */
    @Inject
    ResourceProvider resourceProvider;

    /**
     * Order matters here. The stacks must exist before initializeTabs, because selecting the first
     * tab pushes into mStacks. The tabs must exist before getIntentData, whose switchTab calls
     * drive bottomNavigation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainActivity(true);

        settingPreference = new SettingPreference(this);

        ADActivity.checkAdItem(this);

        //메인컬러 업데이트.
        ApStyleManager.setThemeColor(getMainColor());

        NotificationManager.INSTANCE.updateRemotePushId(this);

        new MessageBoxListManager(this, null).getInit();

        initializeStacks();
        initializeTabs();

        // Each new fix is logged and, in debug builds, toasted. A profile update is sent only when
        // a non-empty login member id is stored, so a logged-out session sends nothing.
        mGpsManager = new GpsManager3(this, location -> {
            Timber.v("changedLocation - " + location.getLatitude() + ", " + location.getLongitude());
            if (ThisApp.isDEBUG) {
                Toast.makeText(this, "changedLocation\n" + location.getLatitude() + ", " + location.getLongitude(), Toast.LENGTH_SHORT).show();
            }
            String mid = new PrefLogin(this).getLoginMid();
            if (mid != null && !mid.isEmpty()) {
                new ProfileManager().updateSimpleInfo(this);
            }
        });

        if (ThisApp.isDEBUG) {
            ApiErrorCode.showErrorMessage(this, "디버그 모드로 접근하셨습니다.");
        }

        // Handles push extras from the launch intent; onNewIntent repeats this for later launches.
        getIntentData(getIntent().getExtras());

        NotificationManager.INSTANCE.checkNotificationEnableWithDialog(this, "OS_2f0f0682-b915-4d40-a415-3843431c8b89");

    }

    /**
     * Dispatches on the bundlePushType extra. "-1" shows the title as an error message, "1000"
     * opens the message tab and then a chat, "1" opens the more tab and then a detail view, "10"
     * opens a web page, and "200" opens the market and then one item. Other types do nothing, and
     * exceptions thrown while reading or dispatching are logged rather than rethrown.
     */
    private void getIntentData(Bundle extras) {
        if (extras != null) {
            try {
                String type = extras.getString("bundlePushType");
                String idx = extras.getString("bundlePushIdx");
                String title = extras.getString("bundlePushTitle");
                String url = extras.getString("bundlePushURL");
                String urlTitle = extras.getString("bundlePushUrlTitle");
                if (type.equals("-1")) {
                    ApiErrorCode.showErrorMessage(this, title);
                } else if (type.equals("1000")) {//메시지
                    Logger.v(TAG, "getIntentData : message type - " + idx);
                    // tab_c selects bar position 3, where the message box tab sits.
                    switchTab("tab_c");

                    if (!StringUtils.isNullOrBlank(idx)) {
                        // The chat screen starts 800 ms later on this thread's looper, after the
                        // tab switch has been requested. A blank idx skips it entirely.
                        new Handler().postDelayed(() -> {
                            Logger.v(TAG, "start message");
                            MessageChatV3Activity.Companion.launcher(this, idx);
                        }, 800);
                    }
                } else if (type.equals("1")) {
                    // tab_e selects bar position 4 before the detail view is opened.
                    switchTab("tab_e");
                    if (!StringUtils.isNullOrBlank(idx)) {//DefragItem
                        new Handler().postDelayed(() -> {
                            Logger.v(TAG, "start message");
                            DefragDetailViewActivity.launcer(this, idx);
                        }, 800);
                    }
                } else if (type.equals("10")) { // 웹
                    // With no URL nothing is opened. A missing or empty title falls back to
                    // "Event".
                    if (url == null || url.isEmpty()) {
                    } else {
                        if (urlTitle == null || urlTitle.isEmpty()) {
                            urlTitle = "Event";
                        }
                        //액티비티생성하여 보여주기
                        WebViewActivity.Companion.launcher(this, urlTitle, url);
                    }
                } else if (type.equals("200")) {//사고팔래 상세 보기 페이지로
                    if (!StringUtils.isNullOrBlank(idx)) {
                        // Both screens start from the same delayed runnable, market main first, so
                        // the item detail opens on top of it. idx is read as a long.
                        new Handler().postDelayed(() -> {
                            MarketMainActivity.Companion.launcher(this);
                            MarketItemDetailActivity.Companion.launcher(this, Long.valueOf(idx));
                        }, 800);
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Reached when launcher reuses this instance. The new extras are routed without rebuilding the
     * tabs or stacks.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent.getExtras());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGpsManager.onStart();
    }

    /**
     * On each return to the foreground, the chat-live online flag is reset to false and the push
     * skip id is cleared. The chat-live Firebase manager is re-initialised, new-message flags are
     * rechecked, and the message listener is bound; onPause unbinds it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGpsManager.onResume();

        new SettingPreference(this).setChatLiveOnlineState(false);   //온라인상태 아닌걸로 초기화
        ThisApp.Companion.setPushSkipIdx("");
        ChatLiveFirebaseManager.init(this);

        new MessageBoxNewFlagManager().checkNewFlag(this);

        FireBaseManager.getInstance().bindMessageListener(this, valueEventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGpsManager.onPause();

        FireBaseManager.getInstance().unbindMessageListener(this, valueEventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGpsManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_main3;
    }

    /**
     * Consumes the hardware menu key by reporting it handled; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One stack per tab key. The keys must match those assigned in onTabSelectedListener, or
     * mStacks.get returns null for a tab.
     */
    private void initializeStacks() {
        mStacks = new HashMap<>();
        mStacks.put("tab_new", new Stack<>());
        mStacks.put("tab_a", new Stack<>());
        mStacks.put("tab_b", new Stack<>());
        mStacks.put("tab_c", new Stack<>());
        mStacks.put("tab_e", new Stack<>());
    }

    /**
     * Builds five items whose positions 0 to 4 map to tab_new, tab_a, tab_b, tab_c and tab_e. It
     * then selects position 1 and calls the listener directly, so the all-talk root is pushed and
     * shown at start.
     */
    private void initializeTabs() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
        bottomNavigationItems.add(new AHBottomNavigationItem(getString(R.string.text_title_chat_live), R.drawable.ic_live_on));
        bottomNavigationItems.add(new AHBottomNavigationItem(getString(R.string.tab_name1_s), R.drawable.ic_alltalk_on));
        bottomNavigationItems.add(new AHBottomNavigationItem(getString(R.string.tab_name2), R.drawable.ic_near_on));
        bottomNavigationItems.add(new AHBottomNavigationItem(getString(R.string.tab_name3), R.drawable.ic_note_on));
        bottomNavigationItems.add(new AHBottomNavigationItem(getString(R.string.tab_name5), R.drawable.ic_more_on));
        bottomNavigation.addItems(bottomNavigationItems);

        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.bar_dark));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.tab_text_light));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.tab_text_dark));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setColored(false);
        // Background colour for the badges that setTabNewMarker sets.
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setOnTabSelectedListener(onTabSelectedListener);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        bottomNavigation.setCurrentItem(1);

        onTabSelectedListener.onTabSelected(1, true);
    }
    
    /**
     * Only selects the bar item. switchTab and getIntentData use it to change tabs.
     */
    public void setCurrentTab(int index) {
        bottomNavigation.setCurrentItem(index);
    }

    /**
     * Maps a bar position to a tab key, with unknown positions falling back to tab_new, and
     * returns true on every path. Tapping the already selected position pops that tab back to its
     * root. Otherwise an empty stack gets its root fragment pushed and added, and a non-empty
     * stack has its top re-shown without being pushed again.
     */
    AHBottomNavigation.OnTabSelectedListener onTabSelectedListener = new AHBottomNavigation.OnTabSelectedListener() {

        @Override
        public boolean onTabSelected(int position, boolean wasSelected) {
            // hide the keyboard
            EtcUtils.hideKeyboard(MainActivity.this);

            switch (position) {
                case 0:
                    mCurrentTab = "tab_new";
                    break;
                case 1:
                    mCurrentTab = "tab_a";//all talk
                    break;
                case 2:
                    mCurrentTab = "tab_b";//near
                    break;
                case 3:
                    mCurrentTab = "tab_c";
                    break;
                case 4:
                    mCurrentTab = "tab_e";//more
                    break;
                default:
                    mCurrentTab = "tab_new";
            }
            // Example: on all-talk with three fragments stacked, tapping position 1 again pops
            // twice and leaves only the root.
            if (mPreTouchTabIndex == position) {
                onBackPressed_AllStack();
                return true;
            }
            mPreTouchTabIndex = position; //완료

            if (mStacks.get(mCurrentTab).size() == 0) {
                //fragment 생성 후
                //manage fragments
                if (mCurrentTab.equals("tab_new")) {
                    if (mTabFragmentLive == null) {
                        mTabFragmentLive = new ChatLiveMainFragment();
                    }
                    pushFragments(mCurrentTab, mTabFragmentLive, false, true);
                } else if (mCurrentTab.equals("tab_a")) {
                    if (mTabFragment1 == null) {
                        mTabFragment1 = new AllTalkListFragment();
                    }
                    pushFragments(mCurrentTab, mTabFragment1, false, true);
                } else if (mCurrentTab.equals("tab_b")) {
                    if (mTabFragment2 == null) {
                        mTabFragment2 = new NearListFragment();
                    }
                    pushFragments(mCurrentTab, mTabFragment2, false, true);
                } else if (mCurrentTab.equals("tab_c")) {
                    if (mTabFragment3 == null) {
                        mTabFragment3 = new MessageBoxTabMainFragment();
                    }
                    pushFragments(mCurrentTab, mTabFragment3, false, true);
                } else if (mCurrentTab.equals("tab_e")) {
                    if (mTabFragment5 == null) {
                        mTabFragment5 = new MoreV2Fragment();
                    }
                    pushFragments(mCurrentTab, mTabFragment5, false, true);
                }
            } else {
                // shouldAdd is false because the top fragment is already on the stack, so only the
                // transaction runs.
                pushFragments(mCurrentTab, mStacks.get(mCurrentTab).lastElement(), false, false);
            }
            return true;
        }
    };

    /**
     * When shouldAdd is set, records the fragment on the tag's stack. It then replaces the content
     * container only if tag is the current tab, so pushes for a background tab wait on its stack
     * until that tab is selected. Exceptions are logged and swallowed.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        try {
            if (shouldAdd) {
                mStacks.get(tag).push(fragment);
            }

            if (!tag.equals(mCurrentTab)) { //현재 탭이 아니면 스택에만 추가하고 화면 전환은 하지 않음
                return;
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (shouldAnimate) {
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
            ft.replace(R.id.realtabcontent, fragment);
            // Each push is also put on the fragment manager's back stack, while onBackPressed
            // navigates through mStacks instead.
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            Logger.e(TAG, "pushFragments error - " + e.getLocalizedMessage());
        }
    }

    /**
     * Shows the second-to-top fragment of the current tab and pops the top one, so the stack needs
     * at least two entries. onBackPressed calls this when the size is not 1, and
     * onBackPressed_AllStack only while more than one entry remains.
     */
    public void popFragments() {
        /*    
        *    Select the second last fragment in current tab's stack.
        *    which will be shown after the fragment transaction given below 
        */
        Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);

        /*pop current fragment from stack */
        Fragment ntmp = mStacks.get(mCurrentTab).pop();

        // fix fragment can not destroy!!
        try {
            // onDestroy is invoked directly on the popped fragment before it is replaced; any
            // exception from it is logged.
            ntmp.onDestroy();
        } catch (Exception e) {
            Logger.e(TAG, "popFragment : fragment destroy during error - " + e.getLocalizedMessage());
        }

        /* Replace current fragment by popped fragment */
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Reverse slide direction of the push animation. Unlike pushFragments, this transaction is
        // not added to the back stack.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.realtabcontent, fragment);
        ft.commit();
    }

    /**
     * With one fragment left in the current tab, back goes to checkFinish; otherwise one fragment
     * is popped.
     */
    @Override
    public void onBackPressed() {
        /*    
        *    last fragment in current stack.
        *    in this case check finish.
        */
        if (mStacks.get(mCurrentTab).size() == 1) {
            checkFinish();
        } else {
            popFragments();
        }
    }

    /**
     * Pops size minus one times. For example, a stack of 4 is popped three times, leaving the
     * root, and a stack of 1 is left untouched.
     */
    private void onBackPressed_AllStack() {
        int size = mStacks.get(mCurrentTab).size();

        for(int i=size; i>1; i--){
            popFragments();
        }
    }



    /**
     * Every result first checks login: an empty stored member id ends the activity through
     * superFinish. A RESULT_OK result is rebroadcast on EventBus as an ActivityResultEvent.
     * Request code 10 also restarts this activity with its current intent and a fade transition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 로그인되있지 않은 상태로 판단되면
        // MainActivity를 둔 의미가 없으므로 모두 finish한다
        if (new PrefLogin(this).getLoginMid().isEmpty()) {
            superFinish();
        }

        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
            if (requestCode == 10) {
                superFinish();
                startActivity(this.getIntent());
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Inverse of the position mapping in onTabSelectedListener. Any unrecognised action, tab_new
     * included, selects position 0.
     */
    public void switchTab(String action) {
        if (action.equals("tab_a")) {
            setCurrentTab(1);
        } else if (action.equals("tab_b")) {
            setCurrentTab(2);
        } else if (action.equals("tab_c")) {
            setCurrentTab(3);
        } else if (action.equals("tab_e")) {
            setCurrentTab(4);
        } else {
            setCurrentTab(0);
        }
    }

    /**
     * After switching to the message tab, waits 500 ms on a new thread, then asks the message
     * fragment on the main thread to select index 2. Failures in either step are only logged.
     */
    public void switchFriendList() {
        switchTab("tab_c");
        if (mTabFragment3 != null) {
            Single.just(true).subscribeOn(Schedulers.newThread())
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                        }
                        @Override
                        public void onSuccess(@NotNull Boolean value) {
                            try {
                                mTabFragment3.selectIndex(2);//friend list
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                        }
                        @Override
                        public void onError(@NotNull Throwable e) {
                            Timber.e(e);
                        }
                    });
        }
    }
        

    /**
     * After the superclass handles obj, a new-count change sets the message tab badge from
     * totalCount. A chat-live request is passed with its room index, request and room to
     * ChatLiveResponseManager. A Firebase message event marks the message tab with count 1, which
     * shows "N".
     */
    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        if (obj instanceof MessageTabNewCountChangedEvent) {
            int newCount = ((MessageTabNewCountChangedEvent) obj).totalCount();
            Logger.v(TAG, "setNewMarker MessageTabNewCountChangedEvent - " + newCount);
            setTabNewMarker("tab_c", newCount);
        } else if (obj instanceof OnChatLiveFirebaseEventListener.ReceiveRequestChatEvent) {
            OnChatLiveFirebaseEventListener.ReceiveRequestChatEvent event = (OnChatLiveFirebaseEventListener.ReceiveRequestChatEvent) obj;
            long roomIdx = event.getChannelIdx();
            ChatLive.Room room = event.getLoginMemberRoom();
            ChatRequest chatRequest = event.getChatRequest();
            new ChatLiveResponseManager(this).showResponseChat(roomIdx, chatRequest, room);
            Logger.v(TAG, "onEvent ReceiveRequestChatEvent - " + roomIdx);
        } else if (obj instanceof FirebaseMessageEvent) {
            Logger.v(TAG, "setNewMarker FirebaseMessageEvent - " + ((FirebaseMessageEvent) obj).getDataValue());
            setTabNewMarker(3, 1);
        }
    }


    /**
     * Translates a tab key to its bar position with the same mapping as switchTab; for example,
     * tab_c becomes 3. tab_new and unknown keys become 0.
     */
    private void setTabNewMarker(String tag, int count) {
        try {
            int index = 0;
            switch (tag) {
                case "tab_a": {
                    index = 1; //all talk
                    break;
                }
                case "tab_b": {
                    index = 2;
                    break;
                }
                case "tab_c": {
                    index = 3;
                    break;
                }
                case "tab_e": {
                    index = 4;
                    break;
                }
                case "tab_new":
                default: {
                    index = 0;
                }
            }
            setTabNewMarker(index, count);
        } catch (Exception e) {
            Logger.e(TAG, "setTabNewMarker error - " + e.getLocalizedMessage());
        }
    }

    /**
     * Posts to the main looper, so event callbacks from any thread can update the bar. Position 3
     * shows "N" for a positive count and an empty badge otherwise, so a count of 7 still shows
     * "N". Other positions show the count as a number.
     */
    private void setTabNewMarker(int index, int count) {
        Timber.v("setTabNewMarker - " + index + " / " + count);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (index == 3) {
                    if (count > 0) {
                        bottomNavigation.setNotification("N", index);
                    } else {
                        bottomNavigation.setNotification("", index);
                    }
                } else {
                    bottomNavigation.setNotification(count, index);
                }
            }
        });
    }


    /**
     * Forwards every result to the GPS manager first. For request 30001 with at least two results,
     * if either of the first two was denied, it shows a non-cancelable dialog. Its positive button
     * opens this app's system settings page, and its negative button only closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mGpsManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == 30001 && grantResults.length >= 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                String deny = getString(R.string.msg_runtime_permission_deny_message);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.text_permission_title)
                        .setMessage("무료충전소를 이용하기 위해서 [전화/주소록]권한을 필요로 합니다.\n권한을 활성화 해 주세요.\n\n설정>권한>[전화], [주소록] 활성화 체크\n\n\n" + deny)
                        .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package",
                                                getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .setCancelable(false)
                        .show();
            }
        }
    }



    /**
     * Once the superclass reports its service connected, starts the service interface's client;
     * any exception is logged instead of propagated.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        try {
            getSinchServiceInterface().startClient();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Deduplicates Firebase message updates. Only a non-blank messageOidx that differs from the
     * stored one is saved and posted as a FirebaseMessageEvent, which onEvent turns into the
     * message tab badge. Example: with "41" stored, a snapshot of "41" does nothing, while "42"
     * stores "42" and posts once.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Null snapshots and snapshots without a value are ignored.
            if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                return;
            }
            Timber.v("firebase valueEvent - %s", dataSnapshot.getValue());
            try {
                String messageOidx = dataSnapshot.child("messageOidx").getValue().toString();
                if(!StringUtils.isNullOrBlank(messageOidx)) {
                    String lastMessageOidx = settingPreference.getLastFirebaseMessageOidx();

                    Timber.v("lastMessageOidx : %s, messageOidx : %s", lastMessageOidx, messageOidx);

                    if (!messageOidx.equals(lastMessageOidx)) {
                        // The id is stored before posting, so a repeated delivery of the same
                        // snapshot does not post a second event.
                        settingPreference.setLastFirebaseMessageOidx(messageOidx);
                        EventBus.getDefault().post(new FirebaseMessageEvent(dataSnapshot.getValue().toString()));
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        @Override
        public void onCancelled(FirebaseError firebaseError) {
            // Cancellation is only logged.
            Timber.e(firebaseError.getMessage());
        }
    };

}
