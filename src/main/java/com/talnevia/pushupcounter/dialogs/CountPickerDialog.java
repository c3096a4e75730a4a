/*
 * Builds a count from four NumberPickers, one for each decimal digit, and passes it to a listener
 * on OK. setCount stores a count, and updateCountView splits it into the digits once onCreateView
 * has created the pickers. getCount joins the digits back together. A value-change listener shared
 * by all four pickers keeps the label in step with them and stops the user from making a total of
 * zero.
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

public class CountPickerDialog extends DialogFragment{

    private CountDialogListener mListener;
    private int mCount = 0;

    private TextView countText;
    private NumberPicker ones;
    private NumberPicker tens;
    private NumberPicker hundreds;
    private NumberPicker thousands;

    public interface CountDialogListener{
        void onCountOk(int count);
    }

    public CountPickerDialog setListener(CountDialogListener listener){
        mListener = listener;
        return this;
    }

    /**
     * Before onCreateView the value is only stored; it is applied to the pickers when the view is
     * built.
     */
    public CountPickerDialog setCount(int count){
        mCount = count;
        if(ones != null)
            updateCountView();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aContent = inflater.inflate(R.layout.dialog_count,container);

        aContent.findViewById(R.id.count_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the total formed by the pickers, not mCount. mListener must be set before
                // OK is tapped, since it is called without a check.
                mListener.onCountOk(getCount());
                CountPickerDialog.this.dismiss();
            }
        });

        aContent.findViewById(R.id.count_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountPickerDialog.this.dismiss();
            }
        });

        countText = aContent.findViewById(R.id.count_dialog_count);

        ones = aContent.findViewById(R.id.count_on);
        tens = aContent.findViewById(R.id.count_tn);
        hundreds = aContent.findViewById(R.id.count_hd);
        thousands = aContent.findViewById(R.id.count_th);

        // Each picker holds one digit from 0 to 9, so the pickers can form counts from 0 to 9999.
        ones.setMinValue(0);
        ones.setMaxValue(9);
        tens.setMinValue(0);
        tens.setMaxValue(9);
        hundreds.setMinValue(0);
        hundreds.setMaxValue(9);
        thousands.setMinValue(0);
        thousands.setMaxValue(9);

        ones.setOnValueChangedListener(valueChangeListener);
        tens.setOnValueChangedListener(valueChangeListener);
        hundreds.setOnValueChangedListener(valueChangeListener);
        thousands.setOnValueChangedListener(valueChangeListener);

        updateCountView();

        return aContent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {

            // When every digit is 0, raising the ones minimum to 1 makes NumberPicker lift the
            // ones value to 1, and the label set below then reads 1. Once a higher digit is
            // non-zero, for example a count of 10, the minimum goes back to 0 so the ones digit
            // can be 0 again. A count of 0 given through setCount still reaches OK unchanged if no
            // picker is moved.
            if(getCount() == 0)
                ones.setMinValue(1);
            else
                ones.setMinValue(0);

            countText.setText(getCount()+"");
        }
    };


    private int getCount(){
        // Example: digits 4, 3, 2, 1 from ones to thousands give 4 + 30 + 200 + 1000 = 1234.
        return ones.getValue() + (tens.getValue() * 10) +
                                 (hundreds.getValue() * 100) +
                                 (thousands.getValue() * 1000);
    }

    /**
     * Example: 1234 sets ones 4, tens 3, hundreds 2 and thousands 1. Digits above the thousands
     * place are not kept by the pickers, so 12345 leaves the pickers reading 2345 while the label
     * still shows 12345.
     */
    private void updateCountView(){
        countText.setText(mCount+"");

        int aCount = mCount;
        ones.setValue(aCount % 10);
        aCount /= 10;
        tens.setValue(aCount % 10);
        aCount /= 10;
        hundreds.setValue(aCount % 10);
        aCount /= 10;
        thousands.setValue(aCount % 10);
    }
}
