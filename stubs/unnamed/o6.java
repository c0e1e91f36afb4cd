package unnamed;

/** Stand-in for the Kotlin standard library's renamed CollectionsKt: Iterable.contains. */
public final class o6 {
   public static boolean S(Iterable iterable, Object element) {
      return kotlin.collections.CollectionsKt.contains(iterable, element);
   }
}
