package clienttest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** Message boxes answer with the button pressed or, timed out, by themselves; fonts and the look and feel are reported. */
public class MessageBoxesTest {

  @Test
  public void boxesAnswerAndFontsAndLookAndFeelAreComputed() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "pkt ? \\s \\\"Save changes?\"\\\"Question\"\\\"YESNO,question\"",
        "pkt ? \\s \\\"Disk error on drive A\"\\\"Drive\"\\\"ABORT,stop\"",
        "pkt ? \\s \\\"Closing soon\"\\\"Timer\"\\\"YESNO,TIM=1\"",
        "pkt f f \\#0\\#0",
        "pkt f w \\#0\\\"Hello\"\\#0\\#0\\\"Monospaced,-12\"",
        "pkt f h \\#0\\\"Hello\"\\#0\\#0\\\"Monospaced,-12\"",
        "pkt f n \\#0\\\"GETLOOKANDFEEL\"",
        "pkt f n \\#0\\\"GETJAVA_UIDEFAULTS OptionPane.yesButtonText\"",
        "pkt z \\s",
        "close");
    // each box opens with the focus on its first button: Tab moves it to the second, Space presses it
    s.waitFor("Save changes?", 30000);
    pressSecondButton(); // No
    s.waitFor("Disk error", 30000);
    pressSecondButton(); // Retry
    String out = s.finish(30000);
    assertArrayEquals(out, "NO".getBytes(), ack(out, "Save changes?"));
    assertArrayEquals(out, "RETRY".getBytes(), ack(out, "Disk error"));
    assertArrayEquals(out, "CANCEL".getBytes(), ack(out, "Closing soon"));
    String fonts = new String(ack(out, "-> pkt 'f' 'f'"), "ISO-8859-1");
    assertTrue(fonts, fonts.startsWith(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()[0] + ","));
    FontMetrics fm = new Canvas().getFontMetrics(new Font("Monospaced", Font.PLAIN, 12));
    assertEquals(fm.stringWidth("Hello"), ClientSession.u16(ack(out, "-> pkt 'f' 'w'"), 2));
    assertEquals(fm.getHeight(), ClientSession.u16(ack(out, "-> pkt 'f' 'h'"), 2));
    assertArrayEquals("Metal".getBytes(), ack(out, "GETLOOKANDFEEL"));
    assertArrayEquals("Yes".getBytes(), ack(out, "GETJAVA_UIDEFAULTS"));
  }

  static void pressSecondButton() throws Exception {
    Thread.sleep(1000);
    ClientSession.press(KeyEvent.VK_TAB, KeyEvent.VK_SPACE);
  }


  /** The data of the ack printed after the first line that holds <code>step</code>. */
  static byte[] ack(String out, String step) {
    return ClientSession.hexOf(out, out.indexOf("<- ACK", out.indexOf(step)));
  }
}
