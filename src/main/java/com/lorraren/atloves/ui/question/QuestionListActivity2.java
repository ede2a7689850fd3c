/*
 * Hosts the question screens in a Conductor router attached to this activity's content container.
 * The question list is the root, and the router handles navigation among the pushed controllers.
 */
package com.lorraren.atloves.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;

public class QuestionListActivity2  extends BaseSinchActivity {

    private final static String TAG = "QuestionListActivity2";

    private Router router;

    /**
     * Starts this activity from the given one with no extras.
     */
    public static final void launcher(Activity activity) {
        Intent intent = new Intent(activity, QuestionListActivity2.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(getString(R.string.tab_more_setting2_ask));
        setCheckFinishFlag(false);
        showBackFinishButton();

        // Attaching with savedInstanceState restores a previous backstack. The root is therefore
        // set only when nothing was restored; otherwise a second list would stack on top.
        router =
                Conductor.attachRouter(this, (ViewGroup) findViewById(R.id.a_question_list_content), savedInstanceState);
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new QuestionListController()));
        }
    }

    @Override
    public void onBackPressed() {
        // The router pops its top controller first. The activity's own back handling runs only
        // when the router has nothing left to pop.
        if (!router.handleBack()) {
            super.onBackPressed();
        }
    }



    @Override
    protected int getLayoutResource() {
        return R.layout.a_question_list2;
    }
}
