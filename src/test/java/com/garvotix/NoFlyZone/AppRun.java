/*
 * Gives the Robolectric tests a fresh launch and a user's actions on it. start() launches through
 * Start.launch and keeps the controller and its main activity. Each action helper (menu, click,
 * back, permission answer, GPS fix, drag) ends with idle(), so work posted to the main looper has
 * run before the test asserts. The readers look at the map's markers and circles and at
 * settings.dat, and the @After method restores the MapFragmentWrapper flags that some tests turn
 * off.
 */
package com.garvotix.NoFlyZone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;

import com.android.internal.view.menu.MenuItemImpl;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import anywheresoftware.b4a.objects.MapFragmentWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

/** The user's acts on the app that Start launches, and what they see of it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    ActivityController<main> controller;
    main activity;

    @After
    public void hostAnswersAsUsual() {
        // The flags are static, so a test that turns one off would otherwise leave it off for
        // every later test in the same JVM.
        MapFragmentWrapper.playServicesAvailable = true;
        MapFragmentWrapper.mapAvailable = true;
    }

    void start() throws Exception {
        controller = Start.launch();
        activity = controller.get();
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now; delayed tasks wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GoogleMap map() {
        return main.mostCurrent._googlemap.getObject();
    }

    static Marker marker() {
        return main.mostCurrent._currentmarker.getObject();
    }

    /** Each airport marker's title with the radius of the zone circle centred on it. */
    static TreeMap<String, Double> zones() {
        TreeMap<String, Double> zones = new TreeMap<>();
        // Every marker is paired with every circle, and the current marker is skipped so its own
        // rings never count as a zone. The TreeMap sorts titles, which is why expected lists are
        // alphabetical, and a duplicate title keeps only the last radius put.
        for (Marker m : map().getMarkers())
            for (Circle c : map().getCircles())
                if (m != marker() && centredOn(c, m))
                    zones.put(m.getTitle(), c.getRadius());
        return zones;
    }

    /** The radii of the circles centred on the current marker. */
    static List<Double> rings() {
        List<Double> rings = new ArrayList<>();
        for (Circle c : map().getCircles())
            if (centredOn(c, marker()))
                rings.add(c.getRadius());
        return rings;
    }

    static boolean centredOn(Circle c, Marker m) {
        // Exact double comparison: a circle counts only if its centre has the very same
        // coordinates as the marker.
        return c.getCenter().latitude == m.getPosition().latitude && c.getCenter().longitude == m.getPosition().longitude;
    }

    static String settingsDat() throws Exception {
        // Reads the file from the app's files folder; a missing file makes readAllBytes throw.
        return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("settings.dat").toPath()));
    }

    /** The actions of the activities that the app started, newest first. */
    List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        // Each call takes one intent off Robolectric's list, so a second call finds only intents
        // not taken yet; the loop stops at null.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
            actions.add(i.getAction());
        return actions;
    }

    static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Delivers the fix to listeners registered for the GPS provider, as a real fix would.
        shadowOf(gps()).simulateLocation(location);
        idle();
    }

    void menu(String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Every item whose title matches exactly is invoked; a title with no match does nothing
        // and the test goes on.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(title))
                ((MenuItemImpl) menu.getItem(i)).invoke();
        idle();
    }

    static void click(ViewWrapper<?> view) {
        view.getObject().performClick();
        idle();
    }

    void back() {
        // Only the key-down event is sent; the activity's onKeyDown does the handling.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    void answerPermission(boolean granted) {
        // The permission is granted before the result arrives, so a later permission check agrees
        // with the answer given.
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        activity.onRequestPermissionsResult(1, new String[] {FINE}, new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** A user's drag: only a shown, draggable marker on a map that listens for drags. */
    static void drag(double lat, double lon) {
        // Fails the test instead of moving a marker that the user could not drag.
        assertTrue(marker().isVisible() && marker().isDraggable() && map().getOnMarkerDragListener() != null);
        // The position is set before onMarkerDragEnd, so the listener reads the new place from the
        // marker.
        marker().setPosition(new LatLng(lat, lon));
        map().getOnMarkerDragListener().onMarkerDragEnd(marker());
        idle();
    }
}
