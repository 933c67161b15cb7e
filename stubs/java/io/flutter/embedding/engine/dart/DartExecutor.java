// Stand-in for the Flutter embedding (io.flutter): the messenger channels are opened on; no Dart code runs; not the vendor's code.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
}
