/*
 * Output side of the host link; on a socket, DefaultSocketOutputStream holds writes until flush,
 * and endSession closes the connection.
 */
package mirilia;

import java.io.IOException;

/**
 * Writes to the host.
 */
public interface IPvxOutputStream {
  void write(int b) throws IOException;

  void write(byte[] b) throws IOException;

  void write(byte[] b, int off, int len) throws IOException;

  void flush() throws IOException;

  void close() throws IOException;

  void endSession() throws IOException;
}
