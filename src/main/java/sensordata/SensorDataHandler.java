/*
 * Decodes hex sensor frames for the Flutter side and answers through the given Result. Both public
 * methods first call invalid, which replies with an error when the text is not a whole frame.
 * rewriteMTS01Data byte-swaps each reading so that analysisSensorData can then parse it.
 */
package sensordata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

// A frame in hex: type (1 byte), id (4), readings (2 signed bytes each, in tenths).
public class SensorDataHandler {

  public static void analysisSensorData(String data, MethodChannel.Result result) {
    if (invalid(data, result)) {
      return;
    }
    List<Double> values = new ArrayList<>();
    for (int i = 10; i < data.length(); i += 4) {
      // The cast to short keeps the sign: ff9c is 65436, becomes -100 and then -10.0.
      values.add((short) Integer.parseInt(data.substring(i, i + 4), 16) / 10.0);
    }
    result.success(Map.of("type", Integer.parseInt(data.substring(0, 2), 16), "id", data.substring(2, 10).toUpperCase(),
        "values", values));
  }

  // MTS01 readings are little-endian: swap the two bytes of each.
  public static void rewriteMTS01Data(String data, MethodChannel.Result result) {
    if (!invalid(data, result)) {
      // 01A1B2C3D4FD005802 keeps its 10-digit header and becomes 01A1B2C3D400FD0258.
      result.success((data.substring(0, 10) + data.substring(10).replaceAll("(..)(..)", "$2$1")).toUpperCase());
    }
  }

  private static boolean invalid(String data, MethodChannel.Result result) {
    // matches needs the whole string to fit: 10 header digits, then only complete 4-digit
    // readings; null fails as well and is sent with the error as details.
    if (data != null && data.matches("[0-9a-fA-F]{10}([0-9a-fA-F]{4})*")) {
      return false;
    }
    result.error("INVALID_DATA", "not a sensor frame", data);
    return true;
  }
}
