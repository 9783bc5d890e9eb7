package unnamed;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class ChromaKeyElement extends ChildrenDefsElement implements ParamProvider,  KeyedProvider {
    
    
    private String keyed, rgb, lowThreshold, highThreshold, transparency, keyColor;
    
    private java.util.Hashtable keyCache;

    /**
     * These arrays are indexed in parallel: paramNames, both type tables, paramNameList and
     * paramDefaults must keep the same order and length.
     */
    private final static String [] paramNames= {
      "isKeyed",
      "isRGB",
      "keyColor",
      "lowThreshold",
      "highThreshold",
      "transparency"
    };
    
    /**
     * Types: 1 for the flags, 2 for the color, 3 for the numbers. getParamPrecision returns this
     * same table.
     */
    private final static int [] paramTypes= {
      1,     //      "isKeyed",
      1,     //      "isRGB",
      2, //      "keyColor",
      3, //      "lowThreshold",
      3, //      "highThreshold",
      3, //      "transparency"
    };
    
    private final static String [] paramNameList= {
      "isKeyed",
      "isRGB",
      "keyColor",
      "lowThreshold",
      "highThreshold",
      "transparency"
    };
    
    private final static int [] paramTypeList= {
      1,     //      "isKeyed",
      1,     //      "isRGB",
      2, //      "keyColor",
      3, //      "lowThreshold",
      3, //      "highThreshold",
      3, //      "transparency"
    };
    
    private final static String [] paramDefaults= {
      "true",     //      "isKeyed",
      "true",     //      "isRGB",
      "0.0 0.0 0.0", //      "keyColor",
      "0.0", //      "lowThreshold",
      "0.0", //      "highThreshold",
      "0.0", //      "transparency"
    };
    
  private static ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    
    
    /**
     * Returns defsTarget if paramType1 == paramType2, else "".
     * 
     * @param defsValue - not used
     * @param defsTarget - the value returned when the types match
     * 
     */
    public String resolveIfEqual(String defsValue, String defsTarget, int paramType1, int paramType2) {
      String rtn; 
      // A null target gives "" even when the types match.
      if (null==defsTarget) {
        rtn="";
      } else if (paramType1 ==paramType2) {
        rtn= defsTarget;
      } else {
        rtn="";
      }
      
      return rtn;
    }
    
    /**
     * @param name - one of the parameter names, e.g. "keyColor"
     * @return - the type of the parameter, or 0 if the name is unknown
     */  
    public int getParamType(String name) {
      for (int i=0;i<paramNames.length;i++) {
        if (paramNames[i].equals(name)) {
          return paramTypeList[i];
        }
      }
      return 0;
    }
    
    /** 
     * Returns the unprocessed attribute value.
     */
    public String getParamValue(String name) {
      if ("keyColor".equals(name)){
        if (null!=this.keyColor)
          return this.keyColor;
      } else if ("transparency".equals(name)){
        if (null!=this.transparency)
          return this.transparency;
      } else if ("highThreshold".equals(name)){
        if (null!=this.highThreshold)
          return this.highThreshold;
      } else if ("lowThreshold".equals(name)){
        if (null!=this.lowThreshold)
          return this.lowThreshold;
      } else if ("isKeyed".equals(name)){
        if (null!=this.keyed)
          return this.keyed;
      } else if ("isRGB".equals(name)){
        if (null!=this.rgb)
          return this.rgb;
      }

      // return the default value if none was set
      for (int i=0;i<paramNames.length;i++) {
        if (paramNames[i].equals(name)) {
          return paramDefaults[i];
        }
      }
      
      return null;
    }
    
    public String getParamName(String attributeName) {
      for (int i=0;i<paramNames.length;i++) {
        if (paramNames[i].equals(attributeName)) {
          // Since the two name tables are identical, this returns the name itself, or null when it
          // is unknown.
          return paramNameList[i];
        }
      }
      return null;
    }
    
    public String getDefsIdForParam(String paramName) {
      return getXmtaDefsId();
    }
    
    public String getKeyForParam(String paramName, ElementRef key) {
      return getElementKey(key);
    }
    
    /**
     * Returns a constant field identifying how to process the numbers.
     * @param attributeName - one of the parameter names, e.g. "keyColor"
     * @return - the precision type, or 0 if the name is unknown
     */
    public int getParamPrecision(String attributeName) {
      
      for (int i=0;i<paramNames.length;i++) {
        if (paramNames[i].equals(attributeName)) {
          return paramTypes[i];
        }
      }
      return 0;
    }
    

  public String getKeyColor() {
  return keyColor;
}

    /**
     * Returns the element key id for the given key.
     */
    public String getKey(ElementRef key) {
      return getElementKey(key);
    }
    
    
    /**
     * Returns an id cached per key, suffixed with this element's id 
     * when it has one.
     */
    public String getElementKey(ElementRef key) {
      if (null == keyCache)
        keyCache = new Hashtable(89);
      
      String xmtaId =(String) keyCache.get(key);
      if (null == xmtaId) {
        // Prefix 46 keeps these ids apart from the 19, 39 and 40 prefixes used elsewhere.
        xmtaId = IdManager.nextPrefixedId(46);
        String id = getId();
        if ( ( id != null ) && !"".equals( id ) ) 
          xmtaId = xmtaId+"_"+id;
        keyCache.put(key, xmtaId);
      }
      return xmtaId;
    }
    
    
  public String getHighThreshold() {
    return highThreshold;
  }
  public String getKeyed() {
    return keyed;
  }
  public String getRgb() {
    return rgb;
  }
  public String getLowThreshold() {
    return lowThreshold;
  }
  public String getTransparency() {
    return transparency;
  }

    /**
     * Passes every attribute to the superclass, then reads the chroma key 
     * attributes into cache.
     */
    public boolean setAttribute(String name, String value) {
      boolean handled = super.setAttribute(name, value);
      
      // keycolor uses a custom colorparser
      if ("keyColor".equals(name)) {
        // A color that cannot be parsed leaves keyColor unchanged and reports an error, but the
        // attribute still counts as handled.
        Color newColor = ColorParser.parseColor(value);
        if (null != newColor) {
          // The stored value is the formatted color, not the raw attribute text.
          keyColor=AttributeFormatter.formatColor(newColor);
        } else {
          // color could not be parsed: report it
          MessageFormat mf = new MessageFormat(resources.getString("g"));
          StringBuffer lineInfo = new StringBuffer();
          lineInfo.append(getTag().getTagName());
          String id = this.getId();
          if ( ( id != null ) && !"".equals( id ) ) 
            lineInfo.append(" id=").append(id);
          this.reportMessage(3, 0, mf.format(new Object[] {lineInfo.toString(), name, value}), getTag(), name); 
        }
        handled = true;
      }
      else
      if ("isKeyed".equals(name)) {
        keyed= value;
        handled = true;
      }
      else
      if ("isRGB".equals(name)) {
        rgb= value;
        handled = true;
      }
      else
      if ("lowThreshold".equals(name)) {
        lowThreshold= value;
        handled = true;
      }
      else 
      if ("highThreshold".equals(name)) {
        highThreshold= value;
        handled = true;
      }
      else
      if ("transparency".equals(name)) {
        transparency= value;
        handled = true;
      }

      // Attributes other than the chroma ones keep the superclass result.
      return handled;
    }

}
