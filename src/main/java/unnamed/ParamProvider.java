package unnamed;

public interface ParamProvider {
  /**
  * Returns defsTarget if paramType1 == paramType2, else "".
  */
  public String resolveIfEqual(String defsValue, String defsTarget, int paramType1, int paramType2);
  
  /**
   * In ChromaKeyElement an unknown name gives 0.
   */
  public int getParamType(String paramName);

  /** 
  * returns the unprocessed attribute value.
  */
  public String getParamValue(String attributeId);
  
  public String getParamName(String attributeId);

  /**
   * In ChromaKeyElement every parameter shares the element's defs id.
   */
  public String getDefsIdForParam(String paramName);

  public String getKeyForParam(String paramName, ElementRef key);

  /**
  * Returns the precision value.
  */
  public int getParamPrecision(String paramName);

}
