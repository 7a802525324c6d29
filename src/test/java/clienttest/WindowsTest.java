/*
 * Drives a scripted host session through ClientSession that opens three windows and dialogs,
 * selects two window numbers and drops two. It then checks what the client's acks report and, with
 * a Robot, clicks and drags a window and looks for the client's control codes in the printed
 * exchange. The order of script steps, acks and mouse actions is what each assertion depends on.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.Test;

/** Windows and dialogs that the host opens, selects and drops from the Swing start; the close and resize events. */
public class WindowsTest {

  @Test
  public void opensSwitchesDropsAndReportsCloseAndResize() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eWO5,3,40,10,2,CZ,Orders\\r",
        "raw In 2",
        "raw \\eWO30,8,30,6,3,DC,Dialog\\r",
        "raw In dialog",
        "raw \\eWO20,30,30,5,4,Dh\\r",
        "raw In no-title dialog",
        "pkt f b",
        "raw \\eWS2\\r",
        "raw \\eWS9\\r",
        "raw  more",
        "pkt f b",
        "raw \\eWD3\\r",
        "raw \\eWD4\\r",
        "pkt O \\s \\#0",
        "sleep 4000",
        "close");
    // The first 'f' 'b' ack follows the third WO, so it must carry 4 and 18; the second follows
    // WS2 and WS9 and must carry 2 and 9.
    byte[] fib = s.ackAfter("-> pkt 'f' 'b'", 20000);
    assertEquals(4, fib[19]);
    assertEquals(18, ClientSession.u16(fib, 24));
    fib = s.ackAfter("| more|", 20000);
    assertEquals(2, fib[19]);
    assertEquals(9, ClientSession.u16(fib, 24));
    // The 'O' ack gives the screen geometry that the Robot works from: x, y, w and h as 16-bit
    // values at offsets 20 to 26.
    byte[] orders = s.ackAfter("-> pkt 'O'", 20000);
    int x = ClientSession.u16(orders, 20), y = ClientSession.u16(orders, 22);
    int w = ClientSession.u16(orders, 24), h = ClientSession.u16(orders, 26);
    Robot robot = new Robot();
    // The click lands 15 pixels inside the right edge and 10 below the top; then the right edge is
    // dragged 40 pixels left in ten steps of 4.
    robot.mouseMove(x + w - 15, y + 10);
    robot.delay(100);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.delay(300);
    robot.mouseMove(x + w - 2, y + h / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 10; i++) {
      robot.mouseMove(x + w - 2 - 4 * i, y + h / 2);
      robot.delay(30);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    // Searching from "-> pkt 'O'" skips any CTL printed earlier; CTL -1105 must come after -1999.
    int close = out.indexOf("<- CTL -1999", out.indexOf("-> pkt 'O'"));
    assertTrue(out, close > 0);
    assertTrue(out, out.indexOf("<- CTL -1105", close) > 0);
  }

  @Test
  public void childWindowTakesTheMouseWhenSelected() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eWO5,3,40,10,2,C,Orders\\r",
        "raw \\eWO2,2,20,4,5,c,Child\\r",
        "pkt O \\s \\#0",
        "sleep 2000",
        "close");
    // A left click at the geometry from the 'O' ack must be reported as MOUSE 0x01 after that
    // packet.
    ClientSession.click(s.ackAfter("-> pkt 'O'", 20000), InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    assertTrue(out, out.indexOf("<- MOUSE 0x01", out.indexOf("-> pkt 'O'")) > 0);
  }
}
