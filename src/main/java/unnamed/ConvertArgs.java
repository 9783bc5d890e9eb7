package unnamed;

/**
 * An abstract class that specifies the command line arguments to the converters.
 */
public abstract class ConvertArgs extends ConversionParameters {
    
    /**
     * Constructor.
     */
    public ConvertArgs() {
        // The no-argument form leaves every option in its unset state, so applyTo copies nothing
        // until a value is parsed or read.
        super();
    }

    /**
     * Copy constructor.
     * <p>
     * @param args command line arguments to copy
     */
    public ConvertArgs(ConvertArgs args) {
        // Only the base option state is copied here; each subclass copies its own fields after
        // this call.
        super(args);
    }

    /**
     * Copies the command line arguments into the specified options object.
     * <p>
     * @param options the target object
     * @return if copy completed
     */
    public abstract boolean applyTo(ConvertOptions options);
    
    /**
     * Copies the default values held by the specified options object into
     * these command line arguments.
     * <p>
     * @param options the source object
     * @return if copy completed
     */    
    public abstract boolean readDefaults(ConvertOptions options);
}
