/*
 * Checks one rule behind the jobs per test, each from a fresh launch: how search fields combine,
 * the search radius bounds, the 1000-row display cap, the three-second back window and reading
 * settings back on a later launch.
 */
package com.garvotix.NoFlyZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rules that the jobs rest on, each path once. */
public class RulesTest extends AppRun {
    @Test
    public void searchCombinesTheFieldsAndSearchesNothingWhenAllAreEmpty() throws Exception {
        start();
        menu("Search / Settings");
        activity._xname.setText("International");
        activity._xregion.setText("us-hi");
        click(activity._sname);
        // Name and region both have to match, so only one airport is left.
        assertEquals("[Honolulu International Airport]", zones().keySet().toString());

        menu("Search / Settings");
        activity._xname.setText("");
        activity._xregion.setText("");
        click(activity._sname);
        // With both fields empty no airport is shown, yet the camera still moves to the position
        // checked next.
        assertTrue(zones().isEmpty());
        assertEquals("(21.3206, -157.9242)", map().getCameraPosition().target + "");
    }

    @Test
    public void searchRadiusBelowTenIsTenAndBoundsTheBox() throws Exception {
        start();
        activity._setsearch.setText("5");
        click(activity._savemax);
        assertEquals("10", activity._setsearch.getText());
        assertTrue(settingsDat().contains("search=10\n"));
        // A search radius of 10 bounds the box tightly enough that only two airports remain.
        assertEquals("[Dillingham Airfield, Haleiwa Fighter Strip / Closed]", zones().keySet().toString());
    }

    @Test
    public void overAThousandRowsShowsTheFirstThousand() throws Exception {
        start();
        // A recursive query adds 1000 rows at one point near the default home, which takes the
        // nearby count over 1000.
        main._airportdb.getObject().execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 1000) "
                + "INSERT INTO info SELECT 'Field ' || i, 'F' || i, 'US-HI', 3, 21.5, -158.1 FROM n");
        menu("Home");
        assertEquals("Displaying first 1000", ShadowToast.getTextOfLatestToast());
        // 1000 airport markers plus the current marker; below, 3 rings plus 1000 zones.
        assertEquals(1000 + 1, map().getMarkers().size());
        assertEquals(3 + 1000, map().getCircles().size());
    }

    @Test
    public void backOnTheMapAsksAgainAfterThreeSeconds() throws Exception {
        start();
        back();
        // Four seconds is past the three-second window, so the next back only asks again instead
        // of finishing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        back();
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsAreReadBackOnALaterStart() throws Exception {
        start();
        activity._setlat.setText("21.40");
        activity._setlon.setText("-157.85");
        activity._maxdist.setText("400");
        click(activity._savemax);
        start();
        // The fields keep the text as typed, such as 21.40, once read back.
        assertEquals("21.40 -157.85 400", activity._setlat.getText() + " " + activity._setlon.getText() + " " + activity._maxdist.getText());
        assertEquals("(21.4, -157.85) 14.0", map().getCameraPosition().target + " " + map().getCameraPosition().zoom);
        assertEquals("(21.4, -157.85)", marker().getPosition() + "");
        // The saved max distance of 400 becomes one of the rings.
        assertTrue(rings().contains(400.0));
    }
}
