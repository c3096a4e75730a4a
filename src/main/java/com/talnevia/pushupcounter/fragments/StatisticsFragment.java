/*
 * Lists past workout sessions. Each time the view is created, it queries SessionTable for entries
 * from time 0 up to now, shows or hides a placeholder text depending on whether any came back, and
 * binds the list to a RecyclerView through StatsListAdapter. The query runs only on view creation,
 * not on resume, and the only click handled is the back button.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.adapters.StatsListAdapter;
import com.talnevia.pushupcounter.data.WktDataWIthTimestamp;
import com.talnevia.pushupcounter.database.SessionTable;

import java.util.List;

public class StatisticsFragment extends IAFragment {
    public static final String CLASS = "StatisticsFragment";
    public static final String ID = CLASS;
    /**
     * newInstance creates this instance lazily and returns it to every caller.
     */
    private static StatisticsFragment mInstance;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mListAdapter;

    public static IAFragment newInstance() {
        if (mInstance == null)
            mInstance = new StatisticsFragment();
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.fr_stat_list);
        // The RecyclerView needs a layout manager before it can place items; this one stacks them
        // in a vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A range from 0 to the current time covers every stored session up to now.
        List<WktDataWIthTimestamp> aList = SessionTable.getInstance().getWktListWithTimeStamp(0, System.currentTimeMillis(),true);
        // The default text is hidden when entries exist and made visible when the list is null or
        // empty.
        if (aList != null && aList.size() != 0) {
            mRootView.findViewById(R.id.fr_stat_default_text).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.fr_stat_default_text).setVisibility(View.VISIBLE);
        }

        // The adapter receives the list as returned, including when it is null or empty.
        mListAdapter = new StatsListAdapter(aList, getActivity());
        mRecyclerView.setAdapter(mListAdapter);
        return mRootView;
    }

    @Override
    public String getStringId() {
        return ID;
    }

    @Override
    public boolean onClick(View v) {
        // Only back is handled, and every click is reported as consumed.
        switch(v.getId()) {
            case R.id.fr_stat_nav_back:
                onBackClick();
                break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    @Override
    public void addBundleData(Bundle aBundle) {
        //data that can be added through bundle
    }
}
