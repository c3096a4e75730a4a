/*
 * Shows and edits the single fixed reminder (id FIXED_REMINDER_ID) that AlarmScheduler stores.
 * onResume loads that record, or starts a new one, into mReminderData, then initView binds the
 * widgets and initViewState copies the reminder's values into them. Clicks arrive through onClick
 * and change mReminderData in memory, each followed by the matching update method that redraws
 * only its own widgets. Changes reach AlarmScheduler only from saveAlarm or from switching the
 * reminder off. The tone dialog and time picker are kept in fields so onResume and onPause can
 * check them.
 */
package com.talnevia.pushupcounter.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.activities.BaseActivity;
import com.talnevia.pushupcounter.dialogs.DefaultToneDialogFragment;
import com.talnevia.pushupcounter.reminder.AlarmData;
import com.talnevia.pushupcounter.reminder.AlarmScheduler;
import com.talnevia.pushupcounter.reminder.IAlarmData;
import com.talnevia.pushupcounter.reminder.IToneData;
import com.talnevia.pushupcounter.utility.TimeFormatter;

public class ReminderFragment
  extends IAFragment
  implements DefaultToneDialogFragment.ToneSelectorDialogListener {
  public static final String ID = "ReminderFragment";
  public static final String CLASS = "ReminderFragment";
  public static final int FIXED_REMINDER_ID = 1;
  /**
   * Shared by getInstance, so mReminderData and the dialog fields outlive one visit to the screen;
   * onResume reloads the record to make up for that.
   */
  private static ReminderFragment mInstance;
  /**
   * Day buttons in Monday-to-Sunday order; index i must match masks[i], since updateRepeat walks
   * both arrays with one index.
   */
  private final int[] repeatModeButtonId = {
    R.id.fr_reminder_Mo,
    R.id.fr_reminder_Tu,
    R.id.fr_reminder_We,
    R.id.fr_reminder_Th,
    R.id.fr_reminder_Fr,
    R.id.fr_reminder_Sa,
    R.id.fr_reminder_Su,
  };
  // Repeat-day bit for each entry of repeatModeButtonId
  private final byte[] masks = {
    IAlarmData.MASK_MO,
    IAlarmData.MASK_TU,
    IAlarmData.MASK_WE,
    IAlarmData.MASK_TH,
    IAlarmData.MASK_FR,
    IAlarmData.MASK_SA,
    IAlarmData.MASK_SU
  };
  private View mVibrateButton;
  private View mRepeatButton;
  private View mToneSelectorText;
  private View mNotificationButton;
  private TextView mTimeTextHrs;
  private TextView mTimeTextMin;
  private TextView mTimeMode;
  /**
   * The reminder being edited. Every setter and update method here works on this one object, so it
   * must be non-null before initViewState runs, which onResume ensures.
   */
  private IAlarmData mReminderData;
  private View mRootView;
  private SeekBar mVolumeSeekBar;
  private DefaultToneDialogFragment mToneSelectorDialogFragment;
  private TimePickerDialog timePickerDialog;

  /**
   * Lazily creates one fragment and returns that same object on every later call.
   */
  public static ReminderFragment getInstance( )
  {
    if ( mInstance == null ) {
      mInstance = new ReminderFragment();
    }
    return mInstance;
  }

  @Override
  public View onCreateView( final LayoutInflater inflater,
                            final ViewGroup container,
                            final Bundle savedInstanceState )
  {
    mRootView = inflater.inflate( R.layout.fragment_reminder, container, false );
    return this.mRootView;
  }

  @Override
  public void onResume( )
  {
    super.onResume();
    // The reminder is reloaded on every resume, so unsaved edits from an earlier visit are
    // replaced by the stored record; coming back from the tone dialog's file picker (the dialog
    // still open) keeps the reminder being edited.
    if ( mToneSelectorDialogFragment == null || !mToneSelectorDialogFragment.isAdded() ) {
      mReminderData = AlarmScheduler.getInstance().getRecord( FIXED_REMINDER_ID );
    }

    // No stored record: a fresh AlarmData marked with ID_ALARM_NEW is edited instead.
    if ( mReminderData == null ) {
      mReminderData = new AlarmData();
      mReminderData.setId( IAlarmData.ID_ALARM_NEW );
    }

    // Widgets are looked up again on each resume because onCreateView may have inflated a new root
    // view; initView must run first because every update method reads the fields it sets.
    initView();
    initViewState();
  }

  @Override
  public void onPause( )
  {
    // Open dialogs are closed on pause so none stays on screen over a paused fragment, except a
    // tone dialog waiting for the file picker it opened. onResume reloads the reminder (unless
    // that dialog is still open) and rebuilds the view state.
    if ( this.timePickerDialog != null ) {
      this.timePickerDialog.dismiss();
    }

    if ( this.mToneSelectorDialogFragment != null && !this.mToneSelectorDialogFragment.isPickingFile() ) {
      this.mToneSelectorDialogFragment.dismiss();
    }

    super.onPause();
  }

  @Override
  public String getStringId( )
  {
    return ID;
  }

  @Override
  public boolean onClick( View view )
  {
    // Ids with no case are ignored, and true is returned for every view.
    switch ( view.getId() ) {
      case R.id.fr_reminder_nav_back:
        onBackClick();
        break;
      case R.id.fr_reminder_enable_disable:
        toggleReminder( view );
        break;
      case R.id.fr_reminder_save:
        saveAlarm();
        break;
      case R.id.fr_reminder_vibrate_container:
        toggleVibration();
        break;
      case R.id.fr_reminder_time_container:
        showTimeSelector();
        break;
      case R.id.fr_reminder_repeat_toggle:
        toggleRepeat();
        break;
      case R.id.fr_reminder_Mo:
      case R.id.fr_reminder_Tu:
      case R.id.fr_reminder_We:
      case R.id.fr_reminder_Th:
      case R.id.fr_reminder_Fr:
      case R.id.fr_reminder_Sa:
      case R.id.fr_reminder_Su:
        setRepeatDays( view );
        break;
      case R.id.fr_reminder_notification_container:
        toggleNotification();
        break;
      case R.id.fr_reminder_toneSelector:
        showToneSelector();
        break;
    }

    return true;
  }

  @Override
  public void onBackClick( )
  {
    super.onBackClick();
  }

  @Override
  public void addBundleData( final Bundle aBundle )
  {
  }

  @Override
  public void onSelectItem( final IToneData iTone )
  {
    // Callback from the tone dialog: only the in-memory reminder changes, and the choice is stored
    // when the reminder is saved or switched off.
    mReminderData.setToneTitle( iTone.getTitle() );
    mReminderData.setToneUri( iTone.getUriString() );

    updateToneField();
  }

  private void initView( )
  {
    mVibrateButton = mRootView.findViewById( R.id.fr_reminder_vibrateButton );
    mRepeatButton = mRootView.findViewById( R.id.fr_reminder_setRepeat );
    mToneSelectorText = mRootView.findViewById( R.id.fr_reminder_toneTitle );
    mNotificationButton = mRootView.findViewById( R.id.fr_reminder_notification );
    mTimeTextHrs = ( TextView ) mRootView.findViewById( R.id.fr_reminder_timeTextHrs );
    mTimeTextMin = ( TextView ) mRootView.findViewById( R.id.fr_reminder_timeTextMin );
    mTimeMode = ( TextView ) mRootView.findViewById( R.id.fr_reminder_timeMode );
    mVolumeSeekBar = ( SeekBar ) mRootView.findViewById( R.id.fr_reminder_volume_seekbar );
  }

  /**
   * initialize button state
   */
  private void initViewState( )
  {
    // Each update method reads one property of mReminderData and sets only its widgets, so their
    // order does not matter.
    updateVibrateButton();
    updateRepeat();
    updateNotificationButton();
    updateToneField();
    updateTimeField();
    updateReminderEnabled();
    updateReminderToggle();

    // The slider runs 0 to 100 and shows the stored volume level; the listener is attached after
    // setProgress, so loading the value does not call back.
    mVolumeSeekBar.setMax( 100 );
    mVolumeSeekBar.setProgress( mReminderData.getVolumeLevel() );
    mVolumeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged( final SeekBar seekBar,
                                     int progress,
                                     final boolean fromUser )
      {
        // Every move, by the user or by code, writes the level straight into the reminder.
        mReminderData.setVolumeLevel( progress );
      }

      @Override
      public void onStartTrackingTouch( final SeekBar seekBar )
      {

      }

      @Override
      public void onStopTrackingTouch( final SeekBar seekBar )
      {

      }
    } );
  }

  private void toggleVibration( )
  {
    mReminderData.setVibrate( !mReminderData.isVibrate() );
    // The service is checked for null before use. A short 100 ms buzz is given as feedback only
    // when vibration has just been turned on, not when it is turned off.
    if ( ( ( Vibrator ) getContext().getSystemService( Context.VIBRATOR_SERVICE ) ) != null ) {
      if ( mReminderData.isVibrate() ) {
        ( ( Vibrator ) getContext().getSystemService( Context.VIBRATOR_SERVICE ) ).vibrate( 100 );
      }
    }
    updateVibrateButton();
  }

  /**
   * Sets the vibrate check box from the reminder data.
   */
  private void updateVibrateButton( )
  {
    ( ( CheckBox ) mVibrateButton ).setChecked( mReminderData.isVibrate() );
  }

  private void toggleNotification( )
  {
    mReminderData.setNotificationOnly( !mReminderData.isNotificationOnly() );

    updateNotificationButton();
  }

  private void showToneSelector( )
  {
    // The dialog gets the current volume and tone title, and the reference is kept so onResume and
    // onPause can ask whether it is still added or picking a file.
    mToneSelectorDialogFragment =
      DefaultToneDialogFragment.newInstance( getActivity(), this, mReminderData.getVolumeLevel(), mReminderData.getToneTitle() );
    mToneSelectorDialogFragment.show( getFragmentManager(), "" );
  }

  private void showTimeSelector( )
  {
    // Time is stored as minutes since midnight: 450 gives hrs 450 / 60 = 7 and min 450 % 60 = 30,
    // shown as 7:30 AM, and onTimeSet turns 7 and 30 back into 7 * 60 + 30 = 450.
    final int hrs = mReminderData.getTime() / 60;
    final int min = mReminderData.getTime() % 60;
    this.timePickerDialog = new TimePickerDialog( getActivity(), new TimePickerDialog.OnTimeSetListener() {
      public void onTimeSet( final TimePicker view,
                             final int hourOfDay,
                             final int minute )
      {
        mReminderData.setTime( hourOfDay * 60 + minute );
        updateTimeField();
      }
    }, hrs, min, false );
    // requestFeature must come before the dialog's content is shown, so it is called before show.
    this.timePickerDialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
    this.timePickerDialog.updateTime( hrs, min );
    if ( !timePickerDialog.isShowing() ) {
      this.timePickerDialog.show();
    }
  }

  private void updateReminderToggle( )
  {
    ( ( SwitchCompat ) mRootView.findViewById( R.id.fr_reminder_enable_disable ) ).setChecked( mReminderData.isActive() );
  }

  /**
   * Reads the switch's new checked state. Switching on only lifts the mask over the settings and
   * waits for Save; switching off stores the now inactive reminder at once and leaves the screen.
   */
  public void toggleReminder( final View view )
  {
    final boolean state = ( ( SwitchCompat ) view ).isChecked();
    mReminderData.setActive( state );
    updateReminderEnabled();
    if ( !state ) {
      ( ( BaseActivity ) getActivity() ).showSnackBar( "Alarm Off" );
      AlarmScheduler.getInstance().createOrUpdate( mReminderData );
      onBackClick();
    }
  }

  private void toggleRepeat( )
  {
    // Turning repeat on starts from every day selected, and turning it off clears all day bits.
    if ( mReminderData.isRepeat() ) {
      mReminderData.setRepeatDay( IAlarmData.MASK_NO_REPEAT );
    } else {
      mReminderData.setRepeatDay( IAlarmData.MASK_DAILY );
    }
    updateRepeat();
  }

  private void updateRepeat( )
  {
    final boolean aState = mReminderData.isRepeat();
    ( ( CheckBox ) mRepeatButton ).setChecked( aState );
    // Day buttons are only visible while repeating. Each is tinted grey when its bit is clear in
    // the repeat mask and given the highlight tint when set; with Mo and We set, only those two
    // carry the highlight.
    if ( aState ) {
      mRootView.findViewById( R.id.fr_reminder_repeat_button_container ).setVisibility( View.VISIBLE );
      final int mask = mReminderData.getRepeatDay();
      for ( int i = 0; i < repeatModeButtonId.length; i += 1 ) {
        if ( ( masks[ i ] & mask ) == 0 ) {
          mRootView.findViewById( repeatModeButtonId[ i ] ).getBackground().setColorFilter( Color.GRAY, PorterDuff.Mode.MULTIPLY );
        } else {
          mRootView.findViewById( repeatModeButtonId[ i ] ).getBackground().setColorFilter( Color.parseColor( "#bb2196f3" ), PorterDuff.Mode.MULTIPLY );
        }
      }
    } else {
      mRootView.findViewById( R.id.fr_reminder_repeat_button_container ).setVisibility( View.GONE );
    }
  }

  private void setRepeatDays( final View view )
  {
    // Day clicks only change the mask while repeat is on; otherwise the view is just redrawn.
    if ( mReminderData.isRepeat() ) {
      int mask = 0;
      switch ( view.getId() ) {
        case R.id.fr_reminder_Mo:
          mask = IAlarmData.MASK_MO;
          break;
        case R.id.fr_reminder_Tu:
          mask = IAlarmData.MASK_TU;
          break;
        case R.id.fr_reminder_We:
          mask = IAlarmData.MASK_WE;
          break;
        case R.id.fr_reminder_Th:
          mask = IAlarmData.MASK_TH;
          break;
        case R.id.fr_reminder_Fr:
          mask = IAlarmData.MASK_FR;
          break;
        case R.id.fr_reminder_Sa:
          mask = IAlarmData.MASK_SA;
          break;
        case R.id.fr_reminder_Su:
          mask = IAlarmData.MASK_SU;
          break;
      }
      if ( mask == IAlarmData.MASK_DAILY ) {
        // When clicking On ALL
        if ( ( mReminderData.getRepeatDay() & mask ) == 0 ) {
          // turn on all
          mReminderData.setRepeatDay( IAlarmData.MASK_DAILY );
        } else {
          // turn off all
          mReminderData.setRepeatDay( IAlarmData.MASK_NO_REPEAT );
        }
      } else if ( ( mReminderData.getRepeatDay() & mask ) == 0 ) {
        mReminderData.setRepeatDay( mReminderData.getRepeatDay() | mask );
      } else {
        mReminderData.setRepeatDay( mReminderData.getRepeatDay() - mask );
      }
    }
    // Else, do nothing on this case
    updateRepeat();
  }

  private void updateNotificationButton( )
  {
    final boolean aState = mReminderData.isNotificationOnly();
    ( ( CheckBox ) mNotificationButton ).setChecked( aState );
    // A notification-only reminder plays no sound, so the tone selector and volume slider are
    // hidden; they come back when the option is turned off.
    if ( aState ) {
      mRootView.findViewById( R.id.fr_reminder_toneSelector ).setVisibility( View.GONE );
      mRootView.findViewById( R.id.fr_reminder_volume_seekbar_container ).setVisibility( View.GONE );
    } else {
      mRootView.findViewById( R.id.fr_reminder_toneSelector ).setVisibility( View.VISIBLE );
      mRootView.findViewById( R.id.fr_reminder_volume_seekbar_container ).setVisibility( View.VISIBLE );
    }
  }

  private void updateToneField( )
  {
    String aTitle = mReminderData.getToneTitle();
    // A null or empty title shows the "Default Tone" label.
    if ( ( aTitle == null ) || aTitle.isEmpty() ) {
      aTitle = "Default Tone";
    }
    ( ( TextView ) mToneSelectorText ).setText( aTitle );
  }

  private void updateTimeField( )
  {
    // TimeFormatter splits the minutes-since-midnight value into the AM/PM text, the hours text
    // and the minutes text.
    final int tTime = mReminderData.getTime();
    final TimeFormatter aTimeFormatter = TimeFormatter.getInstance();

    mTimeMode.setText( aTimeFormatter.getTimeStdFromMinutes( tTime ) );
    mTimeTextHrs.setText( aTimeFormatter.getFormattedHrsFromMinutes( tTime ) );
    mTimeTextMin.setText( aTimeFormatter.getFormattedMinsFromMinutes( tTime ) );
  }

  private void updateReminderEnabled( )
  {
    // While the reminder is inactive, the fr_reminder_mask view is made visible.
    if ( mReminderData.isActive() ) {
      mRootView.findViewById( R.id.fr_reminder_mask ).setVisibility( View.GONE );
    } else {
      mRootView.findViewById( R.id.fr_reminder_mask ).setVisibility( View.VISIBLE );
    }
  }

  private void saveAlarm( )
  {
    // Saving always makes the reminder active, even if the switch was off, before storing it and
    // leaving.
    mReminderData.setActive( true );
    AlarmScheduler.getInstance().createOrUpdate( mReminderData );
    ( ( BaseActivity ) getActivity() ).showSnackBar( "ALarm" );
    onBackClick();
  }

}
