package norsalio;

/**
 * A file on the client that the host opened with F O.
 */
public interface AbstractPvxFile {
  void open(byte[] data) throws Exception;

  void close(byte[] data) throws Exception;

  byte[] read(byte[] data) throws Exception;

  void write(byte[] data) throws Exception;

  byte[] keyAccess(byte[] data) throws Exception;

  byte[] getFIN() throws Exception;

  String getName() throws Exception;

  String getAbsolutePath() throws Exception;
}
