/*
 * Parses text against a mask cut down to the length the text actually fills, rather than the full
 * fixed-length mask. stringToValue swaps in the shorter mask and parses only that many leading
 * characters. It then restores the original mask in finally, even when parsing throws.
 */
package Formatter;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public class VariableLengthMaskFormatter extends MaskFormatter {
    
    public VariableLengthMaskFormatter() {
        super();
    }
    
    public VariableLengthMaskFormatter(String mask) throws ParseException {
        super(mask);
    }

    @Override
    public Object stringToValue(String value) throws ParseException {
        Object rv;

        String mask = getMask();

        if (mask != null) {
            setMask(getMaskForString(mask, value));

            try {
                rv = super.stringToValue(value.substring(0, getMask().length()));
            } finally {
                setMask(mask);
            }
        }
        else {
            rv = super.stringToValue(value);
        }

        return rv;
    }

    /**
     * Each run of characters before a '.' becomes that many '#', and the point stays literal.
     * Reading stops at the placeholder or at the mask length, so value "12.5___" with placeholder
     * '_' gives "##.#".
     */
    protected String getMaskForString(String mask, String value) {
        StringBuffer sb2 = new StringBuffer();
        StringBuffer newMask = new StringBuffer();
        int maskLength = mask.length();
        
        char placeHolder = getPlaceholderCharacter();
        int size = value.length();

        for (int k = 0; k < size && k < maskLength; ++k) {
			if (placeHolder == value.charAt(k)) {
						break;
			}

			if (value.charAt(k) == '.') {
				  for (int i = 0; i < sb2.length(); ++i) {
					   newMask.append("#");
				  }
				  
				  newMask.append(".");
				  sb2 = new StringBuffer();
			} 
			else {
				  sb2.append(value.charAt(k));
			}
			
        }

        for (int i = 0; i < sb2.length(); ++i) {
        	newMask.append("#");
        }

        return newMask.toString();
    }
}
