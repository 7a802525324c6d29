/*
 * Lets code drive the browser page around a Swing applet: it opens URLs through the applet
 * context, resizes and recolors the applet, and reads or edits the host page's DOM. The DOM
 * document is fetched once by reflection and cached in fHtmlDoc. The page methods go through
 * getHtmlDocument, and when no document can be obtained the getters return an empty string and the
 * editors do nothing.
 */
package com.zenvonor.browserintegration;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JRootPane;

import beldavio.BaseApplet;
import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

import netscape.javascript.JSObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAppletElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLScriptElement;

import util.DefaultLogManager;

public class WebBrowserWrapper {
	JApplet applet;
	/**
	 * Cached page document; it stays null while the reflective lookup fails, so each later access
	 * retries the lookup.
	 */
	HTMLDocument fHtmlDoc;
	JSObject javaScriptObj;

	public WebBrowserWrapper(JApplet initapplet) {
		this.applet = initapplet;
	}

	public void setURL(String url) {
		// Splits at the first character with code 126: the part before it is the URL and the rest
		// names the target window; with no such character the page opens in "_blank".
		int sep = url.indexOf(126);
		String target = "_blank";
		if (sep != -1) {
			target = url.substring(sep + 1);
			url = url.substring(0, sep);
		}
		try {
			URL realURL = new URL(url);
			this.applet.getAppletContext().showDocument(realURL, target);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged at level 1; nothing opens and no exception reaches
			// the caller.
			DefaultLogManager.log(1, new StringBuilder().append("Can't display: ").append(url).toString());
		}
	}

	/**
	 * Requires the wrapped applet to be a BaseApplet, otherwise the cast throws
	 * ClassCastException.
	 */
	public void setOnExitUrl(String url)
	{
		((BaseApplet)this.applet).setOnExitURL(url);
	}

	public int getWidth() {
	    return this.applet.getWidth();
	}

	public int getHeight() {
	    return this.applet.getHeight();
	}

	public void setWidth(int width) {
		int curHeight = this.applet.getHeight();
		setSize(width, curHeight);
	}

	public void setHeight(int height) {
		int curW = this.applet.getWidth();
		setSize(curW, height);
	}

	/**
	 * Resizes the applet, then its content and root panes when present, and finally validates and
	 * repaints so the new size is laid out and drawn.
	 */
	public void setSize(int width, int height) {
		this.applet.setSize(width, height);

		Container contentPane = this.applet.getContentPane();
		if (contentPane != null) contentPane.setSize(width, height);

		JRootPane rootp = this.applet.getRootPane();
		if (rootp != null) rootp.setSize(width, height);

		this.applet.validate();
		this.applet.repaint();
	}

	public void setBgColor(String color) {
		Color bgc = PvxGUIManager.getPvxColor(color, true);
		this.applet.setBackground(bgc);
		Container contentPane = this.applet.getContentPane();
		if (contentPane != null) contentPane.setBackground(bgc);
	}

	public void addTextToPage(String txt) {
		// Without a page document or body, the text is dropped without any error.
		HTMLBodyElement body = getWebPageBodyDom();
		if (body == null) return;
		Text newText = getHtmlDocument().createTextNode(txt);

		body.appendChild(newText);
	}

	public void addTagToPage(String tag) {
		HTMLBodyElement body = getWebPageBodyDom();
		if (body == null) return;
		Element newElement = getHtmlDocument().createElement(tag);

		body.appendChild(newElement);
	}

	public void clearWebPage() {
		HTMLBodyElement body = getWebPageBodyDom();
		if (body == null) return;
		// Children are collected first and removed afterwards because the NodeList from
		// getChildNodes is live: removing by index inside the first loop would shift later nodes
		// and skip some.
		ArrayList<Node> childrenToRemove = new ArrayList();
		NodeList children = body.getChildNodes();
		int numbChildren = children.getLength();
		for (int i = 0; i < numbChildren; i++) {
			Node aChild = children.item(i);
			// Only direct children of the body are checked; applet and script elements stay, and
			// everything else, text nodes included, is removed.
			if ((!(aChild instanceof HTMLAppletElement)) && (!(aChild instanceof HTMLScriptElement))) {
				childrenToRemove.add(aChild);
			}
		}
		if (childrenToRemove.isEmpty()) return;
		for (int i = 0; i < childrenToRemove.size(); i++) {
			Node aChildToRemove = childrenToRemove.get(i);
			body.removeChild(aChildToRemove);
		}
	}

	public HTMLDocument getHtmlDocument() {
		// Looks up the static com.sun.java.browser.plugin2.DOM.getDocument(Applet) by reflection
		// and calls it with this applet; any failure, a missing class included, is logged and
		// leaves the cache null.
		if (this.fHtmlDoc == null) {
			try {
				Class domClass = Class.forName("com.sun.java.browser.plugin2.DOM");
				Method getDocumentMethod = domClass.getMethod("getDocument",	new Class[] { Applet.class });
				this.fHtmlDoc = ((HTMLDocument) getDocumentMethod.invoke(null,
						new Object[] { this.applet }));
			} catch (Exception e) {
				DefaultLogManager.log(1,	"New Java Plug-In not available");
			}
		}
		return this.fHtmlDoc;
	}

	public HTMLBodyElement getWebPageBodyDom() {
		HTMLBodyElement retVal = null;
		HTMLDocument doc = getHtmlDocument();
		if (doc != null) {
			retVal = (HTMLBodyElement) doc.getBody();
		}
		return retVal;
	}

	public String getWebPageUrl() {
		// Returns an empty string, not null, when no document is available; the cookie, domain and
		// referrer getters follow the same rule.
		String retVal = "";
		HTMLDocument doc = getHtmlDocument();
		if (doc != null) {
			retVal = doc.getURL();
		}
		return retVal;
	}

	public String getCookie() {
		String retVal = "";
		HTMLDocument doc = getHtmlDocument();
		if (doc != null) {
			retVal = doc.getCookie();
		}
		return retVal;
	}

	public void setCookie(String acookie) {
		HTMLDocument doc = getHtmlDocument();
		if (doc != null) {
			doc.setCookie(acookie);
		}
	}

	public String getDomain() {
		String retVal = "";
		HTMLDocument doc = getHtmlDocument();
		if (doc != null) {
			retVal = doc.getDomain();
		}
		return retVal;
	}

	public String getReferrer() {
		String retVal = "";
		HTMLDocument doc = getHtmlDocument();
		if (doc != null) {
			retVal = doc.getReferrer();
		}
		return retVal;
	}

	public int getToolbarHeight() {
		return JavXUtil.TOOLBAR_H;
	}

	/**
	 * The result is cached in javaScriptObj, but as written it stays null, so callers must handle
	 * a null result.
	 */
	public JSObject getJavaScript() {
		if (this.javaScriptObj == null) {
			this.javaScriptObj = null; // JSObject.getWindow(applet) is gone with the browser plug-in: there is no page
		}
		return this.javaScriptObj;
	}
}
