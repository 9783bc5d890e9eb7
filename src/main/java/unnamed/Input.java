package unnamed;

/**
 * The data input a player stream reads its access units from.
 */
public interface Input {
}
