package com.soldato.sensor.soldatoApp;

import static com.soldato.sensor.soldatoApp.DartSide.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  MainActivity activity = launch();

  Object status(String method, Object argument) {
    return send(activity, "systemStatusChannel", method, argument);
  }

  @Test
  public void notImplemented() {
    assertEquals("notImplemented", send(activity, "channel", "unknown", null));
    assertEquals("notImplemented", status("unknown", null));
  }

  @Test
  public void analysisSensorData() {
    assertEquals(Map.of("type", 255, "id", "A1B2C3D4", "values", List.of(25.3, -10.0)),
        status("analysisSensorData", "ffa1b2c3d400fdff9c"));
  }

  @Test
  public void rewriteMTS01Data() {
    Object common = status("rewriteMTS01Data", "01A1B2C3D4FD005802");
    assertEquals("01A1B2C3D400FD0258", common);
    assertEquals(List.of(25.3, 60.0), ((Map<?, ?>) status("analysisSensorData", common)).get("values"));
  }

  @Test
  public void badFrames() {
    assertEquals("error INVALID_DATA: not a sensor frame", status("analysisSensorData", "01A1B2C3D400"));
    assertEquals("error INVALID_DATA: not a sensor frame", status("rewriteMTS01Data", null));
  }
}
