/*
 * Stand-in for sun.audio.AudioPlayer, which Java 9 removed: AudioPlayer.player.start(stream)
 * plays a sound in the background through a javax.sound.sampled Clip.
 */
package sun.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();

    /** Starts playing and returns; the clip is closed when it stops. A sound that cannot play is reported on stderr. */
    public void start(InputStream in) {
        try {
            AudioInputStream audio = in instanceof AudioStream
                ? ((AudioStream) in).getAudioInputStream()
                : new AudioStream(in).getAudioInputStream();
            Clip clip = AudioSystem.getClip();
            clip.addLineListener(new LineListener() {
                public void update(LineEvent e) {
                    if (e.getType() == LineEvent.Type.STOP) {
                        e.getLine().close();
                    }
                }
            });
            clip.open(audio);
            clip.start();
        } catch (Exception e) {
            System.err.println("Cannot play sound: " + e);
        }
    }
}
