package unnamed;

/**
 * Marker of the elements that the time graph plays as sequential containers (seq).
 */
public interface SequentialElement
{
}
