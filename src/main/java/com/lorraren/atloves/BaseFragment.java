/*
 * Gives fragments shared helpers: the options menu is enabled on creation, and the fragment is
 * registered with EventBus from onActivityCreated until onDestroyView. It can swap between a
 * progress view and a content view, with an optional fade, and show toasts and a simple OK dialog.
 * Helpers that need a context return silently when the fragment is detached. onBackPressed reports
 * the back press as not handled unless a subclass overrides it.
 */
package com.lorraren.atloves;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lorraren.atloves.util.Logger;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This two-argument form always animates the switch.
     */
    protected void setShownPage(boolean firstViewProgress, View view1, View view2) {
        setShownPage(firstViewProgress, view1, view2, true);
    }

    /**
     * 1. 로딩 중인 경우 : shown = false , progressView = view1
     * 2. 로딩 완료 후 결과 뷰 보여지는 경우   : shown = true , progressView = view1
     *
     * @param effrct true : 부드럽게 넘어가는 효과 적용
     */
    protected void setShownPage(boolean firstViewProgress, View view1, View view2, boolean effrct) {

        // Returns quietly when detached, because loading the animations needs a context.
        if (getContext() == null)
            return;

        if(getResources() == null)
            return;

        // Any exception from the views, such as a null view being passed in, is logged and not
        // rethrown.
        try {
            boolean shown = firstViewProgress;

            if (shown == false) {
                if (effrct) {
                    view1.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    view2.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else {
                if (effrct) {
                    view1.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    view2.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setShownPage exception - " + e.getLocalizedMessage());
        }
    }

    /**
     * Assumes the host activity is a BaseSinchActivity whose layout has a toolbar.
     */
    public void setToolbarTitle(String title) {
        ((BaseSinchActivity) getActivity()).getToolbar().setTitle(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while it has a view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void showToast(String msg) {
        if(getContext() == null)
            return;

        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public boolean onBackPressed() {
        return false;
    }


    /**
     * Catch-all subscriber, as in BaseActivity, so EventBus finds at least one method when this
     * fragment registers.
     */
    public void onEvent(Object event) {}

    /**
     * Does nothing when detached. The OK button has no listener, so pressing it only dismisses the
     * dialog.
     */
    protected void showDialog(String message, boolean cancelable) {

        if(getContext() == null)
            return;

        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(getString(android.R.string.ok), null)
                .show();
    }


}
