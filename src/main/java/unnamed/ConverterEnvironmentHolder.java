package unnamed;

/**
 * Checks the runtime environment that the converter runs in.
 */
public class ConverterEnvironmentHolder
{
  /** The Java version the build targets (maven.compiler.release in pom.xml). */
  private static final String TARGET_VERSION = "17";

  /**
   * @return true if the running Java is not the one the converter was built for, which stops
   * the run
   */
  public static boolean check()
  {
    // The match is exact, so a newer release, or a missing property, also returns true.
    return !TARGET_VERSION.equals(System.getProperty("java.specification.version"));
  }
}
