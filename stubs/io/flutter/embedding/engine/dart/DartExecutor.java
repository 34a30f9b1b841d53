// Stand-in for Flutter's embedding.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor extends BinaryMessenger {
  public BinaryMessenger getBinaryMessenger() {
    // Returns itself, whereas Flutter returns a separate messenger that wraps the executor.
    return this;
  }
}
