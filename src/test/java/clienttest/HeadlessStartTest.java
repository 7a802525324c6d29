/*
 * Runs the client with the null GUI manager and checks its answers to the handshake and to two f n
 * packets. It then opens a temporary serial file twice: the first time to write "first" and close
 * it, the second time to read the line back. The length-prefixed path of the file goes in both F O
 * packets.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The headless start: localNetworkClientTest with the NullGUIManager against the host stand-in. */
public class HeadlessStartTest {
  static final String HEADLESS = "guifactoryclassname=lanvito.NullGUIManagerFactory;";

  @Test
  public void answersHandshakeFinAndKeepsASerialFile() throws Exception {
    File f = File.createTempFile("serial", ".txt");
    f.deleteOnExit();
    String name = f.getAbsolutePath();
    String out = ClientSession.play("localNetworkClientTest", HEADLESS,
        "pkt \\s \\s \\#9",
        "pkt f n \\#0\\\"GETPARAM server\"",
        "pkt f n \\#0",
        "pkt F O L\\#0\\#" + name.length() + name + "\\#0",
        "pkt F W \\#1\\#0\\#0\\#0\\#0\\\"first\\x8a\"",
        "pkt F C \\#1",
        "pkt F O \\s\\#0\\#" + name.length() + name + "\\#0",
        "pkt F R \\#1\\#0",
        "pkt F C \\#1",
        "pkt z \\s",
        "close");
    assertTrue(out, out.contains("<- ACK 5 bytes: 4a"));
    assertTrue(out, out.contains("|127.0.0.1|"));
    assertTrue(out, out.contains(" 0a 03 07 10 "));
    assertEquals(out, 2, count(out, "<- ACK 4 bytes: 00 01 04 00"));
    assertTrue(out, out.contains("<- ACK 7 bytes: ff ff 66 69 72 73 74 |"));
    // The \x8a after "first" in the script reaches the file as the platform line separator.
    assertEquals("first" + System.lineSeparator(), new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
  }

  /**
   * Each search restarts one character after the last hit, so overlapping hits count: count("aaa",
   * "aa") is 2.
   */
  static int count(String text, String part) {
    int n = 0;
    for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
      n++;
    }
    return n;
  }
}
