/*
 * Serves a page, a help file and an RSS feed from a local HTTP server. One client session fetches
 * the page through the WEBCLIENT object, downloads the missing help file, and fails to print a
 * file that is neither local nor served. It also fills two multi-line controls from feeds, one of
 * which is missing.
 */
package clienttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The *WEBCLIENT object, a help file downloaded when missing, and multi-line controls bound to feeds; HTTP on 127.0.0.1. */
public class WebClientTest {

  @Test
  public void pageHelpFileAndFeedsComeFromTheWebServer() throws Exception {
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      String body = path.equals("/page") ? "Hello page" : path.equals("/help.txt") ? "Help text"
          : path.equals("/feed.xml") ? "<rss version=\"2.0\"><channel><title>T</title><item><title>First</title>"
              + "<link>http://127.0.0.1/1</link></item><item><title>Second</title></item><item><title>Third</title></item></channel></rss>"
          : null;
      // Unknown paths get a 404 with a short body, and the length sent always matches the bytes
      // written.
      byte[] b = (body == null ? "not here" : body).getBytes("ISO-8859-1");
      ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    web.start();
    String site = "http://127.0.0.1:" + web.getAddress().getPort();
    // The page URL goes to httpGet$ as uppercase hex byte pairs, so "h" becomes 68.
    StringBuilder hex = new StringBuilder();
    for (byte c : (site + "/page").getBytes("ISO-8859-1")) {
      hex.append(String.format("%02X", c));
    }
    File help = new File(Files.createTempDirectory("help").toFile(), "help.txt");
    // Fields shared by both feed controls, ending in an open quoted feed URL that each packet
    // completes with its own path and closing quote.
    String feedCtl = "\\#200\\#6000\\#400\\x00\\#0\\#0\\#0\\#8\\$0\\$0\\#0\\\"~~feed://127.0.0.1:" + web.getAddress().getPort();
    try {
      ClientSession s = new ClientSession("localNetworkClientTest", "",
          "pkt \\s \\s \\#9",
          "pkt Y & \\\"*WEBCLIENT\"\\$0\\$0\\$0\\$0",
          "pkt Y R S\\$-32001\\\"httpGet$($" + hex + "$)\"",
          "pkt H \\s \\\"" + help + "\"\\\"" + site + "/help.txt\"",
          "pkt $ C \\\"*javx.utl;print_file\"S\\\"" + help + ".none\"S\\\"" + site + "/none.txt\"",
          "pkt M & \\#5\\#200" + feedCtl + "/feed.xml\"\\#0\\#0\\x0a\\#0",
          "pkt M & \\#6\\#800" + feedCtl + "/missing.xml\"\\#0\\#0\\x0a\\#0",
          "sleep 2000",
          "pkt M R \\#5S",
          "pkt M R \\#6S",
          "pkt z \\s",
          "close");
      String out = s.finish(30000);
      assertTrue(out, out.contains("|Hello page|"));
      // Neither the local file nor the URL exists, so the print answers CAN 65.
      assertTrue(out, out.contains("none.txt|\n<- CAN 65"));
      assertEquals("Help text", new String(Files.readAllBytes(help.toPath()), "ISO-8859-1"));
      // The feed's titles and its one link come back in item order, with dots standing for the
      // separators in the dump.
      assertTrue(out, out.contains("|...First.http://127.0.0.1/1.Second.Third.|"));
      assertTrue(out, out.contains("-> pkt 'M' 'R' 3 bytes: 00 06 53 |..S|\n<- ACK 3 bytes: 00 ff ff"));
      assertTrue(s.clientLog(), s.clientLog().contains("Feed " + site + "/missing.xml answered 404"));
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      web.stop(0);
    }
  }
}
