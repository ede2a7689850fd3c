/*
 * Shows a swipe-to-refresh list of campaigns fetched from a server, hides campaigns already
 * recorded as done, and lets the user act on each campaign through a participate dialog. Startup
 * needs a non-empty user id. It then asks AdApiManager for the advertising id and starts the first
 * refresh only when that lookup succeeds; on failure it shows a toast and closes. Each refresh
 * reloads the clicked campaigns from AdPreference into a list shared with the adapter, then
 * requests the campaigns. A first tap records the campaign and opens its store page through a
 * hidden WebView; a later tap, once the app is installed, sends an action report and shows the
 * server's message.
 */
package com.lorraren.atloves.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ad.entity.AppInfo;
import com.lorraren.atloves.ad.entity.CampaignActionEntity;
import com.lorraren.atloves.ad.entity.CampaignEntity;
import com.lorraren.atloves.ad.preference.AdPreference;
import com.lorraren.atloves.util.Logger;

import java.util.List;

import timber.log.Timber;

/**
 * The activity handles both the pull-to-refresh gesture and row button taps, so every list change
 * and every action goes through this one class.
 */
public class AdListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, AdListAdapter.OnClickActionButtonListener {
    private static final String TAG = AdListActivity.class.getName();

    /**
     * Intent extra key that launch writes and onCreate reads; both sides must use this same
     * constant.
     */
    private static final String EXTRA_USER_ID = "adlistactivity.user_id";

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private AdListAdapter listAdapter;

    /**
     * This is the same list instance handed to the adapter in onCreate, so it must be refilled in
     * place and never reassigned.
     */
    private List<AppInfo> clickedAppList;
    /**
     * Read once in onCreate and never reloaded on refresh; loadData leaves out any campaign whose
     * index appears here.
     */
    private List<Long> doneCampaignIdxs;
    private AdApiManager adApiManager;
    private AdPreference adPreference;
    /**
     * Looked up and configured on the first store navigation, then reused for every later one.
     */
    private WebView webView;

    /**
     * Entry point that puts the user id into the intent; without it, onCreate closes the screen at
     * once.
     */
    public static void launch(Activity activity, String userId) {
        Intent intent = new Intent(activity, AdListActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_list);

        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // TextUtils.isEmpty is true for both a missing extra (null) and an empty string; either
        // way the screen finishes before any view, preference or API manager is created.
        if(TextUtils.isEmpty(userId)) {
            Log.v("Infinnolab AD", "UserId가 설정되지 않았습니다.");
            finish();
            return;
        }

        toolbar = (Toolbar) this.findViewById(R.id.a_ad_list_toolbar);
        toolbar.setTitle("제휴 무료포인트 충전");
        toolbar.setNavigationIcon(R.drawable.ic_top_back);
        toolbar.setTitleTextColor(this.getResources().getColor(android.R.color.white));
        toolbar.setNavigationOnClickListener(v -> AdListActivity.this.finish());

        TextView description = (TextView) findViewById(R.id.a_ad_list_description);
        description.setText(Html.fromHtml(getString(R.string.label_ad_list_description)));

        adPreference = new AdPreference(this);

        // adPreference has to exist before these reads. Both lists come from storage once here,
        // and only the clicked list is refreshed later.
        doneCampaignIdxs = adPreference.getDoneCampaignList();
        clickedAppList = adPreference.getClickedCampaignList();
        // The adapter keeps this reference, so the button relabeling in its bind reads the same
        // entries that onClickActionButton searches.
        listAdapter = new AdListAdapter(this, clickedAppList);
        listAdapter.setOnClickActionButtonListener(this);
        listView = (ListView) findViewById(R.id.a_ad_list_listview);
        listView.setAdapter(listAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.a_ad_list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adApiManager = new AdApiManager(this, userId);
        // The first load waits for the advertising id. onRefresh is called from onSuccess and not
        // directly, so no list request goes out before the id is ready; on error the screen
        // closes.
        adApiManager.getGoogleAdvertisingId(new AdApiManager.OnGAIResultListener() {
            @Override
            public void onSuccess() {
                onRefresh();
            }

            @Override
            public void onError(int errorCode, String message) {
                Toast.makeText(AdListActivity.this,  "정보를 가져오지 못하였습니다."+"(" + errorCode +")\n" + message, Toast.LENGTH_LONG).show();
                Logger.e(TAG, "googleAdvertisingId error - " + errorCode + ", " + message);
                AdListActivity.this.finish();
            }
        });
    }

    /**
     * Entries are copied into the existing list instead of assigning a new one, because the
     * adapter holds a reference to clickedAppList and would otherwise keep reading the old
     * entries.
     */
    private void loadClickedItemList() {
        List<AppInfo> clickedCampaignList = adPreference.getClickedCampaignList();
        clickedAppList.clear();

        for (AppInfo appInfo : clickedCampaignList) {
            clickedAppList.add(appInfo);
        }
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on here too, because onRefresh is also called from code (first load,
        // after a successful action) and not only by a swipe.
        swipeRefreshLayout.setRefreshing(true);
        loadClickedItemList();
        loadData();
    }

    private void loadData() {
        // The spinner is turned off on every callback before parsing. When result is false nothing
        // else changes, so the previous rows stay on screen.
        adApiManager.loadList((errorCode, jsonObject) -> {
            Logger.v(TAG, "loadData - " + jsonObject.toString());
            swipeRefreshLayout.setRefreshing(false);
            CampaignListEntity entity = new Gson().fromJson(jsonObject.toString(), CampaignListEntity.class);

            if(entity.result) {

                // cleanItems clears the rows and notifies. The loop below only appends, and the
                // single notifyDataSetChanged at the end shows the new rows.
                listAdapter.cleanItems();
                for (CampaignEntity item : entity.jsonData) {
                    boolean done = false;

                    // Linear scan of the done list for each campaign. Example: done = [3, 7] and
                    // campaigns 3, 5, 7 leaves only campaign 5 in the adapter.
                    for(int i =0; i < doneCampaignIdxs.size(); i++) {
                        if(item.getCampaignIdx() == doneCampaignIdxs.get(i)) {
                            done = true;
                            break;
                        }
                    }

                    if(!done) {
                        listAdapter.addItem(item);
                    }
                }

                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClickActionButton(CampaignEntity campaignEntity) {
        Logger.v(TAG, "onClickActionButton - " + campaignEntity.getAppPakageName());
        // A campaign with app flag "N" does nothing on tap. The adapter still shows it, with a
        // gray button.
        if(campaignEntity.getAppFlag().equals("N")) {
            return;
        }

        // Looks the campaign up by index in the clicked list to tell a first tap from a later one.
        AppInfo clickedItem = null;
        for (AppInfo itemIndex : clickedAppList) {
            if (itemIndex.getCampaignIdx() == campaignEntity.getCampaignIdx()) {
                clickedItem = itemIndex;
                break;
            }
        }

        // Three cases. Never clicked opens the dialog as new. Clicked but app not installed opens
        // the dialog again, which only reopens the store. Clicked and installed sends the action.
        if(clickedItem == null) {
            showDetailDialog(campaignEntity, true);
        } else {
            boolean installed = appInstalledOrNot(campaignEntity.getAppPakageName());

            if (!installed) {
                showDetailDialog(campaignEntity, false);
            } else {
                // The flag sent is the inverse of the installed state saved at the first tap: "Y"
                // when the app was not installed back then, "N" when it already was.
                adApiManager.sendAction(campaignEntity.getCampaignIdx(), clickedItem.isInstalledFlag() ? "N" : "Y", (errorCode, jsonObject) -> {
                    Logger.v(TAG, "send Action API result - " + jsonObject.toString());
                    CampaignActionEntity actionResult = new Gson().fromJson(jsonObject, CampaignActionEntity.class);

                    // The server's message is shown whatever the result.
                    new AlertDialog.Builder(AdListActivity.this)
                            .setTitle("안내")
                            .setMessage(actionResult.getErrorMsg())
                            .setPositiveButton("확인", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })
                            .show();

                    if (actionResult.isResult()) {
                        // Only a successful result with code -1 triggers a refresh; any other
                        // result only shows the message.
                        if (actionResult.getResultCode() == -1) {
                            onRefresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * With isNewItem true, the participate tap records the click and then opens the store. With
     * false, it opens the store only if the app is still not installed.
     */
    private void showDetailDialog(CampaignEntity campaignEntity, boolean isNewItem) {
        AdParticipateDialog dialog = new AdParticipateDialog(AdListActivity.this, campaignEntity);
        dialog.show(view -> {
            String packageName = campaignEntity.getAppPakageName();
            // Installed state is checked when the participate button is tapped, and this value is
            // what gets saved with the click.
            boolean isInstalledApp = appInstalledOrNot(packageName);

            if(isNewItem) {
                // The click is saved first and the shared list reloaded from storage after, so the
                // list matches what is stored; notifying lets bind relabel this row.
                adPreference.addClickedCampaign(campaignEntity.getCampaignIdx(), campaignEntity.getAppPakageName(),isInstalledApp);
                loadClickedItemList();

                listAdapter.notifyDataSetChanged();
            }

            if(isNewItem || !isInstalledApp) {
                StringBuilder sb = new StringBuilder();
                sb.append("https://play.google.com/store/apps/details?id=");
                sb.append(packageName);
                sb.append("&referrer=");
                // Only the referrer value is percent-encoded, so its = and & signs become %3D and
                // %26 and do not split the outer store URL's query.
                sb.append(Uri.encode("utm_source=infinnolab.ad&utm_medium=adWall&utm_campaign=" + campaignEntity.getCompanyId()));

                Logger.v(TAG, "onClickActionButton - " + sb.toString());

                moveAppStore(sb.toString());
            }
        });
    }


    /**
     * Opens the uri with whatever app handles ACTION_VIEW; any exception from starting it, such as
     * no matching app, is dropped.
     */
    private void moveView(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void moveAppStore(String uri) {
        try {
            if (webView == null) {
                webView = (WebView) findViewById(R.id.a_ad_list_webview);
                webView.getSettings().setJavaScriptEnabled(true);

                // The mixed-content setting exists only from API 21, hence the version check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }

                webView.setWebChromeClient(new WebChromeClient());
                webView.setVisibility(View.INVISIBLE);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Logger.v(TAG, "shouldOverrideUrlLoading = " + url);

                            if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
                                url = url.replace("http://play.google.com/store/apps/", "market://");
                            } else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
                                url = url.replace("https://play.google.com/store/apps/", "market://");
                            }

                            // A market link is passed to moveView. Returning false tells the
                            // WebView to go on handling that URL itself.
                            if (url != null && url.contains("market://")) {
                                moveView(url);
                                return false;
                            }

                            // Any other URL is loaded explicitly, and returning true below stops
                            // the WebView from loading it a second time.
                            view.loadUrl(url);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            }

            Logger.v(TAG, "webview loadUrl = " + uri);
            webView.loadUrl(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws when the package is absent, so any exception counts as not installed
     * and is logged; reaching the next line means the package was found.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            Timber.e(e);
            app_installed = false;
        }

        return app_installed;
    }

    /**
     * Gson target for the list response, matched by field name: result decides whether the rows
     * are replaced, and jsonData holds the campaigns.
     */
    private static class CampaignListEntity {
        boolean result;
        List<CampaignEntity> jsonData;
    }
}
