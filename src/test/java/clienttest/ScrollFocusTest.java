/*
 * Builds scroll bars in a window and on the main plane, writes and reads their values, clicks a
 * track, moves focus and applies two group directives, then checks the answers in the transcript.
 * Window records read before and after the window's own bars are added show how much the window
 * grew.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;

import org.junit.Test;

/** Scroll bars (a window's own bars grow the window), focus and group directives on the Swing start. */
public class ScrollFocusTest {
  /**
   * The same control list follows both the > and the h packet.
   */
  static final String GROUP = " \\#11\\#10\\x00\\#11\\x00\\#20\\x00";

  @Test
  public void scrollValuesFocusAndGroups() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eWO5,3,50,16,0,C,Scroll\\r",
        "sleep 500",
        "pkt O \\s \\#0",
        "pkt - & \\#12\\#0\\#0\\#0\\#0\\#0",
        "pkt | & \\#13\\#0\\#0\\#0\\#0\\#0",
        "sleep 500",
        "pkt O \\s \\#0",
        "pkt - & \\#10\\#200\\#200\\#3000\\#100\\#0",
        "pkt | & \\#11\\#3600\\#100\\#200\\#1000\\#0",
        "pkt B & \\#20\\x00\\#200\\#500\\#1000\\#200\\\"One\"\\\"\"\\#0\\\"\"\\\"\"\\#0\\#0",
        "pkt - W \\#10\\$70000\\$100000",
        "pkt - R \\#10\\$100000\\$10\\$1",
        "pkt O \\s \\#10",
        "event",
        "pkt - R \\#10\\$100000\\$10\\$1",
        "pkt S \\s \\#11",
        "sleep 300",
        "pkt S R",
        "pkt > \\s" + GROUP,
        "pkt h \\s" + GROUP,
        "pkt O \\s \\#10", "pkt O \\s \\#11", "pkt O \\s \\#20",
        "pkt z \\s", "close");
    // the middle of the bar is the track left of the thumb: one page (10) down
    ClientSession.click(s.ackAfter("2 bytes: 00 0a |", 20000), InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    // 0x1170 and 0x1166 differ by 10, the page the track click moves.
    assertTrue(out, out.contains("<- ACK 4 bytes: 00 01 11 70 |"));
    assertTrue(out, out.contains("<- CTL 10\n"));
    assertTrue(out, out.contains("<- ACK 4 bytes: 00 01 11 66 |"));
    // Focus was set to control 11, 0x0b, just before this read.
    assertTrue(out, out.contains("-> pkt 'S' 'R' 0 bytes\n<- ACK 2 bytes: 00 0b |"));
    // the window grows by its own bars: two columns wider and one line higher
    byte[] before = ClientSession.hexOf(out, out.indexOf("<- ACK 64 bytes"));
    byte[] after = ClientSession.hexOf(out, out.indexOf("<- ACK 64 bytes", out.indexOf("<- ACK 64 bytes") + 1));
    // Offsets 32 and 34 hold the columns and lines that grow by 2 and 1.
    assertEquals(out, ClientSession.u16(before, 32) + 2, ClientSession.u16(after, 32));
    assertEquals(out, ClientSession.u16(before, 34) + 1, ClientSession.u16(after, 34));
    int at = out.indexOf("-> pkt 'h'");
    // Three records follow the h packet, one each for controls 10, 11 and 20; each must have bit
    // 0x8000 set in the word at offset 2 and a zero position at offsets 20 and 22.
    for (int i = 0; i < 3; i++) {
      at = out.indexOf("<- ACK 64 bytes", at + 1);
      byte[] obj = ClientSession.hexOf(out, at);
      assertEquals(out, 0x8000, ClientSession.u16(obj, 2) & 0x8000);
      assertEquals(out, 0, ClientSession.u16(obj, 20) + ClientSession.u16(obj, 22));
    }
  }
}
