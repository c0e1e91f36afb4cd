package unnamed;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/** Stand-in for Flutter's FlutterActivity: onCreate hands a new engine to configureFlutterEngine. */
public class xh extends Activity {
   private FlutterEngine flutterEngine;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Unlike FlutterActivity, no Flutter view is set as the content here.
      this.flutterEngine = new FlutterEngine();
      this.configureFlutterEngine(this.flutterEngine);
   }

   public FlutterEngine getFlutterEngine() {
      return this.flutterEngine;
   }

   // Flutter registers its generated plugins here; this repository has none.
   public void configureFlutterEngine(FlutterEngine flutterEngine) {
   }
}
