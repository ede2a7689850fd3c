/*
 * Builds and runs a custom-search dialog. The user picks one distance, one gender, one picture
 * option and one sort option, sets an age range and may type a search word, and the dialog passes
 * these to a listener. Each option group is a row of TextViews that share one click listener. That
 * listener repaints the whole row, highlights the tapped view and stores that view's code in a
 * field. Loading saved settings and resetting call the same listeners directly. show() restores
 * the last saved choices from SettingPreference, and the search button saves the current fields
 * back before calling onSearch. Premium status from PrefLogin decides whether the search-word box
 * and sort row are enabled and how the sort row is painted.
 */
package com.lorraren.atloves.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lorraren.atloves.R;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.WebViewActivity;
import com.lorraren.atloves.util.Logger;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class SearchConfigDialog
{
    private static final String TAG = SearchConfigDialog.class.getSimpleName();

    private static final String URL_HELP = "https://help.example/m/29";

    /**
     * Receives the dialog's outcome. onSearch carries the selected codes, the search-word text and
     * the age bounds after they have been saved. onCancel fires when the dialog is cancelled, or
     * when the search button is pressed without a stored location.
     */
    public interface OnSearchValueListener
    {
        void onSearch(String meter, String gender, int pictureOnly, String premiumSearchWord, int minAge, int maxAge
                , String orderByFlag);
        void onCancel();
    }

    /**
     * Bounds of the age seek bar. Both are multiples of 5, so a reset range passes through the
     * snapping listener unchanged and matches the initial label.
     */
    public static final int RANGE_AGE_MIN = 20;
    public static final int RANGE_AGE_MAX = 60;

    private final Context context;
    private final OnSearchValueListener onSearchValueListener;
    /**
     * Inflated with no parent. It serves as the dialog's content view and as the root for every
     * findViewById below.
     */
    private final View rootview;
    private final AlertDialog alertDialog;

    private final TextView fSearchConfigDistance1;
    private final TextView fSearchConfigDistance2;
    private final TextView fSearchConfigDistance3;
    private final TextView fSearchConfigDistance4;

    private final TextView fSearchConfigGender2;
    private final TextView fSearchConfigGender3;

    private final RangeSeekBar fSearchConfigAge2;
    private final TextView fSearchConfigAgeText;

    private final TextView fSearchConfigPic1;
    private final TextView fSearchConfigPic2;
    private final TextView fSearchConfigPic3;

    private final ImageView fSearchConfigPremiumHelp;
    private final EditText fSearchConfigPremiumName;
    private final TextView fSearchConfigOrderBy2;
    private final TextView fSearchConfigOrderBy3;
    private final TextView fSearchConfigOrderBy4;
    /**
     * Read once in the constructor and compared case-insensitively with "y" to decide premium
     * behaviour. It is not re-read later, so a change in login state during this object's life is
     * not reflected.
     */
    private final String premiumFlag;

    /**
     * The current selections. Only the row listeners write them, and saving or searching reads
     * them. They keep Java defaults (null, or 0 for pictureFlag) until show() loads preferences or
     * a listener runs.
     */
    private String distanceFlag;
    private String genderFlag;
    private int pictureFlag;
    private String orderByFlag;

    /**
     * Radio-style row. All four distance views are repainted as unselected first, then the tapped
     * one is highlighted and its code is stored. An id matching no case leaves all four unselected
     * and distanceFlag unchanged.
     */
    View.OnClickListener onClickDistance = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setBackgroundColorValue(context, fSearchConfigDistance1, false);
            setBackgroundColorValue(context, fSearchConfigDistance2, false);
            setBackgroundColorValue(context, fSearchConfigDistance3, false);
            setBackgroundColorValue(context, fSearchConfigDistance4, false);

            switch (view.getId())
            {
                case R.id.f_search_config_distance_1:
                    setBackgroundColorValue(context, fSearchConfigDistance1, true);
                    // These code strings must match the cases in loadPreference, which maps a
                    // saved code back to the view to highlight.
                    distanceFlag = "500000";
                    break;

                case R.id.f_search_config_distance_2:
                    setBackgroundColorValue(context, fSearchConfigDistance2, true);
                    distanceFlag = "5000";
                    break;

                case R.id.f_search_config_distance_3:
                    setBackgroundColorValue(context, fSearchConfigDistance3, true);
                    distanceFlag = "10000";
                    break;

                case R.id.f_search_config_distance_4:
                    setBackgroundColorValue(context, fSearchConfigDistance4, true);
                    distanceFlag = "20000";
                    break;
            }
        }
    };

    /**
     * The gender row follows the same pattern. Its codes are compared again in loadPreference and
     * in resetConfig's login-based default.
     */
    View.OnClickListener onClickGender = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setBackgroundColorValue(context, fSearchConfigGender2, false);
            setBackgroundColorValue(context, fSearchConfigGender3, false);

            switch (view.getId())
            {
                case R.id.f_search_config_gender_2:
                    setBackgroundColorValue(context, fSearchConfigGender2, true);
                    genderFlag = "001001002";
                    break;

                case R.id.f_search_config_gender_3:
                    setBackgroundColorValue(context, fSearchConfigGender3, true);
                    genderFlag = "001001001";
                    break;
            }
        }
    };

    /**
     * pictureFlag becomes -1, 1 or 0 for the three views. loadPreference maps 0 and 1 back to
     * their views and sends every other saved value to the first view.
     */
    View.OnClickListener onClickPicture = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            setBackgroundColorValue(context, fSearchConfigPic1, false);
            setBackgroundColorValue(context, fSearchConfigPic2, false);
            setBackgroundColorValue(context, fSearchConfigPic3, false);

            switch (view.getId())
            {
                case R.id.f_search_config_pic_1:
                    setBackgroundColorValue(context, fSearchConfigPic1, true);
                    pictureFlag = -1;
                    break;
                case R.id.f_search_config_pic_2:
                    setBackgroundColorValue(context, fSearchConfigPic2, true);
                    pictureFlag = 1;
                    break;
                case R.id.f_search_config_pic_3:
                    setBackgroundColorValue(context, fSearchConfigPic3, true);
                    pictureFlag = 0;
                    break;
            }
        }
    };

    View.OnClickListener onClickOrderBy = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Unlike the other rows, the unselected look here depends on premium status. Premium
            // users get the usual white background with blue text; others get a gray background
            // with secondary text, matching the disabled state set by initPremiumLayout.
            if(premiumFlag.equalsIgnoreCase("y"))
            {
                fSearchConfigOrderBy2.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                fSearchConfigOrderBy3.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                fSearchConfigOrderBy4.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

                fSearchConfigOrderBy2.setTextColor(ContextCompat.getColor(context, R.color.colorIphoneBlue));
                fSearchConfigOrderBy3.setTextColor(ContextCompat.getColor(context, R.color.colorIphoneBlue));
                fSearchConfigOrderBy4.setTextColor(ContextCompat.getColor(context, R.color.colorIphoneBlue));
            }
            else
            {
                fSearchConfigOrderBy2.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray));
                fSearchConfigOrderBy3.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray));
                fSearchConfigOrderBy4.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray));

                fSearchConfigOrderBy2.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                fSearchConfigOrderBy3.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                fSearchConfigOrderBy4.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
            }

            // The chosen view is highlighted in blue and orderByFlag is stored even for
            // non-premium users. Their views are disabled, but initPremiumLayout, loadPreference
            // and resetConfig invoke this listener directly.
            switch (view.getId())
            {
                case R.id.f_search_config_order_2:
                    setBackgroundColorValue(context, fSearchConfigOrderBy2, true);
                    orderByFlag = "N";
                    break;

                case R.id.f_search_config_order_3:
                    setBackgroundColorValue(context, fSearchConfigOrderBy3, true);
                    orderByFlag = "P";
                    break;

                case R.id.f_search_config_order_4:
                    setBackgroundColorValue(context, fSearchConfigOrderBy4, true);
                    orderByFlag = "J";
                    break;
            }
        }
    };

    // Snaps both ends of the age range to multiples of 5
    RangeSeekBar.OnRangeSeekBarChangeListener<Number> onRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Number>()
    {
        @Override
        public void onRangeSeekBarValuesChanged(final RangeSeekBar bar, Number minValue, Number maxValue)
        {
            // Logs every call, including each recursive pass made while snapping.
            Logger.v(TAG, "onRangeSeekBar value - " + minValue + " ~ " + maxValue);

            // Each pass moves any off-grid end by one. A remainder of 1 or 2 moves it down and 3
            // or 4 moves it up; the method then calls itself until both ends are multiples of 5.
            // Example: min 23 becomes 24 then 25, min 22 becomes 21 then 20, and max 57 becomes
            // 58, 59, then 60.
            if(maxValue.intValue() % 5 != 0 || minValue.intValue() % 5 != 0)
            {
                if(minValue.intValue() % 5 != 0)
                {
                    if(minValue.intValue() % 5 <= 2)
                        fSearchConfigAge2.setSelectedMinValue(minValue.intValue() - 1);
                    else
                        fSearchConfigAge2.setSelectedMinValue(minValue.intValue() + 1);
                }

                if(maxValue.intValue() % 5 != 0)
                {
                    if(maxValue.intValue() % 5 <= 2)
                        fSearchConfigAge2.setSelectedMaxValue(maxValue.intValue() - 1);
                    else
                        fSearchConfigAge2.setSelectedMaxValue(maxValue.intValue() + 1);
                }

                // Re-reads the values from the bar instead of reusing the arguments, so the next
                // pass sees the adjusted ends. The label is only written once both ends are on the
                // grid, which is why this returns.
                onRangeSeekBarValuesChanged(bar, bar.getSelectedMinValue(), bar.getSelectedMaxValue());
                return;
            }

            // Reached only when both ends are multiples of 5, producing labels such as "25~40".
            fSearchConfigAgeText.setText(minValue + "~" + maxValue);
        }
    };

    /**
     * Persists the current selections together with the given age bounds. It is called from the
     * search button and from resetConfig, so a reset is stored immediately even if no search
     * follows.
     */
    private void savePreference(Context context, int startAge, int endAge)
    {
        SettingPreference preference = new SettingPreference(context);
        preference.setCustomSearchDistance(distanceFlag);
        preference.setCustomSearchGender(genderFlag);
        preference.setCustomSearchAge(startAge, endAge);
        preference.setCustomSearchPicture(pictureFlag);
        preference.setCustomSearchOrder(orderByFlag);
    }

    /**
     * Restores saved selections by calling each row listener with the matching view. Highlighting
     * and flag fields therefore end up exactly as if the user had tapped them. An unrecognised
     * code falls back to a default view in each row.
     */
    private void loadPreference(Context context)
    {
        SettingPreference preference = new SettingPreference(context);
        String distanceFlag = preference.getCustomSearchDistance();
        String genderFlag = preference.getCustomSearchGender();
        int startAge = preference.getCustomSearchAgeStart();
        int endAge = preference.getCustomSearchAgeEnd();
        int pictureFlag = preference.getCustomSearchPicture();
        String orderByFlag = preference.getCustomSearchOrder();

        switch (distanceFlag)
        {
            case "500000":
                onClickDistance.onClick(fSearchConfigDistance1);
                break;
            case "5000":
                onClickDistance.onClick(fSearchConfigDistance2);
                break;
            case "10000":
                onClickDistance.onClick(fSearchConfigDistance3);
                break;
            case "20000":
                onClickDistance.onClick(fSearchConfigDistance4);
                break;
            // An unrecognised saved distance selects the fourth view, the same default resetConfig
            // uses.
            default:
                onClickDistance.onClick(fSearchConfigDistance4);
                break;
        }

        switch (genderFlag)
        {
            case "001001002":
                onClickGender.onClick(fSearchConfigGender2);
                break;

            case "001001001":
                onClickGender.onClick(fSearchConfigGender3);
                break;

            // When no saved gender code matches, the default comes from the login sex code.
            // "001001001" selects the second gender view, whose stored code is "001001002"; any
            // other value selects the third.
            default:
                PrefLogin preLogin = new PrefLogin(context);
                if(preLogin.getLoginSexCode().equals("001001001"))
                    onClickGender.onClick(fSearchConfigGender2);
                else
                    onClickGender.onClick(fSearchConfigGender3);
                break;
        }

        switch (pictureFlag)
        {
            case 0: onClickPicture.onClick(fSearchConfigPic3); break;
            case 1: onClickPicture.onClick(fSearchConfigPic2); break;
            default:
                onClickPicture.onClick(fSearchConfigPic1); break;
        }

        switch (orderByFlag)
        {
            case "J": onClickOrderBy.onClick(fSearchConfigOrderBy4); break;
            case "P": onClickOrderBy.onClick(fSearchConfigOrderBy3); break;
            case "N": onClickOrderBy.onClick(fSearchConfigOrderBy2); break;
            default:
                onClickOrderBy.onClick(fSearchConfigOrderBy2); break;
        }

        // Age is applied last. The range listener is then called by hand to snap both ends and
        // refresh the label; for example, saved bounds 22 and 58 become 20 and 60.
        fSearchConfigAge2.setSelectedMinValue(startAge);
        fSearchConfigAge2.setSelectedMaxValue(endAge);
        onRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(fSearchConfigAge2, startAge, endAge);
    }

    /**
     * Builds the dialog and wires every view. Premium status is read and applied here, but saved
     * selections are loaded only when show() runs.
     */
    public SearchConfigDialog(final Context context, OnSearchValueListener listener)
    {
        this.context = context;
        this.onSearchValueListener = listener;

        rootview = LayoutInflater.from(context).inflate(R.layout.d_search_config, null);
        // The neutral button is given a null listener here. show() later replaces its click
        // handler on the button view, so pressing reset does not close the dialog.
        alertDialog = new AlertDialog.Builder(context)
                .setView(rootview)
                .setTitle(context.getString(R.string.text_curstom_search))
                .setPositiveButton(context.getString(R.string.text_do_search), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // A latitude or longitude of exactly 0.0 is treated as no stored position.
                        // The user sees a toast, onCancel is reported, and nothing is saved or
                        // searched.
                        LocationGpsPreference storeLocation = new LocationGpsPreference(context);
                        double lat = storeLocation.getLatitude();
                        double lon = storeLocation.getLongitude();
                        if(lat == 0.0 || lon == 0.0)
                        {
                            Toast.makeText(context, "GPS를 확인하지 못하였습니다.\nGSP를 활성화 해주세요.", Toast.LENGTH_SHORT).show();
                            onSearchValueListener.onCancel();
                            return;
                        }

                        // Age bounds come from the bar rather than the label. They are saved
                        // before onSearch so the next show() restores them.
                        String searchWord = fSearchConfigPremiumName.getText().toString();
                        int startAge = fSearchConfigAge2.getSelectedMinValue().intValue();
                        int endAge = fSearchConfigAge2.getSelectedMaxValue().intValue();
                        savePreference(context, startAge, endAge);
                        onSearchValueListener.onSearch(distanceFlag, genderFlag, pictureFlag, searchWord, startAge, endAge, orderByFlag);
                        dialogInterface.dismiss();
                    }
                }).setNeutralButton(context.getString(R.string.text_initial), null)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    // Runs only on cancellation, such as the back key. The search button's dismiss
                    // does not pass through here, so the listener never receives both onSearch and
                    // this onCancel for one press.
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        onSearchValueListener.onCancel();
                        dialogInterface.dismiss();
                    }
                }).create();

        // The back key cancels and reaches the cancel listener above, while touches outside the
        // dialog are ignored.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);

        fSearchConfigDistance1 = rootview.findViewById(R.id.f_search_config_distance_1);
        fSearchConfigDistance2 = rootview.findViewById(R.id.f_search_config_distance_2);
        fSearchConfigDistance3 = rootview.findViewById(R.id.f_search_config_distance_3);
        fSearchConfigDistance4 = rootview.findViewById(R.id.f_search_config_distance_4);

        fSearchConfigGender2 = rootview.findViewById(R.id.f_search_config_gender_2);
        fSearchConfigGender3 = rootview.findViewById(R.id.f_search_config_gender_3);

        fSearchConfigAge2 = rootview.findViewById(R.id.f_search_config_age2);
        fSearchConfigAgeText = rootview.findViewById(R.id.f_search_config_age_text);

        fSearchConfigPic1 = rootview.findViewById(R.id.f_search_config_pic_1);
        fSearchConfigPic2 = rootview.findViewById(R.id.f_search_config_pic_2);
        fSearchConfigPic3 = rootview.findViewById(R.id.f_search_config_pic_3);

        fSearchConfigPremiumHelp = rootview.findViewById(R.id.f_search_config_premium_help);
        fSearchConfigPremiumName = rootview.findViewById(R.id.f_search_config_premium_name);
        fSearchConfigOrderBy2 = rootview.findViewById(R.id.f_search_config_order_2);
        fSearchConfigOrderBy3 = rootview.findViewById(R.id.f_search_config_order_3);
        fSearchConfigOrderBy4 = rootview.findViewById(R.id.f_search_config_order_4);

        // premiumFlag must be set before initPremiumLayout. That method reads it and also invokes
        // onClickOrderBy, whose colours depend on it.
        PrefLogin prefLogin = new PrefLogin(context);
        premiumFlag = prefLogin.getPremiumFlag();

        initPremiumLayout(context);

        // A placeholder label shown before the bar is configured. The range listener overwrites it
        // when loadPreference or resetConfig runs.
        fSearchConfigAgeText.setText(RANGE_AGE_MIN + "~" + RANGE_AGE_MAX);

        fSearchConfigDistance1.setOnClickListener(onClickDistance);
        fSearchConfigDistance2.setOnClickListener(onClickDistance);
        fSearchConfigDistance3.setOnClickListener(onClickDistance);
        fSearchConfigDistance4.setOnClickListener(onClickDistance);
        fSearchConfigGender2.setOnClickListener(onClickGender);
        fSearchConfigGender3.setOnClickListener(onClickGender);
        fSearchConfigPic1.setOnClickListener(onClickPicture);
        fSearchConfigPic2.setOnClickListener(onClickPicture);
        fSearchConfigPic3.setOnClickListener(onClickPicture);
        fSearchConfigOrderBy2.setOnClickListener(onClickOrderBy);
        fSearchConfigOrderBy3.setOnClickListener(onClickOrderBy);
        fSearchConfigOrderBy4.setOnClickListener(onClickOrderBy);
        fSearchConfigPremiumHelp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Requires the constructor's context to be an Activity, otherwise this cast throws
                // ClassCastException.
                WebViewActivity.Companion.launcher((Activity) context, "프리미엄 회원이란?", URL_HELP);
            }
        });

        // With notify-while-dragging turned off, the change listener is expected to run when a
        // thumb is released rather than on every drag step. The snapping recursion then runs once
        // per gesture.
        fSearchConfigAge2.setNotifyWhileDragging(false);
        fSearchConfigAge2.setRangeValues(RANGE_AGE_MIN, RANGE_AGE_MAX);
        fSearchConfigAge2.resetSelectedValues();
        fSearchConfigAge2.setOnRangeSeekBarChangeListener(onRangeSeekBarChangeListener);
    }

    /**
     * Enables or disables the search-word box and sort row according to premiumFlag, clearing the
     * box in both cases. It finishes by selecting the second sort view, so orderByFlag starts as
     * "N" and the row is painted for the current status.
     */
    private void initPremiumLayout(Context context)
    {
        if(premiumFlag.equalsIgnoreCase("y"))
        {
            fSearchConfigPremiumName.setEnabled(true);
            fSearchConfigPremiumName.setHint("");
            fSearchConfigPremiumName.setText("");
            fSearchConfigPremiumName.setBackgroundResource(R.drawable.border_square_white);

            fSearchConfigOrderBy2.setEnabled(true);
            fSearchConfigOrderBy3.setEnabled(true);
            fSearchConfigOrderBy4.setEnabled(true);
        }
        else
        {
            fSearchConfigPremiumName.setEnabled(false);
            fSearchConfigPremiumName.setHint("프리미엄 회원이 아닙니다");
            fSearchConfigPremiumName.setText("");
            fSearchConfigPremiumName.setBackgroundResource(R.color.colorLightGray);

            fSearchConfigOrderBy2.setEnabled(false);
            fSearchConfigOrderBy3.setEnabled(false);
            fSearchConfigOrderBy4.setEnabled(false);
        }

        onClickOrderBy.onClick(fSearchConfigOrderBy2);
    }

    /**
     * Exposes the underlying dialog. Calling its show() directly skips loading preferences and
     * skips the neutral-button override that this class's show() installs.
     */
    public AlertDialog getAlertDialog()
    {
        return alertDialog;
    }

    /**
     * Preferences are loaded before the dialog appears so it opens with the last saved choices.
     * getButton is used only after alertDialog.show(), because the buttons are created during
     * showing. Setting a listener on the button view replaces the dialog's default
     * dismiss-on-click for the neutral button.
     */
    public void show()
    {
        loadPreference(context);

        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                resetConfig();
            }
        });
    }

    public void dismiss()
    {
        alertDialog.dismiss();
    }

    /**
     * Paints one option as selected (blue background, white text) or unselected (white background,
     * blue text). Every row uses it, including the highlighted view in the sort row.
     */
    private void setBackgroundColorValue(Context context, TextView view, boolean value)
    {
        if(value)
        {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorIphoneBlue));
            view.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        }
        else
        {
            view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorIphoneBlue));
        }
    }

    /**
     * Returns every row to its default: fourth distance, first picture option (-1), second sort
     * view ("N"), the login-based gender, an empty search word and the full 20~60 age range. The
     * range listener is called by hand to refresh the label, and the result is saved at once.
     */
    private void resetConfig()
    {
        onClickDistance.onClick(fSearchConfigDistance4);
        onClickPicture.onClick(fSearchConfigPic1);
        onClickOrderBy.onClick(fSearchConfigOrderBy2);

        PrefLogin prefLogin = new PrefLogin(context);
        if(prefLogin.getLoginSexCode().equals("001001001"))
            onClickGender.onClick(fSearchConfigGender2);
        else
            onClickGender.onClick(fSearchConfigGender3);

        fSearchConfigPremiumName.setText("");
        fSearchConfigAge2.resetSelectedValues();
        onRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(fSearchConfigAge2, fSearchConfigAge2.getSelectedMinValue(), fSearchConfigAge2.getSelectedMaxValue());
        savePreference(context, fSearchConfigAge2.getSelectedMinValue().intValue(), fSearchConfigAge2.getSelectedMaxValue().intValue());
    }
}
