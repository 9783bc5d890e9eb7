package unnamed;

/**
 * Text content holder; elements beneath it are treated as in defs.
 */
public class TextContentElement extends BaseElement implements DeletePositionProvider {

		public TextContentElement() {
		}

    /**
     * return 0
     * @return index of delete point for this text content
     */
    public int getDeletePosition(ElementRef key) {
        // Always 0, and usesDeletePositions reports false.
        return 0;
    }

    /**
     * Returns the defs group id of the nearest RootElement ancestor,
     * or "" if there is none.
     */
		public String getKey(ElementRef key) {
			// Walks up the ancestors to the nearest RootElement.
			TreeNode node = getParent();
			while (node != null) {
				if (node instanceof RootElement) {
					RootElement rootElement = (RootElement)node;
					return rootElement.getRootDefsGroupId();
				}
				node = node.getParent();
			}
			return "";
		}

    public boolean usesDeletePositions() {
        return false;
    }
}
