package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Stand-in for Flutter's MethodChannel (not served here): a named channel over the executor. */
public class MethodChannel {
   private final DartExecutor messenger;
   private final String name;

   public MethodChannel(DartExecutor messenger, String name) {
      this.messenger = messenger;
      this.name = name;
   }

   public void setMethodCallHandler(MethodCallHandler handler) {
      // Handler exceptions reach the caller here, whereas Flutter's channel answers them as
      // errors.
      this.messenger.setMethodCallHandler(this.name, handler);
   }

   public interface MethodCallHandler {
      void onMethodCall(MethodCall call, Result result);
   }

   public interface Result {
      void success(Object result);

      void error(String errorCode, String errorMessage, Object errorDetails);

      void notImplemented();
   }
}
