package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/** The m packets on the Swing start, driving the player stand-in that multimediaplayerclassname names. */
public class MediaPlayerTest {

  @Test
  public void playsNotifiesSeeksShowsAndCloses() throws Exception {
    File wav = File.createTempFile("tune", ".wav");
    wav.deleteOnExit();
    // 8000 Hz, 8-bit, mono; 3200 frames make a 0.4 second clip, which is why the position read
    // after the end notification is 400.
    AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[3200]), format, 3200),
        AudioFileFormat.Type.WAVE, wav);
    String out = ClientSession.play("localNetworkClientTest",
        "multimediaplayerclassname=mediaplayerstandin.MediaPlayerStandIn;",
        "pkt \\s \\s \\#9",
        "pkt m \\s \\\"OPEN " + wav + " ALIAS song\"",
        "pkt m \\s \\\"PLAY song NOTIFY\"\\#77",
        "pkt m \\s \\\"SEEK song TO 300\"",
        "pkt m \\s \\\"WHERE song\"",
        "event",
        "pkt m \\s \\\"WHERE song\"",
        "pkt m \\s \\\"WINDOW song HANDLE\"",
        "pkt m \\s \\\"PUT song DESTINATION AT 10 10 200 40\"",
        "pkt m \\s \\\"CLOSE song\"",
        "pkt m \\s \\\"STOP song\"",
        "pkt z \\s", "close");
    assertEquals(out, "ACK 2 bytes: 00 00 |..|", ClientSession.answer(out, "ALIAS song|"));
    // The dump shows the notify id 77 as the byte "M".
    assertEquals(out, "ACK 2 bytes: 00 00 |..|", ClientSession.answer(out, "PLAY song NOTIFY.M|"));
    assertTrue(out, ClientSession.answer(out, "SEEK song TO 300|").startsWith("ACK 2 bytes: 00 00"));
    // After the seek to 300 the position may be any three-digit value from 300 to 399.
    assertTrue(out, ClientSession.answer(out, "WHERE song|").matches("ACK 5 bytes: 00 00 33 3. 3. \\|\\.\\.3..\\|"));
    assertTrue(out, out.contains("<- CTL 77\n"));
    // Cutting the transcript at the notification makes the next lookup find the WHERE sent after
    // playback ended.
    String notified = out.substring(out.indexOf("<- CTL 77\n"));
    assertEquals(out, "ACK 5 bytes: 00 00 34 30 30 |..400|", ClientSession.answer(notified, "WHERE song|"));
    assertEquals(out, "ACK 2 bytes: 00 00 |..|", ClientSession.answer(out, "WINDOW song HANDLE|"));
    assertEquals(out, "ACK 2 bytes: 00 00 |..|", ClientSession.answer(out, "AT 10 10 200 40|"));
    assertEquals(out, "ACK 2 bytes: 00 00 |..|", ClientSession.answer(out, "CLOSE song|"));
    // The alias is gone after CLOSE, so STOP is refused with CAN 11.
    assertEquals(out, "CAN 11", ClientSession.answer(out, "STOP song|"));
    String without = ClientSession.play("localNetworkClientTest", HeadlessStartTest.HEADLESS,
        "pkt m \\s \\\"STOP song\"", "pkt z \\s", "close");
    assertEquals(without, "ACK 2 bytes: 00 00 |..|", ClientSession.answer(without, "STOP song|"));
  }
}
