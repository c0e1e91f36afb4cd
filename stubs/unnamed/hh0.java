package unnamed;

import java.io.Closeable;

/** Stand-in for Kotlin's CloseableKt: closeFinally, as `use` calls it. */
public final class hh0 {
   public static void f(Closeable closeable, Throwable cause) {
      kotlin.io.CloseableKt.closeFinally(closeable, cause);
   }
}
