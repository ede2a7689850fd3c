/*
 * A screen using the chat-live layout, with a back-arrow toolbar and an empty title. finish is
 * overridden to ask for confirmation first. The activity closes only through superFinish, when the
 * user chooses yes; choosing no simply dismisses the dialog and keeps the screen open.
 */
package com.lorraren.atloves.ui;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;

public class CallIncomingActivity extends BaseSinchActivity {
    private static final String TAG = CallIncomingActivity.class.getSimpleName();

    @Override
    protected int getLayoutResource() {
        return R.layout.a_chatlive_chatting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setCheckFinishFlag(false);
        initTopbar("");
    }

    private void initTopbar(String title) {
        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        // The toolbar back arrow calls finish, so it also goes through the confirmation dialog.
        getToolbar().setNavigationOnClickListener(view -> finish());

        setTopTitle(title);
    }

    @Override
    public void finish() {
                // A call to finish does not close the activity directly. It only shows the dialog,
                // and the choice made there decides what happens.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_chatlive_out_title))
                        .setMessage(getString(R.string.text_chatlive_out_message))
                        .setPositiveButton(getString(android.R.string.yes), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // This is the only path in this class that actually closes the screen.
                            superFinish();
                        })
                        .setNegativeButton(getString(android.R.string.no), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        })
                        .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
