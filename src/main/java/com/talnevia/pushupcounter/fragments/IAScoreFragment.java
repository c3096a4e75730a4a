/*
 * Base for score screens that review a finished session before saving. On resume it deserializes
 * the session stored in preferences as the original, then clones it into a working copy that
 * subclasses display and edit. Restore re-clones the original and redraws. Save writes the copy to
 * the session and extras tables, clears the stored data and goes back. Discard asks for
 * confirmation, then clears the stored data without writing anything.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.view.View;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.database.ExtrasTable;
import com.talnevia.pushupcounter.database.SessionTable;
import com.talnevia.pushupcounter.dialogs.YesNoDialog;
import com.talnevia.pushupcounter.utility.CloneObject;
import com.talnevia.pushupcounter.utility.Serializer;

public abstract class IAScoreFragment extends IAFragment
{
	private final static String CLASS = "IAScoreFragment";

	/**
	 * Working copy that subclasses show and change; it is replaced on each restore.
	 */
	protected WktSession mWktSessionCopy;
	/**
	 * Kept unchanged so that restoreSessionData can always reset the copy.
	 */
	private WktSession mWktSessionOriginal;

	YesNoDialog.YesNoDialogListener mDiscardListener = new YesNoDialog.YesNoDialogListener()
	{

		@Override
		public void onYes()
		{
			mWktPreferences.saveWktData("");
			// Calls IAFragment's back so the activity receives ACTION_BACK, bypassing any subclass
			// override.
			IAScoreFragment.super.onBackClick();
		}

		@Override
		public void onNo()
		{
			return;
		}
	};

	/**
	 * Declared after mDiscardListener, but the listener reads it only when a button is pressed, by
	 * which point it is initialized.
	 */
	private WktPreferences mWktPreferences = WktPreferences.getInstance();

	@Override
	public void onResume()
	{
		super.onResume();
		mWktSessionOriginal = Serializer.deserializeObj(mWktPreferences.getWktData());
		restoreSessionData();
	}

	protected abstract void updateViewsImpl();

	@Override
	public boolean onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.fr_score_s_save:
				saveData();
				break;

			case R.id.fr_score_s_wkt_restore_data:
				restoreSessionData();
				break;

			case R.id.fr_score_s_discard:
				discard();
				break;

			default:
				// Returns false for unknown ids so a subclass can handle its own buttons.
				return (false);
		}
		return true;
	}

	@Override
	public String getStringId()
	{
		return CLASS;
	}

	@Override
	public void addBundleData(Bundle aBundle)
	{
	}

	protected void discard()
	{
		YesNoDialog yesNoDialog = new YesNoDialog();
		yesNoDialog.setText("Discard the session?");
		yesNoDialog.setListener(mDiscardListener);
		yesNoDialog.setYesText("Discard");
		yesNoDialog.setNoText("Cancel");
		yesNoDialog.show(getFragmentManager(), "");
	}

	protected void saveData()
	{
		// Both tables are written before the stored session is cleared, so the data is already
		// persisted when preferences are emptied.
		SessionTable.getInstance().addRecord(mWktSessionCopy);
		ExtrasTable.getInstance().updateTables(mWktSessionCopy);
		mWktPreferences.saveWktData("");
		super.onBackClick();
	}

	protected void restoreSessionData()
	{
		mWktSessionCopy = (WktSession) CloneObject.copy(mWktSessionOriginal);
		updateViewsImpl();
	}
}
