package unnamed;

/**
 * The options object a converter reads its settings from. ConvertArgs copies command line values
 * into it (applyTo) and its defaults back (readDefaults); the option interfaces extend it.
 */
public interface ConvertOptions {
}
