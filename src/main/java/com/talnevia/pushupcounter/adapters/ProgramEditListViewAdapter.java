/*
 * Edits the repetition counts of a Program. Every ProgramWkt count is flattened into mObjectList
 * with one row per entry, and each row shows a 1-based set number, an editable count and a delete
 * control. Editing a row parses the text, writes it into the current workout of the set at that
 * position and into mObjectList, then calls onChangeCount. Deleting removes the set from the
 * program, rebuilds the list, rebinds all rows and calls onDelete. updateData swaps in another
 * Program and rebuilds the count list from it.
 */
package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import java.util.ArrayList;
import java.util.List;

public class ProgramEditListViewAdapter extends RecyclerView.Adapter<ProgramEditListViewAdapter.ViewHolder> {

    private static final String CLASS = "ProEditListViewAdapter";
    private LayoutInflater mLayoutInflater;
    /**
     * Flattened counts, one per ProgramWkt in set order; a row's position indexes into it and, for
     * edits and deletes, into mProgram's set list.
     */
    private List<Integer> mObjectList;
    private ProgramEditAdapterListener mListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        EditText mCount;
        TextView mSetId;
        /**
         * The watcher attached at the last bind, kept so the next bind can detach it first.
         */
        TextWatcher mTextWatcher;
        View mDelete;

        public ViewHolder(View iView) {
            super(iView);

            mCount = (EditText) iView.findViewById(R.id.item_program_set_list_count);
            mDelete = iView.findViewById(R.id.item_program_set_list_delete);
            mSetId = (TextView) iView.findViewById(R.id.item_program_list_setId);
            mTextWatcher = null;
        }
    }

    private Program mProgram;

    public ProgramEditListViewAdapter(Context context, Program iProgram, ProgramEditAdapterListener iProgramEditAdapterListener) {
        mLayoutInflater = LayoutInflater.from(context);
        mProgram = iProgram;
        mListener = iProgramEditAdapterListener;
        populateObject();
    }

    @Override
    public int getItemCount() {
        return mObjectList==null? 0:mObjectList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_program_set_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Drops the watcher from the row's previous bind before setText, so the old watcher never
        // writes this row's count into the set it was bound to before.
        if (viewHolder.mTextWatcher != null) {
            viewHolder.mCount.removeTextChangedListener(viewHolder.mTextWatcher);
        }
        // The new watcher is added only after setText, so showing the stored count does not itself
        // call setCount or onChangeCount.
        viewHolder.mCount.setText(mObjectList.get(position).toString());
        viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at this bind; deleteItem rebinds every row, so each
                // row then gets a fresh position.
                deleteItem(position);
            }
        });

        // 1-based label: position 0 shows "1".
        viewHolder.mSetId.setText("" + (position + 1));

        viewHolder.mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fallback for text that is empty, not an integer or too large for an int.
                // Clearing the field or typing "12a" stores 1 while the field keeps showing the
                // typed text.
                int aCount = 1;
                try {
                    aCount = Integer.parseInt(editable.toString());
                } catch (Exception e) {
                }
                // Skips the write when the position is past the end of the program's sets; the
                // listener below is still notified.
                if (position < mProgram.getSets().size()) {
                    mProgram.getSets().get(position).getCurrentWkt().setCount(aCount);
                    // Kept in step, so a row bound again shows the edited count.
                    mObjectList.set(position, aCount);
                }
                // Runs on every text change, also when the guard above skipped the write.
                mListener.onChangeCount();
            }
        };

        viewHolder.mCount.addTextChangedListener(viewHolder.mTextWatcher);

    }

    public void updateData(Program iProgram) {
        mProgram = iProgram;
        populateObject();
    }

    /**
     * Builds a new list rather than clearing the old one, so counts are always re-read from the
     * current program.
     */
    private void populateObject() {
        mObjectList = new ArrayList<>();

        for (ProgramSet aSet : mProgram.getSets()) {
            for (ProgramWkt aWkt : aSet.getWktList()) {
                mObjectList.add(aWkt.getCount());
            }
        }

    }

    /**
     * position is treated as a set index into mProgram.
     */
    private void deleteItem(int position) {
        mProgram.getSets().remove(position);

        // Keeps at least one set: removing the last one adds a new ProgramSet holding a new
        // workout of group WktGroup.PUSHUP from WktTypeFactory.
        if (mProgram.getSets().size() == 0) {
            mProgram.getSets().add(new ProgramSet());
            mProgram.getSets().get(0).newWkt(WktTypeFactory.getWktType(WktGroup.PUSHUP, 0));

        }
        // The list is rebuilt before notifyDataSetChanged, so the rebinding reads the new counts;
        // the listener is told last.
        populateObject();
        updateViews();
        mListener.onDelete();
    }

    private void updateViews() {
        notifyDataSetChanged();
    }

    public interface ProgramEditAdapterListener {
        void onChangeCount();

        void onDelete();
    }
}
