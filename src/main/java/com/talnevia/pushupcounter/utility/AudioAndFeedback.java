/*
 * Gives audible and haptic feedback for each counted repetition, either by speaking the number
 * through text-to-speech or by playing one of two sound clips, and vibrating when enabled.
 * startEngine picks the mode from preferences, creates that engine and releases the other, so
 * count finds at most one of textToSpeech or the players present. stopEngine silences output and
 * drops the players, and releaseEngine frees both engines, restores the music stream volume read
 * at construction and clears the singleton. The volume is a 0–100 percentage kept in step with
 * preferences; in speech mode it sets the system music stream.
 */
package com.talnevia.pushupcounter.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.talnevia.pushupcounter.ApplicationBase;
import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;

import java.util.Locale;

public class AudioAndFeedback implements TextToSpeech.OnInitListener {
	/* fields */	
	private boolean mVibrate = false;
	/**
	 * Short pulse in milliseconds for ordinary counts; the long one is used on every tenth count.
	 */
	private int vibratePatternShort = 100 ;		//vibrate period in milli sec
	private long vibratePatternLong = 250;
	private WktPreferences mWktPreferences = WktPreferences.getInstance();
	/**
	 * Percentage from 0 to 100, divided by 100 wherever it is applied; zero suppresses all sound
	 * in count.
	 */
	private byte mVolume;
	private AudioManager mAudioManager;
	/**
	 * Stream volume read once at construction and written back by releaseEngine, since speech mode
	 * changes the music stream.
	 */
	private int prevVol;
	private int maxVol;
	private Vibrator mVibrator;
	
	private TextToSpeech textToSpeech;
	private MediaPlayer mediaPlayer1;
	private MediaPlayer mediaPlayer2;	

	private static AudioAndFeedback mInstance;

	private AudioAndFeedback() {			
		mVibrate = mWktPreferences.isVibrate();
		mVolume = mWktPreferences.getVolume();	
		// Needs ApplicationBase's context to be ready before the first getInstance call.
		mAudioManager = (AudioManager) ApplicationBase.getContext().getSystemService(Context.AUDIO_SERVICE);	
		prevVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        		
		mVibrator = (Vibrator)ApplicationBase.getContext().getSystemService(Context.VIBRATOR_SERVICE);		
	}

	/**
	 * Created lazily; after releaseEngine clears mInstance, the next call builds a fresh object
	 * that rereads preferences and the current stream volume.
	 */
	public static AudioAndFeedback getInstance(){
		if( mInstance == null ){
			mInstance = new AudioAndFeedback();
		}
		return mInstance;
	}	

	@Override
	public void onInit(int status) {
		// Language and rate are applied only after the engine reports success, on a new thread so
		// that onInit returns at once.
		if (status == TextToSpeech.SUCCESS) {
			new Thread( new Runnable(){
				public void run() {
					textToSpeech.setLanguage(Locale.US);
					textToSpeech.setSpeechRate((float)1.5);
				}
			}).start();						

		}
	}	

	public void startEngine(){
		// Volume is reread on every start so a preference change made while stopped takes effect.
		mVolume = mWktPreferences.getVolume();		
		if( mWktPreferences.isTtsEnabled() ){
			if( textToSpeech == null ){
				textToSpeech = new TextToSpeech(ApplicationBase.getContext(), this);
			}
			releaseMediaPlayer();			
		}else{
			if( mediaPlayer1 == null ){
				mediaPlayer1 = MediaPlayer.create(ApplicationBase.getContext(), R.raw.sound1);
				// These gains are replaced by mVolume/100 when updateVolume runs at the end of
				// this method.
				mediaPlayer1.setVolume(100, 100);
				mediaPlayer2 = MediaPlayer.create(ApplicationBase.getContext(), R.raw.sound2);
				mediaPlayer2.setVolume(100, 100);
			}
			releaseTTS();
		}	
		// Runs after the mode switch so it sees which engine is present: player gain in sound
		// mode, stream volume in speech mode.
		updateVolume();
	}

	public void stopEngine(){
		if( mediaPlayer1 != null ){
			mediaPlayer1.pause();
			mediaPlayer1.stop();
			mediaPlayer2.pause();
			mediaPlayer2.stop();	
			// Stopped players cannot start again, so startEngine makes new ones.
			releaseMediaPlayer();
		}
		// The speech engine is kept and only silenced, so a later startEngine reuses it without
		// reinitialising.
		if( textToSpeech != null ){
			textToSpeech.stop();
		}
	}

	/**
	 * Leaves this object unusable; callers must go through getInstance again.
	 */
	public void releaseEngine(){
		releaseMediaPlayer();
		releaseTTS();	
		if( mAudioManager != null ){
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevVol, 0);
		}
		mVibrator.cancel();
		mAudioManager = null;
		mVibrator = null;
		mWktPreferences = null;
		mInstance = null;
	}	

	/**
	 * Traced: count 20 gives a long vibration, speaks "20" and plays sound1; count 7 gives a short
	 * vibration and sound2. With volume 0 only the vibration happens.
	 */
	public void count(int iCount ){		
		vibrate( iCount );
		if( mVolume != 0 ) {
			speak( ""+ iCount );
			if( mediaPlayer1 != null ){
				if( iCount % 10 == 0 )
					playSound1();
				else
					playSound2();
			}
		}
	}

	/**
	 * Persists the value first, then applies it to whichever engine is running.
	 */
	public void setVolume(byte iVolume){
		mWktPreferences.setVolume(iVolume);
		mVolume = iVolume;
		updateVolume();
	}

	public byte getVolume(){
		return mVolume;
	}	

	public void setVibrate(boolean iState){
		mWktPreferences.setVibrate(iState);
		mVibrate = iState;
	}
	
	public boolean isVibrate(){
		return mVibrate;
	}
	
	private void releaseMediaPlayer(){
		if( mediaPlayer1 != null ){
			mediaPlayer1.stop();
			mediaPlayer2.stop();
			mediaPlayer1.release();
			mediaPlayer2.release();
		}
		mediaPlayer1 = null;
		mediaPlayer2 = null;
	}
	
	private void releaseTTS(){
		if( textToSpeech != null ){
			textToSpeech.stop();
			textToSpeech.shutdown();				
		}
		textToSpeech= null;
	}

	private void playSound1(){
		mediaPlayer1.start();
	}

	private void playSound2(){
		mediaPlayer2.start();
	}

	/**
	 * QUEUE_FLUSH drops any unfinished utterance, so fast counts are not spoken late. Does nothing
	 * in sound mode.
	 */
	public void speak(String iText ){	
		if( textToSpeech != null )
			textToSpeech.speak( iText, TextToSpeech.QUEUE_FLUSH, null );	
	}

	private void vibrate(int iCount ){
		if( mVibrate && mVibrator != null ) {
			try{
				if ( iCount % 10 == 0 )
					mVibrator.vibrate(vibratePatternLong);
				else
					mVibrator.vibrate(vibratePatternShort);	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Stream volume uses integer arithmetic with the multiply first: maxVol 15 and volume 50 give
	 * 750/100 = 7. Player gain is the fraction directly, 50 giving 0.5.
	 */
	private void updateVolume(){
		if( mediaPlayer1 != null ) {
			mediaPlayer1.setVolume((float)mVolume/100, (float)mVolume/100);
			mediaPlayer2.setVolume((float)mVolume/100, (float)mVolume/100);
		}else if( textToSpeech != null ){
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol * mVolume/100, 0);        		
		}
	}
}
