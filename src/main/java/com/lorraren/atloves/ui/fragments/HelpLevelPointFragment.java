/*
 * Fragment that inflates the board layout and sets the toolbar title to the level label, with no
 * other behaviour.
 */
package com.lorraren.atloves.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorraren.atloves.BaseFragment;
import com.lorraren.atloves.R;

public class HelpLevelPointFragment extends BaseFragment {

    private static final String TAG = "HelpLevelPointFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the board list layout, but none of its views are bound or filled here.
        View rootView =  inflater.inflate(R.layout.f_board, container, false);



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbarTitle(getString(R.string.text_level_label));

    }
}
