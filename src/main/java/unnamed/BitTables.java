package unnamed;

/**
 * The BIFS node coding tables of ISO/IEC 14496-1 (Annex H) for versions 1 and 2: the node data
 * types (NDT) with their node lists and code widths, and for each node its fields with their
 * DEF/IN/OUT indices, data types and node data types. Node types are 0-based in the order of the
 * SFWorldNode tables; NDTs are numbered in the alphabetical order of their names, so 27 is
 * SFTopNode. Nodes whose fields are not listed here (3D, face and body animation) can be named
 * and skipped in node tables but not decoded.
 */
public final class BitTables {

  /** Field data types ("kinds") as FieldValue.readField switches on them; 8 is a node. */
  public static final int SFBOOL = 1, SFFLOAT = 2, SFTIME = 3, SFINT32 = 5, SFSTRING = 6,
      SFVEC2F = 7, SFNODE = 8, SFVEC3F = 9, SFSCRIPT = 10, SFCOLOR = 11, SFROTATION = 12,
      SFURL = 13, SFIMAGE = 14, SFCOMMANDBUFFER = 15;

  /**
   * Indexed by kind: "b" sits at SFBOOL (1) and "v2" at SFVEC2F (7). Slots 0 and 4 are unused.
   * Slot 8 (SFNODE) is given by the "n" prefix instead, so all three stay null.
   */
  private static final String[] KIND_TOKENS = { null, "b", "f", "t", null, "i", "s", "v2", null,
      "v3", "sc", "c", "r", "u", "im", "cb" };

  /**
   * The position is the NDT number, so the order must stay alphabetical: "Top" is 27. The first 31
   * names are version 1 and the last 7 are version 2, matching NDT_COUNT.
   */
  private static final String[] NDT_NAMES = { "2D", "3D", "Appearance", "Audio", "Background2D",
      "Background3D", "Color", "Coordinate2D", "Coordinate", "Expression", "FAP", "FDP", "FIT",
      "FaceDefMesh", "FaceDefTables", "FaceDefTransform", "Fog", "FontStyle", "Geometry",
      "LineProperties", "Material", "NavigationInfo", "Normal", "Streaming",
      "TextureCoordinate", "Texture", "TextureTransform", "Top", "Viewpoint", "Viseme", "World",
      // version 2
      "BAP", "BDP", "BodyDefTable", "BodySegmentConnectionHint", "PerceptualParameter",
      "Temporal", "Viewport" };

  /** NDTs known in each version and node types defined up to each version. */
  private static final int[] NDT_COUNT = { 31, 38 };
  /**
   * NODES must hold exactly these counts: types 0 to 99 for version 1, then 100 to 119 for version
   * 2.
   */
  private static final int[] TYPE_COUNT = { 100, 120 };

  /**
   * These have no trailing comma, so a node adds "," before its own fields.
   */
  private static final String CHILDREN_3D = "I Mn3D addChildren,I Mn3D removeChildren,E Mn3D children";
  private static final String CHILDREN_2D = "I Mn2D addChildren,I Mn2D removeChildren,E Mn2D children";
  private static final String CHILDREN_AUDIO = "I MnAudio addChildren,I MnAudio removeChildren,E MnAudio children";
  /**
   * Ends with a comma, so the keyValue field is appended directly.
   */
  private static final String INTERPOLATOR = "I f set_fraction,E Mf key,";

  /**
   * One entry per node type: name, the NDTs it belongs to beside SFWorldNode, and its fields in
   * declaration order ("event type, data type, name"; data type M... is a multiple field and n...
   * a node of the named NDT). An empty field list means the fields are not known here.
   */
  private static final String[][] NODES = {
    { "Anchor", "2D 3D", CHILDREN_3D + ",E s description,E Ms parameter,E Mu url,I b activate" },
    { "AnimationStream", "2D 3D Streaming", "E b loop,E f speed,E t startTime,E t stopTime,E Mu url,O t duration_changed,O b isActive" },
    { "Appearance", "Appearance", "E nMaterial material,E nTexture texture,E nTextureTransform textureTransform" },
    { "AudioBuffer", "Audio", "E b loop,E f pitch,E t startTime,E t stopTime,E MnAudio children,E i numChan,E Mi phaseGroup,F f length,O t duration_changed,O b isActive" },
    { "AudioClip", "Audio Streaming", "E s description,E b loop,E f pitch,E t startTime,E t stopTime,E Mu url,O t duration_changed,O b isActive" },
    { "AudioDelay", "Audio", CHILDREN_AUDIO + ",E t delay,F i numChan,F Mi phaseGroup" },
    { "AudioFX", "Audio", CHILDREN_AUDIO + ",E s orch,E s score,E Mf params,F i numChan,F Mi phaseGroup" },
    { "AudioMix", "Audio", CHILDREN_AUDIO + ",E i numInputs,E Mf matrix,F i numChan,F Mi phaseGroup" },
    { "AudioSource", "Audio Streaming", CHILDREN_AUDIO + ",E Mu url,E f pitch,E f speed,E t startTime,E t stopTime,F i numChan,F Mi phaseGroup" },
    { "AudioSwitch", "Audio", CHILDREN_AUDIO + ",E Mi whichChoice,F i numChan,F Mi phaseGroup" },
    { "Background", "3D Background3D", "" },
    { "Background2D", "2D Background2D", "I b set_bind,E c backColor,E Mu url,O b isBound" },
    { "Billboard", "3D", "" },
    { "Bitmap", "Geometry", "E v2 scale" },
    { "Box", "Geometry", "" },
    { "Circle", "Geometry", "E f radius" },
    { "Collision", "3D", "" },
    { "Color", "Color", "E Mc color" },
    { "ColorInterpolator", "2D 3D", INTERPOLATOR + "E Mc keyValue,O c value_changed" },
    { "CompositeTexture2D", "Texture", "" },
    { "CompositeTexture3D", "Texture", "" },
    { "Conditional", "2D 3D", "I b activate,I b reverseActivate,E cb buffer,O b isActive" },
    { "Cone", "Geometry", "" },
    { "Coordinate", "Coordinate", "E Mv3 point" },
    { "Coordinate2D", "Coordinate2D", "E Mv2 point" },
    { "CoordinateInterpolator", "3D", INTERPOLATOR + "E Mv3 keyValue,O Mv3 value_changed" },
    { "CoordinateInterpolator2D", "2D 3D", INTERPOLATOR + "E Mv2 keyValue,O Mv2 value_changed" },
    { "Curve2D", "Geometry", "E nCoordinate2D point,E f fineness,E Mi type" },
    { "Cylinder", "Geometry", "" },
    { "CylinderSensor", "3D", "" },
    { "DirectionalLight", "3D", "" },
    { "DiscSensor", "2D 3D", "E b autoOffset,E b enabled,E f maxAngle,E f minAngle,E f offset,O b isActive,O f rotation_changed,O v2 trackPoint_changed" },
    { "ElevationGrid", "Geometry", "" },
    { "Expression", "Expression", "" },
    { "Extrusion", "Geometry", "" },
    { "Face", "2D 3D Streaming", "" },
    { "FaceDefMesh", "FaceDefMesh", "" },
    { "FaceDefTables", "FaceDefTables", "" },
    { "FaceDefTransform", "FaceDefTransform", "" },
    { "FAP", "FAP", "" },
    { "FDP", "FDP", "" },
    { "FIT", "FIT", "" },
    { "Fog", "3D Fog", "" },
    { "FontStyle", "FontStyle", "F Ms family,F b horizontal,F Ms justify,F s language,F b leftToRight,F f size,F f spacing,F s style,F b topToBottom" },
    { "Form", "2D 3D", CHILDREN_2D + ",E v2 size,E Mi groups,E Ms constraints,E Mi groupsIndex" },
    { "Group", "2D 3D Top", CHILDREN_3D },
    { "ImageTexture", "Texture", "E Mu url,F b repeatS,F b repeatT" },
    { "IndexedFaceSet", "Geometry", "" },
    { "IndexedFaceSet2D", "Geometry", "I Mi set_colorIndex,I Mi set_coordIndex,I Mi set_texCoordIndex,E nColor color,E nCoordinate2D coord,E nTextureCoordinate texCoord,F Mi colorIndex,F b colorPerVertex,F b convex,F Mi coordIndex,F Mi texCoordIndex" },
    { "IndexedLineSet", "Geometry", "" },
    { "IndexedLineSet2D", "Geometry", "I Mi set_colorIndex,I Mi set_coordIndex,E nColor color,E nCoordinate2D coord,F Mi colorIndex,F b colorPerVertex,F Mi coordIndex" },
    { "Inline", "2D 3D Streaming", "E Mu url" },
    { "LOD", "3D", "" },
    { "Layer2D", "2D 3D Top", CHILDREN_2D + ",E v2 size,E nBackground2D background,E nViewport viewport" },
    { "Layer3D", "2D 3D Top", "" },
    { "Layout", "2D 3D", CHILDREN_2D + ",E b wrap,E v2 size,E b horizontal,E Ms justify,E b leftToRight,E b topToBottom,E f spacing,E b smoothScroll,E b loop,E b scrollVertical,E f scrollRate" },
    { "LineProperties", "LineProperties", "E c lineColor,E i lineStyle,E f width" },
    { "ListeningPoint", "3D", "I b set_bind,E b jump,E r orientation,E v3 position,F s description,O t bindTime,O b isBound" },
    { "Material", "Material", "" },
    { "Material2D", "Material", "E c emissiveColor,E b filled,E nLineProperties lineProps,E f transparency" },
    { "MovieTexture", "Texture Streaming", "E b loop,E f speed,E t startTime,E t stopTime,E Mu url,F b repeatS,F b repeatT,O t duration_changed,O b isActive" },
    { "NavigationInfo", "3D NavigationInfo", "" },
    { "Normal", "Normal", "" },
    { "NormalInterpolator", "3D", "" },
    { "OrderedGroup", "2D 3D Top", CHILDREN_3D + ",E Mf order" },
    { "OrientationInterpolator", "3D", "" },
    { "PixelTexture", "Texture", "E im image,F b repeatS,F b repeatT" },
    { "PlaneSensor", "3D", "" },
    { "PlaneSensor2D", "2D 3D", "E b autoOffset,E b enabled,E v2 maxPosition,E v2 minPosition,E v2 offset,O b isActive,O v2 trackPoint_changed,O v2 translation_changed" },
    { "PointLight", "3D", "" },
    { "PointSet", "Geometry", "" },
    { "PointSet2D", "Geometry", "E nColor color,E nCoordinate2D coord" },
    { "PositionInterpolator", "3D", "" },
    { "PositionInterpolator2D", "2D 3D", INTERPOLATOR + "E Mv2 keyValue,O v2 value_changed" },
    { "ProximitySensor2D", "2D 3D", "E v2 center,E v2 size,E b enabled,O b isActive,O v2 position_changed,O f orientation_changed,O t enterTime,O t exitTime" },
    { "ProximitySensor", "3D", "" },
    { "QuantizationParameter", "2D 3D", "" },
    { "Rectangle", "Geometry", "E v2 size" },
    { "ScalarInterpolator", "2D 3D", INTERPOLATOR + "E Mf keyValue,O f value_changed" },
    { "Script", "2D 3D", "" },
    { "Shape", "2D 3D", "E nAppearance appearance,E nGeometry geometry" },
    { "Sound", "3D", "" },
    { "Sound2D", "2D 3D", "E f intensity,E v2 location,E nAudio source,F b spatialize" },
    { "Sphere", "Geometry", "" },
    { "SphereSensor", "3D", "" },
    { "SpotLight", "3D", "" },
    { "Switch", "2D 3D", "E Mn3D choice,E i whichChoice" },
    { "TermCap", "2D 3D", "I t evaluate,E i capability,O i value" },
    { "Text", "Geometry", "E Ms string,E Mf length,E nFontStyle fontStyle,E f maxExtent" },
    { "TextureCoordinate", "TextureCoordinate", "E Mv2 point" },
    { "TextureTransform", "TextureTransform", "E v2 center,E f rotation,E v2 scale,E v2 translation" },
    { "TimeSensor", "2D 3D", "E t cycleInterval,E b enabled,E b loop,E t startTime,E t stopTime,O t cycleTime,O f fraction_changed,O b isActive,O t time" },
    { "TouchSensor", "2D 3D", "E b enabled,O v3 hitNormal_changed,O v3 hitPoint_changed,O v2 hitTexCoord_changed,O b isActive,O b isOver,O t touchTime" },
    { "Transform", "3D", "" },
    { "Transform2D", "2D 3D", "I Mn2D addChildren,I Mn2D removeChildren,E v2 center,E Mn2D children,E f rotationAngle,E v2 scale,E f scaleOrientation,E v2 translation" },
    { "Valuator", "2D 3D", "I b inSFBool,I c inSFColor,I Mc inMFColor,I f inSFFloat,I Mf inMFFloat,I i inSFInt32,I Mi inMFInt32,I r inSFRotation,I Mr inMFRotation,I s inSFString,I Ms inMFString,I t inSFTime,I v2 inSFVec2f,I Mv2 inMFVec2f,I v3 inSFVec3f,I Mv3 inMFVec3f,O b outSFBool,O c outSFColor,O Mc outMFColor,O f outSFFloat,O Mf outMFFloat,O i outSFInt32,O Mi outMFInt32,O r outSFRotation,O Mr outMFRotation,O s outSFString,O Ms outMFString,O t outSFTime,O v2 outSFVec2f,O Mv2 outMFVec2f,O v3 outSFVec3f,O Mv3 outMFVec3f,E f factor1,E f factor2,E f factor3,E f factor4,E f offset1,E f offset2,E f offset3,E f offset4,E b sum" },
    { "Viewpoint", "3D Viewpoint", "" },
    { "Viseme", "Viseme", "" },
    { "VisibilitySensor", "3D", "" },
    { "WorldInfo", "2D 3D", "F Ms info,F s title" },
    // version 2
    { "AcousticMaterial", "Material", "" },
    { "AcousticScene", "3D", "" },
    { "ApplicationWindow", "2D 3D", "" },
    { "BAP", "BAP", "" },
    { "BDP", "BDP", "" },
    { "Body", "2D 3D", "" },
    { "BodyDefTable", "BodyDefTable", "" },
    { "BodySegmentConnectionHint", "BodySegmentConnectionHint", "" },
    { "DirectiveSound", "3D", "" },
    { "Hierarchical3DMesh", "3D", "" },
    { "MaterialKey", "Material", "" },
    { "PerceptualParameters", "PerceptualParameter", "" },
    { "TemporalTransform", "2D 3D Streaming Temporal", "" },
    { "TemporalGroup", "2D 3D Streaming Temporal", "" },
    { "ServerCommand", "2D 3D", "" },
    { "InputSensor", "2D 3D", "E b enabled,E cb buffer,E Mu url,O t eventTime" },
    { "MatteTexture", "Texture", "F nTexture surfaceA,F nTexture surfaceB,F nTexture alphaSurface,E s operation,F b overwrite,E f fraction,E Mf parameter" },
    { "MediaBuffer", "2D 3D", "" },
    { "MediaControl", "2D 3D", "E Mu url,E t mediaStartTime,E t mediaStopTime,E f mediaSpeed,E b loop,E b preRoll,E b mute,E b enabled,O b isPreRolled" },
    { "MediaSensor", "2D 3D", "E Mu url,O t mediaCurrentTime,O t streamObjectStartTime,O t mediaDuration,O b isActive" },
  };

  /**
   * Mode numbers index the in[] flags built in the static block and the second level of modeToAll
   * and allToMode.
   */
  private static final int DEF = 0, IN = 1, OUT = 2;

  // per node type: field names, kinds, MF flags, field NDTs, and the all-index of each mode index
  private static final String[][] fieldNames = new String[NODES.length][];
  private static final int[][] fieldKinds = new int[NODES.length][];
  private static final boolean[][] fieldMulti = new boolean[NODES.length][];
  private static final int[][] fieldNdts = new int[NODES.length][];
  private static final int[][][] modeToAll = new int[NODES.length][3][];
  private static final int[][][] allToMode = new int[NODES.length][3][];
  // per version and NDT: the node types in code order (code = position + 1)
  private static final int[][][] ndtNodes = new int[2][NDT_NAMES.length][];

  static {
    for (int t = 0; t < NODES.length; t++) {
      // "".split(",") would give one empty entry, and parts[1] would then fail, so an empty list
      // becomes no fields.
      String[] f = NODES[t][2].length() == 0 ? new String[0] : NODES[t][2].split(",");
      int n = f.length;
      fieldNames[t] = new String[n];
      fieldKinds[t] = new int[n];
      fieldMulti[t] = new boolean[n];
      fieldNdts[t] = new int[n];
      int[][] modes = new int[3][n];
      int[] counts = new int[3];
      for (int m = 0; m < 3; m++)
        allToMode[t][m] = new int[n];
      for (int i = 0; i < n; i++) {
        // "E Mn3D children" splits into event type E, data type Mn3D and name children.
        String[] parts = f[i].split(" ");
        String type = parts[1];
        fieldNames[t][i] = parts[2];
        // The M prefix is removed first, so "Mn3D" is a multiple node field of NDT 3D.
        fieldMulti[t][i] = type.startsWith("M");
        if (fieldMulti[t][i])
          type = type.substring(1);
        fieldNdts[t][i] = -1;
        if (type.startsWith("n")) {
          fieldKinds[t][i] = SFNODE;
          // An unknown NDT name gives -1.
          fieldNdts[t][i] = ndtIndex(type.substring(1));
        } else {
          // An unknown token gives a kind of -1.
          fieldKinds[t][i] = java.util.Arrays.asList(KIND_TOKENS).indexOf(type);
        }
        char e = parts[0].charAt(0);
        boolean[] in = { e == 'F' || e == 'E', e == 'I' || e == 'E', e == 'O' || e == 'E' };
        for (int m = 0; m < 3; m++) {
          // A mode index counts the earlier fields in the same mode. For Background2D, set_bind is
          // IN 0; backColor is DEF 0, IN 1, OUT 0; url is DEF 1, IN 2, OUT 1; isBound is OUT 2.
          allToMode[t][m][i] = in[m] ? counts[m] : -1;
          if (in[m])
            modes[m][counts[m]++] = i;
        }
      }
      for (int m = 0; m < 3; m++)
        modeToAll[t][m] = java.util.Arrays.copyOf(modes[m], counts[m]);
    }
    for (int v = 0; v < 2; v++) {
      for (int d = 0; d < NDT_NAMES.length; d++) {
        int[] list = new int[NODES.length];
        int count = 0;
        // Version 1 lists types 0 to 99. Version 2 lists only types 100 to 119, so its codes count
        // from the first version-2 node.
        for (int t = (v == 0 ? 0 : TYPE_COUNT[0]); t < TYPE_COUNT[v]; t++) {
          // Every node belongs to the World NDT. Padding with spaces matches whole names only, so
          // "Texture" does not match a node listed only under "TextureCoordinate".
          if (d == ndtIndex("World") || (" " + NODES[t][1] + " ").indexOf(" " + NDT_NAMES[d] + " ") >= 0)
            list[count++] = t;
        }
        ndtNodes[v][d] = java.util.Arrays.copyOf(list, count);
      }
    }
  }

  private BitTables() {
  }

  private static int ndtIndex(String name) {
    return java.util.Arrays.asList(NDT_NAMES).indexOf(name);
  }

  /** Number of bits that hold the values 0 to count. */
  private static int bitsFor(int count) {
    // Count 4 needs 3 bits, count 5 also 3, count 8 needs 4, and count 0 needs none.
    int bits = 0;
    while ((1 << bits) <= count)
      bits++;
    return bits;
  }

  /** The NDT of a node field, or -1 for other fields. */
  public static int slotBits(int nodeType, int field) {
    // -1 for non-node fields, since the static block sets -1 before reading any n type.
    return fieldNdts[nodeType][field];
  }

  /** The DEF (0), IN (1) or OUT (2) index of a field, or -1 when it has none in that mode. */
  public static int slotBitsAt(int nodeType, int field, int mode) {
    // A field out of range gives -1 rather than an exception.
    if (mode > OUT || field < 0 || field >= fieldNames[nodeType].length)
      return -1;
    return allToMode[nodeType][mode][field];
  }

  /** The data type (kind) of a field. */
  public static int slotCount(int nodeType, int field) {
    return fieldKinds[nodeType][field];
  }

  /** The field of a DEF, IN or OUT index. */
  public static int slotValueAt(int nodeType, int modeIndex, int mode) {
    return modeToAll[nodeType][mode][modeIndex];
  }

  /** The code of a node type in the table of an NDT in the node's own version, or -1. */
  public static int slotValue(int ndt, int nodeType) {
    // The table is chosen by the node's own version. Anchor (type 0) is code 1 in the version-1
    // World table; MediaSensor (type 119) is code 20 in the version-2 one.
    int[] list = ndtNodes[nodeType < TYPE_COUNT[0] ? 0 : 1][ndt];
    for (int i = 0; i < list.length; i++)
      if (list[i] == nodeType)
        return i + 1;
    return -1;
  }

  /** The node type of a code in the table of an NDT at a version (depth 1 or 2). */
  public static int slotIndexOf(int depth, int ndt, int code) {
    // Codes start at 1; a code of 0, or one above slotLimit, throws.
    return ndtNodes[depth - 1][ndt][code - 1];
  }

  /** The code width of an NDT at a version (depth 1 or 2). */
  public static int slotKind(int depth, int ndt) {
    // Codes 1 to n, plus 0, need bitsFor(n) bits: the 100 version-1 World nodes take 7 bits.
    return bitsFor(ndtNodes[depth - 1][ndt].length);
  }

  /** The number of nodes of an NDT at a version (depth 1 or 2). */
  public static int slotLimit(int depth, int ndt) {
    return ndtNodes[depth - 1][ndt].length;
  }

  /** The width of a DEF, IN or OUT index of a node type. */
  public static int slotGroup(int nodeType, int mode) {
    // Indices run from 0 to count - 1. Background2D's two DEF fields take 1 bit; a mode with one
    // field or none takes 0 bits.
    return mode > OUT ? 0 : bitsFor(modeToAll[nodeType][mode].length - 1);
  }

  /** The number of fields of a node type. */
  public static int typeSlots(int nodeType) {
    return fieldNames[nodeType].length;
  }

  /** The number of NDTs known at a version (depth 1 or 2). */
  public static int typeSlotCount(int depth) {
    // Depth must be 1 or 2, or the array index fails.
    return NDT_COUNT[depth - 1];
  }

  /** The number of node types defined up to a version (depth 1 or 2). */
  public static int typeSlotBits(int depth) {
    return TYPE_COUNT[depth - 1];
  }

  public static int maxDepth() {
    return 2;
  }

  /** True for a single-value (SF) field, which FieldValue reads; false for an MF field. */
  public static boolean isSingleField(int nodeType, int field) {
    return !fieldMulti[nodeType][field];
  }

  /** The name of a 0-based node type. */
  public static String nameOf(int nodeType) {
    return NODES[nodeType][0];
  }

  /** The name of a field of a node type. */
  public static String fieldName(int nodeType, int field) {
    return fieldNames[nodeType][field];
  }
}
