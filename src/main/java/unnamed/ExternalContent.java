package unnamed;

/**
 * A node whose content comes from an url (Inline).
 */
public interface ExternalContent {
}
