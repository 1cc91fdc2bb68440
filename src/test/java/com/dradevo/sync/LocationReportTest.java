/*
 * Tests that LocationHelper takes a location fix, saves it and reports it to the TestFarm server.
 * Both location permissions are granted, both providers are enabled, and each is given the same
 * last-known fix, so whichever provider the helper asks returns the same numbers. The test then
 * waits for the saved latitude and longitude, compared as text, and for the REQUEST outbox to
 * empty, which shows the server accepted the report.
 */
package com.dradevo.sync;

import static com.dradevo.sync.OutboxTest.PWD;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dradevo.manager.LocationHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.REQUESTModel;
import com.dradevo.TestFarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



/** One location fix (the location SDK's stand-in) is stored and reported. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestFarm farm;

    @Before
    public void startServer() throws Exception {
        farm = TestFarm.start();
        OutboxTest.login(app, PWD);
    }

    @After
    public void stopServer() {
        farm.stop();
    }

    @Test
    public void locationFixIsStoredAndReported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 38.5 and 114.25 are exact in binary floating point, so their saved text can be compared
        // as "38.5" and "114.25".
        fix.setLatitude(38.5);
        fix.setLongitude(114.25);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        new LocationHelper().requestLocation(app);
        // Compared as text, so the helper must save the number in exactly this form; the
        // true-or-null mapping fits waitFor.
        OutboxTest.waitFor(() -> LocationHelper.getSavedLatitude(app).equals("38.5") ? true : null);
        assertTrue(LocationHelper.getSavedLongitude(app).equals("114.25"));
        // reported at once and accepted by the server
        OutboxTest.waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).isEmpty() ? true : null);
    }
}
