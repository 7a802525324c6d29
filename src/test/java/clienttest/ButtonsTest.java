package clienttest;

import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;

import org.junit.Test;

/** Push, check, radio and tri-state buttons on the Swing start: added, clicked, set and read. */
public class ButtonsTest {
  /* title, no message, no options, no tip, then the table, an empty font and no menu */
  static String rec(int ctl, int sub, int line, String title, String tbl) {
    // The sub digit is appended to "\x0", so it must be a single digit. For example, rec(3, 2,
    // 1000, "Blue", "") starts "\#3\x02\#200\#1000".
    return "\\#" + ctl + "\\x0" + sub + "\\#200\\#" + line + "\\#1200\\#200\\\"" + title
        + "\"\\\"\"\\#0\\\"\"\\\"" + tbl + "\"\\#0\\#0";
  }

  @Test
  public void clicksSendEventsAndStatesAreReadBack() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eWO5,3,50,16,0,C,Buttons\\r",
        "sleep 500",
        "pkt B & " + rec(1, 0, 100, "Push", ""),
        "pkt C & " + rec(2, 0, 400, "Check", "NY"),
        "pkt R & " + rec(3, 1, 700, "Red", ""),
        "pkt R & " + rec(3, 2, 1000, "Blue", ""),
        "pkt T & " + rec(5, 0, 1300, "Tri", "ABC"),
        "pkt c & " + rec(6, 0, 1600, "Global", "NY"),
        "pkt O \\s \\#1",
        "event",
        "pkt O \\s \\#3",
        "event",
        "pkt R R \\#3\\x00",
        "pkt C W \\#2\\x00Y",
        "pkt c W \\#6\\x00Y",
        "pkt C R \\#2", "pkt c R \\#6", "pkt T R \\#5",
        "pkt B R \\#9",
        "pkt z \\s", "close");
    ClientSession.click(s.ackAfter("2 bytes: 00 01", 20000), InputEvent.BUTTON1_DOWN_MASK);
    s.waitFor("<- CTL 1\n", 10000);
    // Red and Blue share ctl 3, so this aims at the group's object record.
    ClientSession.click(s.ackAfter("2 bytes: 00 03 |", 20000), InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- CTL 1\n"));
    assertTrue(out, out.contains("<- CTL 3\n"));
    assertTrue(out, out.contains("00 03 00 |...|\n<- ACK 2 bytes: 01 01 |"));
    assertTrue(out, out.contains("00 02 |..|\n<- ACK 1 byte: 59 |"));
    assertTrue(out, out.contains("00 06 |..|\n<- ACK 1 byte: 59 |"));
    assertTrue(out, out.contains("00 05 |..|\n<- ACK 2 bytes: 41 00 |"));
    // No record creates ctl 9, so reading it is cancelled with 65.
    assertTrue(out, out.contains("00 09 |..|\n<- CAN 65"));
  }
}
