/*
 * Registers a second cow under an ear number that already exists and waits for the upload. It then
 * opens AbnormalDataActivity to check the server's abnormal-data list and the tap through to the
 * cow's file.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.AbnormalDataActivity;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.AbnormalDataModel;
import com.dradevo.model.REQUESTModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 数据异常: the server's list of cows whose data looks wrong (here an ear number registered twice). */
@RunWith(RobolectricTestRunner.class)
public class AbnormalDataTest extends EventTestBase {

    @Test
    public void aTwiceRegisteredEarNumberIsListedAndOpensTheFile() throws Exception {
        // The cow is saved through the 入群 form's import code with her last calving 10 days ago.
        PostCalvingCareTest.register("10002", 10); // a second cow under 10002; 10001 stays unique
        // The server must hold the duplicate before the list is fetched, so the outbox has 10
        // seconds to drain.
        assertTrue(TestFarm.waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).isEmpty(), 10000));
        Activity activity = Robolectric.buildActivity(AbnormalDataActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter appears only after the fetch returns, so the test waits up to 5 seconds for
        // it.
        TestFarm.waitFor(() -> list.getAdapter() != null, 5000);
        assertEquals(2, list.getAdapter().getCount());
        AbnormalDataModel first = (AbnormalDataModel) list.getAdapter().getItem(0);
        assertEquals("10002 牛号重复", first.getCattleNo() + " " + first.getResult());
        // Tapping row 0 must open the cattle file with that row's cattle id and comefrom "1015".
        list.performItemClick(null, 0, 0);
        Intent file = shadowOf(activity).getNextStartedActivity();
        assertEquals(CattleFileActivity.class.getName(), file.getComponent().getClassName());
        assertEquals(first.getCattleId(), file.getStringExtra("cattleId"));
        assertEquals("1015", file.getStringExtra("comefrom"));
    }
}
