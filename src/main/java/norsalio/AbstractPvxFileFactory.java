package norsalio;

/**
 * Makes the local file that an F O packet names.
 */
public interface AbstractPvxFileFactory {
  AbstractPvxFile makeFile(byte[] data) throws Exception;
}
