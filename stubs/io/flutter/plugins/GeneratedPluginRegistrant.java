// Stand-in for Flutter's embedding.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  /**
   * This is empty here, whereas Flutter's generated one registers every plugin the app uses.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
  }
}
