// Stand-in for the Flutter embedding (io.flutter): the messenger a MethodChannel is bound to; not the vendor's code.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
