/*
 * Home screen offering four ways to start a pushup workout: free recording, a target count, a time
 * limit, or a saved program. Each start builds a Program, stores it on the application object and
 * keeps a navigation bundle. It then either forwards that bundle to the activity straight away or
 * first shows a one-time double-tap prompt. Picker dialogs read and write the last count and time
 * limit in ExtrasTable. On each resume the views are rebuilt and a background thread begins
 * alternating the stats text through a Handler; onPause interrupts that thread.
 */
package com.talnevia.pushupcounter.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktApplicationConstants;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.data.LastSessionData;
import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ExtrasTable;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.dialogs.CountPickerDialog;
import com.talnevia.pushupcounter.dialogs.ProgramListDialog;
import com.talnevia.pushupcounter.dialogs.TimePickerDialog;
import com.talnevia.pushupcounter.dialogs.YesNoDialog;
import com.talnevia.pushupcounter.reminder.AlarmScheduler;
import com.talnevia.pushupcounter.reminder.IAlarmData;
import com.talnevia.pushupcounter.utility.TimeFormatter;
import com.talnevia.pushupcounter.wkt_type.PushupType;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import java.util.List;

public class HomeFragment extends IAFragment implements CountPickerDialog.CountDialogListener, TimePickerDialog.TimeDialogListener, ProgramListDialog.ProgramListDialogListener
{
	public static final String ID = "HomeFragment";
	private static final String CLASS = ID;

	/**
	 * Single instance handed out by newInstance and reused on every later call.
	 */
	private static HomeFragment mInstance;

	/**
	 * Set in onCreateView; every update method reads it, so they only work once the view exists.
	 */
	private View mRootView;
	/**
	 * Created in initView during onResume, so it is bound to the main thread's Looper and posted
	 * runnables can touch views.
	 */
	private Handler mHandler;
	private TextSwitcher mStatsText1;
	private TextSwitcher mStatsText2;
	private Thread mStatsUpdateThread;
	private ExtrasTable mExtrasTable = ExtrasTable.getInstance();
	/**
	 * Built on first use and then reused for every later prompt.
	 */
	private YesNoDialog.YesNoDialogListener mDoubleTapListener = null;
	/**
	 * Pending navigation set by the start methods and sent by continueAction; it is never cleared
	 * after sending.
	 */
	private Bundle mActionBundle;

	public static IAFragment newInstance()
	{
		if (null == mInstance)
		{
			mInstance = new HomeFragment();
		}
		return mInstance;
	}

	/**
	 * Returns true even for view ids not listed here.
	 */
	@Override
	public boolean onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.home_startWktRecord:
				startRecordWorkout();
				break;

			case R.id.fr_home_edit_countdown1:
			case R.id.fr_home_edit_countdown2:
				showCountChangeDialog();
				break;

			case R.id.home_startWktCount:
				startCountDownWKt();
				break;

			case R.id.fr_home_edit_timelimit1:
			case R.id.fr_home_edit_timelimit2:
				showTimeChangeDialog();
				break;

			case R.id.home_startWktTime:
				startTimeLimitWKt();
				break;

			case R.id.fr_home_edit_program1:
			case R.id.fr_home_edit_program2:
				changeProgram();
				break;

			case R.id.home_startWktProgram:
				startProgram();
				break;

			default:
				break;
		}
		return (true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_home, container, false);
		return mRootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// initView must run first because it creates the handler and text switchers that the stats
		// thread and later steps use.
		initView();
		initStats();
		animatePushup();
		updateCountDownText();
		updateTimeLimitText();
		updateProgramView();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		stopStatsThread();
	}

	/**
	 * Unlike the base behaviour, back on this screen asks the activity to quit rather than go
	 * back.
	 */
	@Override
	public void onBackClick()
	{
		Bundle bundle = new Bundle();
		bundle.putString(ACTION, ACTION_QUIT);
		callActivity(bundle);
	}

	@Override
	public void addBundleData(final Bundle aBundle)
	{
	}

	/**
	 * Called by ProgramListDialog; stores the chosen program as the default and refreshes the
	 * shown name.
	 */
	@Override
	public void selectProgram(Program program)
	{
		WktPreferences.getInstance().setDefaultProgramId(program.getId());
		updateProgramView();
	}

	private void initView()
	{
		Animation aInAnimation, aOutAnimation;

		mHandler = new Handler();
		aInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_in);
		aOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
		mStatsText1 = (TextSwitcher) mRootView.findViewById(R.id.fr_home_stats_text1);
		mStatsText2 = (TextSwitcher) mRootView.findViewById(R.id.fr_home_stats_text2);
		mStatsText1.setInAnimation(aInAnimation);
		mStatsText1.setOutAnimation(aOutAnimation);
		mStatsText2.setInAnimation(aInAnimation);
		mStatsText2.setOutAnimation(aOutAnimation);

		// Started only after both switchers are assigned, since the first posted runnable reads
		// them; each resume starts a fresh thread.
		mStatsUpdateThread = new StatsUpdateThread();
		mStatsUpdateThread.start();
		
		IAlarmData aData = AlarmScheduler.getInstance().getRecord(ReminderFragment.FIXED_REMINDER_ID);
		// The indicator shows only when a record exists for the fixed reminder ID and that record
		// is active.
		mRootView.findViewById(R.id.fr_home_alarm_indicator).setVisibility(aData!=null && aData.isActive() ? View.VISIBLE : View.GONE);
	}

	private void initStats()
	{
	}

	public void startRecordWorkout()
	{
		Program wktInfo;

		wktInfo = new Program();
		// A record-type program with one set and one workout of the first pushup type, with no
		// count or time attached.
		wktInfo.setProgramType(ProgramType.TYPE_RECORD);
		wktInfo.newSet();
		wktInfo.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, PushupType.ids[0]));
		((ApplicationBase) getActivity().getApplication()).setWktInfo(wktInfo);

		Bundle bundle = new Bundle();
		bundle.putString(ACTION, ACTION_SWITCH_TO_WKT);
		bundle.putString(ACTION_VALUE, SimpleWktFragment.ID);
		setAction(bundle);
		showDoubleTapGuide();
	}

	public void showCountChangeDialog()
	{
		// The stored last count is passed to the dialog after show has been called.
		CountPickerDialog countPickerDialog = new CountPickerDialog().setListener(this);
		countPickerDialog.show(getFragmentManager(), "");
		countPickerDialog.setCount(mExtrasTable.getLastCount(WktGroup.PUSHUP));
	}

	public void showTimeChangeDialog()
	{
		new TimePickerDialog().setTimeMillis(mExtrasTable.getLastTimeMillis(WktGroup.PUSHUP))
				.setListener(this)
				.show(getFragmentManager(), "");
	}

	@Override
	public void onCountOk(final int count)
	{
		int newCount = count;

		// Zero is replaced by one, so picking 0 stores 1; other values are stored unchanged.
		if (count == 0)
		{
			newCount = 1;
		}
		mExtrasTable.setLastCount(WktGroup.PUSHUP, newCount);
		updateCountDownText();
	}

	@Override
	public String getStringId()
	{
		return ID;
	}

	@Override
	public void onTimeOk(final int time)
	{
		int newTime = time;
		// Zero falls back to the default timed-workout length before storing.
		if (time == 0)
		{
			newTime = WktApplicationConstants.DEFAULT_TIMED_WKT_TIME;
		}
		mExtrasTable.setLastTimeMillis(WktGroup.PUSHUP, newTime);
		updateTimeLimitText();
	}

	private void animatePushup()
	{
		// The view's background must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) mRootView.findViewById(R.id.fr_home_pushup).getBackground();
		animationDrawable.start();
	}

	private void startCountDownWKt()
	{
		Program wktInfo;

		wktInfo = new Program();
		wktInfo.setProgramType(ProgramType.TYPE_COUNT);
		wktInfo.newSet();
		wktInfo.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, PushupType.ids[0]));
		// The count-down target is copied from the last stored count onto the new workout.
		wktInfo.getCurrentWkt().setCount(mExtrasTable.getLastCount(WktGroup.PUSHUP));
		((ApplicationBase) getActivity().getApplication()).setWktInfo(wktInfo);

		Bundle bundle = new Bundle();
		bundle.putString(ACTION, ACTION_SWITCH_TO_WKT);
		bundle.putString(ACTION_VALUE, SimpleWktFragment.ID);
		setAction(bundle);
		showDoubleTapGuide();
	}

	private void updateCountDownText()
	{
		((TextView) mRootView.findViewById(R.id.fr_home_countdown_count)).setText("" + mExtrasTable.getLastCount(WktGroup.PUSHUP));
	}

	private void startTimeLimitWKt()
	{
		Program wktInfo;

		wktInfo = new Program();
		wktInfo.setProgramType(ProgramType.TYPE_TIME);
		// The time limit is carried in the program's set-gap time field.
		wktInfo.setGapTimeSet(mExtrasTable.getLastTimeMillis(WktGroup.PUSHUP));
		wktInfo.newSet();
		wktInfo.newWKt(WktTypeFactory.getWktType(WktGroup.PUSHUP, PushupType.ids[0]));
		((ApplicationBase) getActivity().getApplication()).setWktInfo(wktInfo);

		Bundle bundle = new Bundle();
		bundle.putString(ACTION, ACTION_SWITCH_TO_WKT);
		bundle.putString(ACTION_VALUE, SimpleWktFragment.ID);
		setAction(bundle);
		showDoubleTapGuide();
	}

	private void updateTimeLimitText()
	{
		((TextView) mRootView.findViewById(R.id.fr_home_timelimit_count)).setText(TimeFormatter.getInstance().getHHMMSSfromMillis(mExtrasTable.getLastTimeMillis(WktGroup.PUSHUP)));
	}

	private void changeProgram()
	{
		ProgramListDialog df = ProgramListDialog.newInstance(getActivity(), this);
		df.show(getFragmentManager(), "");
	}

	private void startProgram()
	{
		Program aProgram;
		int id;

		id = WktPreferences.getInstance().getDefaultProgramId();
		aProgram = ProgramTable.getInstance().getRecord(id);
		// Falls back to the first program in the table, which must hold at least one record
		// because get(0) on an empty list throws.
		if (null == aProgram)
		{
			aProgram = ProgramTable.getInstance().getRecordList().get(0);
		}
		((ApplicationBase) getActivity().getApplication()).setWktInfo(aProgram);

		Bundle bundle = new Bundle();
		bundle.putString(ACTION, ACTION_SWITCH_TO_WKT);
		bundle.putString(ACTION_VALUE, ProgramWktFragment.ID);
		setAction(bundle);
		showDoubleTapGuide();
	}

	private void updateProgramView()
	{
		Program aProgram;
		int pId;

		pId = WktPreferences.getInstance().getDefaultProgramId();
		aProgram = ProgramTable.getInstance().getRecord(pId);
		// Uses the same fallback as startProgram, so the displayed name matches the program that
		// would start.
		if (null == aProgram)
		{
			aProgram = ProgramTable.getInstance().getRecordList().get(0);
		}
		((TextView) mRootView.findViewById(R.id.fr_home_program_name)).setText(aProgram.getName());
	}

	private void stopStatsThread()
	{
		if (mStatsUpdateThread != null && mStatsUpdateThread.isAlive())
		{
			// The interrupt wakes the sleeping thread, whose catch block then ends run; the
			// reference is cleared only while the thread is alive.
			mStatsUpdateThread.interrupt();
			mStatsUpdateThread = null;
		}
	}

	// Alternates the stats text between the total count and the last active time every 5 seconds
	private class StatsUpdateThread extends Thread
	{
		/**
		 * Starts false, so the first post shows "Last Active"; it flips after each five-second
		 * sleep.
		 */
		private boolean mSwitch;

		@Override
		public void run()
		{
			try
			{
				// The loop ends only when sleep throws InterruptedException. An interrupt that
				// arrives during a post still leaves the flag set, so the next sleep throws at
				// once.
				while (true)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (mSwitch)
							{
								mStatsText1.setText("Total");
								mStatsText2.setText("" + mExtrasTable.getTotalCount(WktGroup.PUSHUP));
							}
							else
							{
								mStatsText1.setText("Last Active");
								List<LastSessionData> aLastSessionList = mExtrasTable.getLastData(null, null);
								
								if (null == aLastSessionList || 0 == aLastSessionList.size())
								{
									mStatsText2.setText("Not Started");
									return;
								}
								long aTimeStamp = aLastSessionList.get(0).getTimeStamp();
								// Keeps the latest timestamp; for example, with stamps 100, 300
								// and 200 the result is 300.
								for (LastSessionData aData : aLastSessionList)
								{
									if (aTimeStamp < aData.getTimeStamp())
									{
										aTimeStamp = aData.getTimeStamp();
									}
								}
								mStatsText2.setText(TimeFormatter.getLastActiveTimeString(aTimeStamp));
							}
						}
					});
					Thread.sleep(5000);
					mSwitch = !mSwitch;
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	private void showDoubleTapGuide()
	{
		// The prompt is skipped when it has already been shown or double tap is already on, and
		// the navigation goes ahead directly.
		if (!WktPreferences.getInstance().isShowingFirstTime("HomeDoubleTapDialog") || WktPreferences.getInstance().isDoubleTap())
		{
			continueAction();
			return;
		}

		if (null == mDoubleTapListener)
		{
			mDoubleTapListener = new YesNoDialog.YesNoDialogListener()
			{
				@Override
				public void onYes()
				{
					WktPreferences.getInstance().setShowingFirstTime("HomeDoubleTapDialog");
					WktPreferences.getInstance().setDoubleTap(true);
					continueAction();
				}

				@Override
				public void onNo()
				{
					// Cancel only records that the prompt was shown; the pending navigation is not
					// sent, so the user stays on this screen.
					WktPreferences.getInstance().setShowingFirstTime("HomeDoubleTapDialog");
				}
			};
		}

		YesNoDialog yesNoDialog = new YesNoDialog();
		yesNoDialog.setText("Enable Double Click? Prevent accidental clicking of buttons during workout session only. Can be chaged from settings");
		yesNoDialog.setListener(mDoubleTapListener);
		yesNoDialog.setYesText("Enable Now");
		yesNoDialog.setNoText("Cancel");
		yesNoDialog.show(getFragmentManager(), "");

	}

	private void continueAction()
	{
		// Does nothing if no start method has set a bundle yet.
		if (null != mActionBundle)
		{
			callActivity(mActionBundle);
		}
	}

	private void setAction(Bundle aBundle)
	{
		mActionBundle = aBundle;
	}
}
