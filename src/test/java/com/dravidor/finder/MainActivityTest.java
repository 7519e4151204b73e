/*
 * These Robolectric tests drive MainActivity through startup, permission results, rendering, touch
 * and destroy, and check the outcome in three places: the "Finder" log messages, the listeners
 * held by the shadow LocationManager, and Entry's static fields. Each test builds its activity
 * through the controller field, then reads effects through log() and locations(). Many assertions
 * compare exact log sequences or positions, so the order of calls in a test decides what it
 * expects.
 */
package com.dravidor.finder;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fine location comes first. The test at 103 expects exactly this array, and the denial case
     * relies on the first result slot.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * JUnit makes a new instance per test, so each test gets a fresh controller; no activity
     * exists until setup() is called.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    /**
     * Collects only the message texts, in the order they were logged, so tests can check by
     * position: index 0 is the first call, the last index is the newest.
     */
    private static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Finder"))
            lines.add(item.msg);
        return lines;
    }

    /**
     * Wraps the application's LocationManager so tests can list registered listeners, seed
     * last-known fixes and inject simulated locations.
     */
    private static ShadowLocationManager locations() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    /**
     * Sets only latitude and longitude, under the GPS provider name.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void startSetsTheViewAndReachesNativeInit() {
        MainActivity activity = controller.setup().get();
        assertSame(activity.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(RuntimeEnvironment.getApplication(), Entry.application);
        // "onInit" must be the first log line, so it is logged at application start, before any
        // activity callback.
        assertEquals("onInit", log().get(0));
    }

    @Test
    public void readFileReturnsPackagedBytesOrNull() {
        assertArrayEquals("Finder test data\n".getBytes(StandardCharsets.UTF_8), Entry.readFile("data.txt"));
        // An absent asset gives null, not an exception.
        assertNull(Entry.readFile("missing.txt"));
    }

    @Test
    public void destroyReachesNativeDestroy() {
        controller.setup().destroy();
        List<String> log = log();
        assertEquals("onDestroy", log.get(log.size() - 1));
    }

    @Test
    public void asksForLocationWithoutThePermission() {
        PermissionsRequest request = shadowOf(controller.setup().get()).getLastRequestedPermission();
        // Checks the literal code 100 rather than Gps.REQUEST_CODE.
        assertEquals(100, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void denialCancelAndOtherRequestsStartNoUpdates() {
        MainActivity activity = controller.setup().get();
        // fine location decides, even with coarse granted
        activity.onRequestPermissionsResult(Gps.REQUEST_CODE, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        // Empty arrays model a cancelled dialog, which still logs a refusal.
        activity.onRequestPermissionsResult(Gps.REQUEST_CODE, new String[0], new int[0]);
        // A foreign request code logs nothing: three calls above yield only two "Permission not
        // granted" lines.
        activity.onRequestPermissionsResult(Gps.REQUEST_CODE + 1, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(List.of("onInit", "Permission not granted", "Permission not granted"), log());
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void grantStartsGpsAndNetworkUpdatesAndSeedsLastFixUntilDestroy() {
        MainActivity activity = controller.setup().get();
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.1, 11.5));
        activity.onRequestPermissionsResult(Gps.REQUEST_CODE, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(List.of(activity.getGps()), locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
        assertEquals(List.of(activity.getGps()), locations().getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER));
        // The last known GPS fix is read at once on grant, with no update needed; delta 0 demands
        // exact values.
        assertArrayEquals(new double[]{48.1, 11.5}, activity.getGps().getCoord(), 0);
        controller.destroy();
        // Destroy must unregister the listener from both providers.
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void renderingReachesNativeWithTheViewSize() {
        MainView view = controller.setup().get().getView();
        view.onSurfaceCreated(null, null);
        // Entry.activity stays null after each surface callback.
        assertNull(Entry.activity);
        view.onSurfaceChanged(null, 320, 480);
        assertNull(Entry.activity);
        view.onDrawFrame(null);
        assertNull(Entry.activity);
        // subList(1, 5) skips "onInit". At 320 by 480 the size and window parts match, and "gps
        // none" shows that no fix has arrived yet.
        assertEquals(List.of("onSurfaceCreated", "onResize 320 480 window 320 480", "onTick", "onDraw gps none"),
                log().subList(1, 5));
    }

    @Test
    public void touchReachesNativeAndIsConsumed() {
        MainView view = controller.setup().get().getView();
        // ACTION_MOVE is logged as 2, and coordinates print with six decimals.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12.5f, 40, 0)));
        assertNull(Entry.activity);
        List<String> log = log();
        assertEquals("onTouch 2 12.500000 40.000000", log.get(log.size() - 1));
    }

    @Test
    public void nextFrameReadsTheLocationFix() {
        // granted before the start, so Gps starts updates at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        MainView view = controller.setup().get().getView();
        locations().simulateLocation(fix(-33.9, 151.2));
        // Idling the main looper delivers the simulated fix to the listener before the next frame
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        view.onDrawFrame(null);
        List<String> log = log();
        assertEquals("onDraw gps -33.900000 151.200000", log.get(log.size() - 1));
    }
}
