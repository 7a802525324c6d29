package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import mirilia.CallableLocalProgram;

/** Calls on the client ($ C, $ I), the clipboard (+) and the mouse record (*) on the Swing start. */
public class ClientCallsTest {

  /** The program that the test names in the parameters: it greets its first argument and counts them. */
  public static class Greeter implements CallableLocalProgram {
    public Vector call(Vector args) {
      Vector result = new Vector();
      result.add("hello " + args.get(0));
      result.add(Integer.valueOf(args.size()));
      return result;
    }
  }

  @Test
  public void callsProgramsShellClipboardAndReadsTheMouse() throws Exception {
    File made = new File(Files.createTempDirectory("calls").toFile(), "Made.txt");
    ClientSession s = new ClientSession("localNetworkClientTest",
        "*my,hyp=[java]java.awt.geom.Point2D$Double,distance(double,double,double,double);"
            + "*my,greet=[CallableLocalProgram]clienttest.ClientCallsTest$Greeter;",
        "pkt \\s \\s \\#9",
        "pkt $ C \\\"*my;hyp\"N\\\"0\"N\\\"0\"N\\\"3\"N\\\"4\"",
        "pkt $ C \\\"*my;greet\"S\\\"abc\"",
        "pkt + W \\\"clip\\x8atext\"",
        "pkt + R",
        "pkt $ C \\\"*windx.utl;get_num\"S\\\"tcb(25)\"",
        "pkt $ I \\\"touch " + made + "\"",
        "pkt $ C \\\"*nosuch;call\"",
        "pkt O \\s \\#0",
        "events 2",
        "pkt * \\s",
        "pkt z \\s", "close");
    byte[] window = s.ackAfter("-> pkt 'O'", 20000);
    ClientSession.click(window, InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- ACK 6 bytes: 4e 00 03 35 2e 30 |N..5.0|"));
    assertTrue(out, out.contains("<- ACK 16 bytes: 53 00 09 68 65 6c 6c 6f 20 61 62 63 4e 00 01 31 |"));
    assertTrue(out, out.contains("<- ACK 9 bytes: 63 6c 69 70 8a 74 65 78 74 |clip.text|"));
    assertTrue(out, out.contains("4e 00 03 35 30 30 |S..tcb(25)N..500|"));
    assertEquals(out, "CAN 98", ClientSession.answer(out, "*nosuch;call|"));
    assertTrue(out, out.contains("<- MOUSE 0x01\n<- MOUSE 0x81"));
    byte[] mse = ClientSession.hexOf(out, out.indexOf("<- ACK 32 bytes"));
    assertEquals(1, mse[0]);
    // the click's column and line are its x and y on the plane in character cells
    assertEquals(ClientSession.u16(mse, 13) / mse[9], mse[1]);
    assertEquals(ClientSession.u16(mse, 15) / mse[10], mse[2]);
    assertTrue(made.getPath(), made.exists());
  }
}
