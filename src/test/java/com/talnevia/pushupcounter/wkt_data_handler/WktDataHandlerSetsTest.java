/*
 * Checks the set-program data handler made by WktDataHandlerFactory through a receiver that logs
 * set changes and completions. One test ends a rest early and expects a single move to the next
 * set, even after the timer threads finish. The other steps through sets and workouts by hand and
 * expects the log to hold only completions.
 */
package com.talnevia.pushupcounter.wkt_data_handler;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.data.ProgramSet;
import com.talnevia.pushupcounter.data.ProgramType;
import com.talnevia.pushupcounter.data.ProgramWkt;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.data.WktSession;
import com.talnevia.pushupcounter.data.WktSessionWithExtras;
import com.talnevia.pushupcounter.wkt_type.WktTypeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The program handler that WktService runs (J6): moving on to the next set or workout. */
@RunWith(RobolectricTestRunner.class)
public class WktDataHandlerSetsTest {
    /**
     * Receiver calls in order: "set N" with the new set number, or "done".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Rest and tick callbacks are ignored; only set changes and completions are logged.
     */
    private final IWktDataHandlerReceiver receiver = new IWktDataHandlerReceiver() {
        public void restDurationBegin(int aInMillis) { }
        public void restDurationFinish() { }
        public void restDurationTick(int aLeftInMillis) { }
        public void onTimeChanged() { }
        public void onSetChanged(WktSessionWithExtras aWktSet) { calls.add("set " + aWktSet.mSetNo); }
        public void onComplete(WktSession aSessionOfData) { calls.add("done"); }
    };

    @Test
    public void skippingARestReportsTheNextSetOnce() throws Exception {
        // A 60 s gap and three sets of one workout each; the single increase reaches the first
        // set's count, starting the rest that the second start skips.
        IAWktDataHandler handler = WktDataHandlerFactory.getDataHandler(receiver, program(60000, 1, 1, 1));
        handler.start();
        handler.increaseCount();
        // Taken while the rest runs, so joining them below waits for any report they would still
        // make before the check.
        List<Thread> timers = timers();
        handler.start();
        for (Thread timer : timers)
            timer.join(5000);
        // Sets count from 0, so set 1 is the second set; a second entry here would mean the move
        // was reported twice.
        assertEquals("[set 1]", calls.toString());
        // Stops the handler so its timers do not outlive the test.
        handler.stop();
    }

    @Test
    public void nextSetAndNextWktMoveOnAndEndAfterTheLast() {
        // Sets of one, two and one workouts with no gap between them.
        IAWktDataHandler handler = WktDataHandlerFactory.getDataHandler(receiver, program(0, 1, 2, 1));
        handler.nextSet();
        assertEquals(1, handler.getData().mSetNo);
        handler.nextWkt();
        assertEquals(1, handler.getData().mWktNo);
        handler.nextWkt();
        handler.nextSet();
        assertEquals(2, handler.getData().mSetNo);
        handler.nextSet();
        // Stepping by hand logs no set change, and the log ends with two completions.
        assertEquals("[done, done]", calls.toString());
    }

    /** A program whose sets hold this many workouts each. */
    private static Program program(int gapMillis, int... workouts) {
        List<ProgramSet> sets = new ArrayList<>();
        for (int count : workouts) {
            ProgramSet set = new ProgramSet();
            // Set ids follow list order, and workout ids follow their place in the set, both as
            // bytes.
            set.setId((byte) sets.size());
            for (int i = 0; i < count; i++)
                set.addWkt(new ProgramWkt((byte) i, WktTypeFactory.getWktType(WktGroup.PUSHUP, 0), 1));
            sets.add(set);
        }
        // Every workout uses the same pushup type with 1 as its last argument, and the given gap
        // is the program's second argument.
        return new Program(-1, gapMillis, 0, (short) 0, (short) 0, "Sets", ProgramType.TYPE_SET, sets);
    }

    /** The handler's timer threads now alive: the rest timer and the stopped tick timer. */
    private static List<Thread> timers() {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getSimpleName().equals("WktTimer"))
                timers.add(thread);
        return timers;
    }
}
