package mirilia;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the host over a socket. Output is buffered until flush().
 */
public class DefaultSocketOutputStream extends BufferedOutputStream implements IPvxOutputStream {

  public DefaultSocketOutputStream(OutputStream out) {
    super(out);
  }

  /** Ends the session: on a socket the connection is closed. */
  public void endSession() throws IOException {
    close();
  }
}
