/*
 * Drives the barn editor the way the livestock list's add button opens it: it types a name, picks
 * a type from the picker dialog, fills the limit and note fields and saves. It then checks the
 * result in two places. The local farm database is read with a SQL count through farmLong. The
 * fake server's stored rows are read through serverRows. Both helpers are static and
 * package-visible, and the other barn tests reuse them, so their signatures are shared.
 */
package com.dradevo.barn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.BarnSetActivity;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Adding a barn (type from the picker) from the barn list saves it on the server, then in the farm database. */
@RunWith(RobolectricTestRunner.class)
public class BarnSetTest {
    /**
     * A fresh TestFarm for every test: setUp starts it and enters it, and tearDown stops it, so no
     * test sees rows another test saved.
     */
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

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> serverRows(CloudServer server, String table) throws Exception {
        // CloudServer's table method is private, so it is reached by reflection; the cast assumes
        // it returns the stored rows of the named table as maps from field name to value.
        java.lang.reflect.Method m = CloudServer.class.getDeclaredMethod("table", String.class);
        m.setAccessible(true);
        return (List<Map<String, Object>>) m.invoke(server, table);
    }

    /**
     * Returns the first column of the first row of the query against the farm database;
     * DatabaseUtils.longForQuery throws when the query yields no row, so only aggregate queries
     * such as count(*) are passed.
     */
    static long farmLong(String sql, String... args) {
        return android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(), sql, args);
    }

    @Test
    public void addBarnSavesOnServerAndInFarmDb() throws Exception {
        // as LiveStockActivity's 添加 button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarnSetActivity.class);
        // These extras put the activity in add mode: operation carries the app's tian_jia string,
        // and name and type start empty.
        intent.putExtra("operation", RuntimeEnvironment.getApplication().getString(R.string.tian_jia));
        intent.putExtra("barnName", "");
        intent.putExtra("barnType", "");
        intent.putExtra("oxCount", 1);
        final Activity a = Robolectric.buildActivity(BarnSetActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.et_barn_name)).setText("新牛舍9");
        // the type picker lists the barn types' captions in FarmsUtils' order
        a.findViewById(R.id.tv_barn_type).performClick();
        // The picker's items are read back in order so the assertion below pins the full caption
        // list, not just its size.
        CharSequence[] types = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("[犊牛, 断奶犊牛, 小牛, 后备牛, 幼牛后备, 早期奶牛, 成母中期, 晚期奶牛, 干奶牛, 围产牛, 新产牛, 病牛, 隔离, 肥牛, 其他]",
                java.util.Arrays.toString(types));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("后备牛", ((TextView) a.findViewById(R.id.tv_barn_type)).getText().toString());
        ((TextView) a.findViewById(R.id.et_upper_limit)).setText("120");
        ((TextView) a.findViewById(R.id.et_param_info)).setText("东区");
        // Saving is asynchronous, so the test does not check the database right away; the activity
        // finishing is the sign the save completed, and waitFor is handed 10000 as its limit.
        a.findViewById(R.id.btn_right).performClick();
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }, 10000));
        // Exactly one live row (DEL_FLG '0') must carry the new name and the chosen type code; a
        // second row from a duplicate save would fail this.
        assertEquals(1, farmLong("select count(*) from BARN_INFO where BARN_NAME=? and BARN_TYPE='03' and DEL_FLG='0'", "新牛舍9"));
        boolean stored = false;
        for (Map<String, Object> b : serverRows(farm.server, "barnList")) {
            // The |= keeps stored true once any server row matches both the name and the typed
            // ceiling of 120, so the row's position and the other rows do not matter.
            stored |= "新牛舍9".equals(b.get("barnName")) && "120".equals(b.get("cattleCeiling"));
        }
        assertTrue(stored);
    }
}
