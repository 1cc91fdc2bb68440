/*
 * Exercises the cattle screens against a test farm started and entered before each test and
 * stopped after it: query by number and by condition, the cattle file with its menus, events and
 * charts, the record search, file editing and cow deletion. Activities are built with Robolectric
 * and driven by clicks on views found by id or by their visible text. The checks cover shown text,
 * the intents the screens start, the farm db read through raw SQL or FarmDbManager, and the rows
 * the server stored. The static helpers at the end walk view trees: texts collects TextView text
 * depth first, withText finds the first exact match, child searches adapter rows and then the view
 * itself, and click asserts that a listener ran before idling.
 */
package com.dradevo.cattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CattleDeleteActivity;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.activity.CattleQueryListActivity;
import com.dradevo.activity.EventNewActivity;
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

import java.util.ArrayList;
import java.util.List;

/** Jobs C: cattle search, the cattle file, editing and deleting, logged in on the seed farm. */
@RunWith(RobolectricTestRunner.class)
public class CattleJobsTest {
    /**
     * The seed cow numbered 10001, as the file test asserts; it serves as the cattleId for the
     * file, upload and event tests.
     */
    static final String COW1 = "C0000000000000000000000000000001";
    private TestFarm farm;

    @Before
    public void enter() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void stop() {
        farm.stop();
    }

    /** Typing part of a number lists the matching cows; a row opens the cattle file. */
    @Test
    public void searchByPartialNumberOpensTheCattleFile() throws Exception {
        CattleQueryListActivity query = Robolectric.buildActivity(CattleQueryListActivity.class, new Intent()).setup().get();
        // "1000" matches 10001, 10002 and 10003 as a substring; the test idles before reading the
        // list so the search has run.
        query.etSousuo.setText("1000");
        TestFarm.idle();
        ListView list = (ListView) query.findViewById(R.id.xlv_filequery1);
        // texts builds every adapter row afresh, so the expected order is the adapter's order.
        assertEquals("[10001, 10002, 10003]", texts(list, R.id.cattle_no_tv).toString());
        // 配后天数 counts from the seed's breedings of 10001 (2025-12-14) and 10002 (2025-11-20); 10003 was never bred
        assertEquals("[配后天数：" + daysSince(1765699200000L) + ", 配后天数：" + daysSince(1763625600000L) + ", 配后天数：-]",
                texts(list, R.id.breeded_tv).toString());
        // The counter shows none picked out of the three rows listed.
        assertEquals("已选0头/共3头", ((TextView) query.findViewById(R.id.tv_singleselect_num)).getText().toString());

        list.performItemClick(null, 2, 0);
        // getNextStartedActivity returns the intent the item click started without launching it;
        // only its target and extras are checked.
        Intent file = shadowOf(query).getNextStartedActivity();
        assertEquals(CattleFileActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("C0000000000000000000000000000002", file.getStringExtra("cattleId"));
        assertEquals("查询", file.getStringExtra("comefrom"));
    }

    /** Rules: a whole number lists that cow first, a number nobody has shows the empty page, '%' is no wildcard. */
    @Test
    public void searchRules() throws Exception {
        CattleQueryListActivity query = Robolectric.buildActivity(CattleQueryListActivity.class, new Intent()).setup().get();
        query.etSousuo.setText("0001");
        TestFarm.idle();
        // shown is called again after each edit because every edit of the box puts a new fragment
        // on top.
        assertEquals("[10001, 20001]", texts((ListView) shown(query).findViewById(R.id.xlv_filequery1), R.id.cattle_no_tv).toString());
        query.etSousuo.setText("20001");
        TestFarm.idle();
        assertEquals("[20001]", texts((ListView) shown(query).findViewById(R.id.xlv_filequery1), R.id.cattle_no_tv).toString());
        // Both entries must end on the empty page with the list hidden; a '%' treated as a LIKE
        // wildcard would match every cow and show the list instead.
        for (String none : new String[] {"99999", "%"}) {
            query.etSousuo.setText(none);
            TestFarm.idle();
            assertEquals(View.VISIBLE, shown(query).findViewById(R.id.rl_norecord).getVisibility());
            assertEquals(View.GONE, shown(query).findViewById(R.id.xlv_filequery1).getVisibility());
        }
        // an empty box goes back to the condition search
        query.etSousuo.setText("");
        TestFarm.idle();
        assertEquals(View.VISIBLE, shown(query).findViewById(R.id.hint_sousuo).getVisibility());
    }

    /** Conditions: with an empty box the user picks 状态 → the growth stage of 10001 and 10002 → 确定 and sees those two. */
    @Test
    public void conditionSearchByState() throws Exception {
        CattleQueryListActivity query = Robolectric.buildActivity(CattleQueryListActivity.class, new Intent()).setup().get();
        TestFarm.idle();
        TestFarm.tap(shown(query), "状态");
        // The stage is tapped by its caption from FarmDbManager for "05" rather than by a literal,
        // so the test follows the farm db's wording.
        TestFarm.tap(latestPopup().getContentView(), FarmDbManager.getGrowthStatusCaption("05"));
        TestFarm.tap(latestPopup().getContentView(), "确定");
        final ListView list = (ListView) shown(query).findViewById(R.id.xlv_filequery);
        // Polled until exactly two rows appear; the numbers are sorted afterwards because the test
        // does not fix their order.
        assertTrue(TestFarm.waitFor(() -> texts(list, R.id.cattle_no_tv).size() == 2, 5000));
        List<String> nos = texts(list, R.id.cattle_no_tv);
        java.util.Collections.sort(nos);
        assertEquals("[10001, 10002]", nos.toString());
        // texts is called again on the unsorted list, so the index of 10001 among the numbers
        // picks her 配后天数 in the same row order.
        assertEquals("配后天数：" + daysSince(1765699200000L), texts(list, R.id.breeded_tv).get(texts(list, R.id.cattle_no_tv).indexOf("10001")));
    }

    /** After 重置, a stage tapped stays picked when the grid binds its cells anew (as on a scroll). */
    @Test
    public void aStagePickedAfterResetStaysPicked() throws Exception {
        CattleQueryListActivity query = Robolectric.buildActivity(CattleQueryListActivity.class, new Intent()).setup().get();
        TestFarm.idle();
        TestFarm.tap(shown(query), "状态");
        // The popup's view is captured once, so the reset and the stage tap happen in the same
        // popup.
        View pop = latestPopup().getContentView();
        TestFarm.tap(pop, "重置");
        String stage = FarmDbManager.getGrowthStatusCaption("05");
        TestFarm.tap(pop, stage);
        GridView grid = (GridView) pop.findViewById(R.id.gv_breedoperation);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        TestFarm.idle();
        // withText searches the grid's current child views; isSelected reads the selected state of
        // the cell found.
        assertTrue(withText(grid, stage).isSelected());
    }

    /** The file shows the cow's profile, and the 操作 menu starts an event for this cow. */
    @Test
    public void cattleFileShowsTheCowAndStartsAnEventForIt() throws Exception {
        CattleFileActivity file = openFile(COW1);
        assertEquals("10001", text(file, R.id.tv_cattlefile_cattleno));
        assertEquals("胎次：3", text(file, R.id.tv_taici));
        assertEquals("配次：1", text(file, R.id.tv_peici)); // her one breeding since her calving (seed's 3胎配次)
        assertEquals("当前牛舍：泌乳1舍", text(file, R.id.tv_barn));
        assertEquals("性别：母", text(file, R.id.tv_sex));

        // bottom menu, 事件记录: the seed's newest event, her check (farm db from the server), heads the history
        file.findViewById(R.id.rl_bottom).performClick();
        // click fails the test if the item has no click listener, then idles so the history is
        // shown before it is read.
        click(latestPopup().getContentView().findViewById(R.id.tv_events));
        android.widget.ExpandableListView events = (android.widget.ExpandableListView) file.findViewById(R.id.expandable_cattlefile);
        // getChildView(0, 0, ...) builds the first child of group 0 afresh; its texts are also the
        // failure message, so a miss shows what the row held.
        assertTrue(texts(events.getExpandableListAdapter().getChildView(0, 0, true, null, events)).toString(), texts(events.getExpandableListAdapter().getChildView(0, 0, true, null, events)).toString().contains("未怀孕"));
        // unticking 繁殖事件 hides the breeding events: all of hers are gone
        assertEquals("繁殖事件", text(file, R.id.tv_breed));
        click(file.findViewById(R.id.checkbox_breed));
        // Group 0 having no children left shows the filter removed every event in it.
        assertEquals(0, events.getExpandableListAdapter().getChildrenCount(0));

        file.findViewById(R.id.btn_right).performClick();
        View menu = latestPopup().getContentView();
        ListView root = (ListView) menu.findViewById(R.id.root_listview);
        root.performItemClick(null, 1, 0); // 饲养管理
        // child returns the TextView whose text matches, not the whole row, so the click needs a
        // listener on that text view.
        click(child(menu.findViewById(R.id.sub_listview), "更换牛号"));
        Intent event = shadowOf(file).getNextStartedActivity();
        assertEquals(EventNewActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("026", event.getStringExtra("comefrom"));
        assertEquals("CattleFileActivity", event.getStringExtra("fromActivity"));
        // The new-event intent must carry both the id and the shown number of the same cow.
        assertEquals(COW1, event.getStringExtra("cattleId"));
        assertEquals("10001", event.getStringExtra("cattleNo"));
    }

    /** The record search lists the farm's events; its 全部事件 filter narrows them to one event type. */
    @Test
    public void recordSearchListsTheEvents() throws Exception {
        final Activity search = Robolectric.buildActivity(com.dradevo.activity.RecordSearchActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_record);
        // The adapter null check comes first because rows calls getAdapter().getCount(), which
        // would throw on a list with no adapter yet.
        assertTrue(TestFarm.waitFor(() -> list.getAdapter() != null && texts(rows(list)).toString().contains("10001"), 15000));
        assertTrue(texts(rows(list)).toString(), texts(rows(list)).contains("发情"));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the event types load 200 ms on
        pickEventType(search, "流产"); // none on the farm
        assertTrue(TestFarm.waitFor(() -> search.findViewById(R.id.rl_norecord).getVisibility() == View.VISIBLE, 15000));
        pickEventType(search, "发情");
        // Both conditions are needed: the list is visible again after the empty page, and its rows
        // include the type just picked.
        assertTrue(TestFarm.waitFor(() -> list.getVisibility() == View.VISIBLE && texts(rows(list)).contains("发情"), 15000));
        View label = rows(list).get(0).findViewById(R.id.tv_ox_number);
        while (!label.hasOnClickListeners()) label = (View) label.getParent(); // the part of the row a tap on its cow number reaches
        label.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(com.dradevo.activity.OperationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the record's details name what each value is
        Activity shown = Robolectric.buildActivity(com.dradevo.activity.OperationDetailActivity.class, detail).setup().get();
        // The parent of the number view holds exactly the label and the value, in that order.
        assertEquals("[牛号：, 10003]", texts((View) shown.findViewById(R.id.tv_numOx).getParent()).toString());
        assertEquals("录入人：", texts((View) shown.findViewById(R.id.tv_opName).getParent()).get(0));
    }

    /** Opens 全部事件 once the event types are loaded and taps one of the 繁殖 group. */
    static void pickEventType(final Activity search, String type) throws Exception {
        // The lambda clicks 全部事件 again on every poll until a popup is showing, so a click made
        // before the types are ready is simply retried.
        assertTrue("event types listed", TestFarm.waitFor(() -> {
            search.findViewById(R.id.rl_allevent).performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }, 15000));
        click(child(latestPopup().getContentView().findViewById(R.id.gv_breedoperation), type));
    }

    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        // Each position is built anew with no recycled view, so this works whether or not the list
        // has been laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getView(i, null, list));
        return out;
    }

    static List<String> texts(List<View> views) {
        List<String> out = new ArrayList<>();
        // Flattens the texts of every view, keeping row order.
        for (View v : views) out.addAll(texts(v));
        return out;
    }

    /** A long press on an event of the file, a reason, and the event is deleted in the farm db. */
    @Test
    public void deleteAnEventFromTheCattleFile() throws Exception {
        CattleFileActivity file = openFile(COW1);
        file.findViewById(R.id.rl_bottom).performClick();
        click(latestPopup().getContentView().findViewById(R.id.tv_events));
        android.widget.ExpandableListView events = (android.widget.ExpandableListView) file.findViewById(R.id.expandable_cattlefile);
        View row = events.getExpandableListAdapter().getChildView(0, 0, true, null, events);
        // Position 1 is the flat position of the first child when group 0 is expanded, its header
        // taking position 0.
        events.getOnItemLongClickListener().onItemLongClick(events, row, 1, 0);
        TestFarm.idle();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        reason.getWindow().findViewById(R.id.tv_submit).performClick();
        TestFarm.idle();
        // The event row stays in EVENT_LOG after the delete; what changes is its LOG_ST, so logSt
        // returns a value rather than null.
        assertEquals("02", logSt("E0000000000000000000000000000004"));
        String shown = EventTestBase.herd(COW1); // her newest event, the check, gone: 已配未检 again, and in milk by her calving
        assertTrue(shown, shown.contains("3,05,02,02"));
        // After a fresh download from the server the herd string must be the same, so the local
        // result and the server's agree.
        EventTestBase.redownload();
        assertEquals(shown, EventTestBase.herd(COW1));
    }

    static String logSt(String eventId) {
        // LOG_ST is aliased to firstPara so the row maps onto TenParamModel; only the first row is
        // read, and null comes back when there is none.
        List<com.dradevo.model.TenParamModel> rows = new com.dradevo.dao.orm.impl.OrmDaoImpl(RuntimeEnvironment.getApplication())
                .queryList(com.dradevo.model.TenParamModel.class,
                        "select LOG_ST as firstPara from EVENT_LOG where EVENT_ID = ?", new String[] {eventId});
        return rows == null || rows.isEmpty() ? null : rows.get(0).getFirstPara();
    }

    /** The bottom menu's 系谱图 asks the server for the pedigree and shows it (the seed cow has no parents on file). */
    @Test
    public void pedigreeFromTheServer() throws Exception {
        final CattleFileActivity file = openFile(COW1);
        file.findViewById(R.id.rl_bottom).performClick();
        click(latestPopup().getContentView().findViewById(R.id.ancestry_map));
        assertEquals("系谱图", text(file, R.id.txt_title));
        // Child 3 of the flipper is the pedigree page.
        assertEquals(3, ((android.widget.ViewFlipper) file.findViewById(R.id.viewfilpper)).getDisplayedChild());
        // Polled, since the parent numbers are filled in only after the server's reply is applied.
        assertTrue(TestFarm.waitFor(() -> "-".equals(text(file, R.id.father_no_tv)) && "-".equals(text(file, R.id.mother_no_tv)), 15000));
    }

    /** The bottom menu's 产奶量, 体况评分 and 生长测定 load the server's pages of this cow's records. */
    @Test
    public void chartsLoadTheCowsPages() throws Exception {
        // this cow's milk record and body-condition score, uploaded as the milk and score jobs upload them
        long now = System.currentTimeMillis();
        com.dradevo.model.MilkRecord milk = new com.dradevo.model.MilkRecord();
        milk.setRecordId("M0000000000000000000000000000001");
        milk.setCattleId(COW1);
        milk.setMilkDate(now);
        milk.setMilkShifts("01");
        milk.setMilkProd(28.5f);
        milk.setRecSt("01");
        com.dradevo.manager.CattleEventReporter.uploadMilkRecord(milk);
        com.dradevo.model.EventModel score = new com.dradevo.model.EventModel();
        score.eventId = "E0000000000000000000000000000009";
        score.eventTime = now;
        com.dradevo.manager.CattleEventReporter.reportScore(FarmDbManager.findActiveCattleById(COW1), score,
                java.util.Collections.singletonMap("评分", "3.5"));
        // The file is opened only once the server has stored exactly two requests whose content
        // names COW1, the milk and the score upload, so the pages built from them include both
        // values.
        assertTrue(TestFarm.waitFor(() -> com.dradevo.milk.Stored.rows(farm.server, "requests").stream()
                .filter(q -> COW1.equals(((java.util.Map<?, ?>) q.get("content")).get("cattleId"))).count() == 2, 10000));

        final CattleFileActivity file = openFile(COW1);
        final android.webkit.WebView web = (android.webkit.WebView) file.findViewById(R.id.wv);
        int[] items = {R.id.tv_milk, R.id.tv_tiping, R.id.auxometry};
        String[] titles = {"产奶量", "体况评分", "生长测定"};
        // The milk page must contain 28.5 and the score page 3.5, the values uploaded above; the
        // growth page, with nothing uploaded, holds an empty table and a 0.
        String[] pages = {"28.5", "3.5", "<table></table><p>0</p>"};
        for (int i = 0; i < items.length; i++) {
            // The URL from before the click lets the wait tell a new load for this item from the
            // previous item's page.
            final String before = shadowOf(web).getLastLoadedUrl();
            file.findViewById(R.id.rl_bottom).performClick();
            View item = latestPopup().getContentView().findViewById(items[i]);
            assertEquals(titles[i], ((TextView) item).getText().toString());
            assertEquals(View.VISIBLE, item.getVisibility());
            click(item);
            assertEquals(titles[i], text(file, R.id.txt_title));
            // Child 2 of the flipper is the web page.
            assertEquals(2, ((android.widget.ViewFlipper) file.findViewById(R.id.viewfilpper)).getDisplayedChild());
            assertTrue(TestFarm.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null && !shadowOf(web).getLastLoadedUrl().equals(before), 15000));
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(farm.server.getBaseUrl()) && url.contains("cattleId=" + COW1));
            // Robolectric's WebView only records the URL and loads nothing, so the page is fetched
            // over HTTP to check its content.
            String page = fetch(url);
            assertTrue(page, page.contains(pages[i]));
        }
        // another cow's milk page has none of this cow's milk
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl().replace("appH5/INM101043.html?", "1010.do?fw.excute.event=30323A3A303A&")
                .replace(COW1, "C0000000000000000000000000000002")).contains("<table></table>"));
    }

    /** Rule: the charts need the network; offline the item only says so. */
    @Test
    public void chartsNeedTheNetwork() throws Exception {
        CattleFileActivity file = openFile(COW1);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) file.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        file.findViewById(R.id.rl_bottom).performClick();
        click(latestPopup().getContentView().findViewById(R.id.tv_milk));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString().contains("当前无网络连接"));
        // The flipper stays on child 0 and the WebView never gets a URL, so nothing was requested.
        assertEquals(0, ((android.widget.ViewFlipper) file.findViewById(R.id.viewfilpper)).getDisplayedChild());
        assertNull(shadowOf((android.webkit.WebView) file.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream(); java.util.Scanner s = new java.util.Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole stream
            // as one token; an empty body would throw NoSuchElementException. Try-with-resources
            // closes both the scanner and the stream.
            return s.useDelimiter("\\A").next();
        }
    }

    /** 完善信息 loads the record from the server; a new father number is saved there and locally. */
    @Test
    public void editCattleFileSavesTheFatherNumber() throws Exception {
        CattleFileActivity file = openFile(COW1);
        file.findViewById(R.id.btn_right).performClick();
        View menu = latestPopup().getContentView();
        click(child(menu.findViewById(R.id.root_listview), "完善信息"));
        Intent intent = shadowOf(file).getNextStartedActivity();
        assertEquals(EventNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("档案编辑", intent.getStringExtra("comefrom"));

        final Activity edit = Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
        final ViewGroup fields = (ViewGroup) edit.findViewById(R.id.event_container);
        // The fields are added to the container only after the record arrives, so the wait is for
        // its first child.
        assertTrue(TestFarm.waitFor(() -> fields.getChildCount() > 0, 15000));
        // row picks the field whose subtree shows 父系编号, and editIn takes the first EditText inside
        // it.
        TextView father = editIn(row(fields, "父系编号"));
        father.setText("H8888");
        edit.findViewById(R.id.btn_submit).performClick();
        assertTrue("the father number reached the farm db",
                TestFarm.waitFor(() -> "H8888".equals(addInfo(COW1, "父系编号")), 15000));
    }

    /** A number is looked up on the server, shown, and after confirming deleted there and locally. */
    @Test
    public void deleteWronglyRegisteredCow() throws Exception {
        final CattleDeleteActivity del = Robolectric.buildActivity(CattleDeleteActivity.class, new Intent()).setup().get();
        TextView no = (TextView) del.findViewById(R.id.edit_text);
        no.setText("20001");
        del.findViewById(R.id.submit).performClick();
        assertTrue(TestFarm.waitFor(() -> del.findViewById(R.id.cattle_info).getVisibility() == View.VISIBLE
                && text(del, R.id.cattle_no).contains("20001"), 15000));
        // The expected age is computed with FarmsUtils.getYearAge, so the assertion holds whatever
        // today's date is.
        assertEquals("年龄：" + com.privizo.utils.business.FarmsUtils.getYearAge(1673740800000L), text(del, R.id.two));

        del.findViewById(R.id.delete).performClick();
        TestFarm.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse("确定 closes the question", confirm.isShowing());
        // This is the id of the cow numbered 20001; polled until the farm db no longer finds her
        // as active.
        assertTrue(TestFarm.waitFor(() -> FarmDbManager.findActiveCattleById("C0000000000000000000000000000004") == null, 15000));
        assertEquals(View.GONE, del.findViewById(R.id.cattle_info).getVisibility());

        // the server no longer knows the number: looking it up again shows its message
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        no.setText("20001");
        del.findViewById(R.id.submit).performClick();
        assertTrue(TestFarm.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 15000));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString().contains("牛号20001不存在"));
        assertEquals(View.GONE, del.findViewById(R.id.cattle_info).getVisibility());
    }

    /** The view of the fragment the search page shows now (each edit of the box adds a new one). */
    static View shown(CattleQueryListActivity query) {
        List<android.support.v4.app.Fragment> fragments = query.getSupportFragmentManager().getFragments();
        // The last fragment the manager lists is taken as the one on screen; an empty list would
        // throw IndexOutOfBoundsException.
        return fragments.get(fragments.size() - 1).getView();
    }

    static CattleFileActivity openFile(String cattleId) {
        // comefrom is set to 查询, the same extra the query list passes when it opens a file.
        Intent intent = new Intent().putExtra("cattleId", cattleId).putExtra("comefrom", "查询");
        CattleFileActivity file = Robolectric.buildActivity(CattleFileActivity.class, intent).setup().get();
        TestFarm.idle();
        return file;
    }

    static String addInfo(String cattleId, String type) {
        // Only rows with DEL_FLG '0' count; the first row's INFO_CONTENT is returned, or null when
        // there is none.
        List<com.dradevo.model.TenParamModel> rows = new com.dradevo.dao.orm.impl.OrmDaoImpl(RuntimeEnvironment.getApplication())
                .queryList(com.dradevo.model.TenParamModel.class,
                        "select INFO_CONTENT as firstPara from CATTLE_ADD_INFO where CATTLE_ID = ? and INFO_TYPE = ? and DEL_FLG = '0'",
                        new String[] {cattleId, type});
        return rows == null || rows.isEmpty() ? null : rows.get(0).getFirstPara();
    }

    static PopupWindow latestPopup() {
        // This is the latest popup of the whole application, so the assertion only proves that
        // some popup has been shown, not that the last click opened it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", p);
        return p;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in each row of the list, in order. */
    public static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A null row or a row without a TextView under that id is skipped, so the result can
            // be shorter than the adapter's count.
            View v = row == null ? null : row.findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Days from the local date of an epoch-millis time to today, as the farm db's queries count them. */
    static String daysSince(long millis) {
        // Both ends are local dates in the system zone, so the time of day is ignored: a midnight
        // breeding and one late that day give the same count.
        return String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.Instant.ofEpochMilli(millis)
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate(), java.time.LocalDate.now()));
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Pre-order walk: a view's own text comes before its children's texts.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row view of an adapter view (or a child of a layout) that shows the text. */
    static View child(View parent, String text) {
        // For an adapter view, each row is built afresh and searched; the match returned is the
        // TextView itself, not the row. Without a match the view's current children are searched,
        // and the test fails if that also finds nothing.
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = ((ListAdapter) list.getAdapter()).getView(i, null, (ViewGroup) parent);
                View t = withText(row, text);
                if (t != null) return t;
            }
        }
        View t = withText(parent, text);
        assertNotNull("no row " + text, t);
        return t;
    }

    static View row(ViewGroup fields, String title) {
        // Returns the direct child of fields whose subtree shows the title; on a miss the error
        // lists every text in the container.
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (withText(fields.getChildAt(i), title) != null) return fields.getChildAt(i);
        }
        throw new AssertionError("no field " + title + " in " + texts(fields));
    }

    static TextView editIn(View root) {
        // Depth first, the first EditText found is returned; null when the subtree has none.
        if (root instanceof android.widget.EditText) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = editIn(((ViewGroup) root).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        // Matches the whole text exactly and returns the first hit in pre-order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void click(View v) {
        // performClick returns true only when an OnClickListener handled the click; the idle after
        // it lets the work that click queued finish.
        assertTrue("no click listener on " + v, v.performClick());
        TestFarm.idle();
    }
}
