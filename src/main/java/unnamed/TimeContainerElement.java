package unnamed;

/**
 * Marker of the elements that the time graph plays as parallel containers (par-like and media); seq is not one.
 */
public interface TimeContainerElement
{
}
