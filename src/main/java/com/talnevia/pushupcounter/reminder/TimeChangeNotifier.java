package com.talnevia.pushupcounter.reminder;

/**
 * Update time
 */
public class TimeChangeNotifier extends Thread {
    /**
     * listener for the updated time.
     */
    private ITimeChangeListener mListener;
    /**
     * Stop flag set to true.
     */
    private boolean stopFlag;
    /**
     * One minute in milliseconds.
     */
    final private int UPDATE_TIME = 1000 * 60; // sleep every 60 seconds.
    /**
     * previous time updated last
     */
    private long prevTime;
    /**
     * length of time to sleep for.
     */
    private int sleepTime;
    private static final String CLASS = TimeChangeNotifier.class.getSimpleName();

    /**
     * Parameterised constructor
     *
     * @param iListener listener notified on every tick
     */
    public TimeChangeNotifier(ITimeChangeListener iListener) {
        mListener = iListener;
    }

    @Override
    public void run() {
        try {
            prevTime = System.currentTimeMillis();
            // The first sleep ends at the next whole minute; at 12:00:45.300 it is 14,700 ms.
            sleepTime = (int) (UPDATE_TIME - (prevTime % UPDATE_TIME));

            while (!stopFlag) {
                // The first tick fires at once with the current time, so the clock shows before
                // the first sleep.
                mListener.onTick(prevTime);
                // After a wake-up a minute or more late, the missed ticks follow without sleeping.
                if (sleepTime > 0)
                    sleep(sleepTime);
                prevTime += UPDATE_TIME;
                // The next sleep is measured from prevTime rather than the wake-up moment, so a
                // late wake-up shortens the following sleep.
                sleepTime = UPDATE_TIME + (int) (prevTime - System.currentTimeMillis());
            }

        } catch (InterruptedException e) {
        }
    }

    @Override
    public void start() {
        super.start();
        stopFlag = false;
    }

    /**
     * stop notifying.
     */
    public void stopTime() {
        if (!stopFlag) {
            // interrupt cuts a running sleep short; the InterruptedException ends run. A stopped
            // notifier cannot be restarted.
            stopFlag = true;
            this.interrupt();
        }
    }
}
