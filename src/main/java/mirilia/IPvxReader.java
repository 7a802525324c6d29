package mirilia;

import java.io.IOException;

/**
 * Reads what the host sends, one char per byte.
 */
public interface IPvxReader {
  int read() throws IOException;

  int read(char[] cbuf, int off, int len) throws IOException;

  boolean ready() throws IOException;

  void mark(int readAheadLimit) throws IOException;

  void reset() throws IOException;

  void close() throws IOException;

  void readRemoteHostCallback(char[] data);

  void isReaderReadyCallback(boolean ready);
}
