package unnamed;

/**
 * The RuntimeEnvironment used when java.security.AccessController is there: it offers the
 * thread's context class loader.
 */
public class SecureRuntimeEnvironment extends RuntimeEnvironment {

  /**
   * The context class loader can differ per thread and can be null.
   */
  public ClassLoader getClassLoader () {
    return Thread.currentThread ().getContextClassLoader ();
  }
}
