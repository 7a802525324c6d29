/*
 * PageStandIn: a plain stand-in for the web page and the browser's Java plug-in that host the applet
 * (NetworkClientApplet, SylaVelApplet); no browser plug-in runs on Java 17. It plays the page's part
 * and no more: a frame that holds the applet, an AppletStub (the page's "args" parameter, the page
 * URL as document base, its folder as code base) and an AppletContext whose showDocument prints the
 * URL and target. Closing the frame unloads the page (stop, destroy). The page's DOM and JavaScript
 * are not played.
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
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class PageStandIn implements AppletStub, AppletContext {
  private final String args;
  private final URL page;
  private final Applet applet;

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
