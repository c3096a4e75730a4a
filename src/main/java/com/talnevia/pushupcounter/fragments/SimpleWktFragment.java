/*
 * Workout screen built on the shared IAWktFragment behaviour with its own layout. Creation
 * inflates the layout and passes it to the parent through setRootView. Clicks go to the parent
 * first, and on resume it checks through ApplicationBase whether the workout service is running
 * before the parent's onResume runs.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;

public class SimpleWktFragment extends IAWktFragment {
    private static final String CLASS = "SimpleWktFragment";
    public static final String ID = CLASS;

    /**
     * newInstance creates this instance lazily and returns it to every caller.
     */
    private static SimpleWktFragment mInstance;
    private View rootView;

    public static IAFragment newInstance() {
        if (mInstance == null) {
            mInstance = new SimpleWktFragment();
        }
        return mInstance;
    }

    @Override
    public String getStringId() {
        return ID;
    }

    @Override
    public boolean onClick(View v) {

        if (!super.onClick(v)) {
            switch (v.getId()) {
            }
        }

        // Every click is reported as consumed.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView runs first with a null state bundle; its return value is not
        // used, and this fragment returns its own inflated layout.
        super.onCreateView(inflater, container, null);
        rootView = inflater.inflate(R.layout.fragment_simple_wkt, container, false);

        initViews();
        // Passes the inflated layout to the parent class.
        setRootView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // initData runs before the parent's onResume.
        initData();
        super.onResume();
    }

    @Override
    protected void updateData(WktSessionWithExtras iWktSessionWithExtras) {

    }

    @Override
    protected void hidePausePanelImpl() { }

    @Override
    public void onRegister() {
        initViewValues();
    }

    public void initViewValues() {
    }

    private void initViews() {
    }

    private void initData() {
        if (((ApplicationBase)getActivity().getApplication()).isServiceRunning()) {

        }
    }


}
