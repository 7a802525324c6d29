/*
 * Makes four Y objects (a JButton, a Date, a profiler and a class that does not exist), then
 * writes, reads and calls their members and removes the Date. The script addresses these objects
 * as -32001, -32002 and -32003 in creation order. Next it builds two list boxes linked by a ~ +
 * packet carrying ctl 500, fetches their object records, and drags from the first list to the
 * second until CTL 500 appears.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.Test;

/** Java objects hosted as controls (DEF OBJECT, properties, calls, removal, profiler), and a drag between list boxes. */
public class HostedObjectsTest {

  @Test
  public void objectsAreMadeReadWrittenCalledAndRemovedAndADropReachesTheHost() throws Exception {
    // Both list records share this tail and differ only in their second number, 200 or 3000.
    String list = "\\#200\\#2000\\#800\\x00\\#0\\#0\\#0\\#8\\$0\\$0\\#0\\#0\\#0\\#0\\x0a\\#0";
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "pkt Y & \\\"javax.swing.JButton\"\\$1000\\$1200\\$2000\\$200",
        "pkt Y & \\\"java.util.Date\"\\$0\\$0\\$0\\$0",
        "pkt Y & \\\"calmefen.JavXProfiler\"\\$0\\$0\\$0\\$0",
        "pkt Y & \\\"no.such.Klass\"\\$0\\$0\\$0\\$0",
        "pkt Y W S\\$-32001\\\"Text$\"\\\"Press me\"",
        "pkt Y R S\\$-32001\\\"Text$\"",
        "pkt Y W N\\$-32002\\\"Time\"\\\"86400000\"",
        "pkt Y R N\\$-32002\\\"Time\"",
        "pkt Y W N\\$-32002\\\"setTime(1000)\"",
        "pkt Y R N\\$-32002\\\"Time\"",
        "pkt Y - \\$-32002",
        "pkt Y R S\\$-32003\\\"getComObjectList$()\"",
        "pkt L & \\#10\\#200" + list,
        "pkt L & \\#11\\#3000" + list,
        "pkt L = \\#10\\xff\\xff\\\"Apple|Pear|\"",
        "pkt L = \\#11\\xff\\xff\\\"One|Two|Three|\"",
        "pkt ~ + \\#10\\#11\\#500",
        "pkt O \\s \\#10",
        "pkt O \\s \\#11",
        "event",
        "pkt Y R N\\$11\\\"DroppedOn\"",
        "pkt z \\s",
        "close");
    byte[] from = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 0a", 30000);
    byte[] to = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 0b", 30000);
    // a window that has only just been mapped may miss the first drag
    for (int i = 0; i < 3 && !s.waitFor("<- CTL 500", i == 0 ? 0 : 3000).contains("<- CTL 500"); i++) {
      Robot r = new Robot();
      r.mouseMove(ClientSession.u16(from, 20) + 20, ClientSession.u16(from, 22) + 8);
      r.delay(300);
      r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      for (int k = 1; k <= 10; k++) {
        // Ten steps move from 20 pixels inside the first list to the same offset in the second,
        // sinking 16 pixels in total.
        r.mouseMove(ClientSession.u16(from, 20) + 20 + (ClientSession.u16(to, 20) - ClientSession.u16(from, 20)) * k / 10,
            ClientSession.u16(from, 22) + 8 + 16 * k / 10);
        r.delay(30);
      }
      r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- ACK 4 bytes: ff ff 82 ff"));
    assertTrue(out, out.contains("no.such.Klass................|\n<- CAN 65"));
    assertTrue(out, out.contains("<- ACK 8 bytes: 50 72 65 73 73 20 6d 65 |Press me|"));
    assertTrue(out, out.contains("<- ACK 8 bytes: 38 36 34 30 30 30 30 30 |86400000|"));
    // setTime(1000) replaces the 86400000 written before, so Time reads 1000.
    assertTrue(out, out.contains("<- ACK 4 bytes: 31 30 30 30 |1000|"));
    String left = new String(s.ackAfter("getComObjectList$()", 1000), "ISO-8859-1");
    // After the Y - packet, the profiler's list still holds the button and itself but not the
    // Date.
    assertTrue(left, left.contains("-32001,") && left.contains("-32003,") && !left.contains("-32002"));
    assertTrue(out, out.contains("<- CTL 500"));
    assertEquals("2", new String(s.ackAfter("DroppedOn", 1000), "ISO-8859-1"));
  }
}
