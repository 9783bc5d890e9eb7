/*
 * Declares a checked exception with only the default no-argument constructor.
 */
package unnamed;

public class TrackFormatException extends Exception {
}
