/*
 * Checks the rules the login session, the farm database, the date and JSON helpers and the zip
 * helper keep, each test on its own without a server. The session test writes the user and farm
 * ids through LoginSession and reads them back through the raw "login" prefs. The message test
 * then shows that message lookups follow the farm id to a database file of that name. The date,
 * JSON and zip tests call the utility classes directly with fixed inputs.
 */
package com.dradevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.model.ErrorString;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Rules the session, the farm snapshot and the date/JSON helpers carry for the jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sessionIsStoredWhereTheRequestQueueReadsIt() {
        LoginSession.setUserId(app, "U01");
        LoginSession.setFarmId(app, "1001");
        PrefsStoreImpl login = new PrefsStoreImpl(app, "login");
        // The keys "UserID" and "FarmID" are the ones other code reads, so renaming them in
        // LoginSession breaks this.
        assertEquals("U01", login.getString2("UserID"));
        assertEquals("1001", login.getString2("FarmID"));
        assertEquals("1001", LoginSession.getFarmIdFromCache(app));
    }

    @Test
    public void messagesComeFromTheFarmDatabase() {
        LoginSession.setFarmId(app, "1002");
        // Farm "1002" has no database file yet, so the lookup gives null and the default text is
        // used.
        assertNull(LoginSession.getMessage("I0030"));
        assertEquals("无法取得信息内容", LoginSession.getMessageOrDefault("I0030"));

        // The farm database sits beside PowerDB in the databases directory and is named by the
        // farm id alone.
        File dbFile = new File(app.getDatabasePath("PowerDB").getParent(), "1002");
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE MSG_INFO (MSG_ID TEXT PRIMARY KEY, MSG_CONTENT TEXT)");
        db.execSQL("INSERT INTO MSG_INFO VALUES ('I0019', '网络异常')");
        db.close();
        assertEquals("网络异常", LoginSession.getMessageOrDefault("I0019"));
        // I0056 is not in the table, yet a fixed text comes back, so getMessageOrDefault has its
        // own text for that id.
        assertEquals("当前无网络连接", LoginSession.getMessageOrDefault("I0056"));
    }

    @Test
    public void daysAreCountedByCalendarDate() {
        // 23:00 to 01:00 is two hours but crosses midnight, so it counts as one day.
        assertEquals(1, DateUtils.daysBetween(DateUtils.string2Date("2018/05/01 23:00"),
                DateUtils.string2Date("2018/05/02 01:00")));
        // Slash and dash dates both parse; the later date first gives -1.
        assertEquals(-1, DateUtils.daysBetween("2018/05/02", "2018-05-01"));
        // A time of day and a bare date on the same day give 0.
        assertEquals(0, DateUtils.daysBetween(DateUtils.string2Long("2018/05/02 08:00:00"),
                DateUtils.string2Long("2018/05/02")));
        // 2018 is no leap year, so one day after 02/28 is 03/01.
        assertEquals("2018/03/01", DateUtils.formatDate(DateUtils.addDay(DateUtils.string2Date("2018/02/28"), 1), "yyyy/MM/dd"));
        // Dots are not an accepted separator, so the parse gives null rather than throwing.
        assertNull(DateUtils.string2Date("2018.05.02"));
    }

    @Test
    public void answersParseIntoTheProtocolClasses() {
        ErrorString answer = JsonUtils.fromJson("{\"return_sts\":\"1\",\"messages\":[\"账号不存在\"]}", ErrorString.class);
        assertEquals("1", answer.getReturn_sts());
        assertEquals("账号不存在", answer.getMessages().get(0));
        // an unparsable answer is null, which the callers show as I0019
        assertNull(JsonUtils.fromJson("<html>", ErrorString.class));
    }

    @Test
    public void farmSnapshotIsUnzippedFromItsFarmIdEntry() throws IOException {
        File db = new File(app.getCacheDir(), "1003");
        FileOutputStream out = new FileOutputStream(db);
        // Any few bytes do; only the length is compared after the round trip.
        out.write("SQLite format 3".getBytes());
        out.close();
        File zip = new File(app.getCacheDir(), "1003.zip");
        ZipUtils.zipFiles(Arrays.asList(db), zip);

        File restored = new File(app.getCacheDir(), "restored");
        // The third argument names the entry to pull out, here the one named by the farm id.
        ZipUtils.unZip(zip, restored, "1003");
        assertEquals(db.length(), restored.length());
        try {
            // No entry "1004" exists in this archive, so unZip must throw IOException.
            ZipUtils.unZip(zip, restored, "1004");
            throw new AssertionError("an archive without the farm's entry must fail");
        } catch (IOException expected) {
        }
    }
}
