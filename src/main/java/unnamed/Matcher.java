/*
 * Contract for checking count items from start against a stored pattern.
 */
package unnamed;

public interface Matcher
{
	int match(MatchItem[] items, int start, int count);
}
