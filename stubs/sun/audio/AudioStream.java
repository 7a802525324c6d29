/*
 * Stand-in for sun.audio.AudioStream, which Java 9 removed: a sound clip's stream, opened through
 * javax.sound.sampled so that AudioPlayer can play it.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {

    /** Throws IOException when the stream is not a sound format that javax.sound.sampled reads. */
    public AudioStream(InputStream in) throws IOException {
        super(open(in));
    }

    AudioInputStream getAudioInputStream() {
        return (AudioInputStream) in;
    }

    private static AudioInputStream open(InputStream in) throws IOException {
        try {
            return AudioSystem.getAudioInputStream(in.markSupported() ? in : new BufferedInputStream(in));
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }
}
