/*
 * Node settings built from a ten-entry defaults table; the track constructor replaces entry 3 of
 * the inherited fields with a MultiField holding a StreamId for that track, as createVideoEncoder
 * uses.
 */
package unnamed;

public class SampleSettings extends IndexedNode {

    private final static Field[] defaults =
            new Field[]{
                    null,
                    null,
                    null,
                    null,
                    new FloatValue(1.0f),
                    new FloatValue(1.0f),
                    new DoubleValue(0.0),
                    new DoubleValue(0.0),
                    new IntValue(1),
                    null};

    public SampleSettings() {
        super(8, defaults, 2);
    }

    public SampleSettings(int trackId) {
        super(8, defaults, 2);

        fields[3] = new MultiField(new StreamId(trackId));
    }
}
