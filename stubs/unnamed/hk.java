package unnamed;

/** Stand-in for the Kotlin standard library's renamed one-argument function type. */
public interface hk {
   void c(Object value);
}
