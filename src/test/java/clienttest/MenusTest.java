package clienttest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** Menus: the host's menu bar sends the chosen items, a disabled one stays silent, and a control's right-click menu answers the popup packet. */
public class MenusTest {

  @Test
  public void menuBarItemsAndRightClickPopupAnswerTheHost() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "pkt N & \\#600\\\"[&File,&Edit],F:[&Open=601,&Close=602,,E&xit=603],E:[Cu&t=611,&Copy=612]\"",
        "pkt N D \\\"FC\"",
        "pkt O \\s \\#0",
        "event",
        "pkt N R",
        "pkt B & \\#10\\x00\\#100\\#300\\#1200\\#150\\\"Press\"\\\"\"\\#0\\\"\"\\\"\"\\#0\\#700",
        "pkt O \\s \\#10",
        "event",
        "pkt N @ N\\#0\\#0\\\"[Alpha,Beta,,Gamma]\"",
        "pkt z \\s",
        "close");
    // the menu bar lies above the tool bar, over the top left corner of the text plane
    byte[] plane = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 00", 30000);
    int x = ClientSession.u16(plane, 20);
    int y = ClientSession.u16(plane, 22);
    ClientSession.clickAt(x + 18, y - 36, InputEvent.BUTTON1_DOWN_MASK); // File
    ClientSession.press(KeyEvent.VK_C, KeyEvent.VK_O); // the hot keys of Close, disabled, and Open
    assertArrayEquals("FO".getBytes(), s.ackAfter("-> pkt 'N' 'R'", 30000));
    byte[] button = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 0a", 30000);
    ClientSession.click(button, InputEvent.BUTTON3_DOWN_MASK);
    s.waitFor("-> pkt 'N' '@'", 30000);
    Thread.sleep(500);
    // the popup opens where the control was clicked; Beta is its second item
    int bx = ClientSession.u16(button, 20) + ClientSession.u16(button, 24) / 2;
    int by = ClientSession.u16(button, 22) + ClientSession.u16(button, 26) / 2;
    ClientSession.clickAt(bx + 20, by + 31, InputEvent.BUTTON1_DOWN_MASK);
    assertArrayEquals(new byte[] {0, 2}, s.ackAfter("-> pkt 'N' '@'", 30000));
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- CTL 601"));
    assertTrue(out, out.contains("<- CTL 700"));
    assertFalse(out, out.contains("<- CTL 602"));
  }

  @Test
  public void popupDroppedWithTheWindowsLeavesClicksToTheHost() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "send N @ N\\#1000\\#500\\\"[Alpha,Beta]\"",
        "sleep 1000",
        "raw \\eWD255\\r",
        "pkt O \\s \\#0",
        "events 2",
        "pkt z \\s",
        "close");
    ClientSession.click(s.ackAfter("-> pkt 'O'", 30000), InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- MOUSE 0x01"));
  }
}
