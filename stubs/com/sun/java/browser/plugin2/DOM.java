/*
 * DOM: a plain stand-in for the browser plug-in's class that hands an applet the document of its page;
 * no browser plug-in runs on Java 17. Only the member that the client calls (by reflection, in
 * com.zenvonor.browserintegration.WebBrowserWrapper.getHtmlDocument) is here: getDocument(Applet)
 * gives the document of the page that the page stand-in (stubs/pagestandin) plays; an applet held by
 * no such page gets null, as without a browser.
 */
package com.sun.java.browser.plugin2;

import java.applet.Applet;

import org.w3c.dom.html.HTMLDocument;

import pagestandin.PageStandIn;

public class DOM {
  public static HTMLDocument getDocument(Applet applet) {
    // isActive asks the applet's stub, and is false while the applet has none (an application launch)
    if (applet.isActive() && applet.getAppletContext() instanceof PageStandIn) {
      return ((PageStandIn) applet.getAppletContext()).getDocument();
    }
    return null;
  }
}
