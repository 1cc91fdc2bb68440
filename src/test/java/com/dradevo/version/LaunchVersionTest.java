package com.dradevo.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.dradevo.TestFarm;
import com.dradevo.activity.LoadingActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** V1: the launch screen checks the version; the server's flag "001" keeps versionMsg=2 for the offer at exit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchVersionTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // the server offers a newer version than the app's 1.0
        String seed = new String(Files.readAllBytes(Paths.get("stubs/cloudserver/seed.json")), "UTF-8")
                .replace("\"version\": \"1.0\"", "\"version\": \"9.9\"");
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed.getBytes("UTF-8"));
        server = new CloudServer(0, seedFile, Files.createTempDirectory("cloudserver").toFile());
        System.setProperty("dradevo.baseUrl", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dradevo.baseUrl");
    }

    @Test
    public void optionalUpdateFlagIsKept() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)).setup().get();
        assertNotNull("launch went on", TestFarm.await(loading, 15000));
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("versionMsg", null));
    }
}
