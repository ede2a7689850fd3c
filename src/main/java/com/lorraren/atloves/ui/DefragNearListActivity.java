/*
 * Hosts DefragNearListFragment in the a_adapter layout, behind a back button.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.fragments.DefragNearListFragment;

/**
 * Hosts the defrag (group) list fragment, whose menu leads to my list, a new defrag and a talk.
 */
public class DefragNearListActivity extends BaseSinchActivity {

    public static void launcher(Activity activity) {
        activity.startActivity(new Intent(activity, DefragNearListActivity.class));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCheckFinishFlag(false);
        showBackFinishButton();

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and replacing it again would create a second instance and
        // drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.a_adapter_content, new DefragNearListFragment())
                    .commit();
        }
    }
}
