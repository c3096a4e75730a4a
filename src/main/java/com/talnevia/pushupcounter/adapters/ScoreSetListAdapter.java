/*
 * Shows the sets of a WktSession as rows. Each row has a 1-based set number, the set's count, and
 * the total duration of the set's first workout, passed through TimeFormatter.getHHMMSSfromMillis.
 * The edit control reports the row position to ScoreListEditListener.editCount. A tap on the row
 * calls deleteItem, which refreshes every row. updateData swaps the session and rebinds all rows.
 */
package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.utility.TimeFormatter;

public class ScoreSetListAdapter extends RecyclerView.Adapter<ScoreSetListAdapter.ViewHolder> {

    private WktSession mSession;
    private LayoutInflater mLayoutInflater;

    public ScoreSetListAdapter(Context iContext, WktSession iWktSession, ScoreListEditListener iScoreListEditListener) {
        mLayoutInflater = LayoutInflater.from(iContext);
        mSession = iWktSession;
        mListener = iScoreListEditListener;
    }

    private ScoreListEditListener mListener;

    public interface ScoreListEditListener {
        void editCount(int iPos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mCount;
        public TextView mTime;
        public TextView mSetId;
        public View mEditButton;
        public View mRoot;

        public ViewHolder(View iView) {
            super(iView);

            mCount =
                    (TextView) iView.findViewById(R.id.item_score_program_set_count);
            mTime = (TextView) iView.findViewById(R.id.item_score_program_time);
            mSetId = (TextView) iView.findViewById(R.id.item_score_program_set_id);
            mEditButton =
                    iView.findViewById(R.id.item_score_program_set_edit);
            mRoot = iView;

        }
    }

    @Override
    public int getItemCount() {
        // A null session shows no rows; otherwise there is one row per entry of getSetList().
        return mSession == null ? 0 : mSession.getSetList().size();
    }


    @Override
    public ScoreSetListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreSetListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_score_program_set_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ScoreSetListAdapter.ViewHolder viewHolder, final int position) {

        viewHolder.mCount.setText("" + mSession.getSetList().get(position).getCount());
        // Only the first workout of each set is timed; a set whose workout list is empty would
        // throw IndexOutOfBoundsException here.
        viewHolder.mTime.setText(TimeFormatter.getInstance().getHHMMSSfromMillis(mSession.getSetList().get(position).getWktList().get(0).getTotalDuration()));

        viewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(position);
            }
        });

        // 1-based label: position 0 shows "1".
        viewHolder.mSetId.setText("" + (position + 1));

        viewHolder.mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bind-time position, which matches the index into the session's
                // getSetList().
                mListener.editCount(position);
            }
        });

    }

    /**
     * Also accepts null, which empties the list through getItemCount.
     */
    public void updateData(WktSession iWktSession) {
        mSession = iWktSession;
        notifyDataSetChanged();
    }

    private void deleteItem(int position) {

        updateViews();
    }

    /**
     * A full refresh, since all positions are rebound together.
     */
    private void updateViews() {
        notifyDataSetChanged();
    }

}
