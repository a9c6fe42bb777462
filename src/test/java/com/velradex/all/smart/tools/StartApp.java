/*
 * Finds the launcher activity through the package manager instead of naming a class, so it starts
 * whatever the manifest marks as launcher. It then prints each home row's text and whether the
 * sync finished within the wait. getLaunchIntentForPackage returns null when there is no launcher
 * entry, and the next line would then throw.
 */
package com.velradex.all.smart.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import adsserver.AdsServer;

/**
 * The start example, left out of the plain test run: `mvn test -Dtest=StartApp`. Serves the ads
 * server's stand-in, launches the manifest's launcher activity under Robolectric, prints what the
 * home screen lists and waits for the exit-ads sync.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdsServer.serve(new File("stubs/ads-server"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass gives buildActivity an Activity type and throws ClassCastException if the
        // launcher class is not an Activity. The launch intent is passed so the activity receives
        // it from getIntent.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        ListView tools = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Started " + launch.getComponent().getClassName() + "; the home screen lists:");
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            System.out.println("  " + ((TextView) tools.getAdapter().getView(i, null, tools)).getText());
        }
        // Waits up to about ten seconds, then prints the flag whether or not the sync finished,
        // rather than failing.
        for (int i = 0; i < 100 && !MainActivity.isExitThreadCompleted(); i++) {
            Thread.sleep(100);
        }
        System.out.println("Exit-ads sync from " + MainActivity.ADS_SERVER + " done: " + MainActivity.isExitThreadCompleted());
    }
}
