/*
 * Adds to the ButterKnife controller base a helper that switches between a main view and a sub
 * view, with optional fades.
 */
package com.lorraren.atloves.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorraren.atloves.ui.controllers.base.ButterKnifeController;
import com.lorraren.atloves.util.Logger;

public abstract class BaseController extends ButterKnifeController {
    private final String TAG = BaseController.class.getName();

    protected BaseController() {
        super();
    }

    protected BaseController(Bundle args) {
        super(args);
    }

    /**
     * Page Switcher.
     *
     * @param pageSelector Main Page = false, Sub Page = true
     * @param mainView     내용이 보여지는 페이지
     * @param subView      Action이나 상태를 변경하는 페이지
     */
    protected void setShownPage(boolean pageSelector, View mainView, View subView) {
        // Animates by default.
        setShownPage(pageSelector, mainView, subView, true);
    }

    /**
     * Passing false shows main and hides sub; passing true does the opposite, leaving main GONE
     * and sub VISIBLE. With animation on, the view being shown fades in and the one being hidden
     * fades out, and visibility is set right after.
     */
    protected void setShownPage(boolean pageSelector, View mainView, View subView, boolean useAnimate) {
        // Returns without changing either view when getResources() returns null.
        if (getResources() == null) {
            return;
        }

        // Any exception, for example from a null view, is logged and swallowed, which can leave
        // only one of the two views updated.
        try {
            if (!pageSelector) {
                if (useAnimate) {
                    mainView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    subView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }

                mainView.setVisibility(View.VISIBLE);
                subView.setVisibility(View.GONE);
            } else {
                if (useAnimate) {
                    mainView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    subView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }

                mainView.setVisibility(View.GONE);
                subView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "setShownPage exception - " + e.getLocalizedMessage());
        }
    }
}
