/*
 * Lists saved programs. Each row shows the program name, its number of sets, a total from
 * DataUtils.findTotalCount, and every workout count joined by " - ". Clicks are not handled here.
 * The delete control and the row itself each build a Bundle with an action string under key "A"
 * ("D" for the delete control, "E" for the row) and the row position under "V", and pass it to
 * IListAdapterListener.handle. setData replaces the backing list.
 */
package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.interfaces.IListAdapterListener;
import com.talnevia.pushupcounter.utility.DataUtils;

import java.util.List;

public class ProgramsFragmentListAdapter extends RecyclerView.Adapter<ProgramsFragmentListAdapter.ViewHolder> {

  private static final String CLASS = "ProgFragmentListAdapter";
  /**
   * Programs in display order; the row position indexes into this list and is also the index sent
   * to the listener.
   */
  private List<Program> mObjectList;
  private IListAdapterListener mListener;
  private LayoutInflater mLayoutInflater;

    public ProgramsFragmentListAdapter(IListAdapterListener iProgramsFragmentListAdapterListener, Context context, List<Program> iObjectList) {
        mLayoutInflater = LayoutInflater.from(context);
        mObjectList = iObjectList;
        mListener = iProgramsFragmentListAdapterListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mRoot;
        TextView mLabel;
        TextView mInfo;
        TextView mTotalSets;
        TextView mTotalCount;
        View mDelete;

        public ViewHolder(View iView) {
            super(iView);
            mRoot = iView;
            mLabel = (TextView) iView.findViewById(R.id.item_program_list_label);
            mInfo = (TextView) iView.findViewById(R.id.item_program_list_info);
            mTotalSets = (TextView) iView.findViewById(R.id.item_program_list_total_sets);
            mTotalCount = (TextView) iView.findViewById(R.id.item_program_list_total_count);
            mDelete = iView.findViewById(R.id.item_program_list_delete);
        }
    }

    @Override
    public int getItemCount() {
        return mObjectList == null ? 0 : mObjectList.size();
    }

    @Override
    public ProgramsFragmentListAdapter.ViewHolder onCreateViewHolder(ViewGroup iViewGroup,
                                                             int ViewType) {

        return new ProgramsFragmentListAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_program_list, iViewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ProgramsFragmentListAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.mLabel.setText(mObjectList.get(position).getName());
        // Counts sets, not the workouts inside them.
        viewHolder.mTotalSets.setText(""+mObjectList.get(position).getSets().size());
        viewHolder.mTotalCount.setText(""+ DataUtils.findTotalCount(mObjectList.get(position)));
        // Builds the summary by adding the separator only when text is already present. Example:
        // counts 10, 12, 15 give "10 - 12 - 15". A program with no workouts shows an empty line.
        StringBuffer aBuff = new StringBuffer();
        for(ProgramSet aSet: mObjectList.get(position).getSets()) {
            for(ProgramWkt aWkt:aSet.getWktList()) {
                if(aBuff.length()!=0)
                    aBuff.append(" - ");
                aBuff.append(aWkt.getCount());
            }
        }
        viewHolder.mInfo.setText(aBuff);

        viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle aBundle = new Bundle();
                aBundle.putString("A","D");
                // The position captured at bind time, which is the index into mObjectList at that
                // moment.
                aBundle.putInt("V",position);
                mListener.handle(aBundle);
            }
        });

        viewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle aBundle = new Bundle();
                aBundle.putString("A","E");
                aBundle.putInt("V",position);
                mListener.handle(aBundle);
            }
        });

    }

    /**
     * Only swaps the reference; the rows change once the adapter is told to rebind.
     */
    public void setData(List<Program> iObjectList) {
        mObjectList = iObjectList;
    }
}
