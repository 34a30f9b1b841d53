// Stand-in for Flutter's embedding.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
  FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Flutter's activity creates an engine from a context and starts native Dart code, while this
    // one only holds a message router.
    flutterEngine = new FlutterEngine();
    configureFlutterEngine(flutterEngine);
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  /**
   * This is empty here, whereas Flutter's default registers the generated plugins.
   */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
  }
}
