package unnamed;

/** Stand-in for Kotlin's one-argument function type. */
public interface hk {
   /**
    * Returns nothing, unlike Kotlin's function type.
    */
   void c(Object value);
}
