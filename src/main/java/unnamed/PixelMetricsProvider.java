package unnamed;

public interface PixelMetricsProvider {
  /**
   * Returns true when pixel metrics are used.
   */
  public boolean isPixelMetrics(); 
}
