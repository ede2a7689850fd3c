/*
 * Shows a full-screen guide image picked by a mode key and records in SharedPreferences when the
 * user has closed it. The close button stores true under the mode key in "prefGuideView" and
 * dismisses the dialog. show() checks that flag and does nothing once it is set, so each mode's
 * guide keeps appearing until it is closed the first time.
 */
package com.lorraren.atloves.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorraren.atloves.R;

public class GuideDialog extends Dialog {
    /**
     * Each mode string selects the image and also serves as the preference key for its seen flag.
     */
    public static final String ALLTALK = "viewAllTalk";
    public static final String MESSAGE_BOX = "viewMessageBox";
    public static final String MESSAGE_CHAT = "viewMessageChat";
    public static final String DEFRAG_LIST = "viewDefragList";
    public static final String DEFRAG_DETAIL = "viewDefragDetail";

    private static final String PREFERRENCE_NAME = "prefGuideView";

    String guideViewMode;
    SharedPreferences common;

    public GuideDialog(Context context, String guideViewMode) {
        super(context, R.style.AppTheme_FullScreen);
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_guide);
        // With neither back nor an outside touch able to close it, the close button is the only
        // way out, and that is also what sets the flag.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.GuideDialogAnimation;

        this.guideViewMode = guideViewMode;
        // Mode 0 is MODE_PRIVATE.
        common = context.getSharedPreferences(PREFERRENCE_NAME, 0);

        ImageView guideImageView = findViewById(R.id.d_guide_imageview);
        FrameLayout guideButton = findViewById(R.id.d_guide_close);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBooleanData(guideViewMode, true);
                dismiss();
            }
        });


        // An unknown mode sets no image but still shows, and its flag is stored under that unknown
        // key.
        if(guideViewMode.equals(ALLTALK)){
            guideImageView.setImageResource(R.drawable.img_guide_alltalk);
        }else if(guideViewMode.equals(MESSAGE_BOX)){
            guideImageView.setImageResource(R.drawable.img_guide_message_box);
        }else if(guideViewMode.equals(MESSAGE_CHAT)){
            guideImageView.setImageResource(R.drawable.img_guide_message_chat);
        }else if(guideViewMode.equals(DEFRAG_LIST)){
            guideImageView.setImageResource(R.drawable.img_guide_defrag);
        }else if(guideViewMode.equals(DEFRAG_DETAIL)){
            guideImageView.setImageResource(R.drawable.img_guide_defrag_detail);
        }

    }

    @Override
    public void show(){
        // Once true is stored for this mode, show returns without displaying anything.
        if(!getBooleanData(guideViewMode)){
            super.show();
        }
    }

    private boolean getBooleanData(String mode){
        boolean viewGuide = common.getBoolean(mode, false);
        return viewGuide;
    }

    private void setBooleanData(String mode, boolean value){
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(mode, value);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }
}
