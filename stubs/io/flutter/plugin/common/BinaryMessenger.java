// Stand-in for Flutter's embedding.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  // The Dart side's call, routed by channel name.
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    // Delivers to Java handlers synchronously; Flutter's send goes to Dart.
    handlers.getOrDefault(channel, (c, r) -> { }).onMethodCall(call, result);
  }
}
