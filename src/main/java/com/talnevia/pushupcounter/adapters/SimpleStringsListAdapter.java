/*
 * A single-choice program picker. Each row shows the program name, its workout counts joined by "
 * - ", and a radio button checked only at selectedPosition. A tap on the row and a click on the
 * radio button both go through select. select rebinds the old and new rows, stores the index and
 * tells the OnSelectionListener. select is public, so a caller can change the selection in code
 * and the listener still fires.
 */
package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramWkt;

import java.util.List;

public class SimpleStringsListAdapter extends RecyclerView.Adapter<SimpleStringsListAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<Program> mObjectList;
    private OnSelectionListener mListener;
    /**
     * Index of the checked row; a value outside 0..size-1 matches no position, so no row is
     * checked.
     */
    private int selectedPosition = 0;

    public SimpleStringsListAdapter(OnSelectionListener iOnSelectionListener, Context context, List<Program> iObjectList, int iSelectedPosition) {
        mLayoutInflater = LayoutInflater.from(context);
        mObjectList = iObjectList;
        mListener = iOnSelectionListener;
        selectedPosition = iSelectedPosition;
    }

    @Override
    public int getItemCount() {
        return mObjectList == null ? 0 : mObjectList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup iViewGroup,
                                         int ViewType) {

        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_program_selector_dialog_list, iViewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.mLabel.setText(mObjectList.get(position).getName());
        // The summary uses the same format as the program list. Example: counts 10, 12, 15 give
        // "10 - 12 - 15", and no workouts gives an empty line.
        StringBuffer aBuff = new StringBuffer();
        for (ProgramSet aSet : mObjectList.get(position).getSets()) {
            for (ProgramWkt aWkt : aSet.getWktList()) {
                if (aBuff.length() != 0)
                    aBuff.append(" - ");
                aBuff.append(aWkt.getCount());
            }
        }

        // Both states are set explicitly because holders are recycled; a holder that was checked
        // for another row would otherwise stay checked.
        if (position == selectedPosition) {
            viewHolder.mRadioButton.setChecked(true);
        } else {
            viewHolder.mRadioButton.setChecked(false);
        }

        viewHolder.mInfo.setText(aBuff);

        viewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind; the rebinding in select refreshes it for the
                // affected rows.
                select(position);
            }
        });

        viewHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a radio button leaves it checked, so this normally matches a tap on the
                // row.
                if (((RadioButton) view).isChecked()) {
                    select(position);
                }
            }
        });

    }

    /**
     * Notifies the old row, then stores the index, then notifies the new row, so both redraw with
     * the right check state. Example: selection 1, select(3) rebinds rows 1 and 3 and the listener
     * gets 3. Selecting the current index rebinds that row twice and still calls the listener.
     */
    public void select(int index){
        notifyItemChanged(selectedPosition);
        selectedPosition = index;
        notifyItemChanged(selectedPosition);
        mListener.onSelectionChanged(selectedPosition);
    }

    /**
     * Only swaps the reference; the rows change once the adapter is told to rebind.
     */
    public void setData(List<Program> iObjectList) {
        mObjectList = iObjectList;
    }

    public interface OnSelectionListener {
        void onSelectionChanged(int index);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mRoot;
        RadioButton mRadioButton;
        TextView mLabel;
        TextView mInfo;

        public ViewHolder(View iView) {
            super(iView);
            mRoot = iView;
            mRadioButton = (RadioButton) iView.findViewById(R.id.item_program_list_radiobutton);
            mLabel = (TextView) iView.findViewById(R.id.item_program_list_label);
            mInfo = (TextView) iView.findViewById(R.id.item_program_list_info);
        }
    }
}
