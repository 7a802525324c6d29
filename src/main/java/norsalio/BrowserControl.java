package norsalio;

import java.awt.Desktop;
import java.net.URI;

import util.DefaultLogManager;

/**
 * Shows a URL in the browser of the desktop. The browser is outside this program: where the
 * desktop offers none, the URL is only logged.
 */
public class BrowserControl
{
	public static void displayURL(String url)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		}
		catch (Exception e)
		{
			DefaultLogManager.log(1, "Can't open " + url + ": " + e);
			return;
		}
		DefaultLogManager.log(3, "No browser on this desktop; would open " + url);
	}
}
