/*
 * A first session calls the spawn routine with a free port, and a second scripted host session
 * then runs on that port with its own window. A click on the second window's object must reach
 * only that session. After it ends, the first session must still answer, and the program must exit
 * with 0.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

/** $ C *windx.utl;spawn_rmt: a second session with its own window and connection. */
public class SpawnTest {

  @Test
  public void spawnedSessionHasItsOwnWindowAndConnectionAndTheLastOneEndsTheProgram() throws Exception {
    int port;
    // Binding port 0 picks a free port; closing it at once leaves the port open for the spawned
    // session.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    final int spawnPort = port;
    // three arguments: the port, a null one and a text
    ClientSession s = new ClientSession(h -> h.addSpawn(spawnPort, Arrays.asList(
        "pkt \\s \\s \\#9",
        "raw \\eCSSecond session",
        "pkt O \\s \\#0",
        "events 2",
        "pkt z \\s",
        "close")), new String[0], "localNetworkClientTest", "",
        "pkt \\s \\s \\#9",
        "raw \\eCSFirst session",
        "pkt $ C \\\"*windx.utl;spawn_rmt\"S\\\"" + spawnPort + "\"\\#0S\\\"x\"",
        "sleep 6000",
        "pkt f b \\#0",
        "pkt z \\s",
        "close");
    byte[] obj = s.ackAfter("[" + spawnPort + "] -> pkt 'O'", 30000);
    ClientSession.click(obj, InputEvent.BUTTON1_DOWN_MASK);
    String out = s.finish(60000);
    assertTrue(out, out.contains("[" + spawnPort + "] <- MOUSE 0x01"));
    // Lines from the first session carry no port prefix, so this proves no mouse event reached it.
    assertFalse(out, out.contains("\n<- MOUSE"));
    assertTrue(out, out.contains("[" + spawnPort + "] session ended"));
    assertTrue(out, out.contains("<- ACK 224")); // the first session went on after the second ended
    assertEquals(0, s.client.exitValue());
  }
}
