/*
 * Lets the member pick one of five point packages, shows its base points, bonus and total, and
 * starts a store purchase for the matching SKU. ITEM_SKUS, ITEM_POINTS and ITEM_PLUS_PERCENT line
 * up by index with the five item layouts and radio buttons. selectItem keeps the radios, the
 * selected SKU and the summary in step. The point level is fetched on start and again after a
 * successful payment. A purchase first runs the RootingCheckUtil checks and stops with a dialog if
 * either one reports true; otherwise paymentStart and paymentEnd toggle the loading state around
 * the store flow.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.StoreBilling;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.MemberPointLevel;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.manager.PurchaseManager;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.purhase.BasePurchaseActivity;
import com.lorraren.atloves.ui.widget.GetPointView;
import com.lorraren.atloves.util.RootingCheckUtil;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Point shop: five store items, the member's level and current points. A paid store purchase is
 * sent to the server, then the new balance is shown.
 */
public class PurchasePointActivity extends BasePurchaseActivity {

    /**
     * Index i in this array and the two point arrays describes package i. Each array must hold
     * five entries to match itemLayouts and itemRadios, or selectItem indexes out of range.
     */
    private static final String[] ITEM_SKUS = {
            PurchaseManager.IN_APP_ID_10, PurchaseManager.IN_APP_ID_11, PurchaseManager.IN_APP_ID_12,
            PurchaseManager.IN_APP_ID_13, PurchaseManager.IN_APP_ID_14
    };
    private static final int[] ITEM_POINTS = {100, 300, 500, 1000, 2000};
    /**
     * Bonus percent per package, applied with integer division. Example: index 3 gives 1000 * 20 /
     * 100 = 200 bonus and a 1,200P total; index 4 gives 2000 * 25 / 100 = 500 and 2,500P.
     */
    private static final int[] ITEM_PLUS_PERCENT = {0, 0, 10, 20, 25};

    @BindView(R.id.a_purchase_point_item_layout_1)
    LinearLayout aPurchasePointItemLayout1;
    @BindView(R.id.a_purchase_point_item_layout_2)
    LinearLayout aPurchasePointItemLayout2;
    @BindView(R.id.a_purchase_point_item_layout_3)
    LinearLayout aPurchasePointItemLayout3;
    @BindView(R.id.a_purchase_point_item_layout_4)
    LinearLayout aPurchasePointItemLayout4;
    @BindView(R.id.a_purchase_point_item_layout_5)
    LinearLayout aPurchasePointItemLayout5;
    @BindView(R.id.a_purchase_point_getpointview)
    GetPointView aPurchasePointNowPoint;
    @BindView(R.id.a_purchase_point_purchase)
    FrameLayout aPurchasePointPurchase;
    @BindView(R.id.a_purchase_point_free_purchase)
    FrameLayout aPurchasePointFreePurchase;
    @BindView(R.id.a_purchase_point_item_1)
    RadioButton aPurchasePointItem1;
    @BindView(R.id.a_purchase_point_item_2)
    RadioButton aPurchasePointItem2;
    @BindView(R.id.a_purchase_point_item_3)
    RadioButton aPurchasePointItem3;
    @BindView(R.id.a_purchase_point_item_4)
    RadioButton aPurchasePointItem4;
    @BindView(R.id.a_purchase_point_item_5)
    RadioButton aPurchasePointItem5;
    @BindView(R.id.a_purchase_point_level_help)
    ImageView aPurchasePointLevelHelp;
    @BindView(R.id.a_purchase_point_level_state)
    TextView aPurchasePointLevelState;
    @BindView(R.id.a_purchase_point_event)
    TextView aPurchasePointEvent;
    @BindView(R.id.a_purchase_level_progress_layout)
    FrameLayout aPurchaseLevelProgressLayout;
    @BindView(R.id.a_purchase_level_progress_current)
    View aPurchaseLevelProgressCurrent;
    @BindView(R.id.a_purchase_level_progress_message)
    TextView aPurchaseLevelProgressMessage;
    @BindView(R.id.a_purchase_level_next_gift_message)
    TextView aPurchaseLevelNextGiftMessage;
    @BindView(R.id.a_purchase_point_loading)
    FrameLayout progressLayout;
    @BindView(R.id.a_purchase_point_purchase_default)
    TextView aPurchasePointPurchaseDefault;
    @BindView(R.id.a_purchase_point_purchase_plus_percent)
    TextView aPurchasePointPurchasePlusPercent;
    @BindView(R.id.a_purchase_point_purchase_plus)
    TextView aPurchasePointPurchasePlus;
    @BindView(R.id.a_purchase_point_purchase_level)
    TextView aPurchasePointPurchaseLevel;
    @BindView(R.id.a_purchase_point_purchase_total)
    TextView aPurchasePointPurchaseTotal;

    /**
     * Built in onCreate in the same order as the arrays above, so a view's position here is its
     * package index.
     */
    private View[] itemLayouts;
    private RadioButton[] itemRadios;

    public static void launcher(Activity activity) {
        activity.startActivity(new Intent(activity, PurchasePointActivity.class));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_purchase_point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this call, so all view work comes after it.
        ButterKnife.bind(this);

        setCheckFinishFlag(false);
        showBackFinishButton();
        setTopTitle(getString(R.string.tab_more_purchase_refill));

        itemLayouts = new View[]{aPurchasePointItemLayout1, aPurchasePointItemLayout2, aPurchasePointItemLayout3,
                aPurchasePointItemLayout4, aPurchasePointItemLayout5};
        itemRadios = new RadioButton[]{aPurchasePointItem1, aPurchasePointItem2, aPurchasePointItem3,
                aPurchasePointItem4, aPurchasePointItem5};
        for (int i = 0; i < itemRadios.length; i++) {
            // %,d adds the default locale's grouping separator; in an English locale, 2000 shows
            // as 2,000P.
            itemRadios[i].setText(String.format("%,dP", ITEM_POINTS[i]));
        }

        // The loading overlay starts hidden, and paymentStart shows it.
        progressLayout.setVisibility(View.GONE);
        // Package 0 is preselected, so a SKU is set before any purchase can start.
        selectItem(0);
        loadPointLevel();
    }

    /**
     * Checks only the radio at index and unchecks the rest by hand, hands its SKU to
     * setSelectPaymentItem, and fills the summary: base points, bonus percent, bonus points and
     * their sum. index must be 0 to 4.
     */
    private void selectItem(int index) {
        for (int i = 0; i < itemRadios.length; i++) {
            itemRadios[i].setChecked(i == index);
        }
        setSelectPaymentItem(ITEM_SKUS[index]);

        int plus = ITEM_POINTS[index] * ITEM_PLUS_PERCENT[index] / 100;
        aPurchasePointPurchaseDefault.setText(String.format("%,dP", ITEM_POINTS[index]));
        aPurchasePointPurchasePlusPercent.setText(ITEM_PLUS_PERCENT[index] + "%");
        aPurchasePointPurchasePlus.setText(String.format("%,dP", plus));
        aPurchasePointPurchaseTotal.setText(String.format("%,dP", ITEM_POINTS[index] + plus));
    }

    private void loadPointLevel() {
        // Also called from paymentSuccess, so the level shown is refreshed after a purchase.
        new ProfileManager().getMemberPointLevel(this, new Callback<RestMember.MemberPointLevelResult>() {
            @Override
            public void success(RestMember.MemberPointLevelResult result, Response response) {
                MemberPointLevel level = result.jsonData;
                // A reply with no level data leaves the current texts as they are.
                if (level == null) return;

                aPurchasePointLevelState.setText(level.getPointLevelName());
                aPurchasePointPurchaseLevel.setText(level.getPointLevelName());
                aPurchasePointEvent.setText(level.getLevelInfo());
                aPurchaseLevelProgressMessage.setText(level.getLevelPercent() + "%");
                aPurchaseLevelNextGiftMessage.setText(level.getLevelNextPercentInfo());
                // The bar fills the progress layout and is scaled from its left edge.
                aPurchaseLevelProgressCurrent.setPivotX(0);
                // The percent is divided by 100, so 40 gives scaleX 0.4, a bar 40% of its full
                // width; values outside 0 to 100 are passed through unchanged.
                aPurchaseLevelProgressCurrent.setScaleX(level.getLevelPercent() / 100f);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged, and the level area keeps whatever it showed before.
                Timber.e(error);
            }
        });
    }

    /**
     * One handler serves all five package rows. The clicked view is matched by identity against
     * itemLayouts and its index is selected; a view not in the array changes nothing.
     */
    @OnClick({R.id.a_purchase_point_item_layout_1, R.id.a_purchase_point_item_layout_2, R.id.a_purchase_point_item_layout_3,
            R.id.a_purchase_point_item_layout_4, R.id.a_purchase_point_item_layout_5})
    public void onClickPurchaseItem(View view) {
        for (int i = 0; i < itemLayouts.length; i++) {
            if (itemLayouts[i] == view) selectItem(i);
        }
    }

    @OnClick(R.id.a_purchase_point_purchase)
    public void onClickPurchase() {
        // The check runs before paymentStart, so a flagged device never sees the overlay or a
        // disabled button.
        RootingCheckUtil rootingCheckUtil = new RootingCheckUtil(this);
        if (rootingCheckUtil.checkRootingDevice() || RootingCheckUtil.Companion.checkFreedomApp(this)) {
            rootingCheckUtil.showHackingAppsDetechDialog(this, true);
            return;
        }

        // Shows the overlay and disables the buy button, so a second purchase cannot start while
        // the store flow is open.
        paymentStart();
        StoreBilling.purchase(this, getSelectPaymentItem(), new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchased(StoreBilling.Purchase purchase) {
                // sendServer splices its arguments in as JSON values, so the signature is quoted.
                sendServer(String.valueOf(StoreBilling.RESULT_OK), JSONObject.quote(purchase.getSignature()),
                        purchase.getOriginalJson(), purchase.getOrderId());
            }

            @Override
            public void onCancelled() {
                // A cancelled purchase re-enables the button and hides the overlay before the
                // toast.
                paymentEnd();
                showToast(getString(R.string.text_purchase_point_cancel));
            }
        });
    }

    @OnClick(R.id.a_purchase_point_free_purchase)
    public void onClickPurchaseFree() {
        AppConstants.showFreePurchaseList(this);
    }

    @OnClick(R.id.a_purchase_point_level_help)
    public void onClickHelpPointLevel() {
        AdapterActivity.launcher(this, AdapterActivity.SCREEN_HELP_LEVEL_POINT, null);
    }

    /**
     * Tapping the point box inside GetPointView asks that view to refresh the member's points.
     */
    @OnClick(R.id.v_get_point_box_point)
    public void onClickPointNow() {
        aPurchasePointNowPoint.refreshMemberPoint();
    }

    @Override
    public void paymentStart() {
        progressLayout.setVisibility(View.VISIBLE);
        aPurchasePointPurchase.setEnabled(false);
    }

    @Override
    public void paymentEnd() {
        progressLayout.setVisibility(View.GONE);
        aPurchasePointPurchase.setEnabled(true);
    }

    /**
     * Refreshes both the point balance and the level after the confirmation toast.
     */
    @Override
    public void paymentSuccess() {
        showToast(getString(R.string.text_purchase_point_success));
        aPurchasePointNowPoint.refreshMemberPoint();
        loadPointLevel();
    }
}
