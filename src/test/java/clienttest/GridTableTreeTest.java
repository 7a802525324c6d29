package clienttest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** The grid (G packets), the table and the tree (L packets with a format or the tree option) on the Swing start. */
public class GridTableTreeTest {
  /** A grid, ctl 20, at 2,2, 40 x 8 cells, ',' between cells; a text and a check box column. */
  static final String GRID = "pkt G & \\#20\\#200\\#200\\#4000\\#800\\x00,\\\"\"\\#0\\#8\\$0\\$0"
      + "\\\"[Name]l10,[Done](CheckBox)l5\"\\#0\\#0";

  @Test
  public void hostFillsAGridTheUserTicksACellAndPicksATableRowAndATreeNode() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        GRID,
        "pkt G a \\#20\\#0\\#3",
        "pkt G W \\#20\\#1\\#1\\\"Apple\"",
        "pkt G = \\#20\\#1\\#2\\\"Pear,1\\nPlum,0\\n\"",
        "pkt G F \\#20\\#2\\#2",
        "pkt G L \\#20\\#1\\#1",
        "pkt O \\s \\#20",
        "event",
        "pkt G R \\#20\\s",
        "pkt G d \\#20\\#0\\#1",
        "pkt G F \\#20\\#1\\#1",
        "pkt G c \\#20\\#0\\#0\\#0\\#0",
        "pkt G F \\#20\\#1\\#1",
        // a table (option 0x10000), '|' between cells, and a tree (option 0x20000), '/' between levels
        "pkt L & \\#30\\#200\\#1100\\#3000\\#700\\x00\\#0\\#0\\#0\\#8\\$65536\\$0\\\"[Fruit]l12,[Price]r8\"\\#0\\#0\\#0|\\#0",
        "pkt L = \\#30\\#-1\\\"Apple|1.20\\nPear|0.80\\n\"",
        "pkt L & \\#40\\#3400\\#1100\\#2500\\#700\\x00\\#0\\#0\\#0\\#8\\$131072\\$0\\#0\\#0\\#0\\#0/\\#0",
        "pkt L = \\#40\\#-1\\\"Fruit/Apple;Veg/Leek;\"",
        "pkt O \\s \\#30",
        "pkt O \\s \\#40",
        "event",
        "pkt L R \\#30S",
        "event",
        "pkt L R \\#40S",
        "pkt z \\s",
        "close");
    byte[] grid = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 14", 30000);
    int cw = (ClientSession.u16(grid, 24) - 2) / ClientSession.u16(grid, 8);
    int ch = (ClientSession.u16(grid, 26) - 2) / ClientSession.u16(grid, 10);
    // the Done cell of row 1: after the row-header (4) and Name (10) columns, under the header
    ClientSession.clickAt(ClientSession.u16(grid, 20) + 1 + 16 * cw, ClientSession.u16(grid, 22) + 1 + (ch + 1) * 3 / 2, InputEvent.BUTTON1_DOWN_MASK);
    byte[] table = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 1e", 30000);
    byte[] tree = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 28", 30000);
    ClientSession.clickAt(ClientSession.u16(table, 20) + 30, ClientSession.u16(table, 22) + 1 + ch * 3 / 2, InputEvent.BUTTON1_DOWN_MASK);
    ClientSession.press(KeyEvent.VK_DOWN);
    ClientSession.press(KeyEvent.VK_ENTER);
    s.waitFor("<- CTL 30", 10000);
    ClientSession.clickAt(ClientSession.u16(tree, 20) + 40, ClientSession.u16(tree, 22) + 9, InputEvent.BUTTON1_DOWN_MASK);
    ClientSession.press(KeyEvent.VK_DOWN);
    ClientSession.press(KeyEvent.VK_ENTER);
    String out = s.finish(30000);
    assertTrue(out, out.contains("<- ACK 1 byte: 31 |1|"));
    // the tick: ctl 20, then the changed cell: ended by a click, column 2, row 1, "1"
    assertTrue(out, out.indexOf("<- CTL 20") < out.indexOf("-> pkt 'G' 'R'"));
    assertArrayEquals(new byte[] {1, 0, 2, 0, 1, '1'}, s.ackAfter("-> pkt 'G' 'R'", 1000));
    // row 1 deleted: Pear is first; cleared: the cell is empty
    assertTrue(out, out.contains("<- ACK 4 bytes: 50 65 61 72 |Pear|\n-> pkt 'G' 'c'"));
    assertTrue(out, out.contains("-> pkt 'G' 'F' 6 bytes: 00 14 00 01 00 01 |......|\n<- ACK\n"));
    // Enter on the second row of the table and on the second node of the tree
    assertEquals("\r\u00ff\u00ffPear|0.80", text(s.ackAfter("-> pkt 'L' 'R' 3 bytes: 00 1e", 1000)));
    assertTrue(out, out.indexOf("<- CTL 40") < out.indexOf("-> pkt 'L' 'R' 3 bytes: 00 28"));
    assertEquals("\r\u00ff\u00ffVeg", text(s.ackAfter("-> pkt 'L' 'R' 3 bytes: 00 28", 1000)));
  }

  @Test
  public void gridResizablePropertyTakesANumber() throws Exception {
    String out = ClientSession.play("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        GRID,
        "pkt Y W N\\$20\\#9Resizable\\\"0\"",
        "pkt Y R N\\$20\\#9Resizable",
        "pkt z \\s",
        "close");
    assertTrue(out, out.contains("<- ACK 1 byte: 30 |0|"));
  }

  /** A tree, ctl 40, at 2,2: no sort, '/' between levels, and the given options. */
  static String tree(int options) {
    return "pkt L & \\#40\\#200\\#200\\#2500\\#1200\\x00\\#0\\\"Tree\"\\#0\\#8\\$" + (0x10020000 | options) + "\\$0\\#0\\#0\\#0\\#0/\\#0";
  }

  @Test
  public void hostInsertsMovesAndStylesTreeNodes() throws Exception {
    String names = "!state1.gif";
    for (int i = 1; i < 17; i++) {
      names += "|!state1.gif";
    }
    String out = ClientSession.play("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        // editable (8), bitmaps in the data (0x8000000)
        tree(0x8000008),
        "pkt L = \\#40\\#-1\\\"Fruit/{!nosuch.gif}Apple;Fruit/Pear;Veg/Leek;Veg/Kale;\"",
        "pkt Y W N\\$40\\#4Item\\\"1\"",
        "pkt Y W S\\$40\\#9Expanded$\\\"+\"",
        "pkt Y R N\\$40\\#4Edit",
        "pkt L = \\#40\\#2\\\"Fruit/Citrus/Lemon/Eureka\"",
        "pkt L F \\#40\\#3",
        "pkt Y W N\\$40\\#4Item\\\"6\"",
        "pkt Y W S\\$40\\#9ItemText$\\\"Veg\"",
        "pkt Y W S\\$40\\#9ItemText$\\\"Veg/Leek\"",
        "pkt L F \\#40\\#6",
        "pkt Y W S\\$40\\#13StateBitmaps$\\\"" + names + "\"",
        "pkt z \\s",
        "close");
    // a leaf whose image is missing is painted without it, and no error is left for the next answer
    assertEquals(out, "ACK", ClientSession.answer(out, "|S...(..Expanded$..+|"));
    assertEquals(out, "ACK 1 byte: 31 |1|", ClientSession.answer(out, "|N...(..Edit|"));
    // the insert keeps every token below the parent
    assertEquals(out, "ACK 18 bytes: 46 72 75 69 74 2f 43 69 74 72 75 73 2f 4c 65 6d 6f 6e |Fruit/Citrus/Lemon|",
        ClientSession.answer(out, "00 28 00 03 |.(..|"));
    // a node moved onto a path that exists, a branch or a leaf, stays where it was
    assertTrue(out, out.contains("ItemText$..Veg|\n<- CAN 11\n"));
    assertTrue(out, out.contains("ItemText$..Veg/Leek|\n<- CAN 11\n"));
    assertEquals(out, "ACK 10 bytes: 46 72 75 69 74 2f 50 65 61 72 |Fruit/Pear|", ClientSession.answer(out, "00 28 00 06 |.(..|"));
    // sixteen state bitmaps are kept, and a seventeenth name is not used
    assertTrue(out, out.startsWith("\n<- ACK\n", out.indexOf("\n", out.indexOf("StateBitmaps$"))));
  }

  @Test
  public void clicksStepTheStatesAndAnEditTheHostStartsIsSent() throws Exception {
    ClientSession s = new ClientSession("localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        tree(0),
        "pkt L = \\#40\\#-1\\\"Fruit/Apple;Fruit/Pear;Veg/Leek;\"",
        "pkt Y W S\\$40\\#13StateBitmaps$\\\"!state1.gif|!state2.gif|!state3.gif\"",
        "pkt Y W N\\$40\\#9AutoState\\\"1\"",
        "pkt Y W N\\$40\\#4Item\\\"1\"",
        "pkt Y W S\\$40\\#9Expanded$\\\"+\"",
        "pkt Y W N\\$40\\#4Item\\\"2\"",
        "pkt Y W N\\$40\\#9ItemState\\\"1\"",
        "pkt O \\s \\#40",
        "event",
        "pkt Y R N\\$40\\#9ItemState",
        "pkt Y W N\\$40\\#4Edit\\\"-1\"",
        "event",
        "pkt L R \\#40S",
        "pkt z \\s",
        "close");
    byte[] tree = s.ackAfter("-> pkt 'O' ' ' 2 bytes: 00 28", 30000);
    // two clicks on Apple, the second row: states 1, 2, 3; Enter sends the tree's ctl
    ClientSession.clickAt(ClientSession.u16(tree, 20) + 40, ClientSession.u16(tree, 22) + 28, InputEvent.BUTTON1_DOWN_MASK);
    ClientSession.clickAt(ClientSession.u16(tree, 20) + 40, ClientSession.u16(tree, 22) + 28, InputEvent.BUTTON1_DOWN_MASK);
    ClientSession.press(KeyEvent.VK_ENTER);
    s.waitFor("Edit..-1", 10000);
    // the editor on Apple: Enter commits it, and the event ends with 'C'
    ClientSession.clickAt(ClientSession.u16(tree, 20) + 60, ClientSession.u16(tree, 22) + 28, InputEvent.BUTTON1_DOWN_MASK);
    ClientSession.press(KeyEvent.VK_ENTER);
    String out = s.finish(30000);
    assertEquals(out, "ACK 1 byte: 33 |3|", ClientSession.answer(out, "|N...(..ItemState|"));
    assertTrue(out, ClientSession.answer(out, "00 28 53 |.(S|").matches("ACK \\d+ bytes: 43 ff ff .*"));
  }


  static String text(byte[] b) throws Exception {
    return new String(b, "ISO-8859-1");
  }
}
