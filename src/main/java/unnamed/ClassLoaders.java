/*
 * Creates an object of a named class through a given class loader, falling back to the loader of
 * ClassLoaders itself, and picks a default loader from the runtime environment or that same
 * loader.
 */
package unnamed;

/**
 * ClassLoaders
 * 
 * Provide methods to lookup a class and ClassLoader.
 *
 */
public class ClassLoaders {

  public static Object instantiate (ClassLoader loader, String className)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    Class theClass;

    if (loader == null) {
      theClass = Class.forName (className);
    } else {
      try {
        theClass = loader.loadClass (className);
      } catch (ClassNotFoundException cnfExp) {
        // fall back to the loader that loaded this class
        ClassLoader theLoader = ClassLoaders.class.getClassLoader ();

        // A null defining loader means the bootstrap loader, so Class.forName is used instead.
        if (theLoader != null)
          theClass = theLoader.loadClass (className);
        else
          theClass = Class.forName (className);
      }
    }

    return theClass.newInstance ();
  }

  public static ClassLoader getDefaultClassLoader () {
    ClassLoader loader = RuntimeEnvironment.getInstance ().getClassLoader ();

    if (loader == null)
      loader = ClassLoaders.class.getClassLoader ();

    return loader;
  }
} //ClassLoaders
