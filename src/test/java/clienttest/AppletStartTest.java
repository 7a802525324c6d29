/*
 * Runs the client inside a page through ClientSession, whose script sends host packets and raw
 * text, then checks what the client sent back (the "<- " lines of the finished output) and the
 * client's log. The first test reads the intro panel from screen brightness, clicks the host's
 * button and waits for the exit URL in the log. The second builds its script from a table of calls
 * on the hosted applet object and checks the page body, cookie and domain answers.
 */
package clienttest;

import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The applet inside a page (the page stand-in): intro panel, host text and controls, a class it can't load, *APPLET, exit URL, the page's document. */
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
    // Gives the applet time to repaint after the intro is hidden before the screen is read.
    new Robot().delay(500);
    assertTrue(darkest(400, 300) > 160);
    // The bytes that ackAfter returned after the second O packet tell click where the button is.
    ClientSession.click(button, InputEvent.BUTTON1_DOWN_MASK);
    String log = "";
    // Polls about 20 seconds (200 times 100 ms) for the exit URL's target before the client is
    // destroyed.
    for (int i = 0; i < 200 && !log.contains("target _top"); i++) {
      Thread.sleep(100);
      log = s.clientLog();
    }
    s.client.destroy();
    String out = s.finish(10000);
    assertTrue(out, out.contains("<- CTL 101"));
    assertTrue(out, out.contains("no.such.Klass................|\n<- CAN 65"));
    // The bytes 34 30 30 are the ASCII text 400, the height set by setSize(640,400) and read by
    // getHeight().
    assertTrue(out, out.contains("<- ACK 3 bytes: 34 30 30"));
    // The '~' in "a~f2" splits the URL from its target, as in the onexiturl "bye~_top".
    assertTrue(log, log.contains("showDocument http://example.com/a target f2"));
    assertTrue(log, log.contains("showDocument http://example.com/bye target _top"));
  }

  @Test
  public void hostWritesAndReadsThePageDocument() throws Exception {
    String[] calls = {"W addTextToPage(\"Order 7 posted\")", "W addTextToPage(\"Paid\")", "W addTagToPage(\"hr\")",
        "R getWebPageUrl()", "W setCookie(\"cart=3\")", "R getCookie()", "R getDomain()", "W clearWebPage()"};
    // Two opening packets, one per call, and the two closing lines make calls.length + 4.
    String[] script = new String[calls.length + 4];
    script[0] = "pkt \\s \\s \\#9";
    script[1] = "pkt Y & \\#7*APPLET\\$0\\$0\\$0\\$0";
    for (int i = 0; i < calls.length; i++) {
      // Drops the "W " or "R " prefix; e.g. "R getDomain()" gives "pkt Y R N" + APPLET +
      // "\\#11getDomain()", and a write gets a trailing empty string.
      String call = calls[i].substring(2);
      script[i + 2] = "pkt Y " + calls[i].charAt(0) + " N" + APPLET + "\\#" + call.length() + call
          + (calls[i].startsWith("W") ? "\\\"\"" : "");
    }
    script[calls.length + 2] = "pkt z \\s";
    script[calls.length + 3] = "close";
    ClientSession s = new ClientSession("pagestandin.PageStandIn SylaVelApplet http://shop.example.com/o/page.html",
        "onapplet=true;", script);
    String out = s.finish(30000);
    String log = s.clientLog();
    assertTrue(out, out.contains("|http://shop.example.com/o/page.html|"));
    assertTrue(out, out.contains("<- ACK 6 bytes: 63 61 72 74 3d 33 |cart=3|"));
    assertTrue(out, out.contains("|shop.example.com|"));
    assertTrue(log, log.contains("page body <BODY>Order 7 postedPaid<HR/></BODY>"));
    // clearWebPage empties the body again
    assertTrue(log, log.indexOf("page body <BODY/>", log.indexOf("<HR/></BODY>")) > 0);
  }

  /** The darkest grey level in the 120 x 120 square around x,y on the screen. */
  static int darkest(int x, int y) throws Exception {
    BufferedImage img = new Robot().createScreenCapture(new Rectangle(x - 60, y - 60, 120, 120));
    int min = 255;
    for (int i = 0; i < 120; i++) {
      for (int j = 0; j < 120; j++) {
        int rgb = img.getRGB(i, j);
        // The grey level is the mean of the three channels, so 0 is black and 255 white.
        min = Math.min(min, ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3);
      }
    }
    return min;
  }
}
