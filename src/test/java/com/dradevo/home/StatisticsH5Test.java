/*
 * Tests of the statistics reports that ShowH5Activity shows from server pages. The online test
 * taps a report item, checks the code the intent carries and the address the WebView loads, and
 * fetches that address from the mock server to check its rows. A second report opened by code uses
 * the report route. The offline test removes the active network before opening a report and checks
 * that the no-network view replaces the WebView.
 */
package com.dradevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.ShowH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The statistics reports of the 信息 tab, each an H5 page of the server in ShowH5Activity. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsH5Test {
    private TestFarm farm;

    @Before
    public void start() throws Exception {
        farm = TestFarm.start();
    }

    @After
    public void stop() {
        farm.stop();
    }

    @Test
    public void reportsOpenTheFarmsPagesOfTheServer() throws Exception {
        MainActivity main = HomeScreens.openMain(farm);
        View root = main.getWindow().getDecorView();

        HomeScreens.tapItem(root, "繁育指标");
        Intent breeding = HomeScreens.nextStarted(main);
        assertEquals(ShowH5Activity.class.getName(), breeding.getComponent().getClassName());
        // For reports, comFrom carries a short code rather than an address; ShowH5Activity turns
        // it into the URL checked below.
        assertEquals("0033", breeding.getStringExtra("comFrom"));
        Activity report = HomeScreens.open(breeding);
        View back = report.findViewById(R.id.imgbtn_left), title = report.findViewById(R.id.txt_title);
        // The title starts at or after the back button's right edge, and its top is above the
        // button's bottom, so the two share a row.
        assertTrue("title beside the back button", title.getLeft() >= back.getRight() && title.getTop() < back.getBottom());
        String url = loadedUrl(report);
        assertEquals(farm.server.getBaseUrl() + "appH5/INM101013.html?farmId=" + TestFarm.FARM_ID, url);
        String page = fetch(url);
        // The page itself is the failure message, so a mismatch prints what the server sent.
        assertTrue(page, page.contains("10001") && page.contains("20001"));

        // 离场统计 (0034) is served by the report route
        url = loadedUrl(HomeScreens.open(new Intent(main, ShowH5Activity.class).putExtra("comFrom", "0034")));
        assertTrue(url, url.startsWith(farm.server.getBaseUrl() + "1010.do?fw.excute.event="));
        assertTrue(fetch(url).contains("<table>"));
    }

    @Test
    public void offlineShowsTheNoNetworkView() throws Exception {
        farm.enter();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity takes the offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity report = HomeScreens.open(new Intent(RuntimeEnvironment.getApplication(), ShowH5Activity.class).putExtra("comFrom", "0036"));
        assertEquals(View.VISIBLE, report.findViewById(R.id.no_network_bg).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.webview).getVisibility());
    }

    private static String loadedUrl(Activity report) {
        // The WebView shadow records the last URL passed to loadUrl.
        return shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter makes the whole stream one token. An empty response would make
            // next throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
