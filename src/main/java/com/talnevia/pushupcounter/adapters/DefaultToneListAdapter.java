/*
 * Shows tone titles as single-choice rows, each with a radio button, and tracks which index is
 * selected. onBindViewHolder sets each row's title and checks its radio button only when its
 * position equals selectedPosition. A click on the row or on its radio button rebinds the
 * previously selected row and the new row through notifyItemChanged, then stores the new index and
 * passes it to the OnSelectionListener. The starting selection comes from the constructor, and
 * getSelectedPosition reports the current one.
 */
package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.reminder.IToneData;

import java.util.List;

public class DefaultToneListAdapter extends RecyclerView.Adapter<DefaultToneListAdapter.ViewHolder> {

    private List<IToneData> mObjectList;
    private LayoutInflater mInflater;
    /**
     * Index of the checked row; the constructor overwrites the default of 0. A value outside
     * 0..size-1 matches no position, so every row shows unchecked.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private OnSelectionListener mLisetner;
    private Handler mHandler;

    public DefaultToneListAdapter(List<IToneData> iToneTitleList,
                                  Context context, OnSelectionListener iOnSelectionListener, int iSlectedPosition) {
        mObjectList = iToneTitleList;
        mLisetner = iOnSelectionListener;
        selectedPosition = iSlectedPosition;
        mInflater = LayoutInflater.from(context);
        mHandler = new Handler();
    }

    /**
     * Receives the adapter position of the newly chosen tone, after the adapter has already
     * updated its own selection.
     */
    public interface OnSelectionListener{
        void onSelectionChanged(int position);
    }

    @Override
    public DefaultToneListAdapter.ViewHolder onCreateViewHolder(ViewGroup iViewGroup,
                                                                int ViewType) {

        View itemView = mInflater.inflate(R.layout.item_tone_list, iViewGroup, false);
        DefaultToneListAdapter.ViewHolder viewHolder = new DefaultToneListAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DefaultToneListAdapter.ViewHolder viewHolder,
                                 final int position) {
        viewHolder.mTitle.setText(mObjectList.get(position).getTitle());
        viewHolder.mRadioButton.setChecked(position == selectedPosition);
        if (position == selectedPosition) {
            viewHolder.mRadioButton.setChecked(true);
        } else {
            viewHolder.mRadioButton.setChecked(false);
        }
        viewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewHolder.mRadioButton.setChecked(true);
                // Rebinding the old row before selectedPosition changes makes it draw unchecked,
                // and the second notify draws the new row checked. Example: selection 2, tap on
                // row 5, so rows 2 and 5 are rebound, 2 unchecked and 5 checked.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                // The listener runs after selectedPosition is stored, so a call to
                // getSelectedPosition from inside it returns the new index.
                mLisetner.onSelectionChanged(position);
            }
        });

        viewHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a radio button leaves it checked, so this branch runs the same
                // selection steps as a tap on the row.
                if (((RadioButton) view).isChecked()) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    mLisetner.onSelectionChanged(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
       // A null list shows no rows instead of failing.
       return mObjectList== null? 0:mObjectList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View mRoot;
        private RadioButton mRadioButton;
        private TextView mTitle;

        public ViewHolder(View iView) {
            super(iView);
            mRoot = iView.findViewById(R.id.item_tone_list_title);
            mRadioButton = (RadioButton) iView.findViewById(R.id.item_tone_list_radiobutton);
            mTitle = (TextView) iView.findViewById(R.id.item_tone_list_title);
        }

    }
}
