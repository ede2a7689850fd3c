/*
 * Opens the soft keyboard for a given view and passes hiding on to EtcUtils.hideKeyboard.
 */
package com.lorraren.atloves.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        EtcUtils.hideKeyboard(activity);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(Activity activity, View view) {
        // The focus comes first so that showSoftInput targets a focused view. SHOW_IMPLICIT marks
        // this as a request the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
