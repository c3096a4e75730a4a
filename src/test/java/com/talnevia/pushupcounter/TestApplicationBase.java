/*
 * Resets process-wide state before the app starts for every test, so no test sees the singleton
 * instances or flags of the one before. onCreate clears the static instance of each listed class
 * by reflection, resets the app flags and sets MediaPlayer info, and only then runs the real
 * start-up.
 */
package com.talnevia.pushupcounter;

import com.talnevia.pushupcounter.database.AlarmTable;
import com.talnevia.pushupcounter.database.ExtrasTable;
import com.talnevia.pushupcounter.database.ProgramTable;
import com.talnevia.pushupcounter.database.ProgramWktTable;
import com.talnevia.pushupcounter.database.PushupDB;
import com.talnevia.pushupcounter.database.SessionTable;
import com.talnevia.pushupcounter.database.SessionWktTable;
import com.talnevia.pushupcounter.fragments.FragmentFactory;
import com.talnevia.pushupcounter.fragments.HomeFragment;
import com.talnevia.pushupcounter.fragments.ProgramCreate;
import com.talnevia.pushupcounter.fragments.ProgramList;
import com.talnevia.pushupcounter.fragments.ProgramWktFragment;
import com.talnevia.pushupcounter.fragments.ReminderFragment;
import com.talnevia.pushupcounter.fragments.ScoreProgramFragment;
import com.talnevia.pushupcounter.fragments.ScoreSimpleFragment;
import com.talnevia.pushupcounter.fragments.SettingFragment;
import com.talnevia.pushupcounter.fragments.SimpleWktFragment;
import com.talnevia.pushupcounter.fragments.StatisticsFragment;
import com.talnevia.pushupcounter.reminder.AlarmNotificationManager;
import com.talnevia.pushupcounter.reminder.AlarmScheduler;
import com.talnevia.pushupcounter.utility.AudioAndFeedback;
import com.talnevia.pushupcounter.utility.TimeFormatter;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * The host's part under Robolectric (robolectric.properties names this application): each test
 * starts the app as a fresh process would, with the singletons of the last test dropped, and
 * gives MediaPlayer media info for the app's sounds.
 */
public class TestApplicationBase extends ApplicationBase {
    /**
     * Each class here must declare its own static field named mInstance. getDeclaredField ignores
     * inherited fields, and a missing one makes onCreate throw IllegalStateException, failing
     * every test. A singleton left off this list keeps its instance from the previous test.
     */
    private static final Class<?>[] SINGLETONS = {PushupDB.class, WktPreferences.class,
            WktNotficationManager.class, AlarmTable.class, ExtrasTable.class, ProgramTable.class,
            ProgramWktTable.class, SessionTable.class, SessionWktTable.class,
            AlarmNotificationManager.class, AlarmScheduler.class, AudioAndFeedback.class,
            TimeFormatter.class, FragmentFactory.class, HomeFragment.class, SettingFragment.class,
            SimpleWktFragment.class, ProgramWktFragment.class, ScoreSimpleFragment.class,
            StatisticsFragment.class, ReminderFragment.class, ProgramCreate.class, ProgramList.class,
            ScoreProgramFragment.class};

    @Override
    public void onCreate() {
        try {
            for (Class<?> singleton : SINGLETONS) {
                Field instance = singleton.getDeclaredField("mInstance");
                instance.setAccessible(true);
                // The field is static, so the target object passed is null.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // These flags are reset before super.onCreate, so start-up sees a stopped service, no
        // workout info and a closed app.
        setServiceRunning(false);
        setWktInfo(null);
        setAppIsOpen(false);
        // Gives every data source a 300 ms duration and no preparation delay. Without a provider,
        // the shadow MediaPlayer fails on a source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        super.onCreate();
    }
}
