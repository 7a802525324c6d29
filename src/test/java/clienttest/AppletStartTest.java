package clienttest;

import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The applet inside a page (the page stand-in): intro panel, host text and controls, a class it can't load, *APPLET, exit URL. */
public class AppletStartTest {
  static final String APPLET = "\\xff\\xff\\x82\\xff"; // the first hosted object's handle, -32001

  @Test
  public void appletInAPageShowsIntroControlsAndTheExitUrl() throws Exception {
    ClientSession s = new ClientSession("pagestandin.PageStandIn",
        "onapplet=true;showintro=true;onexiturl=http://example.com/bye~_top;",
        "pkt \\s \\s \\#9",
        "raw Hello",
        "pkt B & \\#101\\x00\\#200\\#300\\#1000\\#150\\\"Press me\"\\\"\"\\#8\\$0\\$0\\\"\"\\\"\"\\#0\\#0",
        "pkt O \\s \\#0",
        "sleep 1500",
        "raw \\eOPHIDEAPPLETINTRO\\r",
        "pkt O \\s \\#101",
        "events 1",
        "pkt Y & \\#13no.such.Klass\\$0\\$0\\$0\\$0",
        "pkt Y & \\#7*APPLET\\$0\\$0\\$0\\$0",
        "pkt Y W N" + APPLET + "\\#33setURL(\"http://example.com/a~f2\")\\\"\"",
        "pkt Y W N" + APPLET + "\\#16setSize(640,400)\\\"\"",
        "pkt Y R N" + APPLET + "\\#11getHeight()",
        "pkt z \\s",
        "close");
    s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 00", 30000);
    // the intro panel turns its dark bars in the middle of the 800 x 600 applet
    assertTrue(darkest(400, 300) < 80);
    byte[] button = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 65", 30000);
    new Robot().delay(500);
    assertTrue(darkest(400, 300) > 160);
    ClientSession.click(button, InputEvent.BUTTON1_DOWN_MASK);
    String log = "";
    for (int i = 0; i < 200 && !log.contains("target _top"); i++) {
      Thread.sleep(100);
      log = s.clientLog();
    }
    s.client.destroy();
    String out = s.finish(10000);
    assertTrue(out, out.contains("<- CTL 101"));
    assertTrue(out, out.contains("no.such.Klass................|\n<- CAN 65"));
    assertTrue(out, out.contains("<- ACK 3 bytes: 34 30 30"));
    assertTrue(log, log.contains("showDocument http://example.com/a target f2"));
    assertTrue(log, log.contains("showDocument http://example.com/bye target _top"));
  }

  /** The darkest grey level in the 120 x 120 square around x,y on the screen. */
  static int darkest(int x, int y) throws Exception {
    BufferedImage img = new Robot().createScreenCapture(new Rectangle(x - 60, y - 60, 120, 120));
    int min = 255;
    for (int i = 0; i < 120; i++) {
      for (int j = 0; j < 120; j++) {
        int rgb = img.getRGB(i, j);
        min = Math.min(min, ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3);
      }
    }
    return min;
  }
}
