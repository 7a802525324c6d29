/*
 * Holds look-and-feel defaults as public static fields and lets intializeContants overwrite them
 * from a properties source. The loader first tries a class resource, then a file path; if neither
 * exists it returns and every default stays. For each recognised key, the field is replaced only
 * when the value can be used. Colours go through convertStringToColor, whose null result means
 * "keep the current value". Code that reads these fields before the loader runs sees the defaults.
 */
package beldavio;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import mirilia.JavXUtil;

import util.DefaultLogManager;

public class SixDConstants {

    public static int titleFolderHeight = 16;
    public static Color SIX_D_HEADER_COLOR = new Color(103, 150, 196);
    /**
     * This colour is kept as text, not as a Color, and its override is stored verbatim without any
     * parsing.
     */
    public static String SIX_D_HYPERLING_COLOR = "#6796C4";
    /**
     * Evaluated at class initialisation from the font name and size that JavXUtil reports at that
     * moment.
     */
    public static Font SIX_D_FRAMETAB_FONT = Font.decode(JavXUtil.getDefGraphicFontName()+"-bold-"+JavXUtil.graphicFontSze);
    public static String SIX_D_FONTED_TEXT_FONT = "Tahoma-bold-10";
    public static Border SIX_D_BORDER_GRIDHEADER = BorderFactory.createLineBorder(Color.white);
    public static Border SIX_D_BORDER = BorderFactory.createBevelBorder(
            BevelBorder.LOWERED,
            Color.LIGHT_GRAY,
            Color.GRAY);
    public static Border SIX_D_SCROLL_BORDER
            = BorderFactory.createLineBorder(new Color(165, 181, 198));
    public static Color SIX_D_ALTROW_COLOR = new Color(222, 222, 232);
    public static Color CRM_BACK_COLOR = new Color(237, 237, 225);
    public static final int DEFAULT_MIN_TAB_TITLE_WIDTH = 130;
    public static Color SIX_D_TITLEDTAB_SHADOWCOLOR = new Color(165, 165, 157);
    public static Color SIX_D_TITLEDTAB_GRADIENTCOLOR = new Color(224, 223, 231);
    public static Color SIX_D_TITLEDFRAME_BGCOLOR = Color.white;
    public static Color SIX_D_TITLEDFRAME_BORDERCOLOR = new Color(165, 181, 198);
    public static Color SIX_D_TITLEDFRAME_TEXTCOLOR = new Color(0, 61, 114);

    /**
     * Loads the style properties from a resource or file and overrides the
     * matching constants.
     */
    public static void intializeContants(String styleFile, Class srcClass) {
        DefaultLogManager.log(3, "Reading property file");

        Properties javXProps = new Properties();
        try {
            // A relative name resolves against srcClass's package; a leading "/" resolves it from
            // the classpath root.
            InputStream propertyStream = srcClass.getResourceAsStream(styleFile);
            if (propertyStream == null) {
                // The fallback treats the name as a filesystem path, relative to the working
                // directory when it is not absolute.
                File prps = new File(styleFile);
                if (prps.exists()) {
                    propertyStream = new FileInputStream(prps);
                }
            }
            if (propertyStream == null) {
                // This return is silent: nothing is logged and no field is changed.
                return;
            }
            try {
                javXProps.load(propertyStream);
            } finally {
                // The finally block closes the stream even when load throws.
                propertyStream.close();
            }

        } catch (IOException ioe) {
            // After an I/O error, processing continues with whatever javXProps holds, and an empty
            // set skips every override.
            ioe.printStackTrace();
        }
        if (!javXProps.isEmpty()) {
            if (javXProps.containsKey("FOLDER_TITLE_HEIGHT")) {
                // Concatenating with "" always yields a String, so h is never null here; a stored
                // value of " 20 " is trimmed and parsed as 20.
                String h = "" + javXProps.get("FOLDER_TITLE_HEIGHT");
                // A non-numeric height is skipped.
                if (h != null && JavXUtil.isNumericArg(h.trim())) {
                    titleFolderHeight = Integer.parseInt(h.trim());
                }
            }
            if (javXProps.containsKey("HEADER_COLOR")) {
                String h = "" + javXProps.get("HEADER_COLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_HEADER_COLOR = clr;
                }
            }
            if (javXProps.containsKey("HYPERLINK_COLOR")) {
                String h = "" + javXProps.get("HYPERLINK_COLOR");
                // Only an empty value is rejected; any other text, including a malformed colour,
                // replaces the default.
                if (h != null && !h.equals("")) {
                    SIX_D_HYPERLING_COLOR = h;
                }
            }
            if (javXProps.containsKey("FRAMETAB_FONT")) {
                String h = "" + javXProps.get("FRAMETAB_FONT");
                if (h != null && !h.equals("")) {
                    // Font.decode substitutes a default style and size for parts it cannot read,
                    // so any non-empty value, such as "Arial-bold-12", produces a font.
                    SIX_D_FRAMETAB_FONT = Font.decode(h);
                }
            }
            if (javXProps.containsKey("FONTED_TEXT_FONT")) {
                String h = "" + javXProps.get("FONTED_TEXT_FONT");
                if (h != null && !h.equals("")) {
                    SIX_D_FONTED_TEXT_FONT = h;
                }
            }
            if (javXProps.containsKey("BORDER_GRIDHEADER_COLOR")) {
                String h = "" + javXProps.get("BORDER_GRIDHEADER_COLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    // Only the line colour is configurable. The border is rebuilt as a plain line
                    // border, and SIX_D_BORDER has no key at all.
                    SIX_D_BORDER_GRIDHEADER = BorderFactory.createLineBorder(clr);
                }
            }
            if (javXProps.containsKey("SCROLL_BORDER")) {
                String h = "" + javXProps.get("SCROLL_BORDER");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_SCROLL_BORDER = BorderFactory.createLineBorder(clr);
                }
            }
            if (javXProps.containsKey("ALTROW_COLOR")) {
                String h = "" + javXProps.get("ALTROW_COLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_ALTROW_COLOR = clr;
                }
            }
            if (javXProps.containsKey("BACKGROUND_COLOR")) {
                String h = "" + javXProps.get("BACKGROUND_COLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    // The BACKGROUND_COLOR key sets CRM_BACK_COLOR rather than a SIX_D_ field.
                    CRM_BACK_COLOR = clr;
                }
            }
            if (javXProps.containsKey("TITLEDTAB_SHADOWCOLOR")) {
                String h = "" + javXProps.get("TITLEDTAB_SHADOWCOLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_TITLEDTAB_SHADOWCOLOR = clr;
                }
            }
            if (javXProps.containsKey("TITLEDTAB_GRADIENTCOLOR")) {
                String h = "" + javXProps.get("TITLEDTAB_GRADIENTCOLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_TITLEDTAB_GRADIENTCOLOR = clr;
                }
            }
            // The remaining keys follow the same pattern: a parsed colour replaces the field, and
            // a null result leaves it unchanged.
            if (javXProps.containsKey("TITLEDFRAME_BGCOLOR")) {
                String h = "" + javXProps.get("TITLEDFRAME_BGCOLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_TITLEDFRAME_BGCOLOR = clr;
                }
            }
            if (javXProps.containsKey("TITLEDFRAME_BORDERCOLOR")) {
                String h = "" + javXProps.get("TITLEDFRAME_BORDERCOLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_TITLEDFRAME_BORDERCOLOR = clr;
                }
            }
            if (javXProps.containsKey("TITLEDFRAME_TEXTCOLOR")) {
                String h = "" + javXProps.get("TITLEDFRAME_TEXTCOLOR");
                Color clr = convertStringToColor(h);
                if (clr != null) {
                    SIX_D_TITLEDFRAME_TEXTCOLOR = clr;
                }
            }
        }
    }

    /**
     * Needs at least three comma-separated tokens and ignores any beyond the third. "103,150,196"
     * or "103, 150, 196" gives Color(103,150,196). Fewer tokens give null. StringTokenizer skips
     * empty fields, so "1,,2" counts as two tokens and gives null. A token with letters, or a part
     * outside 0-255, gives null too.
     */
    private static Color convertStringToColor(String h) {
        Color clr = null;
        if (h != null && !h.equals("")) {
            StringTokenizer toke = new StringTokenizer(h, ",");
            if (toke.countTokens() > 2) {
                try {
                    String r = toke.nextToken().trim();
                    // Tokens are never empty before trimming, but a blank one is empty after it:
                    // "103, ,196" has three tokens, yet the second trims to "" and the result is
                    // null.
                    if (r != null && !r.equals("")) {
                        int red = Integer.parseInt(r);
                        String g = toke.nextToken().trim();
                        if (g != null && !g.equals("")) {
                            int green = Integer.parseInt(g);
                            String b = toke.nextToken().trim();
                            if (b != null && !b.equals("")) {
                                int blue = Integer.parseInt(b);
                                // The Color constructor throws IllegalArgumentException for a part
                                // outside 0-255; the catch below turns that into a null result.
                                clr = new Color(red, green, blue);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // NumberFormatException included: the key keeps its value.
                }
            }
        }
        // Callers treat null as "keep the existing value", so a bad entry never clears a colour.
        return clr;
    }
}
