package unnamed;

/**
 * Marker of the XMT-O elements whose XMT-A form carries a TouchSensor that other elements' events can refer to.
 */
public interface SensorElement
{
}
