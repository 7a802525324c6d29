package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Local files and printing for the host (F and $ E packets), headless; the printer is stubs/printerstandin. */
public class LocalFilesTest {

  @Test
  public void keepsFilesAndPrintsPages() throws Exception {
    File dir = Files.createTempDirectory("files").toFile();
    new File(dir, "sub").mkdir();
    new File(dir, "sub/only.txt").createNewFile();
    // Twelve bytes, opened later as three four-byte records; the keyed read must answer the third
    // record, CCCC.
    Files.write(new File(dir, "bin.dat").toPath(), "AAAABBBBCCCC".getBytes("ISO-8859-1"));
    File pages = new File(dir, "pages");
    String ser = dir + "/ser.txt";
    String out = new ClientSession(null, new String[] {"-Dprinterstandin.dir=" + pages}, "localNetworkClientTest",
        HeadlessStartTest.HEADLESS,
        "pkt $ E \\\"serial \\x22" + ser + "\\x22\"",
        open("L", 0, ser), "pkt F W \\#1\\#0\\#0\\#0\\#0\\\"one\\x8a\"", "pkt F C \\#1",
        open("L", 0, ser), "pkt F W \\#1\\#0\\#0\\#0\\#0\\\"two\\x8a\"", "pkt F W \\#1\\#0\\#0\\#0\\#0\\\"three\\x8a\"",
        "pkt F C \\#1",
        open("\\s", 0, ser), "pkt F R \\#1\\#0", "pkt F R \\#1\\#0", "pkt F R \\#1\\#0", "pkt F R \\#1\\#0", "pkt F C \\#1",
        open("\\s", 0, dir + "/sub"), "pkt F R \\#1\\#0", "pkt F R \\#1\\#0", "pkt F C \\#1",
        open("I", 4, dir + "/bin.dat"), "pkt F R \\#1I\\x00\\#0\\$2", "pkt F C \\#1",
        "pkt $ E \\\"erase \\x22" + ser + "\\x22\"",
        open("\\s", 0, ser), "pkt F W \\#1\\#0\\#0\\#0\\#0\\\"x\\x8a\"", "pkt . \\s",
        open("\\s", 0, "*winprt*"), "pkt F p \\#1\\\"line one\\eLF\"", "pkt F p \\#1\\\"\\eFFline two\\eLF\"",
        "pkt F C \\#1", "pkt z \\s", "close").finish(60000);
    List<String> answers = new ArrayList<String>();
    for (String line : out.split("\n")) {
      if (line.startsWith("<- ") && !line.startsWith("<- CONNECT")) {
        // Keeps the answer up to its first colon, so "<- ACK 4 bytes: 00 01 |..|" becomes "ACK 4
        // bytes", and "<- CAN 12", which has no colon, stays "CAN 12".
        answers.add(line.substring(3, line.indexOf(':') < 0 ? line.length() : line.indexOf(':')));
      }
    }
    // One answer per packet sent. The fourth line read and the second directory read answer only 2
    // bytes, and after the erase the open answers CAN 12 and the write on that handle CAN 11.
    assertEquals(out, Arrays.asList("ACK", "ACK 4 bytes", "ACK 2 bytes", "ACK", "ACK 4 bytes", "ACK 2 bytes",
        "ACK 2 bytes", "ACK", "ACK 4 bytes", "ACK 5 bytes", "ACK 5 bytes", "ACK 7 bytes", "ACK 2 bytes", "ACK",
        "ACK 4 bytes", "ACK 10 bytes", "ACK 2 bytes", "ACK", "ACK 4 bytes", "ACK 6 bytes", "ACK",
        "ACK", "CAN 12", "CAN 11", "ACK", "ACK 4 bytes", "ACK 2 bytes", "ACK 2 bytes", "ACK", "ACK"), answers);
    assertTrue(out, out.contains("|..one|\n") && out.contains("|..two|\n") && out.contains("|..three|\n"));
    assertTrue(out, out.indexOf("|..one|") < out.indexOf("|..two|") && out.indexOf("|..two|") < out.indexOf("|..three|"));
    assertTrue(out, out.contains("|..only.txt|") && out.contains("|..CCCC|"));
    File[] printed = pages.listFiles();
    assertEquals(2, printed.length);
    for (File page : printed) {
      BufferedImage image = ImageIO.read(page);
      boolean ink = false;
      for (int y = 0; y < 150 && !ink; y++) {
        for (int x = 0; x < image.getWidth() && !ink; x++) {
          // The low byte is blue, so black 0xFF000000 gives 0 and counts as ink.
          ink = (image.getRGB(x, y) & 0xff) < 128;
        }
      }
      assertTrue(page.getName(), ink);
    }
  }

  static String open(String opt, int recordSize, String name) {
    return "pkt F O " + opt + "\\#" + recordSize + "\\#" + name.length() + name + "\\#0";
  }
}
