/*
 * Lists timestamped workout records. Each row shows the workout's count plus a date and a time
 * string, both formatted by TimeFormatter from the same mTimeStamp. updateData swaps the list and
 * rebinds every row; a null list shows nothing.
 */
package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.WktDataWIthTimestamp;
import com.talnevia.pushupcounter.utility.TimeFormatter;

import java.util.List;

public class StatsListAdapter extends RecyclerView.Adapter<StatsListAdapter.ViewHolder> {

    /**
     * Records are read by row position, through their public mWkt and mTimeStamp fields.
     */
    private List<WktDataWIthTimestamp> mSessionList;
    private LayoutInflater mInflater;

    public StatsListAdapter(List<WktDataWIthTimestamp> iSessionList, Context context) {

        mInflater = LayoutInflater.from(context);
        mSessionList = iSessionList;

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mCountText;
        TextView mDateText;
        TextView mTimeText;

        public ViewHolder(View iView) {
            super(iView);
            mCountText = (TextView) iView.findViewById(R.id.item_stats_list_count);
            mDateText = (TextView) iView.findViewById(R.id.item_stats_list_date);
            mTimeText = (TextView) iView.findViewById(R.id.item_stats_list_time);
        }
    }

    @Override
    public StatsListAdapter.ViewHolder onCreateViewHolder(ViewGroup iViewGroup, int ViewType) {

        View itemView = mInflater.inflate(R.layout.item_stats_list, iViewGroup, false);
        StatsListAdapter.ViewHolder viewHolder = new StatsListAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StatsListAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.mCountText.setText("" + mSessionList.get(position).mWkt.getCount());

        // The date and time both come from the same record's mTimeStamp, so they describe one
        // moment.
        viewHolder.mDateText.setText(TimeFormatter.getInstance().getDayMonth(mSessionList.get(position).mTimeStamp, true, false));
        viewHolder.mTimeText.setText(TimeFormatter.getInstance().getTimeStringFromMillis(mSessionList.get(position).mTimeStamp));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving no rows.
        return mSessionList != null ? mSessionList.size() : 0;
    }

    /**
     * Replaces the list and rebinds all rows at once, since positions and row count may both
     * change.
     */
    public void updateData(List<WktDataWIthTimestamp> iSessionList) {
        mSessionList = iSessionList;
        notifyDataSetChanged();
    }
}
