package com.zenvonor.webxclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import beldavio.IWebXClient;

import util.DefaultLogManager;

/**
 * The "*WEBCLIENT" system object: fetches a URL for the host.
 */
public class DefaultWebClient implements IWebXClient {
	/**
	 * Returns the body of an HTTP GET of url, decoded with the charset the server names (UTF-8 if
	 * none), or null when the request fails or the server answers with an error.
	 */
	public String httpGet(String url) {
		HttpURLConnection huc = null;
		try {
			huc = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			huc.setRequestMethod("GET");
			String charset = "UTF-8";
			String type = huc.getContentType();
			if (type != null && type.toLowerCase().indexOf("charset=") >= 0) {
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream is = huc.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			is.close();
			return body.toString(charset);
		} catch (IOException e) {
			DefaultLogManager.log(1, "httpGet " + url + " failed: " + e);
			return null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
		}
	}
}
