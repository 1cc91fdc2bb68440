/*
 * For each breeding tile, builds TaskPredictActivityTemp with that tile's titleFlg and titleSet
 * extras, pauses for loading, and checks that the screen has not finished itself. A fresh farm is
 * started and entered before each test and stopped after it.
 */
package com.dradevo.task;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.dradevo.TestFarm;
import com.dradevo.activity.TaskPredictActivityTemp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other breeding-task tiles' lists open on the seed farm with the extras TaskReminderFragment gives. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    @Test
    public void eachTileOpensItsList() throws Exception {
        // Each row holds the screen class first, then key and value pairs for the extras.
        Object[][] tiles = {
            {TaskPredictActivityTemp.class, "titleFlg", "004", "titleSet", "初检"},
            {TaskPredictActivityTemp.class, "titleFlg", "005", "titleSet", "干奶"},
            {TaskPredictActivityTemp.class, "titleFlg", "015", "titleSet", "断奶"},
            {TaskPredictActivityTemp.class, "titleFlg", "013", "titleSet", "转围产"},
            {TaskPredictActivityTemp.class, "titleFlg", "1001", "titleSet", "转小育成"},
            {TaskPredictActivityTemp.class, "titleFlg", "1002", "titleSet", "转大育成"}
        };
        for (Object[] tile : tiles) {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) tile[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // The extras start at index 1, past the class, and are read in pairs.
            for (int i = 1; i + 1 < tile.length; i += 2) {
                intent.putExtra((String) tile[i], (String) tile[i + 1]);
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TestFarm.waitFor(() -> false, 1000);
            // The only check per tile is that the screen is still open after loading; the
            // assertion message names the screen class.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
