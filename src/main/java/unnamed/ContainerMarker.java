package unnamed;

/**
 * An XMT-O element whose XMT-A form has a sensor that can trigger timed events (the DEF of that sensor per element instance).
 */
public interface ContainerMarker
{
  public String getSensorKey(ElementRef ref);
}
