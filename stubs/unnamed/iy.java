package unnamed;

/** Stand-in for Kotlin's Pair, as `key to value` makes it for nu.R. */
public final class iy {
   /**
    * There is no equals, so pairs compare by identity, unlike Kotlin's Pair.
    */
   public final Object a;
   public final Object b;

   public iy(Object first, Object second) {
      this.a = first;
      this.b = second;
   }
}
