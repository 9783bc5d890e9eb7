package unnamed;

/**
 * Base class of the <use> mapping.
 */
public abstract class UseMapperBase extends AbstractMapping { }
