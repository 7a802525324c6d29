package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.Test;

/** Collapsible and movable frames of the 6D look: a click (a drawing inside is hidden and shown again), a drag of the title and the *FRAMEMANAGER object. */
public class DisclosureFramesTest {
  static final String FM = "pkt Y R N\\xff\\xff\\x82\\xff\\#";

  @Test
  public void collapsesExpandsAndMovesFrames() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "is6d=true;",
        "pkt \\s \\s \\#9",
        "raw \\eOPDISCLOSEABLEFRAMES,1\\r",
        "raw \\eOPMOVEABLEFRAMES,1\\r",
        "raw \\eGB20,20,300,80,Upper\\r",
        "raw \\eGC1,1\\r",
        "raw \\eGR200,40,60,30\\r",
        "raw \\eGB20,120,300,80,Lower\\r",
        "pkt B & \\#1\\x00\\#500\\#300\\#1200\\#200\\\"One\"\\\"\"\\#0\\\"\"\\\"\"\\#0\\#0",
        "pkt B & \\#2\\x00\\#500\\#1000\\#1200\\#200\\\"Two\"\\\"\"\\#0\\\"\"\\\"\"\\#0\\#0",
        "pkt Y & \\#13*FRAMEMANAGER\\$0\\$0\\$0\\$0",
        FM + "28setFrameCtlValue(\"Upper\",77)",
        "pkt f b",
        "pkt O \\s \\#1",
        "pkt O \\s \\#2",
        "event",
        "pkt O \\s \\#2",
        "event",
        "pkt O \\s \\#2",
        "sleep 2500",
        "pkt O \\s \\#1",
        FM + "22collapseFrame(\"Lower\")",
        "pkt O \\s \\#2",
        FM + "20expandFrame(\"Lower\")",
        "pkt O \\s \\#2",
        FM + "25getFrameCtlValue(\"Upper\")",
        "close");
    byte[] fib = s.ackAfter("-> pkt 'f' 'b'", 20000);
    byte[] one = record(s, 1);
    int twoY = ClientSession.u16(record(s, 2), 22);
    // the plane's origin on the screen, from button One at column 5, line 3
    int ox = ClientSession.u16(one, 20) - 5 * ClientSession.u16(fib, 30);
    int oy = ClientSession.u16(one, 22) - 3 * ClientSession.u16(fib, 32);
    Robot robot = new Robot();
    assertEquals(Color.RED, robot.getPixelColor(ox + 230, oy + 55));
    ClientSession.clickAt(ox + 100, oy + 27, InputEvent.BUTTON1_DOWN_MASK);
    assertEquals(twoY - 64, ClientSession.u16(record(s, 3), 22));
    assertTrue(!robot.getPixelColor(ox + 230, oy + 55).equals(Color.RED));
    ClientSession.clickAt(ox + 100, oy + 27, InputEvent.BUTTON1_DOWN_MASK);
    assertEquals(twoY, ClientSession.u16(record(s, 4), 22));
    robot.delay(300);
    // the red rectangle drawn inside Upper is painted again over the frame's body
    assertEquals(Color.RED, robot.getPixelColor(ox + 230, oy + 55));
    robot.mouseMove(ox + 100, oy + 27);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 10; i++) {
      robot.mouseMove(ox + 100, oy + 27 + 194 * i / 10);
      robot.delay(30);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    assertEquals(ClientSession.u16(one, 22) + 200, ClientSession.u16(record(s, 5), 22));
    // the frame manager collapses Lower (Two is hidden) and expands it again
    assertEquals(0, ClientSession.u16(record(s, 6), 22));
    assertEquals(twoY - 64, ClientSession.u16(record(s, 7), 22));
    String out = s.finish(30000);
    assertEquals(out, 2, HeadlessStartTest.count(out, "<- CTL 77\n"));
    assertTrue(out, out.contains("<- ACK 2 bytes: 37 37 |77|"));
  }

  /** The n-th object record that the client answered. */
  static byte[] record(ClientSession s, int n) throws Exception {
    String t = s.transcript();
    for (long end = System.currentTimeMillis() + 20000; HeadlessStartTest.count(t, "<- ACK 64") < n
        && System.currentTimeMillis() < end; t = s.transcript()) {
      Thread.sleep(100);
    }
    int at = -1;
    for (int i = 0; i < n; i++) {
      at = t.indexOf("<- ACK 64", at + 1);
    }
    return ClientSession.hexOf(t, at);
  }
}
