package beldavio;

import java.util.Vector;

/**
 * One named group of drawings of a text plane: a Vector of graphicObj with the font and text
 * options (PvxGUIManager.getFntOpt) that the group's graphic text takes. The LinkedList of a
 * DefaultTextPlaneModel holds the groups; "*default*" is always there.
 */
public class ImageVector extends Vector {
	/** The group's name, the key of LinkedList; the same value as getVectorName(). */
	public String name;
	private boolean enabled = true;
	private String defFntSpecs;
	private String fntSpecs;
	private boolean amp;
	private boolean wrap;
	private int just;
	private StringBuffer fntOpt = new StringBuffer();
	/** B, I and U for a control's font; B and I also stand in the font specification. */
	private StringBuffer controlFntOpt = new StringBuffer();

	public ImageVector() {
		this("", null);
	}

	public ImageVector(String name, String fntSpecs) {
		this.name = name;
		defFntSpecs = fntSpecs;
		this.fntSpecs = fntSpecs;
	}

	public String getVectorName() {
		return name;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getFntSpecs() {
		return fntSpecs;
	}

	public void setFntSpecs(String fntSpecs) {
		this.fntSpecs = fntSpecs;
	}

	/**
	 * Back to the group's first font and no options.
	 */
	public void resetFont() {
		fntSpecs = defFntSpecs;
		amp = false;
		wrap = false;
		just = 0;
		fntOpt.setLength(0);
		controlFntOpt.setLength(0);
	}

	public boolean getAmp() {
		return amp;
	}

	public void setAmp(boolean amp) {
		this.amp = amp;
	}

	public boolean getWrap() {
		return wrap;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	/**
	 * 0 left, 1 centre, 2 right, 3 numeric (right).
	 */
	public int getJust() {
		return just;
	}

	public void setJust(int just) {
		this.just = just;
	}

	/**
	 * The option characters of the font entry that no other setter takes.
	 */
	public String getFntOpt() {
		return fntOpt.toString();
	}

	public void setFntOpt(char opt) {
		fntOpt.append(opt);
	}

	public void setControlFntOpt(char opt) {
		controlFntOpt.append(opt);
	}
}
