/*
 * Plays the host's part in a launch. launch() resets main's and starter's static state as a new
 * process would have it, builds main from the manifest's launcher intent, creates the starter from
 * the service intent main started and runs the main looper for a second so the map is ready. The
 * start() test prints the shown panel, menu titles, map type, camera, markers and circles after
 * such a launch.
 */
package com.garvotix.NoFlyZone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, as Android plays it, and no more: launches main from the manifest's launcher intent, creates
 * the starter service from the intent that main sent, runs the main looper until the map is ready, and prints
 * what the screen then shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches the app in a new process as Android does; returns main's controller once its map is ready. */
    static ActivityController<main> launch() throws Exception {
        // Resetting processBA, isFirst and the private processGlobalsRun makes each launch set the
        // process up again; without it a second launch in one test would reuse the first one's
        // state.
        main.processBA = null;
        main.isFirst = true;
        java.lang.reflect.Field processGlobalsRun = main.class.getDeclaredField("processGlobalsRun");
        processGlobalsRun.setAccessible(true);
        processGlobalsRun.set(null, false);
        // Null makes the starter's onCreate build its BA and load its subs again.
        starter.processBA = null;
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes main through create, start, resume and visible.
        ActivityController<main> controller = Robolectric.buildActivity(main.class, launcher).setup();
        // Takes the service intent main started; the service is created only, not started.
        Robolectric.buildService(starter.class, shadowOf(app).getNextStartedService()).create();
        // Runs tasks posted with delays of up to one second, which includes the map coming ready.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void start() throws Exception {
        main activity = launch().get();
        // Any panel other than Main or Settings is printed as Legal.
        System.out.println("Panel shown: " + (activity._mainpanel.getObject().isShown() ? "Main"
                : activity._settingspanel.getObject().isShown() ? "Settings" : "Legal"));
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        GoogleMap map = activity._googlemap.getObject();
        System.out.println("Map: type " + map.getMapType() + ", camera at " + map.getCameraPosition().target
                + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers())
            System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition());
        for (Circle circle : map.getCircles())
            System.out.println("Circle: centre " + circle.getCenter() + ", radius " + circle.getRadius() + " m");
    }
}
