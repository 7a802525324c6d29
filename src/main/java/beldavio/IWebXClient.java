/*
 * Declares one method that maps a URL String to a String result.
 */
package beldavio;

public interface IWebXClient {
	public String httpGet(String url);
}
