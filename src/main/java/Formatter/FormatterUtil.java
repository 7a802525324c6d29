/*
 * Converts values and text between the form a Swing formatter expects and the plain form the
 * program holds, and treats NumberFormatter and MaskFormatter differently throughout. Numeric text
 * passes through formatNumericString, which strips signs, currency, percent and grouping marks
 * into a string that BigDecimal or Double can read; getValueForFormatter and getStringVal build on
 * it. doSetValueOfFormattedField checks incoming text against the formatter's digit limits. It
 * then hands the result to a FormattedPvxComponent, either as a value or as raw text with an
 * override. FormatterFactory uses removeNegativeAndPositiveSigns and getMaximumIntegerDigits when
 * it turns a mask into a DecimalFormat pattern.
 */
package Formatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import mirilia.JavXUtil;

public class FormatterUtil {
    
    /**
     * Returns the value to give the formatter. For a NumberFormatter, null or blank becomes
     * Integer 0 and anything else becomes a BigDecimal, so "1,200-" is cleaned to "-1200". For a
     * MaskFormatter, null or blank becomes the mask's default string. For any other formatter, or
     * a null one, the value comes back as is.
     */
    public static final Object getValueForFormatter (DefaultFormatter  formatter, Object value, boolean doNumericFormatting) {
        Object retVal = value;
        if (formatter != null) {
            try {
                if (formatter instanceof NumberFormatter) {
                    // The null test must come first, because retVal is still value here and
                    // toString would otherwise be called on null.
                    if (value==null || retVal.toString().trim().equals("") ) { // If a null/empty value on a numeric field, then we should 0 the value.
                        retVal = Integer.valueOf(0);
                    } else {
                        if ((value instanceof String) && doNumericFormatting) {
                            value = formatNumericString((String)value);
                        }
                        // Text that BigDecimal cannot read, such as letters left after cleaning,
                        // throws NumberFormatException and is handled by the catch below.
                        retVal = new BigDecimal(value.toString());
                    }
                } else if (formatter instanceof MaskFormatter) {
                    if ((value == null) || (retVal.toString().trim().equals("")))  {
                        String fmtmask = ((MaskFormatter) formatter).getMask();
                        // Literals get nothing in the default string, so mask "UU-##" gives
                        // "UU00".
                        retVal = FormatterFactory.makePlaceDefaultString(fmtmask).toString(); // use the mask's default string
                    }
                }
            }
            catch (NumberFormatException numExc) { // keep the original value
                // By this point value may already have been replaced by its cleaned string, and
                // that cleaned text is what comes back here.
                retVal = value;
            }
        }
        return retVal;        
    }
    
    /**
     * Same as the three-argument form, with numeric cleaning turned on.
     */
    public static final Object getValueForFormatter (DefaultFormatter  formatter, Object value) {
        return getValueForFormatter (formatter , value, true);
    }
    
    /**
     * This method will remove any spaces around the passed value, strip the
     * sign, parentheses, CR/DR, %, $ and + markers and the commas, and remove
     * any 0's on the left side of the string.
     * A 0 directly before the decimal point is kept.
     */
    static String formatNumericString(String retVal) {
        // Sign markers are stripped first and remembered in this flag, then put back as a single
        // leading "-" at the end, so "(1,234.50)" becomes "-1234.50" and "$12.00CR" becomes
        // "-12.00".
        boolean isNegativeNumber = false;
        
        retVal = retVal.trim();
        
        if (retVal.endsWith("-")) {
            retVal = retVal.substring(0, retVal.length() -1);
            isNegativeNumber = true;
        }
        
        if (retVal.startsWith("-")) {
            retVal = retVal.substring(1);
            isNegativeNumber = true;
        }
        
        // Only a matching pair of parentheses counts; a lone "(" or ")" stays in the text.
        if (retVal.startsWith("(") && retVal.endsWith(")")) {
            retVal = retVal.substring(1, retVal.length() - 1);
            isNegativeNumber = true;
        }
        
        // CR marks a negative number; DR is stripped without changing the sign.
        if (retVal.endsWith("CR")) {
            retVal = retVal.substring(0, retVal.length()-2);
            isNegativeNumber = true;
        } else if (retVal.endsWith("DR")) {
            retVal = retVal.substring(0, retVal.length()-2);
        }
        
        if (retVal.endsWith("%")) {
            retVal = retVal.substring(0, retVal.length() - 1);
        }
        
        // Only one of these leading markers is removed, so "$+5" becomes "+5".
        if (retVal.startsWith("%") || retVal.startsWith("$") || retVal.startsWith("+")) {
            retVal = retVal.substring(1);
        }
        
        int offset;
        // Stops at the first non-zero character, at the last character, or at a zero followed by
        // the point, so "007.50" becomes "7.50", "00.5" becomes "0.5" and "000" becomes "0".
        for (offset = 0; offset < retVal.length(); offset++) {
            if (retVal.charAt(offset) != '0' || offset + 1 >= retVal.length() || retVal.charAt(offset + 1) == '.') {
                break;
            }
        }
        
        retVal = retVal.substring(offset);
        
        if (retVal.contains(",")) {
            String tmp = JavXUtil.replaceAll(retVal, ",", "");
            retVal = tmp; 
        }
        // A result left empty by stripping still gets the sign, so "-" alone comes back as "-".
        if (isNegativeNumber) {
            retVal = "-" + retVal;
        }

        return retVal;        
    }
    
    public static boolean isNumericFormatter(final JFormattedTextField.AbstractFormatter abstractFormatter) {
        return abstractFormatter instanceof NumberFormatter;
    }
    
    public static boolean isMaskFormatter(final JFormattedTextField.AbstractFormatter abstractFormatter) {
        return abstractFormatter instanceof MaskFormatter;
    }
    
    /**
     * 
     * This method will return the value as a String. For a numeric formatter
     * the text is cleaned with formatNumericString, and "0" is returned if it
     * is not a number.
     * @param formatter
     * @return 
     */
    public static final String getStringVal(JFormattedTextField.AbstractFormatter formatter,String defaultReturnValue,Object value) {
        // On every path the returned text comes from defaultReturnValue or from a "0" fallback;
        // value is only tested for null and handed to valueToString.
        String retVal = defaultReturnValue;
        if (formatter == null || value == null) {
            return retVal;
        } else if (formatter instanceof NumberFormatter) {
            final NumberFormatter theFrmtr = (NumberFormatter) formatter;
            // A NumberFormatter whose format is not a DecimalFormat leaves the default returned
            // untouched.
            if (theFrmtr.getFormat() instanceof DecimalFormat) {
                try {
                     retVal = theFrmtr.valueToString(value);
                    // When the formatted value differs from the default text, the default is
                    // cleaned and kept only if Double can parse it, else "0". When they match, the
                    // formatted text is cleaned, so "1,200" gives "1200".
                    if (!defaultReturnValue.equals(retVal)) {
                        retVal = defaultReturnValue;
                        retVal = formatNumericString(retVal);
                        try {
                            final Double tmp = Double.valueOf(retVal);
                            final int tmpInt = tmp.intValue();
                        } catch (Exception e) {
                            retVal = "0";
                        }
                    } else {
                        if (retVal != null)
                            retVal = formatNumericString(retVal);
                    }
                } catch (Exception e) {
                    // If formatting throws, the default is returned uncleaned when Float can parse
                    // it, so "1,200" turns into "0" here.
                    retVal = defaultReturnValue;
                    try {
                        final Float tmp = Float.valueOf(retVal);
                        final int tmpInt = tmp.intValue();
                    } catch (Exception e1) {
                        retVal = "0";
                    }
                }
            }
        } else if (formatter instanceof MaskFormatter) {
            final MaskFormatter theFrmtr = (MaskFormatter) formatter;
            try {
            	// The default text is parsed against the mask; for masks built by
            	// FormatterFactory, whose values leave out literal characters, the literals are
            	// dropped from the result.
            	retVal="" + theFrmtr.stringToValue(defaultReturnValue);
            } catch (final ParseException e) {
                retVal = defaultReturnValue;
            }
        } else {
        	// Any other kind of formatter: just return the input value.
            retVal = defaultReturnValue;
        }
        
        return retVal;
    }
    
    /**
     * 
     * This will remove any leading or trailing "-" or "+" signs
     * @param fmtMask
     * @return
     */
    static String removeNegativeAndPositiveSigns(String fmtMask) {
        // Masks of two characters or fewer come back unchanged. At most one of a trailing sign or
        // parenthesis, a leading sign, or a trailing CR/DR is removed, and then one leading
        // parenthesis. So "(###)" becomes "###" and "##CR" becomes "##", while "-###-" only loses
        // its last "-".
        int count = fmtMask.length();
        if (count > 2) {
            if (fmtMask.endsWith("-") || fmtMask.endsWith("+") || fmtMask.endsWith("(") || fmtMask.endsWith(")")) {
                fmtMask = fmtMask.substring(0, fmtMask.length() - 1);
            } else if (fmtMask.startsWith("-") || fmtMask.startsWith("+")) {
                fmtMask = fmtMask.substring(1, fmtMask.length());
            } else if (fmtMask.endsWith("CR") || fmtMask.endsWith("DR")) {
                fmtMask = fmtMask.substring(0, fmtMask.length() - 2);
            }
            
            if (fmtMask.startsWith("(") || fmtMask.startsWith(")")) {
                fmtMask = fmtMask.substring(1, fmtMask.length());
            }
        }
        return fmtMask;
    }
    
    /**
     * Counts the characters before the point, or the whole mask if there is none, less every comma
     * and dollar sign in the mask, including any after the point. "$#,###.##" gives 6 - 1 - 1 = 4,
     * and the result never drops below zero.
     */
    public static int getMaximumIntegerDigits(String trimedFmtMask) {
        int maximumIntegerDigits;
        if (trimedFmtMask.contains(".")) {
            maximumIntegerDigits = trimedFmtMask.indexOf('.');
        } else {
            maximumIntegerDigits = trimedFmtMask.length();
        }
        
        // Commas and dollar signs are not digits
        int cmaCount;
        if (trimedFmtMask.contains(",")) {
            cmaCount = JavXUtil.countCharsInString(trimedFmtMask, ',');
            maximumIntegerDigits = maximumIntegerDigits - cmaCount;
        }
        
        if (trimedFmtMask.contains("$")) {
            cmaCount = JavXUtil.countCharsInString(trimedFmtMask, '$');
            maximumIntegerDigits = maximumIntegerDigits - cmaCount;
        }
        
        if (maximumIntegerDigits < 0) {
            maximumIntegerDigits = 0;
        }
        
        return maximumIntegerDigits;
    }
    
    /**
     * This method inspects the current formatter and sets the value of the component
     * if the formatter will allow it. Otherwise the component's format is overridden.
     * @param formatter
     * @param text
     * @param comp
     */
    public static void doSetValueOfFormattedField(final JFormattedTextField.AbstractFormatter formatter, String text, final FormattedPvxComponent comp ) {
    	 // The untouched input is kept so that any override passes the component the text exactly
    	 // as given, commas and percent sign included.
    	 final String origText = text;
        if (formatter instanceof NumberFormatter) {
            final NumberFormatter theFrmtr = (NumberFormatter) formatter;
            // A percent format, or a trailing "%" on the text, makes the number get divided by 100
            // below, so "50%" is set as 0.5.
            boolean isPercent = isPercentFmt(theFrmtr);
            text = text.trim();
            text = JavXUtil.replaceAll(text, ",", "");
            if (text.endsWith("%")) {
                isPercent = true;
                text = text.substring(0, text.length() - 1);
            }
            if (theFrmtr.getFormat() instanceof DecimalFormat) {
                final DecimalFormat decFmt = (DecimalFormat) theFrmtr.getFormat();
                final int maxDigits = decFmt.getMaximumIntegerDigits();
                final int maxFractionDigits = decFmt.getMaximumFractionDigits();
                final int posDecimal = text.indexOf('.');
                int actualIntegerDigits;
                int actualFractionDigits;
                int txtLen=text.length();
                if (posDecimal >= 0) {
                    actualIntegerDigits = countDigits(text.substring(0, posDecimal));
                    // The fraction count takes every character after the point, digits or not,
                    // while the integer count takes only digits.
                    actualFractionDigits = txtLen - (posDecimal + 1);
                } else {
                    actualIntegerDigits = countDigits(text);
                    actualFractionDigits = 0;
                }
                // Text over the DecimalFormat limits is not set as a value: with four integer
                // digits allowed, "12,345.6" has five and goes to overrideFormat.
                if (actualIntegerDigits > maxDigits || actualFractionDigits > maxFractionDigits) {
    	              comp.overrideFormat(origText,theFrmtr);
        	      return;
                }
            }
            BigDecimal dec;
            try {
	              dec = new BigDecimal(text);
                 if (isPercent) {
        	         final BigDecimal tmpdec = dec.divide(new BigDecimal(100));
            	     dec = tmpdec;
                 }
            	// BigDecimal rejects text such as "12a", which then also falls back to
            	// overrideFormat.
            	comp.setFmtValue(dec);
            } catch (final Exception e) {
	              comp.overrideFormat(origText,theFrmtr);
            }// catch
        } else {
            // Here the formatter is cast to MaskFormatter; valueToString serves only as a check,
            // and the component receives the text itself, not its formatted form.
            final MaskFormatter theFrmtr = (MaskFormatter) formatter;
            try {
	              String newText = "" + theFrmtr.valueToString(text);
        		comp.setFmtValue(text);
            } catch (final ParseException e) {
	              comp.overrideFormat(origText,theFrmtr);
            }// catch
        }
    }

    private static int countDigits(final String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Formats zero and looks for a '%' in the result; if formatting throws, tmp stays null and the
     * format counts as not percent.
     */
    static boolean isPercentFmt(final NumberFormatter theFrmtr) {
        String tmp = null;
        try {
            tmp = theFrmtr.valueToString(0);
        } catch (ParseException e) {
        }
        // A percent format shows a '%' when formatting zero
        if (tmp != null && tmp.contains("%")) {
            return true;
        }
        return false;
    }
}
