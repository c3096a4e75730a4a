/*
 * Shows the stored programs in a titleless single-choice list, hands the tapped program to a
 * ProgramListDialogListener and closes at once. onCreateView reads the program records each time
 * the view is built and marks the current default program by its id. Cancel or an outside tap
 * closes without a callback. The isShowing flag, set in show and cleared in onDismiss, keeps one
 * instance from being shown twice.
 */
package com.talnevia.pushupcounter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.adapters.SimpleStringsListAdapter;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.database.ProgramTable;

import java.util.List;

public class ProgramListDialog extends DialogFragment implements SimpleStringsListAdapter.OnSelectionListener {
    private static final String CLASS = "ToneSelectorDialogFrag";

    private ProgramListDialogListener mListener;
    /**
     * Loaded in onCreateView, so selection callbacks index the same list the adapter was built
     * from.
     */
    private List<Program> mObjectList;
    private boolean isShowing = false;

    public static ProgramListDialog newInstance(Context _context, ProgramListDialogListener _listener) {
        ProgramListDialog mInstance = new ProgramListDialog();
        mInstance.mListener = _listener;
        return mInstance;
    }

    @Override
    public void onSelectionChanged(int position) {
        // A tap both selects and closes, as the dialog has no OK button.
        mListener.selectProgram(mObjectList.get(position));
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle iSavedInstance) {
        Dialog dialog = super.onCreateDialog(iSavedInstance);
        //hide the top title of the dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater iInflate, ViewGroup iParent, Bundle iSavedInstance) {
        View aView = iInflate.inflate(R.layout.dialog_program_selector, iParent);
        // Re-read on each view creation, so newly saved programs appear.
        mObjectList = ProgramTable.getInstance().getRecordList();

        // Marks the default program; an id that is not in the list marks the first row instead.
        SimpleStringsListAdapter adapter = new SimpleStringsListAdapter(this, getActivity(), mObjectList, findIndex(WktPreferences.getInstance().getDefaultProgramId()));
        RecyclerView recyclerView = (RecyclerView) aView.findViewById(R.id.dialog_tone__list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Button aBtn = (Button) aView.findViewById(R.id.dialogBtnCancel);
        aBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                ProgramListDialog.this.dismiss();
            }
        });

        return aView;
    }

    @Override
    public void onResume() {
        super.onResume();
     }

    @Override
    public void show(FragmentManager iManager, String iTag) {
        if (!isShowing) {
            isShowing = true;
            super.show(iManager, iTag);
        }
    }
    // Called by Android inner frame work even when the user taps outside the dialog
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        isShowing = false;
    }

    /**
     * Linear search by id; returns 0 when no record matches, including when the list is empty.
     */
    private int findIndex(int iId) {
        for(int i = 0; i < mObjectList.size(); i++) {
            if(iId == mObjectList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called once per tap, before the dialog is dismissed.
     */
    public interface ProgramListDialogListener {
        void selectProgram(Program iProgram);
    }

}
