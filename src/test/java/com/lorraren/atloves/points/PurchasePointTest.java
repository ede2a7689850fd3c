/*
 * Tests the point shop reached from the More tab and paid through StoreBilling. A test switch on
 * StoreBilling decides whether a purchase comes back paid. openShop() signs up, opens the shop and
 * waits for the new member's level and 100P balance. One test buys unpaid and then paid, checking
 * the Payment table, balance and level progress. Another follows the need-point dialog from the
 * follow list to the shop. The last installs a package the app treats as rooting and expects
 * payment to be refused.
 */
package com.lorraren.atloves.points;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.StoreBilling;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.server.StubServer;
import com.lorraren.atloves.ui.PurchasePointActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the point shop, opened from the More tab, paying through the store's billing. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePointTest {

    @After
    public void unpaid() {
        // The switch is set through a static call, so it is reset after every test to keep a paid
        // state from carrying over.
        StoreBilling.setPaidForTest(false);
    }

    private static PurchasePointActivity openShop() throws Exception {
        MainActivity main = Points.signUpAndStart();
        main.setCurrentTab(4);
        AppTestSupport.settle(300);
        // Clears earlier starts so followNextActivity returns the shop.
        Points.forgetStarted();
        Points.click(main, R.id.f_more2_menu_point_purchase_charge);
        Activity shop = AppTestSupport.followNextActivity();
        // The message shows what opened when it is not the shop.
        assertTrue(String.valueOf(shop), shop instanceof PurchasePointActivity);
        // NEWBIE and 100P are a new member's level and balance.
        AppTestSupport.waitFor("level and balance", () -> Points.text(shop, R.id.a_purchase_point_level_state).equals("NEWBIE")
                && Points.text(shop, R.id.v_get_point_box_point).equals("100P"));
        return (PurchasePointActivity) shop;
    }

    @Test
    public void buyPointsUnpaidThenPaid() throws Exception {
        PurchasePointActivity shop = openShop();
        int[] radios = {R.id.a_purchase_point_item_1, R.id.a_purchase_point_item_2, R.id.a_purchase_point_item_3,
                R.id.a_purchase_point_item_4, R.id.a_purchase_point_item_5};
        for (int id : radios) assertTrue(shop.findViewById(id).isShown());
        // Level progress reads 0% before any purchase.
        assertEquals("0%", Points.text(shop, R.id.a_purchase_level_progress_message));

        // The store answers unpaid: cancelled, nothing sent, nothing credited.
        Points.click(shop, R.id.a_purchase_point_purchase);
        AppTestSupport.waitFor("the cancel toast", () -> Points.string(R.string.text_purchase_point_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer sends nothing, so Payment stays empty and the balance stays at 100.
        assertEquals(0, StubServer.table("Payment").size());
        assertEquals(100, Points.points());

        // Paid: the third item is reported to the server, credited and shown.
        StoreBilling.setPaidForTest(true);
        // Tapping the third item's layout checks its radio button.
        Points.click(shop, R.id.a_purchase_point_item_layout_3);
        assertTrue(((RadioButton) shop.findViewById(R.id.a_purchase_point_item_3)).isChecked());
        // The shown total is read before paying so it can be compared with what the server
        // credits.
        String total = Points.text(shop, R.id.a_purchase_point_purchase_total);
        Points.click(shop, R.id.a_purchase_point_purchase);
        AppTestSupport.waitFor("the success toast", () -> Points.string(R.string.text_purchase_point_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> payment = StubServer.table("Payment").get(0);
        assertEquals("com.lorraren.atloves.p.12", payment.get("InappId"));
        long credited = ((Number) payment.get("Point")).longValue();
        // "%,d" groups digits by the default locale. For example, a credit of 1200 must have been
        // shown as "1,200P".
        assertEquals(total, String.format("%,dP", credited));
        assertEquals(100 + credited, Points.points());
        // The balance box shows the sum without grouping, and progress reaches 55% after this
        // purchase.
        AppTestSupport.waitFor("the new balance and level", () -> Points.text(shop, R.id.v_get_point_box_point).equals((100 + credited) + "P")
                && Points.text(shop, R.id.a_purchase_level_progress_message).equals("55%"));
    }

    @Test
    public void needPointDialogLeadsToTheShop() throws Exception {
        MainActivity main = Points.signUpAndStart();
        // A 10-point balance is too little for the follow list's offer.
        Points.me().put("MemberPoint", 10L);
        // Tab 3 holds the message box, which has the follow list among its tabs.
        main.setCurrentTab(3);
        Points.waitFor("the message box tabs", () -> AppTestSupport.visibleTexts(main.getWindow().getDecorView()).contains("팔로우 목록"));
        AppTestSupport.clickText(main.getWindow().getDecorView(), "팔로우 목록");

        Points.waitFor("the follow list's offer", () -> main.findViewById(R.id.f_follow_member_list_accept_bt) != null
                && main.findViewById(R.id.f_follow_member_list_accept_bt).isShown());
        Points.click(main, R.id.f_follow_member_list_accept_bt);
        // The need-point dialog embeds the balance box, which must show the server's 10.
        AppTestSupport.waitFor("the need-point dialog with the balance", () -> Points.dialogText().contains(Points.string(R.string.text_lake_point))
                && Points.dialog().findViewById(R.id.v_get_point_box_point) != null
                && ((TextView) Points.dialog().findViewById(R.id.v_get_point_box_point)).getText().toString().equals("10"));
        // No FollowOrder row means nothing was bought.
        assertEquals(0, StubServer.table("FollowOrder").size());

        // Clears earlier starts so confirming leads to the shop as the next activity.
        Points.forgetStarted();
        Points.confirm();
        assertTrue(AppTestSupport.followNextActivity() instanceof PurchasePointActivity);
    }

    @Test
    public void rootedDeviceCannotPay() throws Exception {
        PurchasePointActivity shop = openShop();
        // As the expected message shows, installing this package makes the app treat the device as
        // rooted.
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        su.applicationInfo = new ApplicationInfo();
        su.applicationInfo.packageName = su.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(su);
        // Paid is switched on so the refusal can only come from the root check, not from the
        // store.
        StoreBilling.setPaidForTest(true);

        Points.click(shop, R.id.a_purchase_point_purchase);
        // The dialog text is passed as the message so a failure shows what was displayed.
        assertTrue(Points.dialogText(), Points.dialogText().contains(Points.string(R.string.msg_rooting_not_payment)));
        assertEquals(0, StubServer.table("Payment").size());
        assertEquals(100, Points.points());
    }
}
