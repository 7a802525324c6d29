package beldavio;

/**
 * A font as the host and the text plane name it: fntSpecs is a java.awt.Font.decode
 * specification, "name-style-size".
 */
public class PvxFont {
	public String fntSpecs;

	public PvxFont(String fntSpecs) {
		this.fntSpecs = fntSpecs;
	}
}
