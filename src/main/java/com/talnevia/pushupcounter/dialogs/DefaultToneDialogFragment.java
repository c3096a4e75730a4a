/*
 * Shows a titleless dialog listing the device's ringtones after a built-in "Default Tone" entry,
 * previews each tapped entry on the music stream, and hands the chosen tone to a
 * ToneSelectorDialogListener when OK is pressed. newInstance builds the list and the initial
 * selection before any view exists. onCreateView hands both to the list adapter, whose
 * onSelectionChanged callbacks update mSelectedObject and start a preview. The music-stream volume
 * is raised to maximum in onCreateDialog and restored in onDismiss, so preview loudness is set
 * only by volPercent. Every button and onPause stop the preview player, and More opens a content
 * picker whose result replaces the selection.
 */
package com.talnevia.pushupcounter.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.adapters.DefaultToneListAdapter;
import com.talnevia.pushupcounter.reminder.IToneData;

import java.util.ArrayList;
import java.util.List;

public class DefaultToneDialogFragment extends DialogFragment implements DefaultToneListAdapter.OnSelectionListener {
    private static final String CLASS = "ToneSelectorDialogFrag";
    /**
     * Request code for the audio picker; onActivityResult only accepts results that carry it.
     */
    private static final int REQUEST_TONE_FILE = 1;

    private ToneSelectorDialogListener mListener;
    private List<IToneData> mToneList;
    /**
     * The tone that OK reports: either a list entry or, after a file pick, a new entry that is not
     * in mToneList.
     */
    private IToneData mSelectedObject;
    /**
     * Set in show and cleared in onDismiss, so a second show call on a visible instance is
     * ignored.
     */
    private boolean isShowing = false;
    private boolean isPickingFile = false;
    /**
     * Preview loudness as a percent, divided by 100 for setVolume, so 40 plays at 0.4 on both
     * channels.
     */
    private int volPercent;
    /**
     * Preview player, created lazily by startMediaPlayer and released and set to null by
     * stopMediaPlayer, so null means no player exists.
     */
    private MediaPlayer mp;
    private AudioManager audioManager;
    /**
     * Music-stream volume saved in onCreateDialog and written back in onDismiss.
     */
    private int prevVolume;

    GestureDetector mGestureDetector;

    /**
     * The tone list is built here, so the selected entry is resolved before any view exists.
     * A null iSelectedTitle (a reminder never saved) matches no entry.
     */
    public static DefaultToneDialogFragment newInstance(Context _context, ToneSelectorDialogListener _listener, int iVolPercent, String iSelectedTitle) {
        DefaultToneDialogFragment mInstance = new DefaultToneDialogFragment();
        mInstance.mListener = _listener;
        mInstance.volPercent = iVolPercent;
        // Create the internal tone entries;
        mInstance.mToneList = DefaultToneDialogFragment.getSystemTonesList(_context);
        // findIndex reads mToneList, so the list must be assigned first; when no title matches it
        // returns 0, which is the built-in "Default Tone" entry.
        mInstance.mSelectedObject = mInstance.mToneList.get(mInstance.findIndex(iSelectedTitle));

        // Gesture detection
        mInstance.mGestureDetector = new GestureDetector(_context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        return mInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle iSavedInstance) {
        // Saves the music-stream volume before raising it to maximum, so onDismiss can put it back.
        // Per-preview loudness then comes from volPercent.
        audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        prevVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        Dialog dialog = super.onCreateDialog(iSavedInstance);
        //hide the top title of the dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater iInflate, ViewGroup iParent, Bundle iSavedInstance) {
        View aView = iInflate.inflate(R.layout.dialog_default_tone_selector, iParent);
        // The adapter starts with the selected entry's position, found by title, so a selection
        // outside the list maps to position 0.
        DefaultToneListAdapter adapter = new DefaultToneListAdapter(mToneList, getActivity(), this, findIndex(mSelectedObject.getTitle()));
        RecyclerView recyclerView = (RecyclerView) aView.findViewById(R.id.dialog_tone__list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Button aBtn = (Button) aView.findViewById(R.id.dialogBtnOk);
        aBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                // Stopping first keeps a preview from outliving the dialog; the listener gets
                // mSelectedObject, which may be a picked file rather than a list entry.
                DefaultToneDialogFragment.this.stopMediaPlayer();
                mListener.onSelectItem(mSelectedObject);
                DefaultToneDialogFragment.this.dismiss();
            }
        });

        aBtn = (Button) aView.findViewById(R.id.dialogBtnCancel);
        aBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                DefaultToneDialogFragment.this.stopMediaPlayer();
                DefaultToneDialogFragment.this.dismiss();
            }
        });

        aBtn = (Button) aView.findViewById(R.id.dialogBtnMore);
        aBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View iView) {
                // Stops the preview before handing over to the system picker.
                DefaultToneDialogFragment.this.stopMediaPlayer();
                DefaultToneDialogFragment.this.selectToneFromStorage();
            }
        });

        return aView;
    }

    @Override
    public void onResume() {
        super.onResume();
     }

    @Override
    public void onPause() {
        super.onPause();
        // Also ends the preview whenever the dialog leaves the foreground, e.g. while the file
        // picker is up.
        this.stopMediaPlayer();
    }

    @Override
    public void show(FragmentManager iManager, String iTag) {
        // Repeat show calls are dropped until onDismiss clears the flag, so one instance is never
        // added twice.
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
        // Puts back the music-stream volume saved in onCreateDialog, whichever way the dialog closed.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                prevVolume, 0);
    }

    /**
     * Previews a URI asynchronously: the player is reset, pointed at the URI, scaled by volPercent
     * and started from the prepared callback. On any exception it falls back to the bundled
     * default_tone resource, and if that also fails, mp is left null.
     */
    private void startMediaPlayer(String iStrUri) {
        if (mp == null) {
            mp = new MediaPlayer();
        }

        try {
            // Stops a preview still playing from an earlier tap before the player is reused, so
            // sounds switch instead of overlapping.
            if (mp.isPlaying()) {
                mp.pause();
                mp.stop();
            }
            mp.reset();
            mp.setDataSource(getActivity(), Uri.parse(iStrUri));
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setVolume(volPercent/100.0f, volPercent/100.0f);

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });

            // Returns at once; playback begins in onPrepared, so nothing plays if the player is
            // stopped and released before it is prepared.
            mp.prepareAsync();
        } catch (Exception e) {
            try {
                // The failed player is released before it is replaced by one built from the
                // bundled tone.
                mp.release();
                mp = MediaPlayer.create(getContext(), R.raw.default_tone);
                mp.setVolume(volPercent / 100.0f, volPercent / 100.0f);
                // create() returns a prepared player, which prepareAsync would refuse.
                mp.start();
            } catch (Exception e1) {
                // With mp null, stopMediaPlayer has nothing to stop, and the next preview creates
                // a new player.
                mp = null;
            }
        }

    }

    /**
     * Releases the player rather than only stopping it, so each later preview builds a fresh one;
     * does nothing when mp is null.
     */
    private void stopMediaPlayer() {
        if(mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Lets the user pick an audio file with the system's content picker; onActivityResult makes it
     * the selected tone, which OK then hands to the listener like any listed one.
     */
    private void selectToneFromStorage(){
        Intent aIntent = new Intent(Intent.ACTION_GET_CONTENT);
        aIntent.setType("audio/*");
        // Set before launching so that isPickingFile already reads true while the picker covers
        // the dialog.
        isPickingFile = true;
        startActivityForResult(aIntent, REQUEST_TONE_FILE);
    }

    /**
     * True while the picker opened by More is up; the dialog has to stay to receive its result.
     */
    public boolean isPickingFile() {
        return isPickingFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, cancelled or not, because the picker has closed either way.
        isPickingFile = false;
        // A cancelled pick or a result without a URI leaves the current selection unchanged.
        if (requestCode == REQUEST_TONE_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri aUri = data.getData();
            // The file's display name is its title; its last path segment when the provider has none.
            String aTitle = aUri.getLastPathSegment();
            Cursor aCursor = getContext().getContentResolver().query(aUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (aCursor != null) {
                if (aCursor.moveToFirst() && aCursor.getString(0) != null) {
                    aTitle = aCursor.getString(0);
                }
                aCursor.close();
            }
            // The picked file is not added to mToneList and is not previewed; it stays selected
            // until another entry is tapped, and its last flag is false, unlike the list entries.
            mSelectedObject = new IToneData(-1, aUri.toString(), aTitle, false);
        }
    }

    /**
     * Builds the dialog's list: a "Default Tone" entry with an empty URI at index 0, then one
     * entry per row of the RingtoneManager cursor. Index 0 is the fallback that findIndex returns.
     */
    public static List<IToneData> getSystemTonesList(Context iContext) {
        RingtoneManager ringtoneMgr = new RingtoneManager(iContext);
        // Restricts the cursor to ringtones only.
        ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor alarmsCursor = ringtoneMgr.getCursor();

        List<IToneData> aToneList = new ArrayList<IToneData>();
        aToneList.add(new IToneData(-1, "", "Default Tone", true));
        if(alarmsCursor.moveToFirst()) {
            do {
                String title = alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String uri = alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" +
                        alarmsCursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                aToneList.add(new IToneData(-1, uri, title, true));
            } while (alarmsCursor.moveToNext());
        }
        alarmsCursor.close();
        return aToneList;
    }

    @Override
    public void onSelectionChanged(int position) {
        // Adapter positions match mToneList indices, so the tapped entry becomes the selection and
        // plays at once; the listener hears of it only when OK is pressed.
        mSelectedObject = mToneList.get(position);
        startMediaPlayer(mSelectedObject.getUriString());

    }

    /**
     * Linear search by title. It returns the first match, so duplicate titles resolve to the
     * earlier entry, and it returns 0 when nothing matches, including for a null title.
     */
    private int findIndex(String iTitle) {
        for(int i = 0; i < mToneList.size(); i++) {
            if(mToneList.get(i).getTitle().equals(iTitle)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Receives the chosen tone only on OK; Cancel and outside taps report nothing.
     */
    public interface ToneSelectorDialogListener {
        void onSelectItem(IToneData iTone);
    }

}
