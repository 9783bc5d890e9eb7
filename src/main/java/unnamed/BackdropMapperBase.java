package unnamed;

/**
 * Base class of the backdrop mapping.
 */
public abstract class BackdropMapperBase extends AbstractMapping { }
