/*
 * Robolectric tests that drive HomeA through each kind of workout: record, which counts up; count
 * to a target; time limit; and a program of sets with rests. They check the shown count, pause and
 * resume, finishing into the score screens, and the foreground notification. Reps come either from
 * taps on the count area or from proximity readings, spaced by host.idle calls. Each test gets a
 * new WktHost from setUp. Settings go into the WktPreferences and ExtrasTable singletons before
 * HomeA is opened. A workout is then started with tapStarting and, where reps must count,
 * skipCountdown.
 */
package com.talnevia.pushupcounter.workout;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.activities.HomeA;
import com.talnevia.pushupcounter.data.WktGroup;
import com.talnevia.pushupcounter.database.ExtrasTable;
import com.talnevia.pushupcounter.reminder.ReminderHost;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;
import com.talnevia.pushupcounter.utility.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import static com.talnevia.pushupcounter.HomeScreens.*;
import static com.talnevia.pushupcounter.workout.WktHost.count;
import static com.talnevia.pushupcounter.workout.WktHost.shownFragment;
import static com.talnevia.pushupcounter.workout.WktHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 to J6 from HomeA: the four workouts, touch and proximity counting, rests, the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talnevia.pushupcounter")
public class WorkoutTest {
    /**
     * A new instance for each test, made in setUp; its service member is what the tests unbind,
     * rebind and inspect as WktService.
     */
    private WktHost host;

    @Before
    public void setUp() {
        host = new WktHost();
    }

    /** HomeA after the double-tap question was answered "Cancel" once (double tap stays off). */
    private HomeA openHomeAsked() {
        WktPreferences.getInstance().setShowingFirstTime("HomeDoubleTapDialog");
        return openHome().get();
    }

    private void tapCount(HomeA home) {
        tap(home, R.id.fr_s_wkt_count);
    }

    /**
     * Taps finish once, then waits for the service to stop. With double tap off, one tap is
     * enough; the double-tap tests tap finish once themselves just before, so this tap completes
     * the pair.
     */
    private void finish(HomeA home) throws InterruptedException {
        tap(home, R.id.inc_button_bar_wkt_finish);
        host.awaitStop();
    }

    @Test
    public void recordCountsTapsPausesAndFinishesToScore() throws Exception {
        // The countdown is set to seven; the await below waits for the countdown text to show a 6
        // or a 7, so the countdown is seen running before it is skipped.
        WktPreferences.getInstance().setCountDownDialogTime(7);
        HomeA home = openHome().get();
        tap(home, R.id.home_startWktRecord);
        // No double-tap answer is stored here, unlike in openHomeAsked, so tapping record brings
        // up the question. Answering Yes leaves double tap on, which is why each pause toggle and
        // the finish below take two taps.
        host.tapStarting(dialog(home).findViewById(R.id.yesno_dialogBtnYes));
        host.await(() -> texts(home, R.id.fr_s_wkt_countdown_textswitcher).matches(".*[67].*"));
        host.skipCountdown(home);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.fr_s_wkt_countdown_container).getVisibility());

        // The second tap comes straight after the first and is dropped; after 900 ms the third
        // counts, so the four-digit display reads 0002.
        tapCount(home);
        tapCount(home);
        host.idle(900);
        tapCount(home);
        assertEquals("0002", count(home));
        // Under double tap, two quick taps toggle pause, and the button then offers Resume.
        tap(home, R.id.inc_button_bar_wkt_pause);
        tap(home, R.id.inc_button_bar_wkt_pause);
        assertEquals("Resume", text(home, R.id.inc_button_bar_wkt_pause));
        host.idle(900);
        // A tap while paused adds nothing.
        tapCount(home);
        assertEquals("0002", count(home));
        tap(home, R.id.inc_button_bar_wkt_pause);
        tap(home, R.id.inc_button_bar_wkt_pause);
        assertEquals("Pause", text(home, R.id.inc_button_bar_wkt_pause));
        host.idle(900);
        // Counts after resuming, which makes the 3 on the score screen.
        tapCount(home);

        // First of the two finish taps; finish() makes the second.
        tap(home, R.id.inc_button_bar_wkt_finish);
        finish(home);
        assertEquals("ScoreSimpleFragment", shownFragment(home));
        assertEquals("3", text(home, R.id.fr_score_s_wkt_total_count));
    }

    @Test
    public void repsNeedMoreThan800msAndDoubleTapTwoTapsWithin800ms() throws Exception {
        WktPreferences.getInstance().setDoubleTap(true);
        HomeA home = openHome().get();
        host.tapStarting(home, R.id.home_startWktRecord);
        host.skipCountdown(home);
        // Time of the first rep. Both waits below are measured from it, not from the previous
        // wait.
        long counted = SystemClock.uptimeMillis();
        tapCount(home);
        // At exactly 800 ms the tap is rejected and the count stays 0001; at 801 ms the next tap
        // counts, so the gap must be more than 800 ms.
        host.idleSince(counted, 800);
        tapCount(home);
        assertEquals("0001", count(home));
        host.idleSince(counted, 801);
        tapCount(home);
        assertEquals("0002", count(home));

        // Pause under double tap: the first tap is at t. A second tap at t+801 is too late to pair
        // and only starts a new pair. A third at t+1601, exactly 800 ms after the second,
        // completes it and pauses, so a pair 800 ms apart still counts.
        long tapped = SystemClock.uptimeMillis();
        tap(home, R.id.inc_button_bar_wkt_pause);
        assertEquals("Pause", text(home, R.id.inc_button_bar_wkt_pause));
        host.idleSince(tapped, 801);
        tap(home, R.id.inc_button_bar_wkt_pause);
        assertEquals("Pause", text(home, R.id.inc_button_bar_wkt_pause));
        host.idleSince(tapped, 801 + 800);
        tap(home, R.id.inc_button_bar_wkt_pause);
        assertEquals("Resume", text(home, R.id.inc_button_bar_wkt_pause));

        // One finish tap only starts a pair, so the workout screen stays; finish() gives the
        // second tap, and the score shows the 2 reps.
        tap(home, R.id.inc_button_bar_wkt_finish);
        assertEquals("SimpleWktFragment", shownFragment(home));
        finish(home);
        assertEquals("2", text(home, R.id.fr_score_s_wkt_total_count));
    }

    @Test
    public void finishingDuringCountdownReturnsHomeWithoutScore() throws Exception {
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktRecord);
        // The workout is finished before the countdown is skipped, so no rep phase ran, and HomeA
        // goes back to HomeFragment rather than to a score screen.
        finish(home);
        assertEquals("HomeFragment", shownFragment(home));
    }

    /** Android destroys WktService once its client unbinds, when no workout started it. */
    @Test
    public void aServiceOnlyBoundNeverStartedIsDestroyedCleanly() {
        // Passes when unbinding and destroying throw nothing; there is no assertion.
        host.service.unbind().destroy();
    }

    @Test
    public void backBeforeTheServiceConnectsIsIgnored() throws Exception {
        HomeA home = openHomeAsked();
        // The back press is handed in together with the start tap. The check is that the workout
        // screen is still shown afterwards.
        host.tapStarting(home.findViewById(R.id.home_startWktRecord), home::onBackPressed);
        assertEquals("SimpleWktFragment", shownFragment(home));
        finish(home);
    }

    @Test
    public void releasingTheVolumeBarLeavesTheScreenResponsive() throws Exception {
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktRecord);
        host.skipCountdown(home);
        tap(home, R.id.action_bar_wkt_vol);
        SeekBar bar = home.findViewById(R.id.inc_wkt_panel_volumeSeekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Instant reads the wall clock, not Robolectric's SystemClock, so this bounds the real
        // time onStopTrackingTouch holds the test thread to 500 ms.
        Instant released = Instant.now();
        drag.onStopTrackingTouch(bar);
        assertTrue(Duration.between(released, Instant.now()).toMillis() < 500);
        finish(home);
    }

    /** WktService's end stops the sounds; the next start (HomeA's resume, a new workout) starts them again. */
    @Test
    @Config(shadows = ReminderHost.DevicePlayer.class)
    public void repsBeepAgainAfterTheSoundsWereStopped() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the assertion can reach the newest
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioAndFeedback audio = AudioAndFeedback.getInstance();
        audio.startEngine();
        audio.stopEngine();
        audio.startEngine();
        audio.count(1);
        // Only the most recently created player is checked; after a stop and a restart, a rep must
        // have it playing.
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void countDownEndsByItselfAfterTargetShowingRepsLeft() throws Exception {
        // A stored last count of 3 sets the target; the display starts at 0003 and drops by one
        // per rep.
        ExtrasTable.getInstance().setLastCount(WktGroup.PUSHUP, 3);
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktCount);
        host.skipCountdown(home);
        assertEquals("0003", count(home));
        tapCount(home);
        assertEquals("0002", count(home));
        host.idle(900);
        tapCount(home);
        assertEquals("0001", count(home));
        host.idle(900);
        // The third rep reaches zero and the workout ends without a finish tap. The score shows
        // the 3 reps done, not the 0 left.
        tapCount(home);
        host.awaitStop();
        assertEquals("ScoreSimpleFragment", shownFragment(home));
        assertEquals("3", text(home, R.id.fr_score_s_wkt_total_count));
    }

    @Test
    public void timeLimitEndsByItselfOnActiveTimeShowingTimeLeft() throws Exception {
        // The stored 10000 ms becomes the limit, shown as :10 before the countdown is skipped.
        ExtrasTable.getInstance().setLastTimeMillis(WktGroup.PUSHUP, 10000);
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktTime);
        assertEquals(":10", text(home, R.id.inc_wkt_panel_time_sec));
        host.skipCountdown(home);
        tapCount(home);
        host.idle(4000);
        // After the 4000 ms idle, the await lets time run on until the panel shows :05 left.
        host.await(() -> text(home, R.id.inc_wkt_panel_time_sec).equals(":05"));

        tap(home, R.id.inc_button_bar_wkt_pause);
        // Waits for the timer threads alive at the pause to end, so no timer ticks during the
        // 20000 ms idle. The service must not stop itself, because paused time does not use up the
        // limit.
        host.join(host.threads("WktTimer"));
        host.idle(20000);
        assertFalse(shadowOf(host.service.get()).isStoppedBySelf());
        tap(home, R.id.inc_button_bar_wkt_pause);
        // About five seconds were left at the pause; 6000 ms of running time passes that, so the
        // service stops by itself and the score shows the one rep.
        host.idle(6000);
        host.awaitStop();
        assertEquals("ScoreSimpleFragment", shownFragment(home));
        assertEquals("1", text(home, R.id.fr_score_s_wkt_total_count));
    }

    @Test
    public void programRunsSetsWithRestsToProgramScore() throws Exception {
        // The rest bar's max below equals the 3000 passed here. The sets read 0002, then 0001, and
        // the third set ends after one tap.
        WktPreferences.getInstance().setDefaultProgramId(WktHost.addProgram("Three", 3000, 2, 1, 1).getId());
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktProgram);
        assertEquals("1", text(home, R.id.inc_prog_panel_set));
        host.skipCountdown(home);
        // In a program the count shows the reps left in the set; two taps 900 ms apart finish set
        // 1 and open the rest panel.
        assertEquals("0002", count(home));
        tapCount(home);
        host.idle(900);
        tapCount(home);

        // the rest: its bar starts full and counts the time left down
        View rest = home.findViewById(R.id.include_sets_pause_root);
        ProgressBar bar = home.findViewById(R.id.include_sets_pause_progress);
        // The threads are captured when the rest starts, so the join waits on this rest's timer
        // and not on timers started later.
        List<Thread> restTimer = host.threads("WktTimer");
        assertEquals(View.VISIBLE, rest.getVisibility());
        assertEquals(3000, bar.getMax());
        // Progress is the time left in ms. It must drop below 3000 but stay above 1500, and the
        // label must show the same value formatted.
        host.await(() -> bar.getProgress() < 3000);
        assertTrue(bar.getProgress() > 1500);
        assertEquals(TimeFormatter.getInstance().getHHMMSSfromMillis(bar.getProgress()),
                text(home, R.id.include_sets_pause_time_text));
        // Letting the full 3000 ms pass and joining the timer ends the rest by itself: the panel
        // hides, and set 2 starts at 0001.
        host.idle(3000);
        host.join(restTimer);
        assertEquals(View.GONE, rest.getVisibility());
        assertEquals("2", text(home, R.id.inc_prog_panel_set));
        assertEquals("0001", count(home));

        // Finishing set 2 opens a second rest; tapping the panel's start button ends it early, and
        // set 3 follows.
        tapCount(home);
        assertEquals(View.VISIBLE, rest.getVisibility());
        restTimer = host.threads("WktTimer");
        tap(home, R.id.include_sets_pause_start);
        host.join(restTimer);
        assertEquals(View.GONE, rest.getVisibility());
        assertEquals("3", text(home, R.id.inc_prog_panel_set));
        tapCount(home);
        host.awaitStop();
        assertEquals("ScoreProgramFragment", shownFragment(home));
    }

    @Test
    public void programGapUnderOneSecondGoesStraightToNextSet() throws Exception {
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktProgram);
        host.skipCountdown(home);
        for (int i = 0; i < 5; i++) {
            host.idle(900);
            tapCount(home);
        }
        // After five reps 900 ms apart with the default program, set 2 is up at 0010 and no rest
        // panel was shown.
        assertEquals(View.GONE, home.findViewById(R.id.include_sets_pause_root).getVisibility());
        assertEquals("2", text(home, R.id.inc_prog_panel_set));
        assertEquals("0010", count(home));
        finish(home);
        assertEquals("ScoreProgramFragment", shownFragment(home));
    }

    @Test
    public void proximityReadingsAtMaximumRangeCount() throws Exception {
        Sensor proximity = host.proximitySensor(5f);
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktRecord);
        host.skipCountdown(home);
        // As the test name says, readings at the 5f maximum range count: the first 5f gives 0001,
        // 4.9f leaves it, and the next 5f gives 0002.
        host.read(proximity, 5f);
        host.idle(900);
        host.read(proximity, 4.9f);
        assertEquals("0001", count(home));
        host.idle(900);
        host.read(proximity, 5f);
        assertEquals("0002", count(home));
        finish(home);
        assertEquals("2", text(home, R.id.fr_score_s_wkt_total_count));
    }

    @Test
    public void proximityUsesCalibratedValueAndCountsOnlyWhileRunning() throws Exception {
        Sensor proximity = host.proximitySensor(5f);
        WktPreferences.getInstance().setSensorCaliberated(true);
        WktPreferences.getInstance().setCaliberatedValue(2f);
        HomeA home = openHomeAsked();
        host.tapStarting(home, R.id.home_startWktRecord);
        // A reading during the countdown adds nothing, so the count is still 0000 once the workout
        // runs.
        host.read(proximity, 5f);
        host.skipCountdown(home);
        assertEquals("0000", count(home));
        // With calibration on, the 2f, 1.9f pair gives one rep even though both readings are below
        // the 5f range.
        host.read(proximity, 2f);
        host.idle(900);
        host.read(proximity, 1.9f);
        assertEquals("0001", count(home));
        // While paused, a 5f reading adds nothing; after resuming, the same reading makes 0002.
        tap(home, R.id.inc_button_bar_wkt_pause);
        host.idle(900);
        host.read(proximity, 5f);
        assertEquals("0001", count(home));
        tap(home, R.id.inc_button_bar_wkt_pause);
        host.idle(900);
        host.read(proximity, 5f);
        assertEquals("0002", count(home));
        finish(home);
    }

    @Test
    public void leavingKeepsWorkoutInForegroundWithNotificationAndReturnShowsIt() throws Exception {
        // Stores the same answer as openHomeAsked, but keeps the controller so the activity can be
        // paused, stopped and destroyed.
        WktPreferences.getInstance().setShowingFirstTime("HomeDoubleTapDialog");
        ActivityController<HomeA> screen = openHome();
        host.tapStarting(screen.get(), R.id.home_startWktRecord);
        host.skipCountdown(screen.get());
        tapCount(screen.get());
        // The screen is destroyed and the service unbound; the workout keeps running with a
        // foreground notification.
        screen.pause().stop().destroy();
        host.service.unbind();

        WktService service = host.service.get();
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        host.idle(3000);
        host.await(() -> {
            // Notification 33 must show the one rep and the three seconds that ran while no screen
            // was open.
            Notification shown = shadowOf(notifications).getNotification(33);
            return shown != null && "Count : 1 Time = 00:00:03".equals(
                    String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        });

        HomeA home = openHome().get();
        // Rebinding a new HomeA brings back the running workout with its count and :03, and the
        // notification is gone.
        host.service.rebind();
        assertEquals("SimpleWktFragment", shownFragment(home));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("0001", count(home));
        assertEquals(":03", text(home, R.id.inc_wkt_panel_time_sec));
        // Counting still works after the rebind.
        host.idle(900);
        tapCount(home);
        assertEquals("0002", count(home));
        finish(home);
    }
}
