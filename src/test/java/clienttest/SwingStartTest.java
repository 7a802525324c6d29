/*
 * Starts the client with its Swing window and checks, through the host's window and object
 * records, what the text plane holds after text, cursor, color and window escapes. A second test
 * opens and reselects windows and types a key into the main window. A third loads a style file
 * directly.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import beldavio.SixDConstants;

/** The Swing start: the main window opens and the text plane shows the host's text, windows and keys. */
public class SwingStartTest {

  @Test
  public void mainWindowShowsTheHostsText() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eCSHello\\r\\n",
        "raw \\ePO10,5\\r\\eCO1,7\\rRed",
        "pkt f b \\#0",
        "pkt O \\s \\#0",
        "pkt z \\s",
        "close");
    byte[] fib = s.ackAfter("-> pkt 'f' 'b'", 30000);
    byte[] obj = s.ackAfter("-> pkt 'O'", 30000);
    s.finish(30000);
    // window 1, 80 x 25, the cursor after "Red" at 13,5, red on white
    assertEquals(1, fib[19]);
    assertEquals(80, ClientSession.u16(fib, 20));
    assertEquals(25, ClientSession.u16(fib, 22));
    // PO10,5 puts the cursor at column 10, and the three letters of Red move it to 13.
    assertEquals(13, ClientSession.u16(fib, 24));
    assertEquals(5, ClientSession.u16(fib, 26));
    assertEquals(1, fib[28]);
    assertEquals(7, fib[29]);
    // the main window is on the screen: its record has a place and a size there
    assertTrue(ClientSession.u16(obj, 24) > 0 && ClientSession.u16(obj, 26) > 0);
  }

  @Test
  public void mnemonicsOpenAndSelectWindowsAndKeysReachTheHost() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eWO5,12,40,8,2,C,Second\\rx",
        "pkt f b \\#0",
        "raw \\eWS1\\r",
        "pkt f b \\#0",
        "pkt O \\s \\#0",
        "events 3",
        "pkt z \\s",
        "close");
    byte[] obj = s.ackAfter("-> pkt 'O'", 30000);
    String t = s.transcript();
    // The first 224-byte answer is the window record read after window 2 opened; the second is the
    // one read after WS1 selected window 1 again.
    byte[] second = ClientSession.hexOf(t, t.indexOf("<- ACK 224"));
    byte[] first = ClientSession.hexOf(t, t.indexOf("<- ACK 224", t.indexOf("<- ACK 224") + 1));
    assertEquals(2, second[19]);
    assertEquals(40, ClientSession.u16(second, 20));
    assertEquals(8, ClientSession.u16(second, 22));
    // Window 2 is 40 by 8, as opened, with its cursor at column 1 after the single x.
    assertEquals(1, ClientSession.u16(second, 24));
    assertEquals(1, first[19]);
    // The click gives the main window the focus, so the robot's A key reaches the host as CHAR
    // "a".
    ClientSession.click(obj, InputEvent.BUTTON1_DOWN_MASK);
    new java.awt.Robot().keyPress(java.awt.event.KeyEvent.VK_A);
    new java.awt.Robot().keyRelease(java.awt.event.KeyEvent.VK_A);
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- CHAR 0x61 'a'"));
  }

  @Test
  public void styleKeysAfterAnUnreadableValueStillApply() throws Exception {
    File style = File.createTempFile("style", ".properties");
    Files.write(style.toPath(), "FOLDER_TITLE_HEIGHT=abc\nBACKGROUND_COLOR=200, 100, 50\n".getBytes());
    // The color is a static field shared with other tests, so the finally block puts the old value
    // back.
    Color old = SixDConstants.CRM_BACK_COLOR;
    try {
      SixDConstants.intializeContants(style.getPath(), SixDConstants.class);
      assertEquals(new Color(200, 100, 50), SixDConstants.CRM_BACK_COLOR);
    } finally {
      SixDConstants.CRM_BACK_COLOR = old;
      style.delete();
    }
  }
}
