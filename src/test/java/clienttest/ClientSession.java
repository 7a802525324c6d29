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
    host = new HostStandIn(0, -1, Arrays.asList(script), new PrintStream(transcript, true, "ISO-8859-1"));
    host.start();
    clientLog = File.createTempFile("client", ".log");
    clientLog.deleteOnExit();
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + "/bin/java");
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add(mainClass);
    cmd.add("server=127.0.0.1;port=" + host.getPort() + ";" + params);
    client = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(clientLog).start();
  }

  /** Waits until the script has been played and the client has ended; returns what the stand-in printed. */
  public String finish(long ms) throws Exception {
    host.join(ms);
    client.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
    client.destroyForcibly();
    host.close();
    return transcript();
  }

  public String transcript() throws Exception {
    return transcript.toString("ISO-8859-1");
  }

  public String clientLog() throws Exception {
    return new String(java.nio.file.Files.readAllBytes(clientLog.toPath()), "ISO-8859-1");
  }

  /** Plays the script against the client and returns the stand-in's transcript. */
  public static String play(String mainClass, String params, String... script) throws Exception {
    return new ClientSession(mainClass, params, script).finish(60000);
  }
}
