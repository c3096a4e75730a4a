/*
 * Crash logging, app-wide state and setup for the workout app. onCreate first installs a crash
 * handler that dumps logcat to a file on external storage, then sets up the database and
 * preferences singletons, stores the context and starts mobile ads only when two banner ad
 * resources match. The service, app-open and current program values live in static fields, so
 * every caller reads and writes one shared copy through the instance getters and setters.
 */
package com.talnevia.pushupcounter;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;

import com.talnevia.pushupcounter.data.Program;
import com.talnevia.pushupcounter.database.PushupDB;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class ApplicationBase extends Application {
    // To check if workout service is running
    private static boolean serviceRunning = false;

    // To save details of workout programs
    private static Program programInfo = null;

    // To know whether app is in foreground
    private static boolean appIsOpen = false;

    /**
     * Set only in onCreate, after the database and preferences are set up, so getContext returns
     * null before that point.
     */
    private static Context mContext;


    @Override
    public void onCreate() {
        super.onCreate();

        // Installed before the database and preferences are set up, so a crash during that setup
        // is also written to the log file. The handler found here then ends the app as before.
        final Thread.UncaughtExceptionHandler aDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // The log is written before handing off, because the handler found at start-up may
                // end the process before the file could be written.
                handleUncaughtException(thread, e);
                if (aDefaultHandler != null)
                    aDefaultHandler.uncaughtException(thread, e);
            }
        });

        // Initialize database
        PushupDB.getInstance(this);

        WktPreferences.getInstance(this);
        mContext = this;

        // When the two banner ad unit ids differ, MobileAds is never initialized.
        if (getResources().getString(R.string.banner_ad_unit_id).equals(getResources().getString(R.string.banner_ad_unit_main_id)))
            MobileAds.initialize(this, getResources().getString(R.string.app_id_banner_ad));
    }

    public void setServiceRunning(boolean state) {
        serviceRunning = state;
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setWktInfo(Program programInfo) {
        // The field is static, so assigning it through this still replaces the program seen by
        // every caller.
        this.programInfo = programInfo;
    }

    public Program getWktInfo() {
        return programInfo;
    }

    public boolean isAppOpen() {
        return appIsOpen;
    }

    public void setAppIsOpen(boolean value) {
        appIsOpen = value;
    }

    public static Context getContext() {
        return mContext;
    }

    public void handleUncaughtException(Thread thread, Throwable e) {
        // The stack trace is printed first so it reaches the log that the next call dumps; the
        // dump's path is not used here.
        e.printStackTrace();
        extractLogToFile();
    }


    /**
     * Extract the current log to a file
     * @return full path of the log file, or null if writing failed
     */
    private String extractLogToFile()
    {
        String fullName;
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // If the package is not found, info stays null and the version line reads "(null)".
            info = manager.getPackageInfo (this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e2) {
        }
        String model = Build.MODEL;
        // Adds the manufacturer unless the model already starts with it, e.g. MANUFACTURER
        // "Google" and MODEL "Pixel 3" give "Google Pixel 3".
        if (!model.startsWith(Build.MANUFACTURER))
        {
            model = Build.MANUFACTURER + " " + model;
        }

        // Make file name - file is stored with the name
        // app_name.log
        String path = Environment.getExternalStorageDirectory () + "/";
        fullName = path + getResources().getString(R.string.app_name) + ".log";


        // Extract to file.
        File file = new File (fullName);
        InputStreamReader reader = null;
        FileWriter writer = null;
        try
        {
            String cmd = "";
            // On SDK 15 and below, the dump keeps only lines tagged with the app name, dalvikvm
            // and System.err, and *:s silences every other tag; later versions dump the whole
            // buffer. The -d flag dumps and exits, so the read loop ends.
            if (Build.VERSION.SDK_INT <= 15)
            {
                // Pre-Jellybean
                cmd = "logcat -d -v time " + getResources().getString(R.string.app_name) + ":v dalvikvm:v System.err:v *:s";
            }
            else
            {
                // Post Jellybean
                cmd = "logcat -d -v time";
            }

            // get input stream
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new InputStreamReader (process.getInputStream());

            // write output stream
            writer = new FileWriter (file);

            writer.write ("Android version: " +  Build.VERSION.SDK_INT + "\n");
            writer.write ("Device: " + model + "\n");
            writer.write ("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");


            // Copies up to 10000 characters per read until read returns -1 at the end of the
            // logcat output.
            char[] buffer = new char[10000];
            do
            {
                int n = reader.read (buffer, 0, buffer.length);
                if (n == -1)
                    break;
                writer.write (buffer, 0, n);
            } while (true);

            reader.close();
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e1) {
                }
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e1) {
                }

            // On any IOException both streams are closed, and null is returned instead of the
            // path.
            fullName = null;
        }

        return fullName;
    }

    @SuppressWarnings("deprecation")
    public static void setClipboard(Context context, String text) {
        // Below API 11 the older text clipboard is used; from 11 on, the text goes in as plain
        // ClipData labelled "Copied Text".
        if(Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

}
