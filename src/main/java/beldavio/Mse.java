package beldavio;

import java.awt.Dimension;

/***
 * The MSE is a representation of the state of the object in a 32 byte packet.
 * This covers the;<br>
 * <ul>
 * <li>Activity
 * <li>Cursor Location
 * <li>Cursor Pixel Location
 * <li>Character with and height
 * <li>Status of the Screen
 * <li>Height and with of the screen in pixels
 * <li>Current Control with Focus
 * <li>Current Ctrl to Lose Focus.
 * </ul>
 *    */
class Mse implements MseI {
	PvxCanvas canvas;
	public byte[] value;
	int lastCtlWFocus;
	int curCtlWFocus;
	Dimension screenSize;

	/**
	 Builds the initial packet for the given canvas; without a screen size the
	 toolkit's screen size is used.*/
	public Mse(PvxCanvas cnvs, Dimension initscreenSize) {
		canvas = cnvs;
		if (initscreenSize == null) {
			// The fallback needs the view's implementation component to exist already.
			screenSize = cnvs.getTextPlaneView().getImplComponent().getToolkit().getScreenSize();
		} else {
			screenSize = initscreenSize;
		}
		value = new byte[32];
		value[0] = 0; // status
		value[1] = 0; // relative column location
		value[2] = 0; // relative line location
		value[3] = 0; // abs x info
		value[4] = 0; // abs x info
		value[5] = 0; // abs y info
		value[6] = 0; // abs y info
		value[7] = 0; // abs column
		value[8] = 0; // abs line
		// Character width and height are stored as single bytes. A value above 127 keeps only its
		// low 8 bits and reads as negative.
		value[9] = (byte) canvas.getTextPlaneModel().getCharWidth(); // character
																     // with
		value[10] = (byte) canvas.getTextPlaneModel().getCharHeight(); // character
                                                                       // height
		value[11] = 16; // 16 is the pixel size of the default font.
		value[12] = 16; // 16 is the pixel size of the default font.
		value[13] = 0; // relative x info
		value[14] = 0; // relative x info
		value[15] = 0; // relative y info
		value[16] = 0; // relative y info
		value[17] = 0; // cur ctl num
		value[18] = 0; // cur ctl num
		value[19] = 0; // cur ctl for focus
		value[20] = 0; // cur ctl for focus
		value[21] = 10;
		value[22] = 0;
		value[23] = 0;
		value[24] = 0; // last ctl to lose focus
		value[25] = 0; // last ctl to lose focus
		value[26] = 0; // screen x width
		value[27] = 0; // screen x width
		value[28] = 0; // screen y height
		value[29] = 0; // screen y height
		value[30] = 0; // frame state
		value[31] = 74; // 0x4a = J
	}

	public byte[] getMseValue() {
		int srnWidth = screenSize.width;
		int srnHeight = screenSize.height;

		// Big-endian 16 bits, read fresh on every call. Example: width 1920 gives 0x07, 0x80.
		// Sizes above 65535 lose their high bits.
		value[26] = (byte) ((srnWidth >> 8) & 0xff);
		value[27] = (byte) (srnWidth);
		value[28] = (byte) ((srnHeight >> 8) & 0xff);
		value[29] = (byte) (srnHeight);
		value[30] = (byte) canvas.getTextPlaneView().getFrameState();
		// Returns the internal array itself, so later setter calls change what the caller holds.
		return value;
	}

	/**
	 Status<br>
	 value 0-63 exclusive click, <br>
	 64-127 exclusive down, <br>
	 128-191 exclusive ; exclusive up;
	 192-255 doubleClick;.*/
	@Override
	public void setMseStatus(byte stat) {
		value[0] = stat;
	}

	/**
	 * Sets the relative column and adds the frame x to get the abs column
	 * 
	 * @param col
	 *            int
	 */
	@Override
	public void setColumn(int col, int frmX) {
		value[1] = (byte) col;
		// Single bytes keep only the low 8 bits. Example: frmX 250 plus col 10 is 260, which is
		// stored as 4.
		value[7] = (byte) (frmX + col);
	}
	
	/**Adds frm line to line to get the abs line*/
	@Override
	public void setLine(int line, int frmY) {
		value[2] = (byte) (line);
		value[8] = (byte) (frmY + line);
	}

	/**
	 Sets the abs x coordinate and the relative x coordinate.*/
	@Override
	public void setCurrentX(int x, int frmX) {
		// Example: x 100 with frmX 300 gives absX 400, stored as 0x01, 0x90. The relative x is
		// stored as 0x00, 0x64.
		int absX = frmX + x;
		value[3] = (byte) ((absX >> 8) & 0xff);
		value[4] = (byte) (absX);
		value[13] = (byte) ((x >> 8) & 0xff);
		value[14] = (byte) (x);
	}

	/**
	 Sets the abs y coordinate and the relative y coordinate.*/
	@Override
	public void setCurrentY(int y, int frmY) {
		int absY = frmY + y;
		value[5] = (byte) ((absY >> 8) & 0xff);
		value[6] = (byte) (absY);
		value[15] = (byte) ((y >> 8) & 0xff);
		value[16] = (byte) (y);
	}

	/**Sets the control with focus; a non-zero control is also kept in bytes 19 and 20.*/
	@Override
	public void setCurCtrl(int ctlNumb) {
		curCtlWFocus = ctlNumb;
		value[17] = (byte) ((ctlNumb >> 8) & 0xff);
		value[18] = (byte) (ctlNumb);
		// Zero clears the current-control bytes but leaves bytes 19 and 20 at the last non-zero
		// control.
		if (ctlNumb != 0) {
			value[19] = value[17];
			value[20] = value[18];
		}
	}

	/**Sets the last control to lose focus.*/
	@Override
	public void setLstCtrlToLoseFocus(int ctlNumb) {
		lastCtlWFocus = ctlNumb;
		value[24] = (byte) ((ctlNumb >> 8) & 0xff);
		value[25] = (byte) (ctlNumb);
	}

	/**
	 * Returns the full int field, not the two packed bytes.
	 */
	@Override
	public int getCurCtrlWithFocus() {
		return curCtlWFocus;
	}

	@Override
	public int getLstCtrlToLoseFocus() {
		return lastCtlWFocus;
	}
}
