package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;

import org.junit.Test;

/** The plug-in GUI manager in the page: windows and dialogs inside the applet, '^' for a real window. */
public class PluginGuiManagerTest {

  @Test
  public void dialogsStayInTheAppletUnlessCaretAndEventsReachTheHost() throws Exception {
    ClientSession s = new ClientSession("pagestandin.PageStandIn",
        "onapplet=true;guifactoryclassname=sylavel.CrmGuiManagerFactory;",
        "pkt \\s \\s \\#9",
        "raw \\eWO2,2,40,8,2,C,Inner\\rIn window 2",
        "pkt B & \\#101\\x00\\#200\\#300\\#1200\\#150\\\"Press me\"\\\"\"\\#8\\$0\\$0\\\"\"\\\"\"\\#0\\#0",
        "raw \\eWO10,12,30,5,3,CD,Inside\\rIn the dialog",
        "pkt O \\s \\#0",
        "raw \\eWO20,14,30,5,4,CD^,Outside\\rIn the real window",
        "pkt O \\s \\#0",
        "raw \\eWS2\\r",
        "pkt O \\s \\#101",
        "events 1",
        "sleep 1000",
        "pkt z \\s",
        "close");
    byte[] button = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 65", 30000);
    ClientSession.click(button, InputEvent.BUTTON1_DOWN_MASK);
    s.waitFor("session ended", 30000);
    s.client.destroy();
    String out = s.finish(10000);
    int first = out.indexOf("<- ACK 64");
    byte[] inside = ClientSession.hexOf(out, first);
    byte[] outside = ClientSession.hexOf(out, out.indexOf("<- ACK 64", first + 1));
    // the dialog is an internal frame pinned at the applet's top left; the '^' one is a window of its own
    assertEquals(0, inside[3]);
    assertEquals(0, ClientSession.u16(inside, 20) + ClientSession.u16(inside, 22));
    assertEquals((byte) 0xa0, outside[3]);
    assertTrue(ClientSession.u16(outside, 20) > 0);
    assertTrue(out, out.contains("<- CTL 101"));
  }
}
