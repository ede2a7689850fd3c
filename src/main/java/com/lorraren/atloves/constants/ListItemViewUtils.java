package com.lorraren.atloves.constants;

import android.content.Context;

import com.lorraren.atloves.R;

/**
 * Name and age texts of list rows, e.g. "nick (여 25세)".
 */
public class ListItemViewUtils {

    public static String getAgeText(Context context, int age) {
        return String.format(context.getString(R.string.member_age), age);
    }

    public static String getNameAndAge(Context context, String name, int age) {
        return name + " (" + getAgeText(context, age) + ")";
    }

    /**
     * Sex codes: 001001001 female, 001001002 male, anything else "-". With breakLine the part in
     * brackets goes to a second line.
     */
    public static String getNameWithSexAndAge(Context context, boolean breakLine, String name, int age, String sexCode) {
        String sex = "-";
        if ("001001001".equals(sexCode)) {
            sex = context.getString(R.string.text_gender_view_female);
        } else if ("001001002".equals(sexCode)) {
            sex = context.getString(R.string.text_gender_view_male);
        }
        return name + (breakLine ? "\n(" : " (") + sex + " " + getAgeText(context, age) + ")";
    }
}
