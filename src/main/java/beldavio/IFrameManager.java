/*
 * Declares frame operations keyed by a String frame name: expansion state, toggling, title and AWT
 * Point location.
 */
package beldavio;

import java.awt.Point;

public interface IFrameManager {
	public boolean isFrameExpanded(String frameName);
	public void expandFrame(String frameName);
	public void collapseFrame(String frameName);
	public void setFrameTitle(String frameName, String title);
	public Point getFrameLocation(String frameName);
}
