/*
 * Base for Conductor controllers that use field binding. onCreateView asks the subclass to
 * inflate, binds the fields against that view, and only then calls the onViewBound hook, so bound
 * fields are usable there. onDestroyView unbinds and forgets the Unbinder, so it relies on
 * onCreateView having run for the same view.
 */
package com.lorraren.atloves.ui.controllers.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.Controller;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Conductor controller that binds its ButterKnife fields after inflating and unbinds them when
 * the view is destroyed.
 */
public abstract class ButterKnifeController extends Controller {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private Unbinder unbinder;

    protected ButterKnifeController() {
        super();
    }

    protected ButterKnifeController(Bundle args) {
        super(args);
    }

    protected abstract View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container);

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedViewState) {
        View view = inflateView(inflater, container);
        // Must come before onViewBound, which subclasses use to read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        onViewBound(view);
        return view;
    }

    protected void onViewBound(@NonNull View view) {
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
        unbinder.unbind();
        unbinder = null;
    }
}
