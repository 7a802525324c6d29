/*
 * Runs the same short script twice over TLS against a host whose keys live in a temporary
 * directory. With that directory's trust store set through the JSSE properties, the session
 * connects and reports the ssl parameter as true. Without those properties, no CONNECT arrives and
 * the client logs the failure.
 */
package clienttest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The ssl parameter: the session runs over TLS, trusted through the standard JSSE settings only. */
public class SslTest {

  @Test
  public void sessionRunsOverTlsAndAnUntrustedHostIsRefused() throws Exception {
    File dir = Files.createTempDirectory("tls").toFile();
    String trust = new File(dir, "trust.p12").getPath();
    String[] script = {"pkt \\s \\s \\#9", "pkt f n \\#0\\\"GETPARAM ssl\"", "pkt z \\s", "close"};
    String out = new ClientSession(h -> h.setSsl(dir), new String[] {"-Djavax.net.ssl.trustStore=" + trust,
        "-Djavax.net.ssl.trustStorePassword=changeit"}, "localNetworkClientTest",
        "ssl=true;guifactoryclassname=lanvito.NullGUIManagerFactory;", script).finish(60000);
    assertTrue(out, out.contains("<- CONNECT \"V2||T0|\""));
    assertTrue(out, out.contains("<- ACK 5 bytes: 4a"));
    assertTrue(out, out.contains("|true|"));

    // No trust-store properties are passed here, so the default trust store decides.
    ClientSession untrusted = new ClientSession(h -> h.setSsl(dir), new String[0], "localNetworkClientTest",
        "ssl=true;guifactoryclassname=lanvito.NullGUIManagerFactory;", script);
    out = untrusted.finish(60000);
    assertFalse(out, out.contains("<- CONNECT"));
    assertTrue(untrusted.clientLog(), untrusted.clientLog().contains("Failed to Connect"));
  }
}
