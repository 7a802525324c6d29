package mirilia;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * Reads what the host sends over a socket: a BufferedReader over the socket's
 * ISO-8859-1 reader (one char per byte).<br>
 * The two callbacks belong to the page of the HTTP transport; on a socket they do nothing.
 */
public class DefaultSocketReader extends BufferedReader implements IPvxReader {

  public DefaultSocketReader(Reader in) {
    super(in);
  }

  public void readRemoteHostCallback(char[] data) {
  }

  public void isReaderReadyCallback(boolean ready) {
  }
}
