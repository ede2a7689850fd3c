/*
 * Lets the user pick a target sex and a delivery mode for a group message, then hands both codes
 * to SendMessageDialog.sendGroupMessage. onCreate binds the views, refreshes the point display and
 * writes the stored group-message price into both mode labels. The send button and the toolbar
 * menu action both run onClickSend. That method turns the two radio selections into string codes
 * through getTargetSexType and getGroupMode, and shows an alert instead of sending if either is
 * unset. Cancel and the back arrow only finish the activity.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.ui.widget.GetPointView;

public class SendGroupMessageActivity extends BaseSinchActivity {
    /**
     * Codes returned for each radio choice; they are passed on as plain strings and never parsed
     * here.
     */
    private static final String SELECT_MALE = "001001002";
    private static final String SELECT_FEMALE = "001001001";
    private static final String SELECT_GROUP_NEAR = "02";
    private static final String SELECT_GROUP_DATE = "03";

    @BindView(R.id.a_send_group_message_getpoint)
    GetPointView aSendGroupMessagePointNow;
    @BindView(R.id.a_send_group_message_bt_cancel)
    TextView aSendGroupMessageBtCancel;
    @BindView(R.id.a_send_group_message_bt_send)
    TextView aSendGroupMessageBtSend;
    @BindView(R.id.a_send_group_message_select_target_sex)
    RadioGroup aSendGroupMessageSelectTargetSex;
    @BindView(R.id.a_send_group_message_select_mode)
    RadioGroup aSendGroupMessageSelectMode;
    @BindView(R.id.a_send_group_message_select_near)
    RadioButton aSendGroupMessageSelectNearButton;
    @BindView(R.id.a_send_group_message_select_date)
    RadioButton aSendGroupMessageSelectDateButton;

    /**
     * Starts this screen with request code 200, so any result arrives in the caller's
     * onActivityResult under that code.
     */
    public static final void launcher(Activity activity){
        Intent intent = new Intent(activity, SendGroupMessageActivity.class);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound field is touched below, because the fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);

        setCheckFinishFlag(false);

        initTopbar();

        aSendGroupMessagePointNow.refreshMemberPoint();

        // The same price goes on both mode buttons: a stored price of 30 makes each label read its
        // text followed by "(30P)".
        int price = new SettingPreference(this).getGroupMessagePoint();

        aSendGroupMessageSelectNearButton.setText(getString(R.string.text_group_note_send_near) + "(" + price + "P)" );
        aSendGroupMessageSelectDateButton.setText(getString(R.string.text_group_note_send_date) + "(" + price + "P)" );
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_send_group_message;
    }

    private void initTopbar() {
        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getToolbar().setTitle(getString(R.string.tab_message_public));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_send_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The menu action takes the same validated path as the send button, then still delegates
        // to super.
        if (itemId == R.id.action_group_send_message) {
            onClickSend();
        }
        return super.onOptionsItemSelected(item);
    }

    private String getTargetSexType(){
        String targetType = null;

        RadioGroup radioGroup = aSendGroupMessageSelectTargetSex;
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither id and
        // leaves the result null.
        int checkId = radioGroup.getCheckedRadioButtonId();
        if (checkId == R.id.a_send_group_message_select_female) {
            targetType = SELECT_FEMALE;
        } else if (checkId == R.id.a_send_group_message_select_male) {
            targetType = SELECT_MALE;
        }

        return targetType;
    }

    private String getGroupMode(){
        String groupMode = null;

        RadioGroup radioGroup = aSendGroupMessageSelectMode;
        // Follows the same null-on-no-selection rule as getTargetSexType, so callers must check
        // for null.
        int checkId = radioGroup.getCheckedRadioButtonId();
        if (checkId == R.id.a_send_group_message_select_near) {
            groupMode = SELECT_GROUP_NEAR;
        } else if (checkId == R.id.a_send_group_message_select_date) {
            groupMode = SELECT_GROUP_DATE;
        }

        return groupMode;
    }

    @OnClick(R.id.a_send_group_message_bt_cancel)
    public void onClickCancel() {
        finish();
    }

    @OnClick(R.id.a_send_group_message_bt_send)
    public void onClickSend() {
        String sexType = getTargetSexType();
        String groupMode = getGroupMode();
        // Sex is checked before mode, so with neither selected only the sex alert appears; nothing
        // is sent until both are set.
        if (sexType == null) {
            showErrorAlertMessage("대상 성별이 선택되지 않았습니다.");
            return;
        }

        if (groupMode == null) {
            showErrorAlertMessage("발송 모드가 선택되지 않았습니다.");
            return;
        }

        SendMessageDialog.sendGroupMessage(this, groupMode, sexType);
    }

    /**
     * Shows a single-button alert whose OK only dismisses it, leaving both selections as they were
     * so the user can correct them.
     */
    private void showErrorAlertMessage(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.c_text_notification))
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
