/*
 * Asks a yes/no question in a titleless dialog and calls the listener's onYes or onNo before
 * closing. The question text and the button labels are stored by setters and applied in
 * onCreateView, where a missing or empty label falls back to the yes or no string resource.
 * setListener also turns on instance retention, and onDestroyView then keeps the retained dialog
 * from being dismissed when its view is torn down.
 */
package com.talnevia.pushupcounter.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;

public class YesNoDialog extends DialogFragment {
    private YesNoDialogListener mListener;
    private String mYesText, mNoText;
    private String text = "";

    public YesNoDialog setListener(YesNoDialogListener listener) {
        // Retained across a rotation, so the dialog shown again keeps its listener and texts.
        setRetainInstance(true);
        this.mListener = listener; return this;
    }

    public void setYesText(String iYesText) { mYesText = iYesText; }

    public void setNoText(String iNoText) { mNoText = iNoText; }

    /**
     * Updates the shown text at once if the view exists; otherwise onCreateView applies it.
     */
    public YesNoDialog setText(String content) {
        this.text = content;
        if(getView() != null) {
            ((TextView)getView().findViewById(R.id.yesno_dialog_text)).setText(content);
        }
        return this;
    }

    public View onCreateView(LayoutInflater iInflate, ViewGroup iParent, Bundle iSavedInstance) {
        // Resolved here rather than in the setters because getResources needs the fragment to be
        // attached.
        if(mYesText == null || mYesText.equals("")) mYesText = getResources().getString(R.string.yes);
        if(mNoText == null || mNoText.equals("")) mNoText = getResources().getString(R.string.no);

        View view = iInflate.inflate(R.layout.dialog_yes_no, iParent);
        view.findViewById(R.id.yesno_dialogBtnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                // setListener must have been called before the user taps either button; the
                // listener runs before the dialog is dismissed.
                mListener.onYes();
                dismiss();
            }
        });
        view.findViewById(R.id.yesno_dialogBtnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                mListener.onNo();
                dismiss();
            }
        });
        ((Button) view.findViewById(R.id.yesno_dialogBtnYes)).setText(mYesText);
        ((Button) view.findViewById(R.id.yesno_dialogBtnNo)).setText(mNoText);
        ((TextView)view.findViewById(R.id.yesno_dialog_text)).setText(this.text);
        return view;
    }

    @Override
    public void onDestroyView() {
        // A rotation only hides a retained dialog; its dismiss message would remove it once shown again.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle iSavedInstance) {
        Dialog dialog = super.onCreateDialog(iSavedInstance);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * A button tap calls exactly one of the two methods; an outside tap calls neither.
     */
    public interface YesNoDialogListener {
        void onYes(); void onNo();
    }
}
