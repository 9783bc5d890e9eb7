package unnamed;

/**
 * The value of an attribute that an AttributeHandler receives.
 */
public interface AttributeValue {
}
