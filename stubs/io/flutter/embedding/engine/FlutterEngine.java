// Stand-in for Flutter's embedding.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
  /**
   * Flutter's engine needs a context and loads native code, while this one only holds an executor.
   */
  final DartExecutor dartExecutor = new DartExecutor();

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }
}
