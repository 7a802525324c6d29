package mirilia;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

import beldavio.PvxBaseWindow;
import beldavio.SixDConstants;

import util.DefaultLogManager;

/** Helpers shared by the whole client: decoding of the host's packet data, start-up
 * parameters and the connection, and the client-wide modes and sizes.<br>
 * Strings from the host are ISO-8859-1, one char per byte.
 */
public class JavXUtil {
  //Platform
  public static boolean isApplet;
  public static String clientOS = System.getProperty("os.name");
  public static boolean isWindows = clientOS.toLowerCase(Locale.ENGLISH).startsWith("windows");
  public static boolean isMac = clientOS.toLowerCase(Locale.ENGLISH).startsWith("mac");
  public static boolean isLinux = clientOS.toLowerCase(Locale.ENGLISH).startsWith("linux");
  /** Case folding of the protocol's names and keys, which are plain ASCII. */
  public static Locale local = Locale.ENGLISH;
  //Modes, set from the parameters of the same names (lower case) by confirmParams
  public static boolean is5D, is6D, ECOM_PRO_ONLY, isAppletWithMenuBar, isAppletWithToolbar;
  public static boolean isNimbusMapping, mapFont, IGNORE_IMAGES;
  //Debugging
  public static boolean TRACE, SHOWCTLS, RPT_GRID_ERR;
  /** An error number that synCan does not send; -1 sends all. */
  public static int ignErr = -1;
  public static int b0;
  //Layout in pixels; MainWindow refreshes them from its components
  public static int TOOLBAR_H = 24;
  /** Offset of the host's windows on the desktop: they start below the tool bar. */
  public static int WIN_Y = TOOLBAR_H;
  public static int DEFAULT_MENUBAR_H = 21;
  public static int STATBAR_H = 20;
  public static int screenWidth, screenHeight;
  /** Percentage of a text control's height added as a field margin. */
  public static int param_fm;
  //Fonts and images
  /** The graphic font size in points: a positive font size from the host is a multiple of it
   *  (a negative one is in points), and the 6D tab font has this size. */
  public static int graphicFontSze = 12;
  public static int minFontSize;
  public static Hashtable mappedImages;
  public static Color FIVED_FRAME_BGCOLOR = Color.white;
  public static Color FIVED_TITLEDFRAME_BGCOLOR = Color.white;
  public static Color FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR = new Color(185, 225, 255);

  private static JavXUtil instance = new JavXUtil();
  private static String docBase = "./";

  public static JavXUtil getInstance() {
    return instance;
  }

  //######################################
  //bytes of the host's packets
  //
  /** Signed 16-bit big-endian value. */
  public static int byteToInt(byte hi, byte lo) {
    return (short) (((hi & 0xff) << 8) | (lo & 0xff));
  }

  /** Unsigned 16-bit big-endian value. */
  public static int byteTo_UInt(byte hi, byte lo) {
    return ((hi & 0xff) << 8) | (lo & 0xff);
  }

  /** The signed 16-bit value as a float: geometry in hundredths of a cell, where a negative line
   *  puts a control on the tool bar. */
  public static float byteToFloat(byte hi, byte lo) {
    return byteToInt(hi, lo);
  }

  /** 32-bit big-endian value. */
  public static int fourBytesToInt(byte b1, byte b2, byte b3, byte b4) {
    return ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
  }

  /** The string whose u16 length is at data[indx], data[indx + 1]; its bytes follow. */
  public static String getStrExprs(byte[] data, int indx) {
    return lenString(data, indx);
  }

  /** The string whose u16 length is at data[indx], data[indx + 1], as getStrExprs
   *  (getTxWorH reads that length itself before it takes the string from the same offset). */
  public static String arrayToString(byte[] data, int indx) {
    return lenString(data, indx);
  }

  /** Missing length bytes give "", a length past the end stops at the end. */
  private static String lenString(byte[] data, int indx) {
    if (indx + 1 >= data.length) {
      return "";
    }
    int len = Math.min(byteTo_UInt(data[indx], data[indx + 1]), data.length - indx - 2);
    return new String(data, indx + 2, len, StandardCharsets.ISO_8859_1);
  }

  public static String getString(byte[] data, int start, int len) {
    return new String(data, start, len, StandardCharsets.ISO_8859_1);
  }

  /** The bytes as a string; null (nothing found) gives "". */
  public static String getString(byte[] data) {
    if (data == null) {
      return "";
    }
    return new String(data, StandardCharsets.ISO_8859_1);
  }

  public static byte[] getBytes(String str) {
    return str.getBytes(StandardCharsets.ISO_8859_1);
  }

  /** The name of the control in dta[0..1], "Ctl&lt;n&gt;". For radio and toggle buttons
   *  (majors R and r) a sub id in dta[2] names one member, "Ctl&lt;n&gt;:&lt;sub&gt;"; sub id 0
   *  names the group, as in the group directives. */
  public static String getCtlString(byte[] dta, byte major) {
    String ctl = "Ctl" + byteToInt(dta[0], dta[1]);
    if ((major == 'R' || major == 'r') && dta.length > 2 && dta[2] != 0) {
      ctl += ":" + dta[2];
    }
    return ctl;
  }

  /* The option block of a control record (addCtrl, addTextCtrl, addScrollBar) at indx:
   *   u16 optLen, then optLen option bytes:
   *   bytes 0-3  the options, a big-endian int (e.g. 0x40 upper case, 0x80 no border, 0x20000 tree)
   *   bytes 4-7  the extended options, a big-endian unsigned 32-bit value (0x80000000 = global control)
   * A part sent with fewer than 4 bytes is the big-endian number of the bytes sent; a part not
   * sent is 0. The boolean that the callers pass does not change the layout.
   */
  public static int getOpt(byte[] data, boolean btn, int indx) {
    int optLen = byteTo_UInt(data[indx], data[indx + 1]);
    return (int) optWord(data, indx + 2, Math.min(optLen, 4));
  }

  public static long getExtendedOpt(byte[] data, boolean ext, int indx) {
    int optLen = byteTo_UInt(data[indx], data[indx + 1]);
    return optWord(data, indx + 6, Math.min(optLen - 4, 4));
  }

  private static long optWord(byte[] data, int from, int len) {
    long word = 0;
    for (int i = 0; i < len && from + i < data.length; i++) {
      word = (word << 8) | (data[from + i] & 0xff);
    }
    return word;
  }

  public static void fill(byte[] a, int from, int to, byte val) {
    Arrays.fill(a, from, to, val);
  }

  public static void fill(int[] a, int from, int to, int val) {
    Arrays.fill(a, from, to, val);
  }

  //######################################
  //strings and numbers
  //
  /** Replaces every occurrence of find, matched without regard to case. */
  public static String replaceAll(String str, String find, String replace) {
    int len = find.length();
    if (len == 0) {
      return str;
    }
    StringBuffer buf = new StringBuffer();
    int from = 0;
    for (int i = 0; i + len <= str.length(); ) {
      if (str.regionMatches(true, i, find, 0, len)) {
        buf.append(str, from, i).append(replace);
        i += len;
        from = i;
      } else {
        i++;
      }
    }
    return buf.append(str.substring(from)).toString();
  }

  public static String replaceAllCaseSensitive(String str, String find, String replace) {
    return str.replace(find, replace);
  }

  /** The number in str (blanks trimmed, a fraction cut off); 0 if there is none. */
  public static int stringToInt(String str) {
    if (str == null) {
      return 0;
    }
    try {
      return Integer.parseInt(str.trim());
    } catch (NumberFormatException nfe) {
      try {
        return (int) Double.parseDouble(str.trim());
      } catch (NumberFormatException nfe2) {
        return 0;
      }
    }
  }

  /** true if Integer.parseInt accepts str. */
  public static boolean isNumericArg(String str) {
    try {
      Integer.parseInt(str);
      return true;
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

  /** A property name of the form name(args). */
  public static boolean isMethodCall(String propName) {
    int opnBrc = propName.indexOf('(');
    return opnBrc != -1 && opnBrc < propName.lastIndexOf(')');
  }

  /** Keeps the digits and the first decimal point of a formatted number ("$1,234.50-" gives
   *  "-1234.50"); a '-' or a leading '(' makes it negative, no digits give "0". */
  public static String formatNumeric(String str) {
    String trimmed = str.trim();
    StringBuffer buf = new StringBuffer();
    boolean digits = false;
    for (int i = 0; i < trimmed.length(); i++) {
      char c = trimmed.charAt(i);
      if (Character.isDigit(c)) {
        buf.append(c);
        digits = true;
      } else if (c == '.' && buf.indexOf(".") == -1) {
        buf.append(c);
      }
    }
    if (!digits) {
      return "0";
    }
    if (trimmed.indexOf('-') != -1 || trimmed.startsWith("(")) {
      buf.insert(0, '-');
    }
    return buf.toString();
  }

  /** A message from the host for display: its line end 0x8a becomes a new line. */
  public String formatString(String message) {
    return convertNewLineCharForWrite(message);
  }

  public static int countCharsInString(String str, char c) {
    int count = 0;
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == c) {
        count++;
      }
    }
    return count;
  }

  public static int getOccur(String str, char c) {
    return countCharsInString(str, c);
  }

  /** Removes every block from open to close, both included; blocks may nest. */
  public static String stripBlockFromString(String str, char open, char close) {
    StringBuffer buf = new StringBuffer();
    int depth = 0;
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (c == open) {
        depth++;
      } else if (c == close && depth > 0) {
        depth--;
      } else if (depth == 0) {
        buf.append(c);
      }
    }
    return buf.toString();
  }

  /** Local text for the host: each line end becomes the host's 0x8a. */
  public static String convertNewLineChar(String str) {
    return str.replace("\r\n", "\u008a").replace('\r', '\u008a').replace('\n', '\u008a');
  }

  /** Host text for local use: the host's line end 0x8a becomes '\n'. */
  public static String convertNewLineCharForWrite(String str) {
    return str.replace('\u008a', '\n');
  }

  public static int turnOnOrOffBit(boolean on, int options, int bit) {
    if (on) {
      return options | bit;
    }
    return options & ~bit;
  }

  //######################################
  //start-up and connection
  //
  /** The parameters in the attribute "Args" of the manifest of the jar that holds this class,
   *  "key=value;key=value"; null when there is none or the class is not in a jar. */
  public static Hashtable getArgsFromManifest() {
    try {
      URL cls = JavXUtil.class.getResource("JavXUtil.class");
      if (cls == null || !cls.getProtocol().equals("jar")) {
        return null;
      }
      Manifest mf = ((JarURLConnection) cls.openConnection()).getManifest();
      String args = (mf == null) ? null : mf.getMainAttributes().getValue("Args");
      if (args == null || args.trim().equals("")) {
        return null;
      }
      return getParamArgs(new StringTokenizer(args, ";"));
    } catch (IOException ioe) {
      DefaultLogManager.log(2, "Can't read the manifest: " + ioe);
      return null;
    }
  }

  /** Reads key=value tokens. Keys are trimmed and lower-cased; a token without '=' gives the
   *  value "". Values lose their outer blanks, except a value of blanks only (wdwicon=" "). */
  public static Hashtable getParamArgs(StringTokenizer toke) {
    Hashtable args = new Hashtable();
    while (toke.hasMoreTokens()) {
      String arg = toke.nextToken();
      int eq = arg.indexOf('=');
      String key = (eq == -1 ? arg : arg.substring(0, eq)).trim().toLowerCase(local);
      String value = (eq == -1) ? "" : arg.substring(eq + 1);
      if (!value.trim().equals("")) {
        value = value.trim();
      }
      if (!key.equals("")) {
        args.put(key, value);
      }
    }
    return args;
  }

  public static void confirmParams(Hashtable params) {
    confirmParams(params, JavXUtil.class);
  }

  /** Gives a default to every parameter that is read without a check, sets the modes from the
   *  parameters of the same names and loads the 6D style file named by "stylefile" (a resource
   *  of srcClass, or a file). */
  public static void confirmParams(Hashtable params, Class srcClass) {
    // the usage line asks for socket=, the connection reads port
    if (!params.containsKey("port") && params.containsKey("socket")) {
      params.put("port", params.get("socket"));
    }
    putDefault(params, "connectstring", "");
    putDefault(params, "applicationserver", "false");
    putDefault(params, "basewinwidth", "80");
    putDefault(params, "basewinheight", "25");
    putDefault(params, "lookandfeel", "metal");
    putDefault(params, "wdwicon", "*");

    is5D = flag(params, "is5d", is5D);
    is6D = flag(params, "is6d", is6D);
    ECOM_PRO_ONLY = flag(params, "ecom_pro_only", ECOM_PRO_ONLY);
    isAppletWithMenuBar = flag(params, "isappletwithmenubar", isAppletWithMenuBar);
    isAppletWithToolbar = flag(params, "isappletwithtoolbar", isAppletWithToolbar);
    isNimbusMapping = flag(params, "isnimbusmapping", isNimbusMapping);
    mapFont = flag(params, "mapfont", mapFont);
    IGNORE_IMAGES = flag(params, "ignore_images", IGNORE_IMAGES);
    SHOWCTLS = flag(params, "showctls", SHOWCTLS);
    RPT_GRID_ERR = flag(params, "rpt_grid_err", RPT_GRID_ERR);
    param_fm = number(params, "param_fm", param_fm);
    graphicFontSze = number(params, "graphicfontsze", graphicFontSze);
    minFontSize = number(params, "minfontsize", minFontSize);
    ignErr = number(params, "ignerr", ignErr);

    if (params.containsKey("stylefile")) {
      SixDConstants.intializeContants(params.get("stylefile").toString().trim(), srcClass);
    }
  }

  private static void putDefault(Hashtable params, String key, String value) {
    if (!params.containsKey(key)) {
      params.put(key, value);
    }
  }

  private static boolean flag(Hashtable params, String key, boolean current) {
    if (!params.containsKey(key)) {
      return current;
    }
    return Boolean.valueOf(params.get(key).toString().trim()).booleanValue();
  }

  private static int number(Hashtable params, String key, int current) {
    if (!params.containsKey(key)) {
      return current;
    }
    return stringToInt(params.get(key).toString());
  }

  public static void setDocBase(String base) {
    docBase = base;
  }

  /** Connects to server:port (or through the SSL factory) and returns the ConnectionControl of
   *  the session, or null when no connection could be made in 10 attempts. */
  public static ConnectionControl establishConnection(PvxBaseWindow prnt, Hashtable params,
      PvxSSLSocketFactory sslSocketFactory) {
    if (!params.containsKey("server") || !params.containsKey("port")) {
      DefaultLogManager.log(1, "Usage: Server=[ip or domain name]; socket=[socket number];");
      return null;
    }
    String host = params.get("server").toString();
    String prog;
    if (params.containsKey("program")) {
      prog = params.get("program").toString();
    } else {
      prog = "";
    }
    DefaultLogManager.log(3, "Host: " + host);
    DefaultLogManager.log(3, "Port: " + params.get("port").toString());

    int port = Integer.parseInt(params.get("port").toString());
    String connectStr = params.get("connectstring").toString();

    ConnectionControl nwClient = null;
    int x = 0;
    while (x < 10) {
      nwClient = doConnectToHost(prnt, params, sslSocketFactory, host, prog, port, connectStr);
      if (nwClient != null) {
        break;
      }
      DefaultLogManager.log(3, "Trying to connect to PvxHost on Socket = " + port +
                            " Attempt Number " + x);
      x++;
    }
    return nwClient;
  }

  /** Opens the socket and, unless the application server logs in on it, negotiates the port:
   *  the session stays on this socket when the host answers with the same port, otherwise the
   *  ConnectionControl connects to the port the host gave. */
  private static ConnectionControl doConnectToHost(PvxBaseWindow prnt, Hashtable params,
      PvxSSLSocketFactory sslSocketFactory, String host, String prog, int port, String connectStr) {
    try {
      Socket nthost;
      if (sslSocketFactory != null) {
        nthost = sslSocketFactory.makePvxSSLSocket(host, prog, port);
      } else {
        nthost = new Socket(host, port);
      }
      if (params.get("applicationserver").toString().equalsIgnoreCase("true")) {
        return new ConnectionControl(host, port, prnt, params, null, nthost);
      }
      int ntport = new SocketUtil(nthost).getNtPort(prog, connectStr, port);
      if (ntport == port) {
        return new ConnectionControl(host, port, prnt, params, null, nthost);
      }
      return new ConnectionControl(host, ntport, prnt, params, null, null);
    } catch (IOException ioe) {
      return null;
    }
  }

  //######################################
  //fonts and focus
  //
  public static String getDefGraphicFontName() {
    return "Dialog";
  }

  public static String getDefTextPlanFontName() {
    return "Monospaced";
  }

  /** Requests the focus for comp on the event thread. */
  public static void doRequestFocus(final Component comp) {
    if (SwingUtilities.isEventDispatchThread()) {
      comp.requestFocus();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          comp.requestFocus();
        }
      });
    }
  }
}
