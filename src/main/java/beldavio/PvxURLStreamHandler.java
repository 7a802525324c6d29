package beldavio;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL stream handler that does not make any actual connections; it only
 * allows URL instances to be created for holding link destinations.
 */
public class PvxURLStreamHandler extends URLStreamHandler {

  /**
   * Never opens a connection.
   * 
   * @param u URL to connect to.
   * @return always null.
   */
  @Override
  protected URLConnection openConnection(URL u) throws IOException {
    // URL.openConnection on such a URL returns this null, so use these URLs only as link targets.
    return null;
  }

}
