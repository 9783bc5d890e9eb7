package unnamed;

/**
 * The XMT-O switch element: of its children whose system and custom tests pass, only the first
 * is kept (see SwitchSelector); it then plays like a par.
 */
public class TreeSwitch extends TreeContainer implements TimeContainerElement
{
}
