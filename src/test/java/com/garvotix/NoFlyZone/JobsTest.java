/*
 * Launches the app afresh in each test, acts on it as a user would through AppRun's helpers and
 * checks what it shows: panels, menu, map, markers, circles, toasts and settings.dat. Zone radii
 * in metres are the safe distances in km times 1000: 5.6 gives 5600 for large airports, 0.5 gives
 * 500 for closed ones and 1.9 gives 1900 for seaplane bases and heliports. The map holds three
 * rings around the current marker and one circle per airport shown, so 6 airports give 9 circles.
 */
package com.garvotix.NoFlyZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Menu;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import anywheresoftware.b4a.objects.MapFragmentWrapper;

/** One test a job of shared/JOBS.md, from the app's start. */
public class JobsTest extends AppRun {
    /**
     * Alphabetical, since zones() sorts titles: the six airports shown around the default
     * location.
     */
    static final List<String> NEAR_DEFAULT = Arrays.asList("Dillingham Airfield", "Haleiwa Fighter Strip / Closed",
            "Honolulu International Airport", "Keehi Lagoon Seaplane Base", "Tripler Army Medical Center Heliport",
            "Wheeler Army Airfield");

    @Test
    public void startLoadsPanelsMenuSettingsIconsAndDatabase() throws Exception {
        start();
        assertTrue(activity._mainpanel.getObject().isShown());
        assertFalse(activity._settingspanel.getObject().isShown() || activity._legalpanel.getObject().isShown());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The three items in the order they were added.
        assertEquals("Home Search / Settings Help / About",
                menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());
        // Default values of the search, los, max distance and large and closed safe-distance
        // fields.
        assertEquals("30 122 305 5.6 0.5", activity._setsearch.getText() + " " + activity._los.getText() + " "
                + activity._maxdist.getText() + " " + activity._safelarge.getText() + " " + activity._safeclosed.getText());
        assertTrue(activity._showballoon.getChecked());
        // The heliport icon is loaded at 32 pixels wide.
        assertEquals(32, activity._bmp_heliport.getObject().getWidth());
        assertTrue(main._airportdb.getObject().isOpen());
    }

    @Test
    public void mapReadyAsksPermissionAndPlacesTheMarkerAtTheDefaultLocation() throws Exception {
        start();
        assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        CameraPosition camera = map().getCameraPosition();
        // The default camera is at zoom 1.0, while moves to a fix or home use zoom 14.0.
        assertEquals("(21.5879836893, -158.10313861) 1.0", camera.target + " " + camera.zoom);
        assertEquals("Current Location", marker().getTitle());
        assertEquals(camera.target.toString(), marker().getPosition().toString());
        assertTrue(marker().isDraggable());
        // Compared as lists, so order and count are checked as well as the titles.
        assertEquals(NEAR_DEFAULT, Arrays.asList(zones().keySet().toArray()));
    }

    @Test
    public void zonesAroundTheMarkerHaveTheRadiusOfTheirType() throws Exception {
        start();
        // The first and last rings follow the los and max distance fields; the middle 30 m ring
        // does not follow the search field, since in the save test the search becomes 100 and the
        // ring stays 30.
        assertEquals(Arrays.asList(122.0, 30.0, 305.0), rings());
        assertEquals("{Dillingham Airfield=5600.0, Haleiwa Fighter Strip / Closed=500.0, Honolulu International Airport=5600.0, "
                + "Keehi Lagoon Seaplane Base=1900.0, Tripler Army Medical Center Heliport=1900.0, Wheeler Army Airfield=5600.0}",
                zones().toString());
        // 3 rings plus 6 airport zones.
        assertEquals(9, map().getCircles().size());
    }

    @Test
    public void searchShowsTheMatchesAndMovesToTheFirst() throws Exception {
        start();
        menu("Search / Settings");
        // Lowercase text still finds the O'Hare title, so matching ignores case.
        activity._xname.setText("o'hare");
        click(activity._sname);
        assertTrue(activity._mainpanel.getObject().isShown());
        // The search results replace the airports that were shown near the marker.
        assertEquals("[Chicago O'Hare International Airport]", zones().keySet().toString());
        assertEquals("(41.9786, -87.9048)", map().getCameraPosition().target + "");
        assertEquals("(41.9786, -87.9048)", marker().getPosition() + "");
    }

    @Test
    public void autoLocateMovesTheMarkerToTheFirstFixAndStopsTheGps() throws Exception {
        // Granted before launch, so auto locate starts at once without a permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        start();
        assertEquals("Attempting Auto Locate", ShadowToast.getTextOfLatestToast());
        fix(21.40, -157.85);
        assertEquals("(21.4, -157.85)", marker().getPosition() + "");
        assertEquals("(21.4, -157.85) 14.0", map().getCameraPosition().target + " " + map().getCameraPosition().zoom);
        assertTrue(zones().containsKey("Kaneohe Bay Marine Corps Air Station"));
        assertEquals("Auto Locate Complete", ShadowToast.getTextOfLatestToast());
        // No location requests remain once the first fix has been used: the GPS has been stopped.
        assertTrue(shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The marker stays draggable after auto locate has ended.
        drag(21.5, -158.0);
    }

    @Test
    public void refusedPermissionLeavesTheMarkerToDrag() throws Exception {
        start();
        answerPermission(false);
        assertEquals("GPS not Enabled", ShadowToast.getTextOfLatestToast());
        drag(21.40, -157.85);
        // With no fix the rings stay at their defaults and move with the marker.
        assertEquals(Arrays.asList(122.0, 30.0, 305.0), rings());
    }

    @Test
    public void draggingTheMarkerReplotsAndEndsAutoLocate() throws Exception {
        start();
        answerPermission(false);
        // The first answer refuses and the second grants, which is when the GPS starts.
        answerPermission(true);
        assertFalse(shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        drag(21.40, -157.85);
        assertEquals(Arrays.asList(122.0, 30.0, 305.0), rings());
        assertEquals("[Haleiwa Fighter Strip / Closed, Honolulu International Airport, Kalaeloa Airport, "
                + "Kaneohe Bay Marine Corps Air Station, Keehi Lagoon Seaplane Base, Tripler Army Medical Center Heliport, "
                + "Wheeler Army Airfield]", zones().keySet().toString());
        // 3 rings plus 7 zones around the new marker position.
        assertEquals(3 + 7, map().getCircles().size());
        assertEquals("Auto Locate Disabled", ShadowToast.getTextOfLatestToast());
        // The drag itself removes the location requests.
        assertTrue(shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void satelliteViewSwitchesTheMapType() throws Exception {
        start();
        click(activity._sat);
        // GoogleMap's map type 2 is satellite and 1 is normal; the button text turns white, then
        // black again.
        assertEquals(2, map().getMapType());
        assertEquals(Color.WHITE, activity._sat.getObject().getCurrentTextColor());
        click(activity._sat);
        assertEquals(1, map().getMapType());
        assertEquals(Color.BLACK, activity._sat.getObject().getCurrentTextColor());
        // The same toast text is shown for both directions.
        assertEquals("Sat Toggle", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveSettingsKeepsTheRadiusWithinBoundsAndWritesEverySetting() throws Exception {
        start();
        menu("Search / Settings");
        activity._setsearch.setText("500");
        activity._los.setText("200");
        activity._safesea.setText("2.5");
        click(activity._savemax);
        // 500 is brought down to the upper bound of 100 before saving; RulesTest checks the lower
        // bound of 10.
        assertEquals("100", activity._setsearch.getText());
        // One key=value line per setting, with the home position still at its defaults and the
        // safe distances in km.
        assertEquals("lat=21.5879836893\nlon=-158.10313861\nsearch=100\nshowlarge=true\nshowsmall=true\nshowsea=true\n"
                + "showheli=true\nshowballoon=true\nshowclosed=true\nsafelarge=5.6\nsafesmall=5.6\nsafesea=2.5\nsafeheli=1.9\n"
                + "safeballoon=1.9\nsafeclosed=0.5\n=200\nmaxdist=305\n", settingsDat());
        assertTrue(activity._mainpanel.getObject().isShown());
        // The first ring follows the saved los of 200.
        assertEquals(Arrays.asList(200.0, 30.0, 305.0), rings());
        // The seaplane base's zone grows from the default 1900 m to 2.5 km times 1000.
        assertEquals(2500.0, zones().get("Keehi Lagoon Seaplane Base"), 0);
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveHomeTakesTheMarkersPosition() throws Exception {
        start();
        // Refused first, so no fix can move the marker after the drag.
        answerPermission(false);
        drag(21.40, -157.85);
        click(activity._savehome);
        assertEquals("21.4 -157.85", activity._setlat.getText() + " " + activity._setlon.getText());
        // Saving home writes the new position to settings.dat at once.
        assertTrue(settingsDat().startsWith("lat=21.4\nlon=-157.85\n"));
    }

    @Test
    public void hidingATypeWritesItAndLeavesItsAirportsOut() throws Exception {
        start();
        // Unchecking a type saves straight away, with no press of the save button.
        click(activity._showlarge);
        assertTrue(settingsDat().contains("showlarge=false\n"));
        assertFalse(zones().containsKey("Honolulu International Airport"));
        // Six airports less Honolulu leaves five zones.
        assertEquals(NEAR_DEFAULT.size() - 1, zones().size());
    }

    @Test
    public void homeReturnsTheMarkerAndCameraToTheSavedHome() throws Exception {
        start();
        answerPermission(false);
        drag(21.40, -157.85);
        menu("Home");
        // Home puts back the saved home, not the dragged position, and replots the default
        // airports.
        assertEquals("(21.5879836893, -158.10313861)", marker().getPosition() + "");
        assertEquals("(21.5879836893, -158.10313861) 14.0", map().getCameraPosition().target + " " + map().getCameraPosition().zoom);
        assertEquals(NEAR_DEFAULT, Arrays.asList(zones().keySet().toArray()));
    }

    @Test
    public void pagesAndBack() throws Exception {
        start();
        menu("Help / About");
        assertTrue(activity._legalpanel.getObject().isShown());
        // Back on the legal page returns to the main panel; on the main panel the first back only
        // toasts and the second finishes.
        back();
        assertTrue(activity._mainpanel.getObject().isShown());
        back();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creditOpensTheBrowser() throws Exception {
        start();
        menu("Help / About");
        // The credit view is found by its tag inside the legal panel.
        activity._legalpanel.getObject().findViewWithTag("credit").performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.mobileapps.example/mobileapps", browser.getAction() + " " + browser.getData());
    }

    @Test
    public void resumeWithTheGpsOffAsksForItAndPauseStopsTheGps() throws Exception {
        // With the provider off at launch, the app opens the location settings screen and asks the
        // user to enable it.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertTrue(startedActions().contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        assertEquals("Please enable the GPS device.", ShadowToast.getTextOfLatestToast());

        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Resuming with the provider on and permission granted starts auto locate; pausing then
        // removes every location request.
        controller.pause().resume();
        idle();
        assertEquals("Attempting Auto Locate", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        controller.pause();
        assertTrue(shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void startUpErrorsAreShown() throws Exception {
        MapFragmentWrapper.playServicesAvailable = false;
        start();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Google Play services not available..."));
        // Turned back on here so the next launch gets past the Play services check; the @After
        // method does the same for a failing test.
        MapFragmentWrapper.playServicesAvailable = true;

        File blocked = RuntimeEnvironment.getApplication().getFileStreamPath("airports.sqlite");
        // A folder with a child at the database's path stops the database file being written
        // there.
        assertTrue(new File(blocked, "in the way").mkdirs());
        try {
            start();
        } catch (NullPointerException mapReadyWithNoDatabase) {
            // main's DB_Plot still runs when the map comes ready, on the database that did not open
        }
        assertEquals("Could Not Write Database to Folder", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The child goes first, since a folder that still holds a file cannot be deleted.
        assertTrue(new File(blocked, "in the way").delete() && blocked.delete());

        MapFragmentWrapper.mapAvailable = false;
        // A failing map gives its own alert once Play services are available.
        start();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Problem Initializing Google Maps..."));
    }
}
