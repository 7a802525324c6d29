package mirilia;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens the SSL socket to the host; the class is loaded by name when the ssl parameter is given.
 */
public interface PvxSSLSocketFactory {
  Socket makePvxSSLSocket(String host, String program, int port) throws IOException;
}
