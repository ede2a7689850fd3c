/*
 * Signs up sky, posts one item as sky and signs in as me on this device, then builds MainActivity
 * directly and checks its bottom bar. The bar must hold five labelled items, and clicking a label
 * switches the fragment in the realtabcontent container. Each switch is awaited through shown and
 * the window's visible texts. Returning to 토크 after other tabs must show the feed post again.
 */
package com.lorraren.atloves.start;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.fragments.AllTalkListFragment;
import com.lorraren.atloves.ui.fragments.NearListFragment;
import com.lorraren.atloves.ui.pages.messageBox.MessageBoxTabMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lorraren.atloves.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** The main screen (J4): the bottom bar shows its five tabs, and tapping one shows that tab's screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void bottomBarSwitchesTabs() throws Exception {
        AppTestSupport.startServer();
        String sky = AppTestSupport.signUp("device-sky", "하늘", 1);
        AppTestSupport.http("POST", "/api/Alltalk", "Mid", sky, "AlltalkContent", "같이 산책해요");
        // Logged in with the new Mid before MainActivity is built, so main starts signed in as me.
        AppTestSupport.login(AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        View bar = main.findViewById(R.id.bottom_navigation);

        assertEquals(5, ((AHBottomNavigation) bar).getItemsCount());
        assertEquals(List.of("실시간", "토크", "주변", "쪽지함", "더보기"), AppTestSupport.visibleTexts(bar));
        // The start tab is the feed: an AllTalkListFragment showing sky's post.
        waitFor("the post on the start tab", () -> shown(main) instanceof AllTalkListFragment && AppTestSupport.visibleTexts(root).contains("같이 산책해요"));

        AppTestSupport.clickText(bar, "주변");
        // startsWith allows the nearby row to carry more text after sky's nickname.
        waitFor("the nearby member", () -> shown(main) instanceof NearListFragment
                && AppTestSupport.visibleTexts(root).stream().anyMatch(t -> t.startsWith("하늘")));
        // Item positions count from 0, so 주변, the third label, is item 2.
        assertEquals(2, ((AHBottomNavigation) bar).getCurrentItem());

        AppTestSupport.clickText(bar, "쪽지함");
        waitFor("the message box tab", () -> shown(main) instanceof MessageBoxTabMainFragment);

        AppTestSupport.clickText(bar, "토크");
        waitFor("the feed again", () -> shown(main) instanceof AllTalkListFragment && AppTestSupport.visibleTexts(root).contains("같이 산책해요"));
    }

    /**
     * The fragment now in the tab content container, or null when none is attached.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }
}
