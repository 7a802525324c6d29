/*
 * Creates drop boxes, a list and formatted fields from host packets, types into them and clicks
 * them with the robot, and checks what the host reads back. One test calls the mask factory
 * directly to check numeric masks. Another drives drop-box rows through Y packets, and the last
 * types a value that is not in a drop box's table.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import org.junit.Test;

import Formatter.FormattedPvxComponent;
import Formatter.FormatterFactory;
import Formatter.FormatterUtil;

/** Text and list controls on the Swing start: added, loaded, written, typed into, clicked, read. */
public class TextControlsTest {
  /**
   * The same run of fields follows the bounds in each control packet below.
   */
  static final String NONE = "\\x00\\#0\\\"\"\\#0\\#0";

  @Test
  public void typedAndSelectedValuesAreReadBack() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "pkt D & \\#10\\#200\\#100\\#2000\\#500" + NONE + "\\\"\"\\\"\"\\\"\"\\\"\"\\x00\\#0",
        "pkt D = \\#10\\xff\\xff\\\"Red|Green|Blue|\"",
        "pkt L & \\#11\\#3000\\#100\\#2000\\#500" + NONE + "\\\"\"\\\"\"\\\"\"\\\"\"\\x00\\#0",
        "pkt L = \\#11\\xff\\xff\\\"Apple|Banana|Cherry|\"",
        "pkt M & \\#12\\#200\\#800\\#1500\\#100" + NONE + "\\\"###.##\"\\\"\"\\\"\"\\\"\"\\x00\\#0",
        "pkt M & \\#17\\#2000\\#800\\#1500\\#100\\x00\\#5\\\"\"\\#0\\#0\\\"\"\\\"\"\\\"\"\\\"\"\\x00\\#0",
        "pkt M & \\#14\\#200\\#1200\\#3000\\#400" + NONE + "\\\"\"\\\"\"\\\"\"\\\"\"\\x8a\\#0",
        "pkt M & \\#13\\#200\\#1000\\#1500\\#100" + NONE + "\\\"###.##CR\"\\\"\"\\\"\"\\\"\"\\x00\\#0",
        "pkt M W \\#12\\#0\\\"123.45\"",
        "pkt M W \\#13\\#0\\\"-12.34\"",
        "pkt M W \\#14\\#0\\\"first\\x8asecond\"",
        "sleep 2000",
        "pkt O \\s \\#11",
        "pkt O \\s \\#17",
        "event",
        "pkt M R \\#17S", "pkt L R \\#11S", "pkt M R \\#12S", "pkt M R \\#13S", "pkt M R \\#14S", "pkt D F \\#10\\#3",
        "pkt z \\s", "close");
    s.waitFor("first", 20000);
    Robot robot = new Robot();
    robot.delay(1000);
    // the controls show once the host waits, before any record is asked for: the list's items are there
    BufferedImage screen = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
    byte[] list = s.ackAfter("2 bytes: 00 0b", 20000);
    int dark = 0;
    for (int y = 0; y < ClientSession.u16(list, 26); y++) {
      for (int x = 0; x < ClientSession.u16(list, 24); x++) {
        // A pixel counts as dark only when red, green and blue are all below 128: 0x7F7F7F masks
        // to 0, while 0x808080 does not.
        dark += (screen.getRGB(ClientSession.u16(list, 20) + x, ClientSession.u16(list, 22) + y) & 0x808080) == 0 ? 1 : 0;
      }
    }
    assertTrue("no items shown", dark > 0);
    // Field 17, 0x11, gets eight letters but reads back only abcde.
    ClientSession.click(s.ackAfter("2 bytes: 00 11", 20000), InputEvent.BUTTON1_DOWN_MASK);
    for (char c : "abcdefgh".toCharArray()) {
      robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
      robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
      robot.delay(30);
    }
    // the second row of the list; leaving the field signals its change
    robot.mouseMove(ClientSession.u16(list, 20) + 20, ClientSession.u16(list, 22) + 25);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- CTL 17"));
    // Each read answer starts with ff ff, and the rest is the field text, so abcde, Banana,
    // 123.45, -12.34 and the two lines joined by 8a must come back whole.
    assertTrue(out, out.contains("ff ff 61 62 63 64 65 |"));
    assertTrue(out, out.contains("ff ff 42 61 6e 61 6e 61 |"));
    assertTrue(out, out.contains("ff ff 31 32 33 2e 34 35 |"));
    assertTrue(out, out.contains("ff ff 2d 31 32 2e 33 34 |"));
    assertTrue(out, out.contains("ff ff 66 69 72 73 74 8a 73 65 63 6f 6e 64 |"));
    // D F 10 3 asks for the third item, Blue.
    assertTrue(out, out.contains("<- ACK 4 bytes: 42 6c 75 65 |"));
  }

  @Test
  public void numericMasksKeepEveryDigit() throws Exception {
    // Even with the CR suffix the factory yields a number formatter, and it shows both decimals.
    NumberFormatter credit = (NumberFormatter) FormatterFactory.makeMask("###.##CR");
    assertEquals("123.45", credit.valueToString(new BigDecimal("123.45")));
    // A one-element array lets the anonymous callback pass out which method ran and with what
    // value.
    final String[] shown = new String[1];
    FormatterUtil.doSetValueOfFormattedField(FormatterFactory.makeMask("##.#%"), "12.34%", new FormattedPvxComponent() {
      public void overrideFormat(String text, JFormattedTextField.AbstractFormatter f) {
        shown[0] = text;
      }
      public void setFmtValue(Object value) {
        shown[0] = "value " + value;
      }
    });
    // The text keeps its second decimal digit although the mask has one, and it arrives through
    // overrideFormat rather than setFmtValue.
    assertEquals("12.34%", shown[0]);
    // two decimal points make no number pattern: the mask keeps its literals
    assertTrue(FormatterFactory.makeMask("##.##.####") instanceof MaskFormatter);
  }

  @Test
  public void hostSelectsReplacesAndRemovesDropBoxRows() throws Exception {
    String out = ClientSession.play("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "pkt D & \\#10\\#200\\#100\\#2000\\#500" + NONE + "\\\"\"\\\"\"\\\"\"\\\"\"\\x00\\#0",
        "pkt D = \\#10\\xff\\xff\\\"Red|Green|Blue|\"",
        "pkt D W \\#10\\xff\\xff\\\"green\"",
        "pkt D R \\#10S",
        "pkt Y W N\\$10\\#4Item\\\"2\"",
        "pkt Y W S\\$10\\#9ItemText$\\\"Lime\"",
        "pkt D F \\#10\\#2",
        "pkt Y W N\\$10\\#4Item\\\"3\"",
        "pkt Y W S\\$10\\#9ItemText$\\\"\"",
        "pkt Y R N\\$10\\#9ItemCount",
        "pkt Y W N\\$10\\#4Auto\\\"1\"",
        "pkt Y W N\\$10\\#4Auto\\\"0\"",
        "pkt Y R N\\$10\\#4Auto",
        "pkt z \\s", "close");
    // a value in another case selects the row's own item
    assertEquals(out, "ACK 8 bytes: 00 ff ff 47 72 65 65 6e |...Green|", ClientSession.answer(out, "00 0a 53 |..S|"));
    // After Item 2 and ItemText$ Lime, the second row's text reads Lime.
    assertEquals(out, "ACK 4 bytes: 4c 69 6d 65 |Lime|", ClientSession.answer(out, "00 0a 00 02 |....|"));
    // Writing an empty ItemText$ on row 3 leaves two of the three rows.
    assertEquals(out, "ACK 1 byte: 32 |2|", ClientSession.answer(out, "|N......ItemCount|"));
    // Auto was set to 1 and then to 0, and the read reports the last value.
    assertEquals(out, "ACK 1 byte: 30 |0|", ClientSession.answer(out, "|N......Auto|"));
  }

  @Test
  public void aTypedValueOutsideTheTableReadsBackEmpty() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "pkt d & \\#12\\#200\\#700\\#2000\\#500" + NONE + "\\\"\"\\\"\"\\\"\"\\\"RGB\"\\x00\\#0",
        "pkt d = \\#12\\xff\\xff\\\"Red|Green|Blue|\"",
        "pkt O \\s \\#12",
        "event",
        "pkt d R \\#12S",
        "pkt z \\s", "close");
    ClientSession.click(s.ackAfter("2 bytes: 00 0c", 20000), InputEvent.BUTTON1_DOWN_MASK);
    // Types pink, and Tab then leaves the field.
    ClientSession.press(KeyEvent.VK_P, KeyEvent.VK_I, KeyEvent.VK_N, KeyEvent.VK_K, KeyEvent.VK_TAB);
    String out = s.finish(30000);
    // The read answers only the ff ff prefix with no text, since pink is not among Red, Green and
    // Blue.
    assertEquals(out, "ACK 3 bytes: 00 ff ff |...|", ClientSession.answer(out, "00 0c 53 |..S|"));
  }
}
