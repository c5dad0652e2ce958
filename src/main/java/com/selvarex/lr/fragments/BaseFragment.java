/*
 * Inflates the layout from getLayoutId. In onViewCreated it creates api through onApiCreate and
 * then calls viewCreated, so subclasses can already use api there.
 */
package com.selvarex.lr.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvarex.lr.net.Api;

/**
 * Base of the tab fragments: inflates getLayoutId, creates the fragment's Api and hands the view
 * to viewCreated.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onViewCreated, and replaced with a new instance each time the fragment's view is
     * recreated.
     */
    public Api api;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before viewCreated, which may start calls on api.
        api = onApiCreate();
        viewCreated(view, savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract Api onApiCreate();

    public abstract void viewCreated(View view, Bundle savedInstanceState);

    public abstract View getTitleView();
}
