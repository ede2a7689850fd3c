/*
 * A screen for reporting another member. Callers start it through the static launchers, which put
 * the report mode, the member index and the nickname into the intent. onCreate reads these back
 * and preselects the first report reason. The user can pick a different reason from a dialog, must
 * tick the agreement checkbox, and then sends the report with ProfileManager.setMemberRefuse. The
 * server's result code decides whether the screen closes or shows an error.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.rest.model.RestMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ReportActivity extends BaseSinchActivity {
    private static final String TAG = "ReportActivity";

    /**
     * Report-mode codes, sent unchanged to the server as the mode argument of setMemberRefuse.
     */
    public static final String MODE_DEFRAG = "001002003";
    public static final String MODE_MESSAGE = "001002002";
    public static final String MODE_CHATLIVE  ="001002006";

    /**
     * Intent extra keys, shared between launcher() and onCreate.
     */
    private static final String BUNDLE_REPORT_MODE = "bundleReportMode";
    private static final String BUNDLE_OTHER_NICKNAME = "bundleOtherNick";
    private static final String BUNDLE_OTHER_IDX = "bundleOtherMid";

    @BindView(R.id.a_report_other_nick) TextView aReportOtherNick;
    @BindView(R.id.a_report_message) EditText aReportMessage;
    @BindView(R.id.a_report_send) TextView aReportSend;
    @BindView(R.id.a_report_type_layout) FrameLayout aReportTypeLayout;
    @BindView(R.id.a_report_type_text) TextView aReportTypeText;
    @BindView(R.id.a_report_agree) CheckBox aReportAgree;

    /**
     * The public entry points differ only in the mode they pass. launcherReport lets the caller
     * supply any mode code, including MODE_CHATLIVE.
     */
    public  static void launcherReportMessage(Activity activity, long memberIdx, String nickName) {
      launcher(activity, MODE_MESSAGE, memberIdx, nickName);
    }

    public static void launcherReportDefrag(Activity activity, long memberIdx, String nickName) {
        launcher(activity, MODE_DEFRAG, memberIdx, nickName);
    }

    public static void launcherReport(Activity activity, String mode, long memberIdx, String nickName) {
      launcher(activity, mode, memberIdx, nickName);
    }

    /**
     * Starts the activity from the caller's activity. The member index goes in as a long and must
     * be read back with getLongExtra.
     */
    private static void launcher(Activity activity, String mode, long memberIdx, String nickName) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(BUNDLE_REPORT_MODE, mode);
        intent.putExtra(BUNDLE_OTHER_NICKNAME, nickName);
        intent.putExtra(BUNDLE_OTHER_IDX, memberIdx);
        activity.startActivity(intent);
    }

    @Override protected int getLayoutResource() {
       return R.layout.a_report;
    }

    /**
     * Each reason pairs the code sent to the server (selectType.code) with the title shown in the
     * picker and the type text.
     */
    private enum RefuseType {
        REFUSE_TYPE_1("005004001", "광고"),
        REFUSE_TYPE_2("005004002", "음란 콘텐츠"),
        REFUSE_TYPE_3("005004003", "금전거래 유도"),
        REFUSE_TYPE_4("005004004", "욕설 및 음담패설"),
        REFUSE_TYPE_5("005004005", "단톡방 회원모집"),
        REFUSE_TYPE_6("005004006", "성별 사기"),
        REFUSE_TYPE_7("005004007", "사진도용"),
        REFUSE_TYPE_8("005004008", "미성년자");

        private final String code, title;
        private RefuseType(String aCode, String aTitle) {
            code = aCode;
            title = aTitle;
        }
    }

    /**
     * The list's order is the dialog's item order, so the `which` index from a click maps straight
     * onto this list. Index 0 is the default reason.
     */
    private final List<RefuseType> typeItems = Arrays.asList( RefuseType.REFUSE_TYPE_1 , RefuseType.REFUSE_TYPE_2, RefuseType.REFUSE_TYPE_3,
                                                                RefuseType.REFUSE_TYPE_4, RefuseType.REFUSE_TYPE_5,
                                                                RefuseType.REFUSE_TYPE_6, RefuseType.REFUSE_TYPE_7, RefuseType.REFUSE_TYPE_8  );

    /**
     * Overwritten in onCreate by the intent extra, which is null if the intent carries no mode.
     */
    private String mode = MODE_MESSAGE;
    private long otherIdx;
    private String otherNickname;
    private RefuseType selectType = null;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopTitle(getString(R.string.text_reporting));
        setCheckFinishFlag(false);
        // Binding runs after super.onCreate, so the content view from getLayoutResource is already
        // in place when the fields are looked up.
        ButterKnife.bind(this);

        mode = getIntent().getStringExtra(BUNDLE_REPORT_MODE);
        otherNickname = getIntent().getStringExtra(BUNDLE_OTHER_NICKNAME);
        // A missing member index reads as 0, which onClickSend treats as "no target" and refuses
        // to send.
        otherIdx = getIntent().getLongExtra(BUNDLE_OTHER_IDX,0);
        Log.v(TAG, "profileActivity createMode - " + mode);

        aReportOtherNick.setText(otherNickname);

        // Preselects the first reason, so selectType is no longer null once onCreate has finished.
        selectType(0);
    }

    @OnClick(R.id.a_report_send)
    public void onClickSend() {
        // Guards the request: with no member index or no reason the generic empty message is shown
        // and nothing is sent.
        if(otherIdx == 0 || selectType == null) {
            ApiErrorCode.showEmptyMessage(this);
            return;
        }
        if(!aReportAgree.isChecked()){
            showToast(getString(R.string.text_buysell_deal_add_error_agree2));
            return;
        }
        // Disabled before the request goes out so that repeated taps cannot send duplicate reports
        // while it is in flight.
        aReportSend.setEnabled(false);
        String memo = aReportMessage.getText().toString();
        // The memo may be an empty string. The reason is sent as its server code, not its title.
        new ProfileManager().setMemberRefuse(this, otherIdx, memo, mode, selectType.code, new Callback<RestMember.MemberRefuseResult>() {
            @Override public void success(RestMember.MemberRefuseResult memberRefuseResult, Response response) {

                // getResult() false re-enables the button so the user can try again. When it is
                // true, the result code picks the outcome: -1 shows a toast and closes the screen,
                // 300 and 401 each show their own error string, and any other code goes to
                // ApiErrorCode.showErrorToast.
                if(memberRefuseResult.getResult()) {
                    int resultCode = memberRefuseResult.getResultCode();
                    if(resultCode == -1 ) {
                        Toast.makeText(ReportActivity.this, R.string.text_reporting_commit, Toast.LENGTH_SHORT ).show();
                        finish();
                    } else if(resultCode == 300 ) {
                        ApiErrorCode.showErrorMessage(ReportActivity.this,getString(R.string.text_reporting_user_error) );
                    } else if(resultCode == 401 ) {
                        ApiErrorCode.showErrorMessage(ReportActivity.this,getString(R.string.text_reporting_duplication));
                    } else {
                        ApiErrorCode.showErrorToast(ReportActivity.this, resultCode);
                    }
                } else {
                    aReportSend.setEnabled(true);
                }

            }

            // A network or conversion failure is logged and the button re-enabled, so the report
            // can be retried.
            @Override public void failure(RetrofitError error) {
                Timber.e(error);
                aReportSend.setEnabled(true);
            }
        });
    }

    @OnClick(R.id.a_report_type_layout)
    public void onClickShowTypeList() {
        // Builds the dialog's labels from typeItems in the same order, keeping the clicked index
        // aligned with the list.
        List<String> list = new ArrayList<>(typeItems.size());
        for(int i=0;i<typeItems.size();i++) {
            list.add(typeItems.get(i).title);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        new AlertDialog.Builder(this).setTitle(getString(R.string.text_report_type)).setAdapter(arrayAdapter,
                (dialog, which) -> {
                    dialog.dismiss();
                    selectType(which);
                }).show();
    }

    /**
     * Updates the shown text and the field together, so the label and the code that will be sent
     * always match. `which` must be a valid index into typeItems.
     */
    private void selectType(int which) {
        RefuseType type = typeItems.get(which);
        aReportTypeText.setText(type.title);
        selectType = type;
    }
}
