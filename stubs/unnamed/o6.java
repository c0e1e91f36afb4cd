package unnamed;

/** Stand-in for Kotlin's CollectionsKt: Iterable.contains. */
public final class o6 {
   public static boolean S(Iterable iterable, Object element) {
      return kotlin.collections.CollectionsKt.contains(iterable, element);
   }
}
