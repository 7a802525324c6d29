package util;

/**
 * The client's logger: every line goes to standard error.<br>
 * Levels: 1 error, 2 warning, 3 info. log(String) writes a trace fragment
 * (hex bytes) without ending the line; log(3, "") ends it.
 */
public class DefaultLogManager {
  public static boolean DO_LOGGING = true;
  public static boolean IS_SECURE_COM = false;
  private static final String[] LEVELS = {"", "ERROR ", "WARNING ", "INFO "};

  public static synchronized void log(int level, String msg) {
    if (!DO_LOGGING) {
      return;
    }
    System.err.println(level > 0 && level < LEVELS.length ? LEVELS[level] + msg : msg);
  }

  public static synchronized void log(String msg) {
    if (DO_LOGGING) {
      System.err.print(msg);
    }
  }
}
