package norsalio;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.zenvonor.webxclient.DownLoadUtil;

import util.DefaultLogManager;

/**
 * A resource that the host names by URL: download fetches it into a temporary file through
 * DownLoadUtil, save moves it to its place.
 */
public class DownloadResource
{
	URL url;
	File downloaded;

	public DownloadResource(URL initUrl)
	{
		url = initUrl;
	}

	/**
	 * When the server does not answer 200, nothing is downloaded and save does nothing.
	 */
	public void download() throws IOException
	{
		File tmp = File.createTempFile("pvx", null);
		downloaded = DownLoadUtil.download(tmp.getPath(), url.toString());
		if (downloaded == null)
		{
			tmp.delete();
		}
	}

	public void save(File target) throws IOException
	{
		if (downloaded != null)
		{
			Files.move(downloaded.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			downloaded = null;
		}
		else
		{
			DefaultLogManager.log(2, "Nothing downloaded from " + url);
		}
	}
}
