/*
 * Shows the set number of the running program workout on top of the shared workout screen in
 * IAWktFragment. Session data arrives either when onRegister pulls it with getData or when the
 * base class pushes it through updateData. Each path writes the set number into mSetNo.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;

public class ProgramWktFragment extends IAWktFragment {

    private static final String CLASS = ProgramWktFragment.class.getSimpleName();
    public final static String ID = CLASS;
    private static ProgramWktFragment mInstance = null;
    private WktSessionWithExtras mWktSessionWithExtras;
    private View mRootView;

    private TextView mSetNo;

    public ProgramWktFragment() {
    }


    public static IAFragment newInstance() {
        if (mInstance == null) {
            mInstance = new ProgramWktFragment();
        }

        return mInstance;
    }


    @Override
    public String getStringId() {
        return ID;
    }

    @Override
    public boolean onClick(View view) {
        // Clicks the base class handles end here with true.
        if( super.onClick(view)){
            return true;
        }

        switch (view.getId()){
            case -1:
                break;
        }
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created with no saved state and its return value is dropped. This class
        // inflates its own layout and hands it to the base through setRootView.
        super.onCreateView(inflater, container, null);

        mRootView = inflater.inflate(R.layout.fragment_program_wkt, container, false);
        initViews();
        this.setRootView(mRootView);
        return mRootView;
    }


    @Override
    public void onResume() {
        initData();
        initViews();
        super.onResume(); //super should be called after initializing
    }

    @Override
    public void onRegister() {
        mWktSessionWithExtras = this.getData();
        initViewValues();
    }

    @Override
    protected void updateData(final WktSessionWithExtras iWktSessionWithExtras) {
        mWktSessionWithExtras = iWktSessionWithExtras;

        // Before onCreateView there is no view, so the data is only stored for now.
        if (mRootView != null) {
            initViewValues();
        }
    }


    @Override
    protected void hidePausePanelImpl() {

    }

    public void initViewValues() {
        // mSetNo is null until initViews runs, so earlier calls do nothing.
        if (mSetNo != null) {
            // The session's set number counts from zero, so the first set, 0, is shown as 1.
            mSetNo.setText("" +(mWktSessionWithExtras.mSetNo+1));

        }

    }


    private void initViews() {

        mSetNo = (TextView) mRootView.findViewById(R.id.inc_prog_panel_set);

    }

    private void initData() {
        if (((ApplicationBase) this.getActivity().getApplication()).isServiceRunning()) {
        }

    }
}
