package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Stand-in for Flutter's DartExecutor: hands method calls over as objects, with no Dart VM. */
public class DartExecutor {
   private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

   public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
      this.handlers.put(channel, handler);
   }

   /** Plays the Dart side: sends a call to the handler registered under the channel's name. */
   public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
      // A channel with no handler throws NullPointerException here, whereas Flutter sends back an
      // empty reply.
      this.handlers.get(channel).onMethodCall(call, result);
   }
}
