/*
 * Gives a single shared environment for property, resource and class loader lookups, choosing
 * SecureRuntimeEnvironment when java.security.AccessController can be loaded.
 */
package unnamed;

import java.io.InputStream;

/**
 * Access to class loaders, system properties and resources.
 * A SecureRuntimeEnvironment is used when java.security.AccessController is available.
 */
public class RuntimeEnvironment {

  private static final Object instance = createInstance();

  private static RuntimeEnvironment createInstance () {
    RuntimeEnvironment instance = null;

    try {
      Class.forName ("java.security.AccessController");
      instance = new SecureRuntimeEnvironment ();
    } catch (Exception exp) { }
    finally {
      // Runs whether the probe or the subclass constructor failed, so getInstance never returns
      // null.
      if (instance == null)
        instance = new RuntimeEnvironment ();
    }

    return instance;
  }

  public static RuntimeEnvironment getInstance () {
    return (RuntimeEnvironment)instance;
  }

  /**
   * Null here makes ClassLoaders.getDefaultClassLoader use its own loader.
   */
  public ClassLoader getClassLoader () {
    return null;
  }

  public String getProperty (String key) {
    return System.getProperty (key);
  }

  public InputStream getResourceAsStream (ClassLoader loader, String path) {
    InputStream is;

    // A null loader means resources come from the system class loader.
    if (loader == null) {
      is = ClassLoader.getSystemResourceAsStream (path);
    } else {
      is = loader.getResourceAsStream (path);
    }

    return is;
  }
} //RuntimeEnvironment
