/*
 * Tests uploads and reports against a CloudServer run in process, started on a free port with seed
 * data and a temp folder for received files; its URL is passed through the dradevo.baseUrl
 * property. Uploaded files land under uploads/farm/user in that folder, and their name prefix is
 * the file type the upload was given. The backup test runs RequestService once through
 * Robolectric, and teardown stops that service's loop thread before stopping the server. The crash
 * test checks that the stack trace waits in REQUEST while the usage record is sent.
 */
package com.dradevo.sync;

import static com.dradevo.sync.OutboxTest.FARM;
import static com.dradevo.sync.OutboxTest.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.RequestService;
import com.dradevo.model.AppCommandInfo;
import com.dradevo.model.FileModel;
import com.dradevo.model.REQUESTModel;
import com.dradevo.upload.impl.DefaultFileUploader;
import com.dradevo.utils.CrashHandler;
import com.dradevo.utils.LogUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cloudserver.CloudServer;

/** File uploads, crash reports and usage records reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private File serverFiles;
    private ServiceController<RequestService> service;

    @Before
    public void startServer() throws Exception {
        serverFiles = Files.createTempDirectory("cloudserver").toFile();
        // Port 0 lets the system pick a free port, which getBaseUrl reports back.
        server = new CloudServer(0, new File("stubs/cloudserver/seed.json"), serverFiles);
        System.setProperty("dradevo.baseUrl", server.getBaseUrl());
        OutboxTest.login(app, PWD);
    }

    @After
    public void stopServer() throws Exception {
        if (service != null) {
            // The thread field is private, so it is read by reflection; its uncaught handler is
            // silenced before stopping it, and join waits up to 5 s.
            Field f = RequestService.class.getDeclaredField("thread");
            f.setAccessible(true);
            Thread loop = (Thread) f.get(service.get());
            loop.setUncaughtExceptionHandler((t, e) -> { });
            loop.stop();
            loop.join(5000);
        }
        // Clearing the property keeps later tests from aiming at a server that has stopped.
        System.clearProperty("dradevo.baseUrl");
        server.stop();
    }

    @Test
    public void finishedLogFileIsUploaded() throws Exception {
        File log = new File(new File(app.getFilesDir(), "log"), "2020-01-01.log");
        log.getParentFile().mkdirs();
        // One finished log line is written into the app's log folder so that listLogFiles returns
        // the file.
        Files.write(log.toPath(), "2020/01/01 08:00:00 005 {}\n".getBytes(StandardCharsets.UTF_8));
        // as MainActivity.uploadLogs does for each finished log
        for (String name : LogUtils.listLogFiles()) {
            FileModel fm = new FileModel();
            fm.setFileType("001");
            fm.setZipFile(name);
            new DefaultFileUploader().upload(fm);
        }
        // Received files are kept in one folder per farm and user.
        File dir = new File(serverFiles, "uploads/" + FARM + "/" + OutboxTest.USER);
        OutboxTest.waitFor(() -> dir.list() != null && dir.list().length == 1 ? true : null);
        // Exactly one file, named with the 001 type given to the upload.
        assertTrue(dir.list()[0].startsWith("001_"));
    }

    @Test
    public void databaseBackupOrderedByTheServerIsUploadedByTheSyncService() throws Exception {
        // a command row for this device as the server's delta download leaves it: back up the farm database
        FarmDbManager.getDbUtils().execNonQuery("insert into APP_COMMAND_INFO (id, IMEI, COMMAND_TYPE, DEL_FLG) values ('CMD1', '"
                + com.dradevo.utils.DeviceUtils.getDeviceId() + "', '1', '0')");
        // the service runs once the login report has been queued
        com.dradevo.manager.CattleEventReporter.reportLoginInfo();

        // startCommand(0, 1) delivers one start with flags 0 and start id 1.
        service = Robolectric.buildService(RequestService.class).create().startCommand(0, 1);
        File dir = new File(serverFiles, "uploads/" + FARM + "/" + OutboxTest.USER);
        // The command row disappears once it is handled; after that, exactly one file with prefix
        // 002 must be present.
        OutboxTest.waitFor(() -> {
            List<AppCommandInfo> left = FarmDbManager.getDbUtils().findAll(Selector.from(AppCommandInfo.class));
            return left.isEmpty() ? true : null;
        });
        assertEquals(1, dir.list().length);
        assertTrue(dir.list()[0].startsWith("002_"));
    }

    @Test
    public void crashAndUsageReportsAreSentThroughTheOutbox() throws Exception {
        CrashHandler.create2().logStackTrace(new IllegalStateException("boom"));
        EventTracker.trackEvent("4007", "cxnc", null);
        // the usage record is sent at once; the stack trace waits for the sync service
        REQUESTModel kept = OutboxTest.waitFor(() -> {
            List<REQUESTModel> rows = PowerDao.findAllOf(REQUESTModel.class);
            return rows.size() == 1 ? rows.get(0) : null;
        });
        // The kept row goes to 100S0.do with the trace in its content and flag 0, still unsent.
        assertTrue(kept.getUrl().startsWith("100S0.do"));
        assertTrue(kept.getContent().contains("boom"));
        assertEquals("0", kept.getSyncFlg());
        // the usage record is also written to today's log
        boolean logged = false;
        // Every file in the log folder is read, because the usage record is looked for by content
        // and not by file name.
        for (File f : new File(app.getFilesDir(), "log").listFiles()) {
            logged |= new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("4007");
        }
        assertTrue(logged);
    }
}
