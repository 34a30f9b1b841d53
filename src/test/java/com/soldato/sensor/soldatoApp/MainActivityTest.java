/*
 * Checks MainActivity's channel handlers under Robolectric by sending calls through DartSide as
 * the Dart side would. It then compares the replies and the state of the shadowed alarm manager,
 * power manager, started activities and default uncaught handler.
 */
package com.soldato.sensor.soldatoApp;

import static com.soldato.sensor.soldatoApp.DartSide.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.PowerManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * JUnit builds a new instance for each test, so every test gets its own launched activity.
   */
  MainActivity activity = launch();

  Object status(String method, Object argument) {
    return send(activity, "systemStatusChannel", method, argument);
  }

  @Test
  public void notImplemented() {
    assertEquals("notImplemented", send(activity, "channel", "unknown", null));
    assertEquals("notImplemented", status("unknown", null));
    // A non-String argument is expected to get notImplemented, not an INVALID_DATA error.
    assertEquals("notImplemented", status("analysisSensorData", 7));
  }

  @Test
  public void isGetWay() {
    assertEquals(false, send(activity, "channel", "isGetWay", null));
    // isGetWay is expected to follow whether the REBOOT permission is granted.
    shadowOf(activity.getApplication()).grantPermissions("android.permission.REBOOT");
    assertEquals(true, send(activity, "channel", "isGetWay", null));
  }

  @Test
  public void flutterStatusNumSync() {
    // Waits until the activity has counted a status, so the sync has a nonzero count to copy.
    while (activity.statusCounter == 0) {
      Thread.yield();
    }
    assertNull(status("flutterStatusNumSync", null));
    assertEquals(activity.statusCounter, activity.syncedStatusCounter);
  }

  @Test
  public void restartAppAndHeartbeat() throws InterruptedException {
    var alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    status("restartApp", null);
    // Before any device id is synced, restartApp is expected to schedule no alarm.
    assertNull(alarms.peekNextScheduledAlarm());
    assertNull(status("syncDeviceId", "gw-01"));
    assertEquals("notImplemented", status("restartApp", null));
    // getNextScheduledAlarm removes the alarm it returns, so the peek after the sleep can only
    // find an alarm scheduled later.
    assertEquals(MainActivity.class.getName(),
        shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    Thread.sleep(12000); // the unacknowledged tick restarts too
    assertNotNull(alarms.peekNextScheduledAlarm());
  }

  @Test
  public void rebootDevice() {
    assertNull(status("rebootDevice", null));
    assertEquals(1, shadowOf(activity.getSystemService(PowerManager.class)).getTimesRebooted());
  }

  @Test
  public void crashRestarter() {
    // Expects the default uncaught handler to end in SecurityException and, as checked below, to
    // have started MainActivity again.
    assertThrows(SecurityException.class,
        () -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(null, new Exception()));
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void analysisSensorData() {
    // ff gives type 255; the reading 00fd is 253 and gives 25.3, while ff9c as a short is -100 and
    // gives -10.0.
    assertEquals(Map.of("type", 255, "id", "A1B2C3D4", "values", List.of(25.3, -10.0)),
        status("analysisSensorData", "ffa1b2c3d400fdff9c"));
  }

  @Test
  public void rewriteMTS01Data() {
    Object common = status("rewriteMTS01Data", "0174018C3A22B00D6A");
    assertEquals("01A1B2C3D400FD0258", common);
    // The swapped 5802 becomes 0258, which is 600 and reads as 60.0.
    assertEquals(List.of(25.3, 60.0), ((Map<?, ?>) status("analysisSensorData", common)).get("values"));
  }

  @Test
  public void badFrames() {
    // This has 12 hex digits: the 10-digit header plus 2, which is not a whole 4-digit reading.
    assertEquals("error INVALID_DATA: not a sensor frame", status("analysisSensorData", "01A1B2C3D400"));
    assertEquals("error INVALID_DATA: not a sensor frame", status("rewriteMTS01Data", null));
  }
}
