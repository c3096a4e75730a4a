/*
 * Edits one program's name, its rest gap between sets and its list of sets, then writes it to
 * ProgramTable. ProgramList hands the program in through addBundleData, and mProgram must be set
 * that way before the first resume. Each onResume rebuilds the adapter and the label, gap and
 * total views from mProgram. The picker dialogs call back into onCountOk, onTextEntered and
 * onTimeOk, and the adapter calls onDelete and onChangeCount; each of these refreshes the affected
 * views and sets mEdited. Saving clears mEdited before leaving, so the discard prompt in
 * onBackClick only appears for changes that were not saved.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.adapters.ProgramEditListViewAdapter;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.dialogs.CountPickerDialog;
import com.talnevia.pushupcounter.dialogs.TextInputDialogFactory;
import com.talnevia.pushupcounter.dialogs.TimePickerDialog;
import com.talnevia.pushupcounter.dialogs.YesNoDialog;
import com.talnevia.pushupcounter.utility.DataUtils;
import com.talnevia.pushupcounter.utility.TimeFormatter;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

/**
 * Screen for editing one Program, which arrives through addBundleData under VALUE_PROGRAM_DATA; mEdited tracks
 * unsaved changes so that going back can ask before discarding them.
 */
public class ProgramCreate extends IAFragment implements CountPickerDialog.CountDialogListener, TextInputDialogFactory.TextInputDialogListener, TimePickerDialog.TimeDialogListener, ProgramEditListViewAdapter.ProgramEditAdapterListener {
    private static final String CLASS = ProgramCreate.class.getSimpleName();
    public static final String ID = CLASS;

    private RecyclerView mViewList;
    private View mRootView;
    private ProgramEditListViewAdapter mAdapter;
    private Program mProgram;
    /**
     * Position in mProgram's sets of the set whose count the count picker edits; only addNewSet
     * assigns it, pointing it at the set it just appended.
     */
    private int mCurrentEditIndex;
    private boolean mEdited=false;

    /**
     * One instance is shared for the whole process, so mProgram and mCurrentEditIndex keep their
     * values between visits until they are overwritten; mEdited starts over with each program.
     */
    private static IAFragment mInstance = null;

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static IAFragment newInstance() {
        if (mInstance == null) {
            mInstance = new ProgramCreate();
        }

        return mInstance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_program_create, container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView must run first because it looks up mViewList, which initViewState then gives
        // the new adapter. Both run on every resume, so the views show the current mProgram.
        initView();
        initViewState();
    }

    @Override
    public boolean onClick(View view) {
        switch (view.getId()) {
            case R.id.fr_program_create_label_container:
                selectLabel();
                break;

            case R.id.fr_program_set_time_gap_container:
                showTimeGapSelector();
                break;
            case R.id.fr_program_create_new_wkt:
                addNewSet(true);
                break;
            case R.id.fr_program_create_save_button:
                saveDataAndExit();
                break;
            case R.id.fr_program_create_guide_ok:
                hideGuide();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public String getStringId() {
        return ID;
    }

    @Override
    public void onBackClick() {
        // Only unsaved edits bring up the prompt. Answering yes runs the base back handling;
        // answering no just closes the dialog and stays on this screen.
        if(mEdited){
            final YesNoDialog aDialog = new YesNoDialog();
            aDialog.setText("Discard changes ?");
            aDialog.setListener(new YesNoDialog.YesNoDialogListener() {
                @Override
                public void onYes() {
                    ProgramCreate.super.onBackClick();
                }

                @Override
                public void onNo() {
                    aDialog.dismiss();
                }
            });
            aDialog.show(getFragmentManager(),"");
        }else{
            super.onBackClick();
        }
    }

    @Override
    public void addBundleData(Bundle aBundle) {
        // Replacing the program resets mEdited; onResume does not touch the flag, so edits survive
        // a pause and resume.
        mProgram = (Program) aBundle.getSerializable(VALUE_PROGRAM_DATA);
        mEdited=false;
    }

    @Override
    public void onPause() {
        // Undoes the up arrow that initView enables on each resume.
        super.onPause();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onCountOk(int count) {
        // A count of zero is raised to one, so this path never stores zero; for example, picking 0
        // stores 1.
        if (count == 0) {
            count = 1;
        }
        // Only the first workout in the chosen set is changed.
        mProgram.getSets().get(mCurrentEditIndex).getWktList().get(0).setCount(count);
        mAdapter.updateData(mProgram);
        mAdapter.notifyDataSetChanged();
        mEdited=true;
        updateTotalSets();
        updateTotalCount();
    }


    @Override
    public void onTextEntered(String content) {
        mProgram.setName(content);
        updateLabel();
        mEdited=true;
    }

    @Override
    public void onTimeOk(int iTimeInMillis) {
        // The gap is kept in milliseconds and is shown through TimeFormatter by updateTimeGap.
        mProgram.setGapTimeSet(iTimeInMillis);
        updateTimeGap();
        mEdited=true;
    }

    private void initView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.fr_program_create_title);
        mViewList = (RecyclerView) mRootView.findViewById(R.id.fr_program_create_list);
        showGuide();
    }

    private void initViewState() {
        // A new adapter is built from mProgram on each resume, with this fragment as the listener
        // that receives onDelete and onChangeCount.
        mAdapter = new ProgramEditListViewAdapter(getActivity(), mProgram,this);
        mViewList.setAdapter(mAdapter);
        mViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        updateLabel();
        updateTimeGap();
        updateTotalSets();
        updateTotalCount();
    }


    private void addNewSet(boolean showDialog) {
        mProgram.newSet();
        mProgram.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, 0));
        // The new set is the last one, so its index is size minus one; with three sets after
        // newSet, the index is 2.
        mCurrentEditIndex = mProgram.getSets().size() - 1;
        mProgram.getCurrentWkt().setCount(10);
        // Shown at once, so a cancelled dialog leaves the new set visible in the list and totals.
        mAdapter.updateData(mProgram);
        mAdapter.notifyDataSetChanged();
        updateTotalSets();
        updateTotalCount();
        if (showDialog) {
            // 10 matches the count just stored, so the picker opens on the set's current value and
            // onCountOk overwrites it.
            showCountDialog(10);
        }
    }

    private void showCountDialog(int count) {
        CountPickerDialog countPickerDialog = new CountPickerDialog().setListener(this);

        countPickerDialog.show(getFragmentManager(), "");
        countPickerDialog.setCount(count);
    }


    private void saveDataAndExit() {
        // Cleared before onBackClick so that the call goes straight to the base back handling
        // instead of asking to discard.
        mEdited=false;
        // An id of -1 takes the addRecord path; any other id updates the stored record.
        if (mProgram.getId() == -1) {
            ProgramTable.getInstance().addRecord(mProgram);
        } else {
            ProgramTable.getInstance().updateRecord(mProgram);
        }
        onBackClick();
    }


    @Override
    public void onDelete() {
        // Refreshes both totals after the adapter reports a removed set; mProgram is not touched
        // here.
        updateTotalSets();
        updateTotalCount();
        mEdited=true;
    }

    private void updateLabel() {
        ((TextView) mRootView.findViewById(R.id.fr_program_create_label)).setText(mProgram.getName());
    }

    private void selectLabel() {
        DialogFragment df = TextInputDialogFactory.getTextInputDialogFragment(this, mProgram.getName());
        df.show(getFragmentManager(), "");
    }

    private void updateTimeGap() {
        ((TextView) mRootView.findViewById(R.id.fr_program_set_time_gap)).setText(TimeFormatter.getInstance().getHHMMSSfromMillis(mProgram.getGapTimeSet()));
    }

    private void showTimeGapSelector() {
        TimePickerDialog df = new TimePickerDialog();
        // allowZeroValue(true) lets a zero gap be chosen; the picker starts at the current gap.
        df.setTimeMillis(mProgram.getGapTimeSet()).setListener(this).allowZeroValue(true).show(getFragmentManager(), "");
    }

    private void updateTotalSets(){
        ((TextView)mRootView.findViewById(R.id.fr_program_create_total_sets)).setText(""+ mProgram.getSets().size());
    }

    private void updateTotalCount(){
        ((TextView)mRootView.findViewById(R.id.fr_program_create_total)).setText(""+ DataUtils.findTotalCount(mProgram));
    }

    @Override
    public void onChangeCount() {
        // Only the total count is refreshed; the number of sets is left as it is.
        updateTotalCount();
        mEdited=true;
    }


    private void showGuide(){
        // The guide is only ever made visible here, never hidden, so once the first-time flag is
        // cleared it keeps whatever visibility the layout gives it.
        if(WktPreferences.getInstance().isShowingFirstTime(getStringId())){
            mRootView.findViewById(R.id.fr_program_create_guide).setVisibility(View.VISIBLE);
        }
    }

    private void hideGuide(){
        // Recording the flag under this screen's ID stops showGuide from showing the guide on
        // later resumes.
        WktPreferences.getInstance().setShowingFirstTime(getStringId());
        mRootView.findViewById(R.id.fr_program_create_guide).setVisibility(View.GONE);
    }
}
