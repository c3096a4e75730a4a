/*
 * Runs one workout session: it counts reps, measures active time apart from paused time, writes
 * per-workout totals into the session and reports progress to a receiver. Subclasses set the
 * targets and pick the current workout through the abstract hooks, which the final base methods
 * call at fixed points. start() and pause() bracket each stretch of exercise, while a WktTimer
 * created with this handler as its listener drives onTick(). pauseForNext() closes a workout and
 * then either runs a rest timer or restarts at once. The counters below are shared by the timer
 * callbacks and by the methods called from outside.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.data.WktSessionWkt;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;
import com.talnevia.pushupcounter.utility.WKtNotificationTimeFormatter;
import com.talnevia.pushupcounter.utility.WktTimer;

public abstract class IAWktDataHandler implements WktTimer.ITimerListener{
    private static final String CLASS = "IAWktDataHandler";
    protected WktSessionWithExtras mWktSessionWithExtras;
    protected IWktDataHandlerReceiver mReceiver;
    protected Program mProgramData;
    private AudioAndFeedback mAudioAndFeeback;
    protected WKtNotificationTimeFormatter mTimeNotificationTimeFormatter;
    /**
     * Only one main timer exists at a time: startTimer() stops the old one before making a new
     * one, and stopTimer() clears it.
     */
    private volatile WktTimer timer;
    private WktTimer mWktTimeGapTimer;

    /**
     * Milliseconds from mStartTimestamp to the latest tick or pause, paused spans included;
     * subtracting mPauseDuration gives active time.
     */
    private int mDuration;
    private int mPauseDuration;
    private int mCount;
    /**
     * True after reset() and pause(); reps are ignored while it is set, and start() uses it to add
     * the pause span that just ended.
     */
    private boolean mPaused;
    private WktTimer.ITimerListener mNextWktTimeGapListener = new WktTimer.ITimerListener() {
        @Override
        public void onTick(int aElapsedDurationMillis) {
            // Time left, for example a 30000 ms rest with 12000 elapsed reports 18000.
            mReceiver.restDurationTick(mRestPauseDurationMillis - aElapsedDurationMillis);
        }

        @Override
        public void onStopTimer() {
            mReceiver.restDurationFinish();
            mRestPauseDurationMillis = 0;
            // Cleared before start() below, so that call's stopRestTimer() finds no rest timer and
            // sends no second onSetChanged.
            mWktTimeGapTimer = null;
            // A rest cut short by start() has its set change reported there.
            if (!mPaused)
                return;
            mWktSessionWithExtras.mSetNo = getCurrentSetIndex();
            mWktSessionWithExtras.mWktNo = getCurrentWKtIndex();
            mReceiver.onSetChanged(mWktSessionWithExtras);
            start();
        }
    };
    private int mMinTimeDiff = 0;
    private int mRestPauseDurationMillis = 0;
    /**
     * Zero marks a workout not yet begun, so start() takes the current time instead of adding a
     * pause span.
     */
    private long mStartTimestamp = 0;
    private long mPauseTimestamp = 0;
    private long mPrevIncrementTimeStamp = 0;

    public abstract int getMinTimeDiff();

    public abstract void resetImpl();

    protected abstract WktSessionWkt getCurrentWkt();

    protected abstract void startImpl();

    public abstract boolean nextSetImpl();

    public abstract boolean nextWktImpl();

    protected abstract boolean increaseCountImpl();

    protected abstract boolean onTickImpl();

    public abstract int getCountImpl();

    protected abstract int getCurrentSetIndex();

    protected abstract int getCurrentWKtIndex();


    public IAWktDataHandler(IWktDataHandlerReceiver aIWktDataHandlerReceiver, Program aData) {
        mReceiver = aIWktDataHandlerReceiver;
        mAudioAndFeeback = AudioAndFeedback.getInstance();
        mAudioAndFeeback.startEngine();
        mProgramData = aData;
        mTimeNotificationTimeFormatter = WKtNotificationTimeFormatter.getInstance();
        reset();
    }

    @Override
    public final void onTick(int aElapsedDurationMillis) {

        // Measured from the wall clock, so paused spans are included; getDuration() takes them
        // out.
        mDuration = (int) (System.currentTimeMillis() - mStartTimestamp);
        mReceiver.onTimeChanged();
        if (onTickImpl()) {
            stop();
        }
    }

    @Override
    public void onStopTimer() {
    }

    public final void reset() {
        // Stopped first so that no tick lands on the fresh session built below.
        stopTimer();
        mWktSessionWithExtras = new WktSessionWithExtras();
        mWktSessionWithExtras.mWKtSession = new WktSession(mProgramData);
        mWktSessionWithExtras.mWKtSession.fillDefault();
        mWktSessionWithExtras.mSetNo = 0;
        mWktSessionWithExtras.mWktNo = 0;
        // In the constructor this runs before the subclass's own field initializers.
        resetImpl();
        mCount = 0;
        mPaused = true;
        mDuration = 0;
        mPauseDuration = 0;
        mStartTimestamp = 0;
        mPauseTimestamp = 0;
        mPrevIncrementTimeStamp = 0;
        mRestPauseDurationMillis = 0;
    }

    // Synchronized: a skipped countdown starts the workout from its own thread and the main one.
    public final synchronized void start() {
        // Set only on the first start, so the session duration written by pause() spans every
        // workout and rest.
        if (mWktSessionWithExtras.mWKtSession.getTimestamp() == 0) {
            mWktSessionWithExtras.mWKtSession.setTimestamp(System.currentTimeMillis());
        }
        if (mStartTimestamp == 0) {
            mStartTimestamp = System.currentTimeMillis();
        } else if (mPaused) {
            // Pausing at 10000 and resuming at 13000 adds 3000.
            mPauseDuration += (System.currentTimeMillis() - mPauseTimestamp);
        }
        mMinTimeDiff = getMinTimeDiff();
        mPaused = false;
        startImpl();
        startTimer();
        stopRestTimer();
    }

    public final void stop() {
        pause();
        mReceiver.onComplete(mWktSessionWithExtras.mWKtSession);
    }

    public final void pause() {
        stopTimer();
        if (!mPaused) {
            mPaused = true;
            mPauseTimestamp = System.currentTimeMillis();
            mDuration = (int) (mPauseTimestamp - mStartTimestamp);
            // Totals go to whatever getCurrentWkt() returns, so a subclass that has already moved
            // on must still point at the finished workout here.
            getCurrentWkt().setTotalDuration(mDuration);
            getCurrentWkt().setCount(mCount);
            getCurrentWkt().setActiveDuration(mDuration - mPauseDuration);
            mWktSessionWithExtras.mWKtSession.setDuration((int) (System.currentTimeMillis() -
                    mWktSessionWithExtras.mWKtSession.getTimestamp()));
        }
    }


    public final WktSessionWithExtras getData() {
        mWktSessionWithExtras.mWKtSession.finalizeData();
        mWktSessionWithExtras.mSetNo = getCurrentSetIndex();
        mWktSessionWithExtras.mWktNo = getCurrentWKtIndex();
        return mWktSessionWithExtras;
    }

    public final void increaseCount() {
        if (!mPaused) {
            // Debounces reps: with a 300 ms gap and the last rep at 1000, a tap at 1200 is ignored
            // and one at 1301 counts. After a reset the stored time is 0, so the first rep passes.
            if (mPrevIncrementTimeStamp + mMinTimeDiff < System.currentTimeMillis()) {
                mPrevIncrementTimeStamp = System.currentTimeMillis();
                mCount++;
                updateAverage();
                // Feedback gets reps left from the target handlers and reps done from the others.
                mAudioAndFeeback.count(getCountImpl());
                if (increaseCountImpl()) {
                    stop();
                }
            }
        }
    }

    public final void freeResources() {
        mAudioAndFeeback.stopEngine();
    }

    protected final void newSet() {

    }

    protected final void newWkt() {
        pause();
        mCount = 0;
        mPrevIncrementTimeStamp = 0;
        mPauseDuration = 0;
        mStartTimestamp = 0;
        mPauseTimestamp = 0;
    }

    protected final void speak(String aText) {
        mAudioAndFeeback.speak(aText);
    }

    protected final void updateAverage() {
        // Reps per active millisecond as of the last tick: 10 reps over 25000 ms with 5000 paused
        // gives 0.0005. A divisor of 0 gives Infinity, since float division does not throw.
        getCurrentWkt().getAverageList().add((float) mCount / (float) (mDuration - mPauseDuration));
    }

    public void nextSet() {
        if (nextSetImpl()) {
            stop();
        }

    }

    public void nextWkt() {
        if (nextWktImpl()) {
            stop();
        }
    }

    public void pauseForNext(int aPauseTimeMillis) {
        // pause() writes the finished workout's totals before the zeroing; a start timestamp of 0
        // makes the next start() open a new workout.
        pause();
        mCount = 0;
        mDuration = 0;
        mPauseDuration = 0;
        mStartTimestamp = 0;
        mPauseTimestamp = 0;
        mPrevIncrementTimeStamp = 0;
        mRestPauseDurationMillis = aPauseTimeMillis;
        mMinTimeDiff = getMinTimeDiff();
        // Rests under one second are skipped: a 500 ms rest reports the set change and restarts at
        // once, while 30000 starts the rest timer.
        if (aPauseTimeMillis >= 1000) {
            mReceiver.restDurationBegin(mRestPauseDurationMillis);
            mWktTimeGapTimer = new WktTimer(mNextWktTimeGapListener, 100, aPauseTimeMillis);
            mWktTimeGapTimer.start();
        } else {
            mWktSessionWithExtras.mSetNo = getCurrentSetIndex();
            mWktSessionWithExtras.mWktNo = getCurrentWKtIndex();
            mReceiver.onSetChanged(mWktSessionWithExtras);
            start();
        }
    }

    public String getStatusString() {
        return "Count : " + mCount +
                " Time = " + mTimeNotificationTimeFormatter.format(mDuration);
    }


    public int getCount() {
        return mCount;
    }

    public int getDuration() {
        return mDuration - mPauseDuration;
    }

    private synchronized void startTimer() {

        stopTimer();

        if (timer == null) {
            timer = new WktTimer(this, 100, 0);
            timer.start();
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.stopTime();
            timer = null;
        }
    }

    /**
     * Acts only when a rest is still running as start() is called, and reports that rest's set
     * change here.
     */
    private void stopRestTimer() {
        if (mWktTimeGapTimer != null) {
            mWktTimeGapTimer.stopTime();
            mWktTimeGapTimer = null;
            mWktSessionWithExtras.mSetNo = getCurrentSetIndex();
            mWktSessionWithExtras.mWktNo = getCurrentWKtIndex();
            mReceiver.onSetChanged(mWktSessionWithExtras);
        }

    }


}
