package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents the state of the fill and restart attributes.
 * 
 */
public class FlexBehavior {
	/** The fill mode(s) */
	private int[] fill = new int[1]; // Default to normal
	
	/** The restart mode(s) */
	private int[] restart = new int[1]; // Default to normal

	/**
	 * The constuctor
	 */
	public FlexBehavior() {
	}

	/**
	 * The constuctor
	 * 
	 * @param stateStr
	 *            A 'string encoded' version of the fill and restart, which is
	 *            parsed to determine the mode values.
	 */
	public FlexBehavior(String stateStr) {
		parse(stateStr);
	}

	/**
	 * The constuctor
	 * 
	 * @param newFill
	 *            The current fill value(s)
	 * @param newRestart
	 *            The current restart value(s)
	 */
	public FlexBehavior(int[] newFill, int[] newRestart) {
		// The arrays are stored by reference. Later changes by the caller show up in this object.
		fill = newFill;
		restart = newRestart;
	}

	/**
	 * Common access method to get reference to the restart member variable.
	 * 
	 * @return the restart behavior
	 */
	public int[] getRestart() {
		return restart;
	}

	/**
	 * Common access method to get reference to the fill member variable.
	 * 
	 * @return the fill behavior
	 */
	public int[] getFill() {
		return fill;
	}

	public String formatRestartValues() {
		String values = "";
		for (int i = 0; i < restart.length; i++) {
			// Only stop (3) maps to 0 and linear (1) to 1. Any other value anywhere makes the
			// whole result just "0". For example, [3,1] gives "0 1".
			if (restart[i] == 3) { // stop
				values = values.concat(new Integer(0).toString()).concat(" ");
			} else if (restart[i] == 1) { // linear
				values = values.concat(new Integer(1).toString()).concat(" ");
			} else {
				return new Integer(0).toString();
			}
		}
		// remove the last space character
		return values.trim();
	}

	public String formatFillValues() {
		String values = "";
		for (int i = 0; i < fill.length; i++) {
			// hold (2) maps to 0, linear (1) to 1 and repeat (4) to 2. Any other value makes the
			// whole result "0". For example, [2,4] gives "0 2".
			if (fill[i] == 2) { // hold
				values = values.concat(new Integer(0).toString()).concat(" ");
			} else if (fill[i] == 1) { // linear
				values = values.concat(new Integer(1).toString()).concat(" ");
			} else if (fill[i] == 4) { // repeat
				values = values.concat(new Integer(2).toString()).concat(" ");
			} else {
				return new Integer(0).toString();
			}
		}
		// remove the last space character
		return values.trim();
	}

	/**
	 * Has the state of this fill and restart been set
	 * 
	 * @return true if the fill or restart value have been set
	 */
	public boolean hasFillOrRestart() {
		// Only the first element of each array is checked. An empty array throws
		// ArrayIndexOutOfBoundsException. The non-short-circuit | always reads both arrays.
		return fill[0] != 0
				| restart[0] != 0;
	}

	/**
	 * Is the restart is default (normal)
	 * 
	 * @return true if the restart value is set to normal
	 */
	public boolean isRestartDefault() {
		return restart[0] == 0;
	}

	/**
	 * Is the fill is default (normal)
	 * 
	 * @return true if the fill value is set to normal
	 */
	public boolean isFillDefault() {
		return fill[0] == 0;
	}

	/**
	 * Parses a 'string encoded' version of the fill and restart, and determines
	 * the modes.
	 * 
	 * @param stateStr
	 *            The 'string encoded' version of the fill and restart
	 */
	private boolean parse(String stateStr) {
		// Nothing to parse
		if (stateStr == null)
			return false; // Default to NORMAL
		stateStr = stateStr.trim(); // Make sure there are no leading white
									// spaces

		StringTokenizer st = new StringTokenizer(stateStr, ";");
		// A single token must be exactly "default", which sets both modes to 6. Any other single
		// token leaves both fields at their [0] defaults.
		if (st.countTokens() == 1) {
			// A single token is only accepted as 'default'
			if (stateStr.equals("default")) {
				fill = new int[1];
				fill[0] = 6; // default
				restart = new int[1];
				restart[0] = 6; // default
				return true;
			} else {
				return false;
			}
		} else if (st.countTokens() == 2) {
			// The fill part comes before ';' and restart after it. For example, "hold,linear;stop"
			// gives fill [2,1] and restart [3].
			fill = parseModes(st.nextToken().trim(), true);
			restart = parseModes(st.nextToken().trim(), false);
			return true;
		}
		// Three or more ';' parts leave the modes unchanged.
		return false;
	}

	/**
	 * Parses a 'string encoded' version of the modes
	 * 
	 * @param modes
	 *            The 'string encoded' version of the modes
	 * @param isFillMode
	 *            Determines if the parsing is done on the fill mode
	 */
	private int[] parseModes(String modes, boolean isFillMode) {
		int[] mode = null;
		StringTokenizer st = new StringTokenizer(modes, ",");
		if (st.countTokens() >= 1) {
			Vector ranges = new Vector();
			int count = st.countTokens();
			for (int i = 0; i < count; i++) {
				// Tokens that are unknown or not allowed for this mode are dropped silently. hold
				// and repeat count only for fill, and stop only for restart.
				String token = st.nextToken().trim();
				if (token.equals("hold")) {
					if (isFillMode)
						ranges.add(new Integer(2));
				} else if (token.equals("linear")) {
					ranges.add(new Integer(1));
				} else if (token.equals("repeat")) {
					if (isFillMode)
						ranges.add(new Integer(4));
				} else if (token.equals("stop")) {
					if (!isFillMode)
						ranges.add(new Integer(3));
				} else if (i == 0) {
					if (token.equals("normal")) {
						mode = new int[1];
						mode[0] = 0;
						return mode;
					} else if (token.equals("inherit")) {
						mode = new int[1];
						mode[0] = 5;
						return mode;
					} else if (token.equals("default")) {
						mode = new int[1];
						mode[0] = 6;
						return mode;
					}
				}
			}
			if (ranges.size() > 0) {
				mode = new int[ranges.size()];
				for (int i = 0; i < ranges.size(); i++) {
					mode[i] = ((Integer) ranges.get(i)).intValue();
				}
				return mode;
			}
		}
		// An empty string, or one with no accepted token, yields [0] (normal). For example, "stop"
		// parsed as fill gives [0].
		mode = new int[1];
		mode[0] = 0;
		// 'mode' will be used as the default of normal
		return mode;
	}

	/**
	 * Common mutator method for set the restart mode
	 * 
	 * @param newRestart
	 *            the new value for the restart mode
	 */
	public void setRestart(int[] newRestart) {
		restart = newRestart;
	}

	/**
	 * Common mutator method for set the fill mode
	 * 
	 * @param newFill
	 *            the new value for the fill mode
	 */
	public void setFill(int[] newFill) {
		fill = newFill;
	}

	public String toString() {
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < fill.length; i++) {
			if(i > 0) {
				value = value.append(',');		
			}
			
			switch (fill[i]) {
			case 0:
				value = value.append("normal");
				break;
			case 1:
				value = value.append("linear");
				break;			
			case 2:
				value = value.append("hold");
				break;
			case 3:
				value = value.append("stop");
				break;
			case 4:
				value = value.append("repeat");
				break;
			case 5:
				value = value.append("inherit");
				break;
			case 6:
				value = value.append("default");
				break;
			default:
				value = value.append("invalid");
			}
		}

		// The output has the form "hold,linear;stop", the same layout parse() reads back.
		value = value.append(';');
		
		for (int i = 0; i < restart.length; i++) {
			if(i > 0) {
				value = value.append(',');		
			}

			switch (restart[i]) {
			case 0:
				value = value.append("normal");
				break;
			case 1:
				value = value.append("linear");
				break;
			case 2:
				value = value.append("hold");
				break;
			case 3:
				value = value.append("stop");
				break;
			case 4:
				value = value.append("repeat");
				break;
			case 5:
				value = value.append("inherit");
				break;
			case 6:
				value = value.append("default");
				break;
			default:
				value = value.append("invalid");
			}
		}

		return value.toString();
	}
}
