/*
 * Lets the user pick a duration on three number wheels for hours, minutes and seconds, shows it as
 * HH:MM:SS text, and reports it in milliseconds to a TimeDialogListener when OK is pressed. The
 * fluent setters store the listener, the initial time and the zero option and may be called before
 * the view exists. onCreateView builds the wheels and then loads the stored time into them. Each
 * wheel change recomputes the total, raises the seconds wheel's minimum to 1 when all wheels are
 * zero and zero is not allowed, and refreshes the text.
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

public class TimePickerDialog extends DialogFragment {
    private TimeDialogListener mListener;
    private boolean mAllowZeroValue = false;                                                // Option to allow 00:00:00 to be set
    private int time = 0;                                                                   // Current values
    private TextView timeText;
    private NumberPicker h0, m0, s0;                                                         // The wheels
    private int mHH, mMM, mSS;                                                              // Max values
    /**
     * Reused buffer in which only the digit slots are rewritten; the colons at indices 2 and 5
     * stay fixed.
     */
    private char[] timeStr = new char[] {'0', '0', ':', '0', '0', ':', '0', '0'};           // Time string

    /**
     * Shared by all three wheels, so any change rechecks the zero rule and redraws the text.
     */
    private NumberPicker.OnValueChangeListener valueChangeListener =
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // If the time is 0 and therefore the minimum value has to be non zero
                    if(getTimeMillis() == 0 && !mAllowZeroValue) { s0.setMinValue(1); }
                    else { s0.setMinValue(0); }
                    // Redrawn after the minimum is set, because raising the minimum to 1 moves a
                    // seconds wheel showing 0 up to 1.
                    updateTextView();
                }
            };

    public TimePickerDialog setListener(TimeDialogListener listener) {
        this.mListener = listener; return this;
    }

    /**
     * Milliseconds. The value is applied to the wheels now only if they exist; otherwise
     * onCreateView applies it.
     */
    public TimePickerDialog setTimeMillis(int time) {
        this.time = time;
        // The number pickers may not have been created yet
        if(h0 != null) updateNumberPicker();
        return this;
    }

    public TimePickerDialog allowZeroValue(boolean state) {
        this.mAllowZeroValue = state; return this;
    }

    // Out-of-range values fall back to the defaults
    public void setMaxValues(int hh, int mm, int ss) {
        // For example, setMaxValues(12, 45, 70) yields 12, 45 and 60, because only the
        // out-of-range seconds value falls back.
        mHH = 24;   if(hh >= 0 && hh <= 24) mHH = hh;
        mMM = 60;   if(mm >= 0 && mm <= 60) mMM = mm;
        mSS = 60;   if(ss >= 0 && ss <= 60) mSS = ss;
        updateMaxValues();
    }

    public View onCreateView(LayoutInflater iInflate, ViewGroup iParent, Bundle iSavedInstance) {
        View aView = iInflate.inflate(R.layout.dialog_time, iParent);
        aView.findViewById(R.id.time_dialog__ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                mListener.onTimeOk(TimePickerDialog.this.getTimeMillis());
                TimePickerDialog.this.dismiss();
            }
        });
        aView.findViewById(R.id.time_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                TimePickerDialog.this.dismiss();
            }
        });
        this.timeText = (TextView) aView.findViewById(R.id.time_dialog_count);
        h0 = (NumberPicker) aView.findViewById(R.id.time_dialog_h0);
        m0 = (NumberPicker) aView.findViewById(R.id.time_dialog_m0);
        s0 = (NumberPicker) aView.findViewById(R.id.time_dialog_s0);
        // Fixed ranges of 0 to 1 hours and 0 to 59 minutes and seconds, so the largest time the
        // wheels can show is 01:59:59.
        h0.setMaxValue(1);      m0.setMaxValue(59);           s0.setMaxValue(59);
        h0.setOnValueChangedListener(valueChangeListener);
        m0.setOnValueChangedListener(valueChangeListener);
        s0.setOnValueChangedListener(valueChangeListener);
        // Loads the stored time into the wheels now that they exist.
        updateNumberPicker();
        return aView;
    }

    @Override
    public Dialog onCreateDialog(Bundle iSavedInstance) {
        Dialog dialog = super.onCreateDialog(iSavedInstance);
        //hide the top title of the dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void updateMaxValues() {}

    private void hideViews() {}

    /**
     * Sums the wheels into milliseconds, e.g. 1 h, 2 min and 3 s gives (3 + 120 + 3600) * 1000 =
     * 3723000.
     */
    private int getTimeMillis() {
        return ((s0.getValue() + m0.getValue()*60 + h0.getValue()*3600)*1000);
    }

    /**
     * Writes the tens and units of each wheel into fixed slots, e.g. 1 h, 2 min and 3 s becomes
     * "01:02:03".
     */
    private char[] getTimeStr() {
        timeStr[7] = getChar(s0.getValue() % 10);   timeStr[6] = getChar(s0.getValue() / 10);
        timeStr[4] = getChar(m0.getValue() % 10);   timeStr[3] = getChar(m0.getValue() / 10);
        timeStr[1] = getChar(h0.getValue() % 10);   timeStr[0] = getChar(h0.getValue() / 10);
        return timeStr;
    }

    private void updateTextView() {
        timeText.setText(getTimeStr(), 0, 8);
    }

    private void updateNumberPicker() {
        // Splits milliseconds into wheel values, e.g. 3723000 gives 3723 s, so 3 s remain, then 62
        // min, so 2 min remain, then 1 h; the hours keep only the remainder modulo 24.
        int sec = time/1000;
        s0.setValue(sec%60); sec = sec/60;
        m0.setValue(sec%60); sec = sec/60;
        h0.setValue(sec%24);
        updateTextView();
    }

    /**
     * Maps a digit from 0 to 9 to its character; any other value gives the char with code 0.
     */
    private char getChar(int symbol) {
        char c = 0;
        switch(symbol) {
            case 0: c = '0';  break;        case 1: c = '1';  break;        case 2: c = '2';  break;
            case 3: c = '3';  break;        case 4: c = '4';  break;        case 5: c = '5';  break;
            case 6: c = '6';  break;        case 7: c = '7';  break;        case 8: c = '8';  break;
            case 9: c = '9';  break;
        }
        return c;
    }

    public interface TimeDialogListener {
        /**
         * time is in milliseconds, as computed by getTimeMillis.
         */
        void onTimeOk(int time);
    }
}
