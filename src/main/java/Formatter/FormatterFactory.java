package Formatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import mirilia.JavXUtil;

/**
 * Builds Swing formatters from format masks. A mask holding a '#' that reads as a number pattern
 * becomes a NumberFormatter; any other mask becomes a MaskFormatter.
 */
public class FormatterFactory {
	public final static int TYPE_NUMERIC=1;
	public final static int TYPE_MIXED=2;//we need to handle anything that's not numeric

    private static final HashSet<Character> validDecimalChar = new HashSet<Character>();    
    static {
    	validDecimalChar.add(Character.valueOf('#'));
    }
    
    
    public final static DefaultFormatter makeMask(final String fmtMask){
        // Null or blank masks give no formatter. A MaskFormatter ParseException also returns null,
        // so callers must handle null.
        if ((fmtMask == null) || (fmtMask.trim().equals(""))) return null;
        DefaultFormatter retVal = null;
        try {
            String trimedFmtMask = FormatterUtil.removeNegativeAndPositiveSigns(fmtMask);
            final int fmtType=getMaskType(trimedFmtMask);
            // We either want to get a numeric formatter or some kind of mask formatter
            // so that it is very convenient to just 'case' on the mask type
            switch (fmtType) {
                case TYPE_NUMERIC: {
                    NumberFormat decimalFormat = NumberFormat.getInstance();
                    if (decimalFormat instanceof DecimalFormat) {
                        String convrtedMask = null;
                        // The following block converts the fmtMask to a DecimalFormat pattern
                        boolean allowsNegative = true;
                        // The sign is tested on the untrimmed mask to build a positive;negative
                        // pattern. For example, "-###.##" becomes "###.##;-###.##" and "###.##CR"
                        // becomes "###.##;###.##CR".
                        if (fmtMask.startsWith("-")) {
                            convrtedMask = trimedFmtMask + ";-" + trimedFmtMask;
                        } else if (fmtMask.endsWith("-")) {
                            convrtedMask = trimedFmtMask + ";" + trimedFmtMask + "-";
                        } else if (fmtMask.startsWith("+")) {
                            convrtedMask = "+" + trimedFmtMask + ";-" + trimedFmtMask;
                        } else if (fmtMask.endsWith("+")) {
                            convrtedMask = trimedFmtMask + "+;" + trimedFmtMask;
                        } else if (fmtMask.endsWith("CR")) {
                            convrtedMask = trimedFmtMask + ";" + trimedFmtMask + "CR";
                        } else if (fmtMask.endsWith("DR")) {
                            convrtedMask = trimedFmtMask + "DR;" + trimedFmtMask + "CR";
                        } else if (fmtMask.startsWith("(") && fmtMask.endsWith(")")) {
                            convrtedMask = trimedFmtMask + ";(" + trimedFmtMask + ")";
                        } else if (fmtMask.startsWith("(")) {
                            convrtedMask = trimedFmtMask + ";(" + trimedFmtMask;
                        } else if (fmtMask.endsWith("(")) {
                            convrtedMask = trimedFmtMask + ";" + trimedFmtMask + "(";
                        } else if (fmtMask.startsWith(")")) {
                            convrtedMask = trimedFmtMask + ";)" + trimedFmtMask;
                        } else if (fmtMask.endsWith(")")) {
                            convrtedMask = trimedFmtMask + ";" + trimedFmtMask + ")";
                        } else {
                            convrtedMask = trimedFmtMask;
                            // No sign marker means negatives are not expected, and they are shown
                            // with a space prefix instead of '-'.
                            allowsNegative = false;
                        }
                        ((DecimalFormat) decimalFormat).applyPattern(convrtedMask);
                        if (!allowsNegative) {
                            ((DecimalFormat) decimalFormat).setNegativePrefix(" ");
                        }
                        // Limits typed integer digits to the mask's own count. For example,
                        // "#,###.##" allows 4.
                        final int maximumIntegerDigits = FormatterUtil.getMaximumIntegerDigits(trimedFmtMask);
                        ((DecimalFormat) decimalFormat).setMaximumIntegerDigits(maximumIntegerDigits);
                    }
                    retVal = new NumberFormatter(decimalFormat);
                    retVal.setOverwriteMode(false);
                    // Edits that do not parse are rejected as they are typed.
                    retVal.setAllowsInvalid(false);
                }
                break; // end case fmtType=TYPE_NUMERIC
                default:{ // Not a numeric mask
                    String convertedMask = convertToPvxMask(fmtMask);
                    MaskFormatter mskFrmt = new MaskFormatter(convertedMask);
                    StringBuffer placeHolderStr = makePlaceHolder(convertedMask);                    
                    mskFrmt.setPlaceholder(placeHolderStr.toString());

                    mskFrmt.setValueContainsLiteralCharacters(false);// so getValue
                                                                     // will return
                                                                     // the string
                                                                     // without the
                                                                     // literals.
                    retVal = mskFrmt;
                }
            } // switch
        } catch (final ParseException e) {
            e.printStackTrace();
        }// catch
        return retVal;
    }
    
	/**
	 * Emits one character per non-literal mask character: '0' for '#' and a space for the others.
	 * For example, "UU-##" gives "  00".
	 */
	public static StringBuffer makePlaceHolder(String convertedMask) {
		StringBuffer placeHolderStr = new StringBuffer();
		int count2 = convertedMask.length();
		final char[] fmtMaskCharArray = convertedMask.toCharArray();
		for (int x = 0; x < count2; ++x) {
			// Digits get a zero placeholder, other mask characters a space;
			// literals get none.
			final char ch = fmtMaskCharArray[x];
			switch (ch) {
				case 'U':
				case 'H':
				case 'A':
				case 'L':
				case '?':
				case '*':
					placeHolderStr.append(' ');
					break;
				case '#':
					placeHolderStr.append('0');
					break;
			}
						
		}
		return placeHolderStr;
	}



    /**
     * This will force the string into a provided value when possible
     * This will not force the panel to pick up a non-standard value
     * This will not handle literal characters
     *
     * @param convertedMask
     * @return
     */
    public static StringBuffer makePlaceDefaultString(String convertedMask) {
		StringBuffer placeHolderStr = new StringBuffer();
		int count2 = convertedMask.length();
		final char[] fmtMaskCharArray = convertedMask.toCharArray();
		for (int x = 0; x < count2; ++x) {
			final char ch = fmtMaskCharArray[x];
			switch (ch) {
				case 'A':
					placeHolderStr.append('A');
					break;
				case 'U':
					placeHolderStr.append('U');
					break;
				case 'L':
					placeHolderStr.append('l');
					break;
				case 'H':
				case '?':
				case '*':
                    placeHolderStr.append('A');//lets go ahead and force string value
					break;

				case '#':
					placeHolderStr.append('0');
					break;
			}
						
		}
		return placeHolderStr;
	}
    
    
    // Map the mask characters to their MaskFormatter equivalents
    private static String convertToPvxMask(String fmtMask) {
        // Order matters. 'A' is rewritten to 'U' before 'z' becomes 'A', so a 'z' ends as 'A'.
        // Swapping the two steps would turn it into 'U'.
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "0", "#");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "A", "U");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "a", "?");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "X", "U");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "x", "?");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "Z", "U");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "z", "A");
        fmtMask = JavXUtil.replaceAllCaseSensitive(fmtMask, "*", "'*"); // '*' is kept as a literal
        return fmtMask;
    }
    
    
	private final static int getMaskType(final String fmtMask) {
		int retVal;
		if (isNumericMask(fmtMask)) {
			retVal=TYPE_NUMERIC;
		} else {
			retVal=TYPE_MIXED;
		}
		return retVal;
	}
	 
	
	/**
	 * A mask with a '#' that reads as a DecimalFormat pattern, even among letters, is numeric. A
	 * null mask is never numeric.
	 */
	private static boolean isNumericMask(String fmtMask) {
		if (fmtMask!=null){
			int ln=fmtMask.length();
			for (int x=0;x<ln;++x){
				char ch=fmtMask.charAt(x);
				if (ch=='#') {
					// "##.##.####", with its two points, is no number pattern.
					try {
						new DecimalFormat(fmtMask);
						return true;
					} catch (IllegalArgumentException e) {
						return false;
					}
				}
			}
			
			return false;
			
		} else {
			return false;
		}

	}
	 
	 
    public static final DefaultFormatter makeAnythingGoesFormatter(){
        // A plain DefaultFormatter places no mask on the text, so anything goes.
        DefaultFormatter retVal = new DefaultFormatter();
        retVal.setAllowsInvalid(true);
        return retVal;
    }
}
