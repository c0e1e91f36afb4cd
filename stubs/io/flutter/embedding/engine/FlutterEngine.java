package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Stand-in for Flutter's FlutterEngine (not served here): only the Dart executor channels use. */
public class FlutterEngine {
   /**
    * Unlike Flutter's engine, this one needs no Context and starts no native code.
    */
   private final DartExecutor dartExecutor = new DartExecutor();

   public DartExecutor getDartExecutor() {
      return this.dartExecutor;
   }
}
