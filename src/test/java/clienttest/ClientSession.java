package clienttest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hoststandin.HostStandIn;

/**
 * Runs one session: the host stand-in plays a script on a free loopback port and a client is started
 * in its own JVM as a user starts it, with "server=127.0.0.1;port=N;" and the given parameters.
 */
public class ClientSession {
  public final HostStandIn host;
  public final Process client;
  private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
  private final File clientLog;

  public ClientSession(String mainClass, String params, String... script) throws Exception {
    this(null, new String[0], mainClass, params, script);
  }

  /** A session whose stand-in is first set up by <code>setup</code>, the client run with the given JVM options. */
  public ClientSession(java.util.function.Consumer<HostStandIn> setup, String[] jvmOptions, String mainClass,
      String params, String... script) throws Exception {
    host = new HostStandIn(0, -1, Arrays.asList(script), new PrintStream(transcript, true, "ISO-8859-1"));
    if (setup != null) {
      setup.accept(host);
    }
    host.start();
    clientLog = File.createTempFile("client", ".log");
    clientLog.deleteOnExit();
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.addAll(Arrays.asList(jvmOptions));
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    String[] main = mainClass.split(" "); // the class, then the arguments after the parameters
    cmd.add(main[0]);
    cmd.add("server=127.0.0.1;port=" + host.getPort() + ";" + params);
    cmd.addAll(Arrays.asList(main).subList(1, main.length));
    client = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(clientLog).start();
  }

  /** Waits until the script has been played and the client has ended; returns what the stand-in printed. */
  public String finish(long ms) throws Exception {
    host.join(ms);
    if (!client.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) {
      client.destroyForcibly().waitFor(); // its windows go before the next session's
    }
    host.close();
    return transcript();
  }

  public String transcript() throws Exception {
    return transcript.toString("ISO-8859-1");
  }

  public String clientLog() throws Exception {
    return new String(java.nio.file.Files.readAllBytes(clientLog.toPath()), "ISO-8859-1");
  }

  /** Waits until the transcript holds <code>part</code>; returns the transcript. */
  public String waitFor(String part, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    while (!transcript().contains(part) && System.currentTimeMillis() < end) {
      Thread.sleep(100);
    }
    return transcript();
  }

  /** The data of the first ack printed after the line that holds <code>step</code>. */
  public byte[] ackAfter(String step, long ms) throws Exception {
    String t = waitFor(step, ms);
    int from = t.indexOf(step);
    long end = System.currentTimeMillis() + ms;
    while (t.indexOf("<- ACK", from) < 0 && System.currentTimeMillis() < end) {
      Thread.sleep(100);
      t = transcript();
    }
    return hexOf(t, t.indexOf("<- ACK", from));
  }

  /** The bytes dumped on the transcript line that starts at <code>at</code>. */
  static byte[] hexOf(String t, int at) {
    String line = t.substring(at, t.indexOf('\n', at));
    String[] hex = line.substring(line.indexOf(':') + 1).trim().split(" ");
    byte[] b = new byte[Math.min(256, Integer.parseInt(line.split(" ")[2]))];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) Integer.parseInt(hex[i], 16);
    }
    return b;
  }

  /** Clicks with the given button in the middle of the control whose object record (O packet) is <code>obj</code>. */
  public static void click(byte[] obj, int button) throws Exception {
    clickAt(u16(obj, 20) + u16(obj, 24) / 2, u16(obj, 22) + u16(obj, 26) / 2, button);
  }

  /** Clicks with the given button at x, y on the screen. */
  public static void clickAt(int x, int y, int button) throws Exception {
    java.awt.Robot robot = new java.awt.Robot();
    robot.mouseMove(x, y);
    robot.delay(500); // a window just shown settles first
    robot.mousePress(button);
    robot.delay(50);
    robot.mouseRelease(button);
    robot.delay(200);
  }

  /** Clicks as click does until the transcript holds <code>expected</code> (at most 5 times: a click can be lost
   *  while a window settles). */
  public void clickUntil(byte[] obj, int button, String expected) throws Exception {
    for (int i = 0; i < 5 && !transcript().contains(expected); i++) {
      click(obj, button);
      waitFor(expected, 1500);
    }
  }

  /** Presses and releases the keys one after another. */
  public static void press(int... keys) throws Exception {
    java.awt.Robot robot = new java.awt.Robot();
    for (int key : keys) {
      robot.keyPress(key);
      robot.delay(50);
      robot.keyRelease(key);
      robot.delay(200);
    }
  }

  static int u16(byte[] b, int i) {
    return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
  }

  /** The client's answer (ack or cancel) to the packet whose transcript line ends with <code>step</code>. */
  static String answer(String out, String step) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<- ((ACK|CAN).*)").matcher(out);
    return m.find(out.indexOf(step + "\n")) ? m.group(1) : null;
  }

  /** Plays the script against the client and returns the stand-in's transcript. */
  public static String play(String mainClass, String params, String... script) throws Exception {
    return new ClientSession(mainClass, params, script).finish(60000);
  }
}
