/*
 * Checks the barn list screen and its edit screen against the seed farm, checking both the local
 * BARN_INFO table and the server's rows. openList opens the list as the farm menu does and waits
 * for the grid's adapter. openBarn taps a row and builds the edit screen from the intent that tap
 * started. save presses the right-hand button and waits for the screen to close. Each test logs in
 * afresh in setUp, so what one test saves never carries into the next.
 */
package com.dradevo.barn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.BarnSetActivity;
import com.dradevo.activity.LiveStockActivity;
import com.dradevo.model.CattleStock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The barn list of 牛舍设置 (LiveStockActivity 004001); a row opens BarnSetActivity to edit or delete the barn. */
@RunWith(RobolectricTestRunner.class)
public class BarnListTest {
    /**
     * A seed barn that holds two cows, which is why its delete button stays disabled.
     */
    static final String HEIFER_BARN = "B0000000000000000000000000000002";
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

    /** LiveStockActivity as MyFarmFragment's 牛舍设置 opens it, once its barns have loaded. */
    static ActivityController<LiveStockActivity> openList() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveStockActivity.class);
        // The "comefrom" value tells the list it was opened from the barn settings menu.
        i.putExtra("comefrom", "004001");
        ActivityController<LiveStockActivity> c = Robolectric.buildActivity(LiveStockActivity.class, i).setup();
        final GridView grid = (GridView) c.get().findViewById(R.id.gv_live_stock);
        // Barns load off the main thread; the grid has no adapter until they arrive, and the
        // result of waitFor is not checked.
        TestFarm.waitFor(() -> grid.getAdapter() != null, 10000);
        return c;
    }

    /** Taps the row of the barn (by id or name); returns the BarnSetActivity it opens, built from that intent. */
    static Activity openBarn(Activity list, String barn) {
        GridView grid = (GridView) list.findViewById(R.id.gv_live_stock);
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            CattleStock stock = (CattleStock) grid.getAdapter().getItem(p);
            if (barn.equals(stock.getBarnName()) || barn.equals(stock.getBarnID())) {
                // Passing null as the view still runs the grid's item listener with the position.
                grid.performItemClick(null, p, p);
            }
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(BarnSetActivity.class, next).setup().get();
    }

    static void save(final Activity a) throws Exception {
        a.findViewById(R.id.btn_right).performClick();
        // A valid save closes the screen; callers assert isFinishing themselves, because a refused
        // save must leave it open.
        TestFarm.waitFor(a::isFinishing, 5000);
    }

    static Map<String, Object> serverBarn(TestFarm farm, String barnId) throws Exception {
        // serverRows reads the server's stored "barnList" table, so the check sees what was
        // actually uploaded.
        for (Map<String, Object> b : BarnSetTest.serverRows(farm.server, "barnList")) {
            if (barnId.equals(b.get("barnId"))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void editBarnFromTheList() throws Exception {
        Activity list = openList().get();
        GridView grid = (GridView) list.findViewById(R.id.gv_live_stock);
        assertEquals(2, grid.getAdapter().getCount());
        Activity a = openBarn(list, HEIFER_BARN);
        // The oxCount extra is compared as text: "2" for the two seed cows.
        assertEquals("2", a.getIntent().getIntExtra("oxCount", 0) + "");
        assertEquals(HEIFER_BARN, a.getIntent().getStringExtra("barnId"));
        ((TextView) a.findViewById(R.id.et_barn_name)).setText("后备2舍");
        ((TextView) a.findViewById(R.id.et_upper_limit)).setText("160");
        save(a);
        assertTrue(a.isFinishing());
        // CATTLE_CEILING is compared as the text '160', so it is stored as a string.
        assertEquals(1, BarnSetTest.farmLong("select count(*) from BARN_INFO where BARN_ID = ? and BARN_NAME = ? and CATTLE_CEILING = '160'", HEIFER_BARN, "后备2舍"));
        // The server has the new name too, so saving also uploads the change.
        assertEquals("后备2舍", serverBarn(farm, HEIFER_BARN).get("barnName"));
    }

    @Test
    public void deleteAnEmptyBarn() throws Exception {
        // an empty barn, added as the list's 添加 does
        Activity list = openList().get();
        int barns = ((GridView) list.findViewById(R.id.gv_live_stock)).getAdapter().getCount();
        // The list's right-hand button opens the add screen with no barn id.
        list.findViewById(R.id.btn_right).performClick();
        Activity add = Robolectric.buildActivity(BarnSetActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.et_barn_name)).setText("空舍");
        ((TextView) add.findViewById(R.id.tv_barn_type)).setText("犊牛");
        save(add);

        ActivityController<LiveStockActivity> c = openList();
        Activity a = openBarn(c.get(), "空舍");
        assertTrue(a.findViewById(R.id.btn_delete_barn).isEnabled());
        a.findViewById(R.id.btn_delete_barn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(a::isFinishing, 5000));
        // The new barn's id is found by its name, because it was given when the barn was added.
        String id = (String) serverBarnByName("空舍").get("barnId");
        // A delete only sets delFlg to 1; String.valueOf copes with the value arriving as text or
        // as a number.
        assertEquals("1", String.valueOf(serverBarn(farm, id).get("delFlg")));
        assertEquals(1, BarnSetTest.farmLong("select count(*) from BARN_INFO where BARN_ID = ? and DEL_FLG = '1'", id));
        // Pausing and resuming makes the list load its barns again.
        c.pause().resume();
        // A condition that is never true just runs the looper and lets the reload finish for one
        // second.
        TestFarm.waitFor(() -> false, 1000);
        // Back to the count before the add, so rows with DEL_FLG 1 are left out of the list.
        assertEquals(barns, ((GridView) c.get().findViewById(R.id.gv_live_stock)).getAdapter().getCount());
    }

    private Map<String, Object> serverBarnByName(String name) throws Exception {
        for (Map<String, Object> b : BarnSetTest.serverRows(farm.server, "barnList")) {
            if (name.equals(b.get("barnName"))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void checksStopBeforeTheServer() throws Exception {
        Activity list = openList().get();
        Activity a = openBarn(list, HEIFER_BARN);
        String name = ((TextView) a.findViewById(R.id.et_barn_name)).getText().toString();
        // a barn with cows can't be deleted
        assertFalse(a.findViewById(R.id.btn_delete_barn).isEnabled());
        // another barn's name, then no name
        ((TextView) a.findViewById(R.id.et_barn_name)).setText("泌乳1舍");
        save(a);
        // A name already used by another barn keeps the screen open and shows a dialog instead of
        // saving.
        assertFalse(a.isFinishing());
        assertTrue(dialogShows());
        ((TextView) a.findViewById(R.id.et_barn_name)).setText("");
        save(a);
        assertFalse(a.isFinishing());
        // Neither refused save reached the server, which still has the seed name.
        assertEquals("后备1舍", serverBarn(farm, HEIFER_BARN).get("barnName"));
        assertEquals(1, BarnSetTest.farmLong("select count(*) from BARN_INFO where BARN_ID = ? and BARN_NAME = ?", HEIFER_BARN, name));

        // a list read before cows moved in: the delete is refused locally, before the server
        Intent stale = new Intent(a.getIntent()).putExtra("oxCount", 0);
        Activity b = Robolectric.buildActivity(BarnSetActivity.class, stale).setup().get();
        b.findViewById(R.id.btn_delete_barn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFarm.idle();
        assertTrue(dialogShows());
        assertFalse(b.isFinishing());
        // DEL_FLG is still '0', so the refusal happened before anything was written.
        assertEquals(1, BarnSetTest.farmLong("select count(*) from BARN_INFO where BARN_ID = ? and DEL_FLG = '0'", HEIFER_BARN));
    }

    private static boolean dialogShows() {
        // Only the latest dialog is looked at, and only whether it is showing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing();
    }
}
