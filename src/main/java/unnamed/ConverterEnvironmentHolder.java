package unnamed;

/**
 * Checks the runtime environment that the converter runs in.
 */
public class ConverterEnvironmentHolder
{
  /** The lowest Java version the build runs on (maven.compiler.release in pom.xml). */
  private static final int TARGET_VERSION = 17;

  /**
   * @return true if the running Java is older than the one the converter was built for, which
   * stops the run
   */
  public static boolean check()
  {
    return Integer.parseInt(System.getProperty("java.specification.version")) < TARGET_VERSION;
  }
}
