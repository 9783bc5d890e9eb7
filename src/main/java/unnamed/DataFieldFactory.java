package unnamed;

/**
 * Builds the runtime field (DataField) of the node model that holds a decoded field value, so that
 * the value prints as the fields of a node print. The field has no owning node.
 */
public final class DataFieldFactory {
	private DataFieldFactory() {
	}

	/**
	 * The field for a value, loaded with it, or null for a value of no known kind. An MF value
	 * takes the kind of its first item; an empty one is an empty list.
	 */
	public static DataField fromFieldValue(Field value) {
		boolean multi = value instanceof MultiField;
		// An empty MF value has no first item, so the MF value itself is tested and, matching no
		// kind, reaches the ArrayField branch.
		Field item = multi && ((MultiField)value).getCount() > 0 ? ((MultiField)value).getValue(0) : value;
		DataField field = null;
		if (item instanceof BoolData) {
			// Bool, double, buffer and image values get the single-value field even inside an MF
			// value.
			field = new BooleanProperty(null, -1, -1, -1, null);
		} else if (item instanceof FloatValue) {
			field = multi ? (DataField)new FloatListProperty(null, -1, -1, -1, null) : new FloatProperty(null, -1, -1, -1, null);
		} else if (item instanceof IntValue) {
			field = multi ? (DataField)new ListContainer(null, -1, -1, -1, null) : new IntProperty(null, -1, -1, -1, null);
		} else if (item instanceof DoubleValue) {
			field = new DoubleValueNode(null, -1, -1, -1, null);
		} else if (item instanceof StringValue) {
			field = multi ? (DataField)new StringListProperty(null, -1, -1, -1, null) : new StringProperty(null, -1, -1, -1, null);
		} else if (item instanceof VectorValue) {
			field = multi ? (DataField)new VectorListProperty(null, -1, -1, -1, null) : new VectorProperty(null, -1, -1, -1, null);
		} else if (item instanceof StreamId) {
			field = multi ? (DataField)new ArrayField(null, -1, -1, -1, null) : new ReferenceField(null, -1, -1, -1, null);
		} else if (item instanceof Node3) {
			field = multi ? (DataField)new ObjectListNode(null, -1, -1, -1, null) : new NodeRef(null, -1, -1, -1, null);
		} else if (item instanceof BufferValue) {
			field = new BufferField(null, -1, -1, -1, null);
		} else if (item instanceof ImageValue) {
			field = new ImageProperty(null, -1, -1, -1, null);
		} else if (multi) {
			// Any other MF kind becomes a generic ArrayField; a single value of unknown kind
			// returns null.
			field = new ArrayField(null, -1, -1, -1, null);
		}
		if (field != null) {
			// The whole value is loaded, not the first item, so list fields take every item.
			field.load(value);
		}
		return field;
	}
}
