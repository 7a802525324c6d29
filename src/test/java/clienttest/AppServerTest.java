package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** applicationserver=true: the login through AppClient and the login box, and the reconnect of a broken session. */
public class AppServerTest {

  @Test
  public void loginAsksAgainChangesThePasswordAndReconnects() throws Exception {
    ClientSession s = new ClientSession(h -> h.setAppServer("ann", "secret", true), new String[0],
        "localNetworkClientTest", "applicationserver=true;",
        "pkt \\s \\s \\#9",
        "raw \\eCSLogged in\\r\\n",
        "sleep 300",
        "break",
        "raw more",
        "pkt f b \\#0",
        "pkt z \\s",
        "close");
    s.waitFor("client connected", 30000);
    login("ann", "wrong");
    s.waitFor("-> ERR Invalid user or password", 30000);
    Thread.sleep(1000);
    ClientSession.press(KeyEvent.VK_ENTER); // the message box
    s.waitFor("client connected again", 30000);
    login("ann", "secret");
    s.waitFor("-> CHPW", 30000);
    login("new1", "new1"); // the change-password form: new and confirm
    String out = s.finish(60000);
    assertTrue(out, out.contains("<- LOGIN user \"ann\" password \"secret\" new password \"new1\""));
    assertTrue(out, out.contains("-> OK S1 1 N"));
    assertTrue(out, out.contains("<- RECONNECT session \"S1\" received 26"));
    byte[] fib = ClientSession.hexOf(out, out.indexOf("<- ACK 224"));
    assertEquals(4, ClientSession.u16(fib, 24)); // "more" went on the second line after the break
    assertEquals(1, ClientSession.u16(fib, 26));
  }

  /** Types into the login box, which lies at the middle of the screen less its size (loginBox). */
  void login(String user, String password) throws Exception {
    Thread.sleep(1500);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    ClientSession.clickAt(Math.max(0, d.width / 2 - 320) + 190, Math.max(0, d.height / 2 - 220) + 50,
        InputEvent.BUTTON1_DOWN_MASK);
    type(user);
    ClientSession.press(KeyEvent.VK_TAB);
    type(password);
    ClientSession.press(KeyEvent.VK_ENTER);
  }

  void type(String text) throws Exception {
    for (char c : text.toCharArray()) {
      ClientSession.press(KeyEvent.getExtendedKeyCodeForChar(c));
    }
  }
}
