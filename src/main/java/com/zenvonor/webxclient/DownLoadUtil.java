package com.zenvonor.webxclient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.DefaultLogManager;

public class DownLoadUtil {
	/**
	 * Returns the local file only when the server answers 200. Returns null for any other status,
	 * or when the request fails. IOExceptions are logged, not thrown.
	 */
	public static File download(String localFileName, String remoteFileUrl) {
		File output = null;
		HttpURLConnection huc = null;
		FileOutputStream outputStream = null;
		// URL does not escape spaces, so they are percent-encoded before the connection is opened.
		String encodedUrl = remoteFileUrl.replace(" ", "%20");

		try {
			URL u = new URL(encodedUrl);
			huc = (HttpURLConnection) u.openConnection();
			huc.setRequestMethod("GET");
			huc.connect();

			InputStream is = huc.getInputStream();

			int code = huc.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				byte[] buffer = new byte[4096];
				int bytes = 0;

				output = new File(localFileName);
				outputStream = new FileOutputStream(output);
				DefaultLogManager.log(3, "Ready to download " + localFileName + " "
						+ huc.getContentLength() + " bytes");
				int sumBytes = 0;
				// This is -1 when the server sends no length, which makes the logged percentage
				// negative.
				int totBytes = huc.getContentLength();
				while ((bytes = is.read(buffer)) > 0) {
					sumBytes += bytes;
					outputStream.write(buffer, 0, bytes);
					DefaultLogManager.log(3, sumBytes + " of " + totBytes + " "
							+ ((float) sumBytes / (float) totBytes) * 100 + "% done");
				}
			}
		} catch (IOException e) {
			DefaultLogManager.log(3, "Exception\n" + e);
			output = null;
		} finally {
			// Runs on every path, so the connection is released and a partly written file is
			// closed, and deleted, after an IOException.
			if (huc != null) {
				huc.disconnect();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (output == null) {
					new File(localFileName).delete();
				}
			}
		}
		return output;
	}
}
