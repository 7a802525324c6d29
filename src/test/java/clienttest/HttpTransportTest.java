package clienttest;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.net.ServerSocket;

import org.junit.Test;

/** riaserver=URL: the session goes through the servlet PvxAppServlet (com.zenvonor.servletio), played by the stand-in. */
public class HttpTransportTest {

  @Test
  public void aSessionRunsOverHttpAndGoesOnWhenTheServerIsBack() throws Exception {
    int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    final int servlet = port;
    ClientSession s = new ClientSession(h -> h.setHttp(servlet), new String[0], "NetworkClientApplet",
        "riaserver=http://127.0.0.1:" + servlet + ";",
        "pkt \\s \\s \\#9",
        "raw \\eCSOver HTTP\\r\\n",
        "pkt B & \\#1\\x00\\#200\\#300\\#1200\\#200\\\"Push\"\\\"\"\\#0\\\"\"\\\"\"\\#0\\#0",
        "pkt O \\s \\#1",
        "event",
        "pkt Y & \\\"*PvxWebAppServerUtil\"\\$0\\$0\\$0\\$0",
        "pkt Y W N\\$-32001\\\"setServerTimeout(2)\"",
        "sleep 2000",
        "break 3000",
        "pkt f n \\#0\\\"*RIASESSION_ID\"",
        "close");
    s.clickUntil(s.ackAfter("-> pkt 'O'", 30000), InputEvent.BUTTON1_DOWN_MASK, "<- CTL 1");
    s.waitFor("-> break", 30000);
    // "Server connection interrupted, wait for reconnect?", in the middle of the screen, for each request
    // that the break cut off: Yes, until the session goes on
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Robot r = new Robot();
    // This makes up to 10 clicks, each after waiting 1 s for the S1 acknowledgement.
    for (int i = 0; i < 10 && !s.waitFor("<- ACK 2 bytes: 53 31", 1000).contains("<- ACK 2 bytes: 53 31"); i++) {
      // This point is a fixed offset from the screen's centre, where the dialog is shown.
      r.mouseMove(d.width / 2 - 28, d.height / 2 + 19);
      r.delay(200);
      r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      r.delay(50);
      r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
    String out = s.finish(60000);
    assertTrue(out, out.contains("http PVX_INITHOST"));
    assertTrue(out, out.contains("http PVX_WRITE 4 bytes: 00 80 00 01 |....|\n<- CTL 1"));
    int timeout = out.indexOf("http SET_TIMEOUT 2000 ms");
    int back = out.indexOf("-> the HTTP side is back");
    assertTrue(out, timeout > 0 && out.indexOf("http HEARTBEAT", timeout) > timeout && back > timeout);
    // The f n answer must follow the return of the HTTP side.
    assertTrue(out, out.indexOf("<- ACK 2 bytes: 53 31 |S1|", back) > back);
    assertTrue(out, out.contains("http PVX_CLOSE_WRITER"));
    assertTrue(out, out.contains("http CLIENT_ERROR 3 bytes: 16 18 86"));
  }
}
