/*
 * Converts events on sixteen typed input fields into values for sixteen output fields through a
 * per-component linear map. handleEvent picks a sender by the arriving field's slot. Each sender
 * packs the value into 4-element float vectors, where component k becomes factor(k+1) × input[k] +
 * offset(k+1) and unused components stay 0. It then writes that vector, or the first row, to the
 * non-string outputs, calling visit after each write. Text goes out only while stringMode is set,
 * which linkField turns on, and the factor and offset fields are read fresh on each conversion.
 */
package unnamed;

public final class ax9 extends OwnedElement implements FieldEventTarget, TypedElement {
    /**
     * Input fields carry -1 in the first and fourth constructor arguments and 0 through 15 in the
     * third, numbered in the same order as the case labels in handleEvent.
     */
    public final BooleanProperty inSFBool = new BooleanProperty(this, -1, 0, -1, "inSFBool");
    public final ColorField inSFColor = new ColorField(this, -1, 1, -1, "inSFColor");
    public final VectorListProperty inMFColor = new VectorListProperty(this, -1, 2, -1, "inMFColor");
    public final FloatProperty inSFFloat = new FloatProperty(this, -1, 3, -1, "inSFFloat");
    public final FloatListProperty inMFFloat = new FloatListProperty(this, -1, 4, -1, "inMFFloat");
    public final IntProperty inSFInt32 = new IntProperty(this, -1, 5, -1, "inSFInt32");
    public final ListContainer inMFInt32 = new ListContainer(this, -1, 6, -1, "inMFInt32");
    public final VectorProperty inSFRotation = new VectorProperty(this, -1, 7, -1, "inSFRotation");
    public final VectorListProperty inMFRotation = new VectorListProperty(this, -1, 8, -1, "inMFRotation");
    public final StringProperty inSFString = new StringProperty(this, -1, 9, -1, "inSFString");
    public final StringListProperty inMFString = new StringListProperty(this, -1, 10, -1, "inMFString");
    public final DoubleValueNode inSFTime = new DoubleValueNode(this, -1, 11, -1, "inSFTime");
    public final VectorProperty inSFVec2f = new VectorProperty(this, -1, 12, -1, "inSFVec2f");
    public final VectorListProperty inMFVec2f = new VectorListProperty(this, -1, 13, -1, "inMFVec2f");
    public final VectorProperty inSFVec3f = new VectorProperty(this, -1, 14, -1, "inSFVec3f");
    public final VectorListProperty inMFVec3f = new VectorListProperty(this, -1, 15, -1, "inMFVec3f");
    /**
     * Output fields mirror the inputs with 0 through 15 in the fourth argument and -1 elsewhere;
     * the senders write them and never read them.
     */
    public final BooleanProperty outSFBool = new BooleanProperty(this, -1, -1, 0, "outSFBool");
    public final ColorField outSFColor = new ColorField(this, -1, -1, 1, "outSFColor");
    public final VectorListProperty outMFColor = new VectorListProperty(this, -1, -1, 2, "outMFColor");
    public final FloatProperty outSFFloat = new FloatProperty(this, -1, -1, 3, "outSFFloat");
    public final FloatListProperty outMFFloat = new FloatListProperty(this, -1, -1, 4, "outMFFloat");
    public final IntProperty outSFInt32 = new IntProperty(this, -1, -1, 5, "outSFInt32");
    public final ListContainer outMFInt32 = new ListContainer(this, -1, -1, 6, "outMFInt32");
    public final VectorProperty outSFRotation = new VectorProperty(this, -1, -1, 7, "outSFRotation");
    public final VectorListProperty outMFRotation = new VectorListProperty(this, -1, -1, 8, "outMFRotation");
    public final StringProperty outSFString = new StringProperty(this, -1, -1, 9, "outSFString");
    public final StringListProperty outMFString = new StringListProperty(this, -1, -1, 10, "outMFString");
    public final DoubleValueNode outSFTime = new DoubleValueNode(this, -1, -1, 11, "outSFTime");
    public final VectorProperty outSFVec2f = new VectorProperty(this, -1, -1, 12, "outSFVec2f");
    public final VectorListProperty outMFVec2f = new VectorListProperty(this, -1, -1, 13, "outMFVec2f");
    public final VectorProperty outSFVec3f = new VectorProperty(this, -1, -1, 14, "outSFVec3f");
    public final VectorListProperty outMFVec3f = new VectorListProperty(this, -1, -1, 15, "outMFVec3f");
    /**
     * The eight factor/offset pairs and sum take 0 through 8 in the first argument and 16 through
     * 24 in the other two. Changing a factor emits nothing by itself; the new value applies from
     * the next input event, when the transforms read it.
     */
    public final FloatProperty factor1 = new FloatProperty(this, 0, 16, 16, "factor1");
    public final FloatProperty factor2 = new FloatProperty(this, 1, 17, 17, "factor2");
    public final FloatProperty factor3 = new FloatProperty(this, 2, 18, 18, "factor3");
    public final FloatProperty factor4 = new FloatProperty(this, 3, 19, 19, "factor4");
    public final FloatProperty offset1 = new FloatProperty(this, 4, 20, 20, "offset1");
    public final FloatProperty offset2 = new FloatProperty(this, 5, 21, 21, "offset2");
    public final FloatProperty offset3 = new FloatProperty(this, 6, 22, 22, "offset3");
    public final FloatProperty offset4 = new FloatProperty(this, 7, 23, 23, "offset4");
    public final BooleanProperty sum = new BooleanProperty(this, 8, 24, 24, "sum");
    // String output is only produced once a string input has been connected.
    private boolean stringMode = false;
    /**
     * Used only by sendDouble, which turns the untransformed time value into text.
     */
    private DoubleFormatter formatter = new DoubleFormatter();

    /**
     * Only out[0] is written: with factor1 2 and offset1 1, an input of 3 gives 2 × 3 + 1 = 7. The
     * other components keep whatever the caller's array held, which is 0 for the fresh arrays used
     * here.
     */
    private void transform1(float inValue, float[] out) {
        out[0] = (this.factor1.getValue() * inValue) + this.offset1.getValue();
    }

    /**
     * Each wider transform runs the narrower one first and then adds its own component, so
     * transformN reads inValue[0..N-1] and needs at least N entries. For example, transform2 of
     * {3, 4} with factors 1 and offsets 0 leaves out as {3, 4, 0, 0}.
     */
    private void transform2(float[] inValue, float[] out) {
        transform1(inValue[0], out);
        out[1] = (this.factor2.getValue() * inValue[1]) + this.offset2.getValue();
    }

    private void transform3(float[] inValue, float[] out) {
        transform2(inValue, out);
        out[2] = (this.factor3.getValue() * inValue[2]) + this.offset3.getValue();
    }

    /**
     * The only transform that uses all four factor/offset pairs and fills every component of out.
     */
    private void transform4(float[] inValue, float[] out) {
        transform3(inValue, out);
        out[3] = (this.factor4.getValue() * inValue[3]) + this.offset4.getValue();
    }

    /**
     * The switch keys on the event field's slot. Slots without a case fall through with no output,
     * and true is returned in every case.
     */
    public boolean handleEvent(int time, DataField field) {
        switch (field.getSlot()) {
            case 0:
                sendBool(time, this.inSFBool.getValue());
                break;
            case 1:
                sendColor(time, this.inSFColor.getComponents());
                break;
            case 2:
                sendColorList(time, this.inMFColor.toArray());
                break;
            case 3:
                sendFloat(time, this.inSFFloat.getValue());
                break;
            case 4:
                sendFloatList(time, this.inMFFloat.toArray());
                break;
            case 5:
                sendInt(time, this.inSFInt32.getValue());
                break;
            case 6:
                // Int32 list values are widened to floats and take the same per-element row path
                // as float lists.
                sendFloatSeq(time, this.inMFInt32.toArray());
                break;
            case 7:
                sendVec4Value(time, this.inSFRotation.getValue());
                break;
            case 8:
                sendVec4List(time, this.inMFRotation.toArray());
                break;
            case 9:
                sendNothing(time, this.inSFString.getValue());
                break;
            case 10:
                sendNodes(time, this.inMFString.toArray());
                break;
            case 11:
                // Time values go through sendDouble, which formats the full double for the string
                // outputs rather than the transformed float.
                sendDouble(time, this.inSFTime.getValue());
                break;
            case 12:
                sendVec2Value(time, this.inSFVec2f.getValue());
                break;
            case 13:
                sendVec2List(time, this.inMFVec2f.toArray());
                break;
            case 14:
                sendVec3Value(time, this.inSFVec3f.getValue());
                break;
            case 15:
                sendVec3List(time, this.inMFVec3f.toArray());
                break;
        }
        return true;
    }

    public int getType() {
        return 96;
    }

    /**
     * The parent link runs first, so if it throws FieldNotFoundException stringMode stays as it
     * was. Once slot 9 or 10 has been linked the flag stays on, since nothing in this class clears
     * it.
     */
    public void linkField(int slot, PropertyHolder source, int messageType, boolean isEmitter, int eventId) throws FieldNotFoundException {
        super.linkField(slot, source, messageType, isEmitter, eventId);
        if (slot == 9 || slot == 10) {
            this.stringMode = true;
        }
    }

    /**
     * Builds one string per row from its first n components, separated by spaces: rows {7, 0, 0,
     * 0} and {9, 0, 0, 0} with n = 1 give "7.0" and "9.0". i2 holds the row while i is reused as
     * the column index and then reset to i2 + 1.
     */
    private void sendMatrixStrings(int time, int n, float[][] matrix) {
        if (this.stringMode) {
            String[] strings = new String[matrix.length];
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 < matrix.length) {
                    StringBuffer buf = new StringBuffer();
                    for (i = 0; i < n; i++) {
                        buf.append(matrix[i2][i]);
                        if (i < n - 1) {
                            buf.append(' ');
                        }
                    }
                    strings[i2] = buf.toString();
                    i = i2 + 1;
                } else {
                    // The finished array goes out through sendStrings, where the single-valued
                    // string output receives the first row's text.
                    sendStrings(time, strings);
                    return;
                }
            }
        }
    }

    /**
     * s is never empty on the paths shown here, because sendFloatRow returns before empty input
     * and the array senders require two to four rows. So s[0] in routeSFString always exists.
     */
    private void sendStrings(int time, String[] s) {
        if (this.stringMode) {
            routeSFString(time, this.outSFString, s);
            routeMFString(time, this.outMFString, s);
        }
    }

    /**
     * Joins values[0..length-1] with single spaces using the float form of StringBuffer.append. A
     * vector {7, 5, 0, 0} with length 2 becomes "7.0 5.0", and the trailing padding components are
     * left out.
     */
    private void sendVectorString(int time, int length, float[] values) {
        if (this.stringMode) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < length; i++) {
                buf.append(values[i]);
                if (i < length - 1) {
                    buf.append(' ');
                }
            }
            sendString(time, buf.toString());
        }
    }

    /**
     * The same text goes to outSFString directly and to outMFString as a one-entry list, each
     * followed by visit.
     */
    private void sendString(int time, String s) {
        if (this.stringMode) {
            setSFString(time, this.outSFString, s);
            setMFString(time, this.outMFString, s);
        }
    }

    /**
     * true and false become 1 and 0 and pass through factor1 and offset1 like any scalar; numeric
     * text is suppressed and the literal words are sent instead. With factor1 2 and offset1 1,
     * false yields 1.0 on outSFFloat and, since that is non-zero, true on outSFBool.
     */
    private void sendBool(int time, boolean value) {
        if (value) {
            sendScalar(time, 1.0f, false);
            if (this.stringMode) {
                sendString(time, "true");
                return;
            }
            return;
        }
        sendScalar(time, 0.0f, false);
        if (this.stringMode) {
            sendString(time, "false");
        }
    }

    /**
     * A color is handled as a 3-component vector, so its components use factor1 to factor3 and
     * offset1 to offset3. Input whose length is not 3 is dropped.
     */
    private void sendColor(int time, float[] c) {
        sendVec3(time, c);
    }

    /**
     * Each color contributes one row of its components, which sendVec3Array maps with the first
     * three factor/offset pairs.
     */
    private void sendColorList(int time, ColorSource[] l) {
        float[][] c = new float[l.length][];
        for (int i = 0; i < l.length; i++) {
            c[i] = l[i].getComponents();
        }
        sendVec3Array(time, c);
    }

    private void sendFloat(int time, float value) {
        sendScalar(time, value, true);
    }

    /**
     * The list is unpacked into plain floats, and each one becomes its own transformed row.
     */
    private void sendFloatList(int time, FloatSource[] values) {
        float[] a = new float[values.length];
        for (int j = 0; j < values.length; j++) {
            a[j] = values[j].getValue();
        }
        sendFloatRow(time, a, true);
    }

    /**
     * Only v[0] is computed and the other three stay 0, so vector outputs receive {x, 0, 0, 0}.
     * Value 3 with factor1 2 and offset1 1 sets outSFFloat to 7 and outSFInt32 to 7. When format
     * is true and stringMode is on, it also sends "7.0".
     */
    private void sendScalar(int time, float value, boolean format) {
        float[] v = new float[4];
        transform1(value, v);
        sendToAllOutputs(time, v);
        if (format) {
            sendVectorString(time, 1, v);
        }
    }

    /**
     * Input that is null or not exactly two values long is dropped without output. Otherwise
     * components 2 and 3 stay 0, so {1, 2} with unit factors and zero offsets gives {1, 2, 0, 0}
     * and the text "1.0 2.0".
     */
    private void sendVec2(int time, float[] values) {
        if (values != null && values.length == 2) {
            float[] v = new float[4];
            transform2(values, v);
            sendToAllOutputs(time, v);
            sendVectorString(time, 2, v);
        }
    }

    /**
     * Same as sendVec2 with exactly three components; used for single colors and 3-vectors.
     */
    private void sendVec3(int time, float[] values) {
        if (values != null && values.length == 3) {
            float[] v = new float[4];
            transform3(values, v);
            sendToAllOutputs(time, v);
            sendVectorString(time, 3, v);
        }
    }

    /**
     * Needs exactly four values and is the only single-value path that fills all four components
     * from the input.
     */
    private void sendVec4(int time, float[] values) {
        if (values != null && values.length == 4) {
            float[] v = new float[4];
            transform4(values, v);
            sendToAllOutputs(time, v);
            sendVectorString(time, 4, v);
        }
    }

    /**
     * The int is widened to float, which is exact only up to 2^24: 16777217 arrives as 16777216.
     */
    private void sendInt(int time, int value) {
        sendScalar(time, (float) value, true);
    }

    /**
     * Each list entry is widened to float and sent as its own row, with the same precision limit
     * as sendInt.
     */
    private void sendFloatSeq(int time, IntHolder[] ints) {
        float[] a = new float[ints.length];
        for (int j = 0; j < ints.length; j++) {
            a[j] = (float) ints[j].getValue();
        }
        sendFloatRow(time, a, true);
    }

    /**
     * Every value becomes its own 4-element row transformed with factor1/offset1; an empty input
     * is dropped without any output.
     */
    private void sendFloatRow(int time, float[] values, boolean format) {
        if (values.length == 0) {
            return;
        }
        int i = 0;
        float[][] floats = new float[values.length][];
        while (true) {
            int i2 = i;
            if (i2 < values.length) {
                floats[i2] = new float[4];
                transform1(values[i2], floats[i2]);
                i = i2 + 1;
            } else {
                // Rows reach the numeric outputs before any text is built; both callers pass
                // format true.
                sendToOutputs(time, floats);
                if (format) {
                    sendMatrixStrings(time, 1, floats);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Acts only when the outer array holds exactly two rows. Each row is mapped with the first two
     * factor/offset pairs into a fresh 4-element row, and all rows then go to the outputs,
     * followed by their two-component text.
     */
    private void sendVec2Array(int time, float[][] values) {
        if (values != null && values.length == 2) {
            int i = 0;
            float[][] floats = new float[values.length][];
            while (true) {
                int i2 = i;
                if (i2 < values.length) {
                    floats[i2] = new float[4];
                    transform2(values[i2], floats[i2]);
                    i = i2 + 1;
                } else {
                    sendToOutputs(time, floats);
                    sendMatrixStrings(time, 2, floats);
                    return;
                }
            }
        }
    }

    /**
     * Same as sendVec2Array for exactly three rows, each mapped with the first three factor/offset
     * pairs.
     */
    private void sendVec3Array(int time, float[][] values) {
        if (values != null && values.length == 3) {
            int i = 0;
            float[][] floats = new float[values.length][];
            while (true) {
                int i2 = i;
                if (i2 < values.length) {
                    floats[i2] = new float[4];
                    transform3(values[i2], floats[i2]);
                    i = i2 + 1;
                } else {
                    sendToOutputs(time, floats);
                    sendMatrixStrings(time, 3, floats);
                    return;
                }
            }
        }
    }

    /**
     * Same pattern for exactly four rows, each mapped with all four factor/offset pairs.
     */
    private void sendVec4Array(int time, float[][] values) {
        if (values != null && values.length == 4) {
            int i = 0;
            float[][] floats = new float[values.length][];
            while (true) {
                int i2 = i;
                if (i2 < values.length) {
                    floats[i2] = new float[4];
                    transform4(values[i2], floats[i2]);
                    i = i2 + 1;
                } else {
                    sendToOutputs(time, floats);
                    sendMatrixStrings(time, 4, floats);
                    return;
                }
            }
        }
    }

    /**
     * List counterpart of sendToAllOutputs, touching the outputs in the same order; the
     * single-valued routes receive only the first row.
     */
    private void sendToOutputs(int time, float[][] data) {
        routeSFBool(time, this.outSFBool, data);
        routeSFColor(time, this.outSFColor, data);
        routeMFColor(time, this.outMFColor, data);
        routeSFFloat(time, this.outSFFloat, data);
        routeMFFloat(time, this.outMFFloat, data);
        routeSFInt32(time, this.outSFInt32, data);
        routeMFInt32(time, this.outMFInt32, data);
        routeSFRotation(time, this.outSFRotation, data);
        routeMFRotation(time, this.outMFRotation, data);
        routeSFTime(time, this.outSFTime, data);
        routeSFVec2f(time, this.outSFVec2f, data);
        routeMFVec2f(time, this.outMFVec2f, data);
        routeSFVec3f(time, this.outSFVec3f, data);
        routeMFVec3f(time, this.outMFVec3f, data);
    }

    private void routeMFColor(int time, VectorListProperty property, float[][] data) {
    }

    private void routeMFFloat(int time, FloatListProperty property, float[][] data) {
    }

    private void routeMFInt32(int time, ListContainer property, float[][] data) {
    }

    private void routeMFRotation(int time, VectorListProperty property, float[][] data) {
    }

    private void routeMFString(int time, StringListProperty property, String[] s) {
    }

    private void routeMFVec2f(int time, VectorListProperty property, float[][] data) {
    }

    private void routeMFVec3f(int time, VectorListProperty property, float[][] data) {
    }

    /**
     * Each single-valued route hands data[0] to the matching setter. So rows {7, ...} and {9, ...}
     * set outSFFloat to 7, and later rows are not used by these routes.
     */
    private void routeSFBool(int time, BooleanProperty property, float[][] data) {
        setSFBool(time, property, data[0]);
    }

    private void routeSFColor(int time, ColorField property, float[][] data) {
        setSFColor(time, property, data[0]);
    }

    private void routeSFFloat(int time, FloatProperty property, float[][] data) {
        setSFFloat(time, property, data[0]);
    }

    private void routeSFInt32(int time, IntProperty property, float[][] data) {
        setSFInt32(time, property, data[0]);
    }

    private void routeSFRotation(int time, VectorProperty property, float[][] data) {
        setSFRotation(time, property, data[0]);
    }

    private void routeSFString(int time, StringProperty property, String[] s) {
        setSFString(time, property, s[0]);
    }

    private void routeSFTime(int time, DoubleValueNode property, float[][] data) {
    }

    private void routeSFVec2f(int time, VectorProperty property, float[][] data) {
        setSFVec2f(time, property, data[0]);
    }

    private void routeSFVec3f(int time, VectorProperty property, float[][] data) {
        setSFVec3f(time, property, data[0]);
    }

    /**
     * Writes every non-string output from one 4-element vector in a fixed order, and skips them
     * all if data is null or not length 4. Every caller in this class allocates exactly 4.
     */
    private void sendToAllOutputs(int time, float[] data) {
        if (data != null && data.length == 4) {
            setSFBool(time, this.outSFBool, data);
            setSFColor(time, this.outSFColor, data);
            setMFColor(time, this.outMFColor, data);
            setSFFloat(time, this.outSFFloat, data);
            setMFFloat(time, this.outMFFloat, data);
            setSFInt32(time, this.outSFInt32, data);
            setMFInt32(time, this.outMFInt32, data);
            setSFRotation(time, this.outSFRotation, data);
            setMFRotation(time, this.outMFRotation, data);
            setSFTime(time, this.outSFTime, data);
            setSFVec2f(time, this.outSFVec2f, data);
            setMFVec2f(time, this.outMFVec2f, data);
            setSFVec3f(time, this.outSFVec3f, data);
            setMFVec3f(time, this.outMFVec3f, data);
        }
    }

    private void sendVec4Value(int time, float[] value) {
        sendVec4(time, value);
    }

    private void sendVec4List(int time, Vec4Source[] values) {
        float[][] a = new float[values.length][];
        for (int j = 0; j < values.length; j++) {
            a[j] = values[j].getValue();
        }
        sendVec4Array(time, a);
    }

    /**
     * List outputs get a one-entry list holding the whole 4-element vector. Every setter below
     * calls visit with the event time right after storing its value.
     */
    private void setMFColor(int time, VectorListProperty property, float[] a) {
        float[][] result = new float[1][];
        result[0] = a;
        property.setValues(result);
        property.visit(time, null);
    }

    /**
     * Only the first component is kept for the float list.
     */
    private void setMFFloat(int time, FloatListProperty property, float[] a) {
        float[] result = new float[1];
        result[0] = a[0];
        property.setValues(result);
        property.visit(time, null);
    }

    /**
     * The float is cast to int, which truncates toward zero: 7.9 gives 7 and -2.5 gives -2.
     */
    private void setMFInt32(int time, ListContainer property, float[] a) {
        int[] result = new int[1];
        result[0] = (int) a[0];
        property.setValues(result);
        property.visit(time, null);
    }

    private void setMFRotation(int time, VectorListProperty property, float[] a) {
        float[][] result = new float[1][];
        result[0] = a;
        property.setValues(result);
        property.visit(time, null);
    }

    private void setMFString(int time, StringListProperty property, String s) {
        String[] result = new String[1];
        result[0] = s;
        property.setValues(result);
        property.visit(time, null);
    }

    private void setMFVec2f(int time, VectorListProperty property, float[] a) {
        float[][] result = new float[1][];
        result[0] = a;
        property.setValues(result);
        property.visit(time, null);
    }

    private void setMFVec3f(int time, VectorListProperty property, float[] a) {
        float[][] result = new float[1][];
        result[0] = a;
        property.setValues(result);
        property.visit(time, null);
    }

    /**
     * Any non-zero first component, including 0.5 or NaN, gives true; both 0.0 and -0.0 give
     * false.
     */
    private void setSFBool(int time, BooleanProperty property, float[] source) {
        property.setValue(source[0] != 0.0f);
        property.visit(time, null);
    }

    private void setSFColor(int time, ColorField property, float[] source) {
        property.setComponents(source);
        property.visit(time, null);
    }

    private void setSFFloat(int time, FloatProperty property, float[] source) {
        property.setValue(source[0]);
        property.visit(time, null);
    }

    /**
     * The cast truncates toward zero, maps NaN to 0 and clamps values beyond the int range, so 3e9
     * becomes 2147483647.
     */
    private void setSFInt32(int time, IntProperty property, float[] source) {
        property.setValue((int) source[0]);
        property.visit(time, null);
    }

    private void setSFRotation(int time, VectorProperty property, float[] source) {
        property.setValue(source);
        property.visit(time, null);
    }

    private void setSFString(int time, StringProperty property, String s) {
        property.setValue(s);
        property.visit(time, null);
    }

    /**
     * The float first component is widened to double for the time field.
     */
    private void setSFTime(int time, DoubleValueNode property, float[] source) {
        property.setValue(source[0]);
        property.visit(time, null);
    }

    private void setSFVec2f(int time, VectorProperty property, float[] source) {
        property.setValue(source);
        property.visit(time, null);
    }

    private void setSFVec3f(int time, VectorProperty property, float[] source) {
        property.setValue(source);
        property.visit(time, null);
    }

    private void sendNothing(int i, String value) {
    }

    private void sendNodes(int i, NodeSource[] values) {
    }

    /**
     * Numeric outputs get the value narrowed to float, whose spacing near 1e9 is 64, so fractional
     * seconds are lost there. The text, by contrast, uses the original double and ignores factor1
     * and offset1.
     */
    private void sendDouble(int time, double value) {
        sendScalar(time, (float) value, false);
        if (this.stringMode) {
            this.formatter.setValue(value);
            sendString(time, this.formatter.toString());
        }
    }

    private void sendVec2Value(int time, float[] value) {
        sendVec2(time, value);
    }

    /**
     * Each entry's vector becomes one row for sendVec2Array.
     */
    private void sendVec2List(int time, Vec2Source[] values) {
        float[][] a = new float[values.length][];
        for (int j = 0; j < values.length; j++) {
            a[j] = values[j].getValue();
        }
        sendVec2Array(time, a);
    }

    private void sendVec3Value(int time, float[] value) {
        sendVec3(time, value);
    }

    private void sendVec3List(int time, Vec3Source[] values) {
        float[][] a = new float[values.length][];
        for (int j = 0; j < values.length; j++) {
            a[j] = values[j].getValue();
        }
        sendVec3Array(time, a);
    }
}
