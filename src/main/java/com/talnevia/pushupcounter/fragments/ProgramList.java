/*
 * Shows the programs stored in ProgramTable and routes the user's choices. Each onResume reloads
 * the list and builds a new adapter. The adapter reports row edit and delete requests through
 * handle, and the new button builds a default program. Editing sends the program to the activity
 * for the editor. Deleting asks through a YesNoDialog, whose onYes removes the record and reloads
 * the list. mCurrentEditOrDeletePosition carries the chosen row from handle to onYes.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.adapters.ProgramsFragmentListAdapter;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.dialogs.YesNoDialog;
import com.talnevia.pushupcounter.interfaces.IListAdapterListener;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import java.util.List;

/**
 * Lists the stored programs and hands edit, create and back actions to the activity as bundles
 * whose action code is under ACTION.
 */
public class ProgramList extends IAFragment implements IListAdapterListener, YesNoDialog.YesNoDialogListener {
    private static final String CLASS = ProgramList.class.getSimpleName();
    public final static String ID = CLASS;
    private static IAFragment mInstance = null;

    private List<Program> mObjectList;
    private RecyclerView mViewList;
    private View mRootView;
    private ProgramsFragmentListAdapter mAdapter;
    private YesNoDialog mDeleteDialog;
    /**
     * Row position set by handle and by deleteProgram and read by onYes; edit and delete share it.
     */
    private int mCurrentEditOrDeletePosition;

    public static IAFragment newInstance() {
        if (mInstance == null) {
            mInstance = new ProgramList();
        }

        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_program_list, container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView must run first so that mViewList exists when initViewData attaches the adapter.
        // Reloading here means the list reflects anything the editor saved.
        initView();
        initViewData();

    }

    @Override
    public void addBundleData(Bundle aBundle) {
    }

    @Override
    public String getStringId() {
        return ID;
    }

    @Override
    public boolean onClick(View view) {
        switch (view.getId()) {
            case R.id.fr_program_list_new_button:
                // A new program starts with one set holding one workout at count 10, has type
                // TYPE_SET and is named New Program. Nothing here stores it; it is only handed to
                // the editor.
                Program aProgram = new Program();
                aProgram.newSet();
                aProgram.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, 0));
                aProgram.getCurrentWkt().setCount(10);
                aProgram.setProgramType(ProgramType.TYPE_SET);
                aProgram.setName("New Program");
                editProgram(aProgram);
            default:
                break;
        }
        return false;
    }

    @Override
    public void handle(Bundle iBundle) {
        //bundle received from Adapter to handle list actions.
        if (iBundle.getString(LIST_ACTION).equals(LIST_ACTION_DELETE)) {
            deleteProgram(iBundle.getInt(LIST_ACTION_VALUE));
        } else if (iBundle.getString(LIST_ACTION).equals(LIST_ACTION_EDIT)) {
            mCurrentEditOrDeletePosition = iBundle.getInt(LIST_ACTION_VALUE);
            // The program is looked up by row position in the list loaded at the last resume or
            // delete.
            Program aProgram = mObjectList.get(mCurrentEditOrDeletePosition);
            editProgram(aProgram);
        }


    }

    @Override
    public void onBackClick() {
        // Back is not handled locally; the activity receives an ACTION_BACK request.
        Bundle aBundle = new Bundle();
        aBundle.putString(ACTION, ACTION_BACK);
        callActivity(aBundle);
    }


    private void initViewData() {
        mObjectList = ProgramTable.getInstance().getRecordList();
        mAdapter = new ProgramsFragmentListAdapter(this, getActivity(), mObjectList);
        mViewList.setAdapter(mAdapter);
        mViewList.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    private void initView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.fr_program_list_title);
        mViewList = (RecyclerView) mRootView.findViewById(R.id.fr_program_list_recycler_view);

    }


    private void editProgram(Program aProgram) {
        Bundle aBundle = new Bundle();
        // ACTION_SWITCH_TO_PROGRAM_EDIT opens the editor; the program goes under VALUE_PROGRAM_DATA,
        // the key ProgramCreate.addBundleData reads.
        aBundle.putString(ACTION, ACTION_SWITCH_TO_PROGRAM_EDIT);
        aBundle.putSerializable(VALUE_PROGRAM_DATA, aProgram);
        callActivity(aBundle);
    }

    private void deleteProgram(int iPosition) {

        // The position is only recorded here; the record is deleted later in onYes if the user
        // confirms.
        mCurrentEditOrDeletePosition = iPosition;




        mDeleteDialog = new YesNoDialog();
        mDeleteDialog.setListener(this);
        mDeleteDialog.setYesText("Delete");
        mDeleteDialog.setNoText("Cancel");
        mDeleteDialog.setText("Are you sure you want to Delete?\nAll data will still be kept");
        mDeleteDialog.show(getFragmentManager(), "");
    }


    @Override
    public void onYes() {
        // Skips positions past the end of the current list; with three programs, position 3 does
        // nothing.
        if (mObjectList.size() > mCurrentEditOrDeletePosition) {
            Program aProgram = mObjectList.get(mCurrentEditOrDeletePosition);
            ProgramTable.getInstance().deleteRecord(aProgram);

            //refresh UI
            mObjectList = ProgramTable.getInstance().getRecordList();
            // The adapter gets the newly loaded list, because mObjectList is replaced rather than
            // changed in place.
            mAdapter.setData(mObjectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNo() {

    }
}
