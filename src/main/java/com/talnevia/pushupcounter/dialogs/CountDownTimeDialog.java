/*
 * Shows a dialog with one NumberPicker bounded by the WktPreferences count-dialog limits and
 * passes the picked value to a listener when OK is tapped. Callers chain setListener and setCount
 * before showing it. setCount only stores the value until onCreateView has found the picker; after
 * that it also pushes the value into the picker and the label. The label next to the picker
 * follows every user change through the value-change listener.
 */
package com.talnevia.pushupcounter.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;

public class CountDownTimeDialog extends DialogFragment{

    private NumberPicker mNumPicker;
    private CountDownDialogListener mListener;
    /**
     * Starts at the picker's lower bound, so an unset count still lies inside the picker's range.
     */
    private int count = WktPreferences.MIN_COUNT_DIALOG_TIME;

    private TextView countText;

    public interface CountDownDialogListener{
        void onCountOk(int count);
    }


    public CountDownTimeDialog setListener(CountDownDialogListener listener){
        mListener = listener;
        return this;
    }

    public CountDownTimeDialog setCount(int count){
        this.count = count;
        if(mNumPicker != null)
            updateCountView();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aContent = inflater.inflate(R.layout.dialog_count_down,container);

        aContent.findViewById(R.id.count_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK reports the picker's current value, not the count field, so any scrolling by
                // the user wins over setCount. mListener must be set before OK is tapped, since it
                // is called without a check.
                mListener.onCountOk(getCount());
                CountDownTimeDialog.this.dismiss();
            }
        });

        aContent.findViewById(R.id.count_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountDownTimeDialog.this.dismiss();
            }
        });

        countText = aContent.findViewById(R.id.count_dialog_count);

        mNumPicker = aContent.findViewById(R.id.count_on);
        mNumPicker.setMinValue(WktPreferences.MIN_COUNT_DIALOG_TIME);
        mNumPicker.setMaxValue(WktPreferences.MAX_COUNT_DIALOG_TIME);

        mNumPicker.setOnValueChangedListener(valueChangeListener);

        // Applies a count that was given through setCount before the view existed.
        updateCountView();

        return aContent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // requestFeature runs here, before the fragment puts its view into the window, because
        // Window accepts features only before content is added. It removes the dialog's title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
            // countText is refreshed here and by updateCountView.
            countText.setText(getCount()+"");
        }
    };


    private int getCount(){
        return mNumPicker.getValue();
    }

    /**
     * NumberPicker.setValue does not call the value-change listener, so the label is set here
     * directly.
     */
    private void updateCountView(){
        mNumPicker.setValue(count);
        countText.setText(count+"");

    }
}
