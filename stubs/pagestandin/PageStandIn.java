/*
 * PageStandIn: a plain stand-in for the web page and the browser's Java plug-in that host the applet
 * (NetworkClientApplet, SylaVelApplet); no browser plug-in runs on Java 17. It plays the page's part
 * and no more: a frame that holds the applet, an AppletStub (the page's "args" parameter, the page
 * URL as document base, its folder as code base) and an AppletContext whose showDocument prints the
 * URL and target. Closing the frame unloads the page (stop, destroy). The page's document is an HTML
 * DOM of Xerces, handed to the applet through the plug-in's DOM class (stubs/com/sun/java/browser/
 * plugin2/DOM.java): its body starts empty and is printed after each change; the URL, domain,
 * referrer and cookies that a server-side DOM leaves empty come from the page. JavaScript is not played.
 *
 * Usage: java -cp target/classes pagestandin.PageStandIn "args" [AppletClass [pageURL [width height]]]
 * (AppletClass defaults to NetworkClientApplet, pageURL to page.html in the working folder, the size to 800 x 600)
 */
package pagestandin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;

public class PageStandIn implements AppletStub, AppletContext {
  private final String args;
  private final URL page;
  private final Applet applet;
  private PageDocument document;

  PageStandIn(Applet applet, String args, URL page) {
    this.applet = applet;
    this.args = args;
    this.page = page;
  }

  public static void main(String[] a) throws Exception {
    URL page = a.length > 2 ? new URL(a[2]) : new File("page.html").toURI().toURL();
    String name = a.length > 1 ? a[1] : "NetworkClientApplet";
    final Applet applet = (Applet) Class.forName(name).getDeclaredConstructor().newInstance();
    applet.setStub(new PageStandIn(applet, a.length > 0 ? a[0] : null, page));
    final JFrame frame = new JFrame("page " + page);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.add(applet);
    boolean sized = a.length > 4;
    frame.setSize(sized ? Integer.parseInt(a[3]) : 800, sized ? Integer.parseInt(a[4]) : 600);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });
    frame.setVisible(true);
    applet.init();
    applet.start();
  }

  /** The page's document, made when the applet first asks for it. */
  public synchronized HTMLDocument getDocument() {
    if (document == null) {
      document = new PageDocument(page);
      document.setTitle("page " + page);
      ((EventTarget) document).addEventListener("DOMSubtreeModified", e -> printBody(), false);
    }
    return document;
  }

  /** Shows what the host wrote to the page: the body's markup. */
  void printBody() {
    try {
      Transformer markup = TransformerFactory.newInstance().newTransformer();
      markup.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter body = new StringWriter();
      markup.transform(new DOMSource(document.getBody()), new StreamResult(body));
      System.out.println("page body " + body);
    } catch (Exception e) {
      System.out.println("page body not shown: " + e);
    }
    System.out.flush();
  }

  /** The page's part of its document: its URL and host, no referrer, and the cookies set on it. */
  static class PageDocument extends HTMLDocumentImpl {
    private final URL url;
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    PageDocument(URL url) {
      this.url = url;
    }

    public String getURL() {
      return url.toString();
    }

    public String getDomain() {
      return url.getHost();
    }

    public String getReferrer() {
      return "";
    }

    /** All cookies as a browser's document gives them: name=value pairs joined by "; ". */
    public synchronized String getCookie() {
      StringBuilder all = new StringBuilder();
      for (Map.Entry<String, String> c : cookies.entrySet()) {
        all.append(all.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue());
      }
      return all.toString();
    }

    /** "name=value[; attributes]": sets or replaces the cookie of that name; the attributes are not kept. */
    public synchronized void setCookie(String cookie) {
      String pair = cookie.split(";", 2)[0];
      int eq = pair.indexOf('=');
      cookies.put(pair.substring(0, Math.max(eq, 0)).trim(), pair.substring(eq + 1).trim());
    }
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return page;
  }

  public URL getCodeBase() {
    try {
      return new URL(page, ".");
    } catch (Exception e) {
      return page;
    }
  }

  public String getParameter(String name) {
    return "args".equalsIgnoreCase(name) ? args : null;
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
    applet.setSize(width, height);
  }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + url + " target " + target);
    System.out.flush();
  }

  public void showStatus(String status) {
    System.out.println("status " + status);
  }

  public AudioClip getAudioClip(URL url) {
    return null;
  }

  public Image getImage(URL url) {
    return null;
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.<String>emptyList().iterator();
  }
}
