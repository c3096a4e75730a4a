/*
 * Lets the user step a count up or down by 1, 5 or 10 within 0 to mMax and passes the result to a
 * listener on OK. The count lives in mCount. Each button changes it through increaseCount or
 * decreaseCount, which then refresh the label. setCount refreshes the label only once onCreateView
 * has found it. setMax must be called before showing for any increase to work, since mMax starts
 * at 0.
 */
package com.talnevia.pushupcounter.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;

public class CountEditDialog extends DialogFragment{

    private CountEditDialogListener mListener;
    private int mCount = 0;
    /**
     * With the default of 0, no increase can pass the upper-bound check in increaseCount.
     */
    private int mMax = 0;

    private TextView mCountTextView;

    public interface CountEditDialogListener{
        void onCountOk(int count);
    }

    public interface CountDialogListener{
        void onCountOk(int count);
    }

    public CountEditDialog setListener(CountEditDialogListener listener){
        mListener = listener;
        return this;
    }

    /**
     * The value is not checked against mMax or 0, so a caller can start above the bound; decreases
     * still work from that point.
     */
    public CountEditDialog setCount(int iCount){
        mCount = iCount;
        if(mCountTextView != null)
            updateCountView();
        return this;
    }

    public CountEditDialog setMax(int iMax){
        mMax = iMax;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aContent = inflater.inflate(R.layout.dialog_edit_count,container);

        aContent.findViewById(R.id.count_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports mCount, which the stepper buttons keep within 0 to mMax. mListener must
                // be set first, since it is called without a check.
                mListener.onCountOk(getCount());
                CountEditDialog.this.dismiss();
            }
        });

        aContent.findViewById(R.id.count_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountEditDialog.this.dismiss();
            }
        });

        mCountTextView = aContent.findViewById(R.id.count_dialog_count);
        aContent.findViewById(R.id.fr_score_s_panel_inc1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseCount(1);
            }
        });
        aContent.findViewById(R.id.fr_score_s_panel_dec1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseCount(1);
            }
        });
        aContent.findViewById(R.id.fr_score_s_panel_inc5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseCount(5);
            }
        });

        aContent.findViewById(R.id.fr_score_s_panel_dec5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseCount(5);
            }
        });
        aContent.findViewById(R.id.fr_score_s_panel_inc10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseCount(10);
            }
        });
        aContent.findViewById(R.id.fr_score_s_panel_dec10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseCount(10);
            }
        });
        // Shows a count that was given through setCount before the view existed.
        updateCountView();

        return aContent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // Hides the dialog's title bar; the feature has to be requested before the fragment adds
        // its content view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    private int getCount(){
        return mCount;
    }

    private void updateCountView(){
        mCountTextView.setText(mCount+"");

    }

    /**
     * A step that would pass mMax is dropped whole rather than clamped. With mCount 8 and mMax 10,
     * +5 would give 13, so the count stays 8, while +1 gives 9.
     */
    private void increaseCount(int iCount){

        if( (mCount + iCount) <= mMax)
            mCount += iCount;

        updateCountView();
    }

    /**
     * The same rule applies at zero. With mCount 3, -5 would give -2 and is ignored, so the user
     * must step by 1 to reach 0.
     */
    private void decreaseCount(int iCount){

        if(  (mCount - iCount) >= 0)
            mCount -= iCount;

        updateCountView();
    }
}
