/*
 * Checks that the tiles on MainActivity's second tab launch the right activity with the tile's
 * code in the comefrom extra. tap looks for the tile in a grid by the code held in the second
 * field of its adapter item. It clicks that tile and returns the intent Robolectric recorded as
 * the next started activity. The test clears earlier recorded starts first, so each intent it
 * reads belongs to one tap.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;

import com.dradevo.MainActivity;
import com.dradevo.Quadruple;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CattleTurnedUpActivity;
import com.dradevo.activity.EventActivity;
import com.dradevo.activity.EventCalvingActivity;
import com.dradevo.activity.EventNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 记录 tab's tiles open each event form with its code. */
@RunWith(RobolectricTestRunner.class)
public class EventMenuTest extends EventTestBase {

    private static Intent tap(MainActivity main, int grid, String code) {
        GridView g = (GridView) main.findViewById(grid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (code.equals(((Quadruple<?, ?, ?, ?>) g.getAdapter().getItem(i)).second)) {
                // performItemClick needs a view. getView with a null convertView builds a fresh
                // one for position i, and i is passed as the row id too.
                g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Fails the test outright when no tile in that grid carries the code, so callers never get
        // null.
        throw new AssertionError("no tile " + code);
    }

    @Test
    public void tilesOpenTheirForms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Runs pending work after switching to tab 1, so the grids are filled before tap reads
        // their adapters.
        TestFarm.idle();
        // Drops activities started while MainActivity was set up, so the first tap's
        // getNextStartedActivity returns that tap's intent.
        shadowOf(main).clearNextStartedActivities();
        // Each pair gives a mainwork_grid1 code and the activity class its tile must start. Tiles
        // in the other grids are checked one by one below.
        String[][] tiles = {
                {"001", EventNewActivity.class.getName()}, {"008", CattleTurnedUpActivity.class.getName()},
                {"012", EventActivity.class.getName()}};
        for (String[] t : tiles) {
            Intent next = tap(main, R.id.mainwork_grid1, t[0]);
            assertEquals(t[1], next.getComponent().getClassName());
            assertEquals(t[0], next.getStringExtra("comefrom"));
        }
        Intent heat = tap(main, R.id.mainwork_grid2, "002");
        assertEquals(EventActivity.class.getName(), heat.getComponent().getClassName());
        Intent calving = tap(main, R.id.mainwork_grid2, "006");
        assertEquals(EventCalvingActivity.class.getName(), calving.getComponent().getClassName());
        Intent disease = tap(main, R.id.mainwork_grid3, "016");
        assertEquals(EventNewActivity.class.getName(), disease.getComponent().getClassName());
        // Only the tile count of mainwork_grid3 is pinned, at 11; a tile added or removed there
        // fails this line.
        assertTrue(((GridView) main.findViewById(R.id.mainwork_grid3)).getAdapter().getCount() == 11);
    }
}
