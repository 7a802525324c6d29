package beldavio;

/* FIB is the file information block of the text plane, encoded as a 224 byte value */
public class FIB {
	/**
	 * 224 bytes (0xE0), 16-bit values high byte first. The fixed bytes of NullGUIManager.initFIB
	 * stay as they are: 3-8 "T0    ", 9 0x0F, 11-12 16 and 16 (the default font's pixel size, as
	 * in Mse), 18 0x2A, 212-223 "WINDOWS     ". From the model: 19 window number, 20-21 columns,
	 * 22-23 lines, 24-25 cursor column, 26-27 cursor line, 28 foreground and 29 background colour
	 * index, 30-31 character width and 32-33 character height in pixels, 34-35 the window's
	 * column and 36-37 its line, 38 flags (1 text window, 2 title bar, 4 border, 8 dialogue frame,
	 * 16 controls added). The other bytes stay zero; bytes 24-29 and 34-38 too for a model
	 * other than DefaultTextPlaneModel.
	 */
	private byte[] value = new byte[0xe0];

	public FIB(TextPlaneModel model) {
		value[3] = (byte) 'T';
		value[4] = (byte) '0';
		for (int i = 5; i <= 8; i++) {
			value[i] = (byte) ' ';
		}
		value[9] = 0x0f;
		value[11] = 0x10;
		value[12] = 0x10;
		value[18] = 0x2a;
		String name = "WINDOWS     ";
		for (int i = 0; i < name.length(); i++) {
			value[0xd4 + i] = (byte) name.charAt(i);
		}
		value[19] = (byte) model.getWinNumber();
		put(20, model.getWinWidth());
		put(22, model.getWinHeight());
		put(30, model.getCharWidth());
		put(32, model.getCharHeight());
		if (model instanceof DefaultTextPlaneModel) {
			DefaultTextPlaneModel plane = (DefaultTextPlaneModel) model;
			synchronized (plane) {
				put(24, Math.min(plane.curCol, plane.getWinWidth() - 1));
				put(26, plane.curLine);
				value[28] = (byte) plane.fg;
				value[29] = (byte) plane.bg;
			}
			put(34, plane.winX);
			put(36, plane.winY);
			value[38] = (byte) plane.fibFlags();
		}
	}

	private void put(int at, int v) {
		value[at] = (byte) (v >> 8);
		value[at + 1] = (byte) v;
	}

	public byte[] getFIBValue() {
		return value;
	}
}
