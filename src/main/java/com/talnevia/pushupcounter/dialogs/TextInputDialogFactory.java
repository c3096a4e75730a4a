/*
 * Provides a titleless dialog with a single text field that starts with a given text and passes
 * the edited text to a TextInputDialogListener when OK is pressed. The factory method creates a
 * new fragment on each call and sets its listener and initial text through setAttributes before it
 * is shown; onCreateView then copies that text into the field. Cancel or an outside tap closes
 * without a callback, and the isShowing flag blocks a second show of the same instance.
 */
package com.talnevia.pushupcounter.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.talnevia.pushupcounter.R;

public class TextInputDialogFactory {
    private static TextInputDialogFragment dialogFragment = null;
    public static DialogFragment getTextInputDialogFragment(TextInputDialogListener iListener, String iInitialText) {
        TextInputDialogFragment aDF = new TextInputDialogFragment();
        aDF.setAttributes(iListener, iInitialText);
        return aDF;
    }

    public static class TextInputDialogFragment extends DialogFragment {
        private EditText et;
        private TextInputDialogListener listener;
        private String text;
        private boolean isShowing = false;

        /**
         * Can be called before or after showing: while the dialog is shown it also replaces the
         * field's text, and otherwise onCreateView picks up the stored text.
         */
        public void setAttributes(TextInputDialogListener iListener, String iText) {
            listener = iListener;
            text = iText;
            if(isShowing)
                et.setText(text);
        }

        @Override
        public Dialog onCreateDialog(Bundle iSavedInstance) {
            Dialog dialog = super.onCreateDialog(iSavedInstance);
            //hide the top title of the dialog
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater iInflate, ViewGroup iParent, Bundle iSavedInstance) {
            View aView = iInflate.inflate(R.layout.dialog_text_input, iParent);
            et = (EditText)aView.findViewById(R.id.d_txt_ip_edit);
            // Cleared and then filled, so the field holds exactly the stored text; a null text
            // leaves it empty.
            et.getText().clear();
            et.setText(text);

            aView.findViewById(R.id.d_txt_ip_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View iView) {
                    TextInputDialogFragment.this.dismiss();
                }
            });

            aView.findViewById(R.id.d_txt_ip_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View iView) {
                    // Reports the field's current text, which may differ from the initial text or
                    // be empty.
                    listener.onTextEntered(et.getText().toString());
                    TextInputDialogFragment.this.dismiss();
                }
            });

            return aView;
        }

        @Override
        public void show(FragmentManager iManager, String iTag) {
            // Repeat show calls are dropped until onDismiss clears the flag.
            if (!isShowing) {
                isShowing = true;
                super.show(iManager, iTag);
            }
        }
        // Called by Android inner frame work even when the user taps outside the dialog
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            isShowing = false;
        }
    }

    public interface TextInputDialogListener {
        void onTextEntered(String iText);
    }


}
