/*
 * Drives CollectionNameSetActivity, which receives selected cows as an intent extra and saves them
 * under a typed collection name. Its static helpers serve the other collection tests too: farmLong
 * runs a scalar query on the farm db, serverRows reads a table of the in-process CloudServer, and
 * twoCows picks seed cows. Each test starts and enters a fresh TestFarm and stops it afterwards.
 */
package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.mvp.model.CattleQueryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Creating a collection from selected cows writes it and its cows to the farm db and queues the upload. */
@RunWith(RobolectricTestRunner.class)
public class CollectionNameSetTest {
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

    static long farmLong(String sql, String... args) {
        // longForQuery returns the first column of the first row as a long, so it suits count(*)
        // queries; args bind the ? placeholders in order.
        return android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(), sql, args);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> serverRows(CloudServer server, String table) throws Exception {
        // CloudServer exposes table only privately, so it is reached by reflection; tables read
        // include requests and the collection, workorder and cattle lists.
        java.lang.reflect.Method m = CloudServer.class.getDeclaredMethod("table", String.class);
        m.setAccessible(true);
        // Copying into a new list gives callers a snapshot to iterate rather than the server's own
        // list.
        return new ArrayList<>((List<Map<String, Object>>) m.invoke(server, table));
    }

    /** Two cows of the seed farm, as a list screen hands them on. */
    static ArrayList<CattleQueryModel> twoCows() {
        ArrayList<CattleQueryModel> cows = new ArrayList<>();
        Cursor c = FarmDbManager.getDbUtils().getDatabase()
                .rawQuery("select CATTLE_ID, CATTLE_NO from CATTLE_INFO order by CATTLE_NO limit 2", null);
        while (c.moveToNext()) {
            CattleQueryModel m = new CattleQueryModel();
            m.cattle_id = c.getString(0);
            m.cattle_no = c.getString(1);
            cows.add(m);
        }
        c.close();
        return cows;
    }

    private Activity open(ArrayList<CattleQueryModel> cows) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CollectionNameSetActivity.class);
        i.putExtra("cattleQueryModelList", (Serializable) cows);
        return Robolectric.buildActivity(CollectionNameSetActivity.class, i).setup().get();
    }

    @Test
    public void createCollectionFromTwoCows() throws Exception {
        ArrayList<CattleQueryModel> cows = twoCows();
        assertEquals(2, cows.size());
        final Activity a = open(cows);
        ((TextView) a.findViewById(R.id.collection_name_tv)).setText("待孕检");
        a.findViewById(R.id.btn_right).performClick();
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }, 10000));
        assertEquals(2, farmLong("select count(*) from COLLECTION_CATTLE_RESP cc join COLLECTION_INFO c"
                + " on c.COLLECTION_ID = cc.COLLECTION_ID where c.COLLECTION_NAME = ?", "待孕检"));
        boolean queued = false;
        // Checks the server's requests table up to 100 times with 100 ms pauses, about 10 s, for
        // any request whose content mentions the new name.
        for (int i = 0; i < 100 && !queued; i++) {
            for (Map<String, Object> r : serverRows(farm.server, "requests")) {
                queued |= String.valueOf(r.get("content")).contains("待孕检");
            }
            Thread.sleep(100);
        }
        assertTrue(queued);
    }

    @Test
    public void emptyNameSavesNothing() throws Exception {
        long before = farmLong("select count(*) from COLLECTION_INFO");
        Activity a = open(twoCows());
        // Saving with collection_name_tv left empty keeps the screen open with a warning and adds
        // no row.
        a.findViewById(R.id.btn_right).performClick();
        assertFalse(a.isFinishing());
        assertTrue(((TextView) a.findViewById(R.id.warning_tv)).getText().length() > 0);
        assertEquals(before, farmLong("select count(*) from COLLECTION_INFO"));
    }
}
