/*
 * Drives FarmParameterActivity against a test farm whose server is started and entered before each
 * test and stopped after it. In both tests a long press on the first row of the growth parameter
 * list opens an edit dialog, 77 is typed and the confirm view is clicked. The first test polls the
 * local PARAM_LIST table until a row holds 77, then checks that the server's paramList rows hold
 * the same PARAM_NO with that content and that the list row shows it. The second points the
 * dradevo.baseUrl property at a port just freed, waits for the saving dialog to close and expects
 * the I0019 message text.
 */
package com.dradevo.barn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.FarmParameterActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;

/** Editing a farm parameter saves it on the server, then in PARAM_LIST, and the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class FarmParameterTest {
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
    public void editParameterSavesOnServerAndInFarmDb() throws Exception {
        FarmParameterActivity a = Robolectric.buildActivity(FarmParameterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmParameterActivity.class)).setup().get();
        ListView grow = (ListView) a.findViewById(R.id.grow_listview);
        // Position 0 is pressed below, so the seed must supply at least one row or there is no
        // dialog to edit.
        assertTrue(grow.getAdapter().getCount() > 0);
        // The listener is invoked directly rather than through a touch, with a null row view and
        // id 0.
        grow.getOnItemLongClickListener().onItemLongClick(grow, null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.getWindow().findViewById(R.id.et_para)).setText("77");
        d.getWindow().findViewById(R.id.rlsure).performClick();
        // A one-element array lets the anonymous Callable hand the PARAM_NO it found back to the
        // test, since captured locals must be effectively final.
        final String[] key = new String[1];
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reset on every poll so the result reflects only the current query.
                key[0] = null;
                android.database.Cursor c = FarmDbManager.getDbUtils().getDatabase()
                        .rawQuery("select PARAM_NO from PARAM_LIST where PARAM_CONTENT=?", new String[]{"77"});
                if (c.moveToFirst()) key[0] = c.getString(0);
                // The cursor is closed on every poll, whether or not a row was found.
                c.close();
                return key[0] != null;
            }
        }, 10000));
        boolean stored = false;
        for (Map<String, Object> p : BarnSetTest.serverRows(farm.server, "paramList")) {
            // The |= keeps stored true once any server row matches; key[0] is not null here
            // because the wait above only returns true after a row was found.
            stored |= key[0].equals(p.get("paramNo")) && "77".equals(p.get("paramContent"));
        }
        assertTrue(stored);
        TestFarm.idle();
        // Row 0 is built anew through getView with no recycled view, so it shows the adapter's
        // current data rather than a view drawn before the save.
        TextView shown = (TextView) grow.getAdapter().getView(0, null, grow).findViewById(R.id.tv_22);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("77"));
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysSo() throws Exception {
        FarmParameterActivity a = Robolectric.buildActivity(FarmParameterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmParameterActivity.class)).setup().get();
        // Binding to port 0 takes a free port; closing it at once leaves an address that nothing
        // in this test listens on.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Set after the activity is set up and before the save is confirmed, so the save is the
        // step that meets the closed port.
        System.setProperty("dradevo.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        ListView grow = (ListView) a.findViewById(R.id.grow_listview);
        grow.getOnItemLongClickListener().onItemLongClick(grow, null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.getWindow().findViewById(R.id.et_para)).setText("77");
        d.getWindow().findViewById(R.id.rlsure).performClick();
        // Taken right after the click as the saving dialog; the message is read only once this
        // dialog has stopped showing.
        final Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(TestFarm.waitFor(() -> !saving.isShowing(), 10000));
        assertTrue(EventTestBase.dialogText().contains(FarmDbManager.getMsgContent("I0019")));
        // The base URL goes back to the test server so the rest of the run talks to it again.
        System.setProperty("dradevo.baseUrl", farm.server.getBaseUrl());
    }
}
