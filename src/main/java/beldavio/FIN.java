package beldavio;

import java.awt.Dimension;
import java.awt.Toolkit;

/* FIN is the terminal's information record, encoded as a 41 byte value */
public class FIN {
	/**
	 * 41 bytes (0x29), 16-bit values high byte first: 0-1 screen columns and 2-3 screen lines (the
	 * screen's pixels over the high plane's character size), 4-5 columns and 6-7 lines of the
	 * high window, 8-9 character width and 10-11 character height in pixels, 12-13 the high
	 * window's number, 14-15 the number of open windows, 20-21 and 22-23 the device flags of
	 * NullGUIManager.initFIN (0x0A03 and 0x0710), 24 the high window's colours (foreground index
	 * << 4 | background index, four bits each), 27 3, 32-34 "CON", 36-39 "JAVX". The other bytes
	 * stay zero, and 0-15 and 24 too when there is no high window yet.
	 */
	private byte[] value = new byte[0x29];

	public FIN(PvxGUIManager guiMgr) {
		put(20, 0x0a03);
		put(22, 0x0710);
		value[27] = 3;
		String con = "CON JAVX";
		for (int i = 0; i < con.length(); i++) {
			value[32 + i] = con.charAt(i) == ' ' ? 0 : (byte) con.charAt(i);
		}
		PvxCanvas high = guiMgr.getHighCanvas();
		if (high == null) {
			return;
		}
		TextPlaneModel model = high.getTextPlaneModel();
		Dimension screen = PvxGUIManager.screenSize;
		if (screen == null) {
			screen = Toolkit.getDefaultToolkit().getScreenSize();
		}
		put(0, screen.width / model.getCharWidth());
		put(2, screen.height / model.getCharHeight());
		put(4, model.getWinWidth());
		put(6, model.getWinHeight());
		put(8, model.getCharWidth());
		put(10, model.getCharHeight());
		put(12, model.getWinNumber());
		put(14, guiMgr.getActiveWindows().size());
		if (model instanceof DefaultTextPlaneModel) {
			DefaultTextPlaneModel plane = (DefaultTextPlaneModel) model;
			value[24] = (byte) ((plane.fg & 0x0f) << 4 | plane.bg & 0x0f);
		}
	}

	private void put(int at, int v) {
		value[at] = (byte) (v >> 8);
		value[at + 1] = (byte) v;
	}

	public byte[] getValue() {
		return value;
	}
}
