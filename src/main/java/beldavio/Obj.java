/*
 * Encodes one GUI component as a 64-byte record, taking the high canvas from the GUI manager. The
 * record holds a type code chosen from the component's major byte, status flags, its size and
 * position in character cells, its on-screen pixel location and size, and a viewable area. The
 * constructor does all the work, and getValue then hands back the finished array. Every field is
 * two bytes with the high byte first, so only the low 16 bits of each value are kept.
 */
package beldavio;

import java.awt.Component;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/* Obj is the viewable object, encoded as a 64 byte value */
public class Obj {
  /**
   * Only bytes 0-11 and 20-35 are ever written; bytes 12-19 and 36-63 stay zero.
   */
  private byte[] value; // the 64 byte value
  PvxCanvas tp;
  PvxGUIManager guiMgr;
  
  /**
   * Construct an Obj
   * @param pvxObject the component to describe
   * @param initguiMgr the GUI manager
   * @param status initial status flags
   */
  public Obj(PvxComponent pvxObject, PvxGUIManager initguiMgr, int status) {
	value = new byte[64]; // the value byte
	guiMgr = initguiMgr;

	for (int x = 0; x < value.length; x++) {
	  value[x] = 0;
	}

	// find the current screen
	tp = guiMgr.getHighCanvas();
	byte major=pvxObject.getMajor();
	int type=0;
	boolean wind=false;
	// Fetched before the switch because its insets are needed later to offset the viewable area.
	Frame topFrm = tp.getTextPlaneView().getTopFrame();
	// 'W' and any unlisted major both leave type at 0, so both take the whole-view branch below;
	// 'W' also adds 0xa0 to the status.
	switch (major) {
	  case '-':
		type = 32;
	  break;
	  case 'c':
	  case 'C':
		type = 2;
	  break;
	  case 'D':
		type = 6;
	  break;
	  case 'R':
	  case 'r':
		type = 9;
 	  break;
	  case 'T':
	  case 't':
 		type = 3;
	  break;
	  case 'b':
	  case 'B':
	      // checked
	      if (((PvxButtonComponent) pvxObject).isSelected()) {status |= 0x800;}
		type = 1;
 	  break;
	  case 'd': 
		type = 7;
  	  break;
	  case 'G':
		type = 13;
    	  break;
	  case 'H':
	  case 'S':
	  case 'M':
		type = 8;
	  break;
	  case 'l':
		type = 5;
	  break;
	  case 'L':
	   type = 4;
	  break;
	  case '~':
		type = 11;
	  break;
	  case 'e':
		type = 12;
	  break;
	  case '|':
		type = 16;
	  break;
	  case 'W':
	      status |= 0xa0;
	  	  wind = true;
	  break;
	  default:
		type = 0;
	}
	Component jc = (Component) pvxObject;
	
	if (pvxObject.hasFocus()) {
      status |= 4; // has focus
	}
	if (!jc.isEnabled()) {
      status |= 0x8000; // disabled
	}
	// The type codes here are at most 32, so byte 0 is always zero. For status 0x8004 (disabled
	// with focus), bytes 2 and 3 become 0x80 and 0x04.
	value[0] = (byte) (type >> 8 & 0xff);
	value[1] = (byte) type;
	value[2] = (byte) (status >> 8 & 0xff);
	value[3] = (byte) status;
	Rectangle br = guiMgr.getTranslatedBounds(jc);
	int column=0;
	int line=0;
	int width=0;
	int height=0;
	// for windows the width and height are the total of the size of the window
	if (type == 0) {
		br = tp.getTextPlaneView().getImplComponent().getBounds();
		height = br .height/tp.getTextPlaneModel().getCharHeight();
	} else { 
		// Integer division drops partial cells: x = 85 with a char width of 8 gives column 10.
		column = br.x/tp.getTextPlaneModel().getCharWidth();
		line = br.y/tp.getTextPlaneModel().getCharHeight();
		height = br.height/tp.getTextPlaneModel().getCharHeight(); 
	}
	width = br .width/tp.getTextPlaneModel().getCharWidth();

	value[4] = (byte) (column >> 8 & 0xff);
	value[5] = (byte) column;
	value[6] = (byte) (line >> 8 & 0xff);
	value[7] =  (byte) line;
	value[8] = (byte) (width >> 8 & 0xff);
	value[9] =  (byte) width;
	value[10] = (byte) (height >> 8 & 0xff);
	value[11] =  (byte) height;
	boolean CompVisible = jc.isVisible();
	boolean topFrmVisible = true;
	Frame tpFrm = tp.getTextPlaneView().getTopFrame();
	if (tpFrm != null) {
		topFrmVisible = tpFrm.isVisible();
	}
	// getLocationOnScreen throws IllegalComponentStateException when the component is not showing,
	// so hidden components and failures both record 0,0.
	boolean visible = CompVisible && topFrmVisible;
	Point locOnScreen;
	if (visible) {
		try {
			locOnScreen = jc.getLocationOnScreen();
		} catch (IllegalComponentStateException e) {
			locOnScreen = new Point();
		}
	} else {
		locOnScreen = new Point();
	}
	int leftPixel = locOnScreen.x;
    int topPixel = locOnScreen.y ;
    int pixelWidth = br.width;
    int pixelHeight = br .height  ;
   	value[20] = (byte) (leftPixel >> 8 & 0xff);
	value[21] = (byte) leftPixel;
	value[22] = (byte) (topPixel >> 8 & 0xff);
	value[23] =  (byte) topPixel;
	value[24] = (byte) (pixelWidth >> 8 & 0xff);
	value[25] =  (byte) pixelWidth;
	value[26] = (byte) (pixelHeight >> 8 & 0xff);
	value[27] =  (byte) pixelHeight;
	int vwLeftCol=0;
	int vwTopRow=0;
	int vwRows=0;
	int vwCols = 0;
	Insets frmInsets;
	if (topFrm != null) {
	  frmInsets = topFrm.getInsets();
	} else {
	  frmInsets = new Insets(0,0,0,0);
	}
	// For a type-0 window, the GUI manager supplies the viewable columns and rows and the origin
	// stays 0,0. Everything else records pixel bounds shifted by the frame insets; for example, x
	// = 40 with a left inset of 4 gives 44.
	if (pvxObject instanceof PvxWindow && type == 0) {
		Point colrow = guiMgr.getViewableColumnsRow((PvxWindow) pvxObject);
		vwCols = colrow.x;
		vwRows = colrow.y;
	} else {
		vwLeftCol = br.x+frmInsets.left;
		vwTopRow = br.y+frmInsets.top;
		vwCols = br.width;
		vwRows = br.height;
	}
	value[28] = (byte) (vwLeftCol >> 8 & 0xff);
	value[29] = (byte) vwLeftCol;
	value[30] = (byte) (vwTopRow >> 8 & 0xff);
	value[31] =  (byte) vwTopRow;
	value[32] = (byte) (vwCols >> 8 & 0xff);
	value[33] =  (byte) vwCols;
	value[34] = (byte) (vwRows >> 8 & 0xff);
	value[35] =  (byte) vwRows;
  }
  
  /**
   * get the encoded value
   * @return the value
   */
  public byte[] getValue() {
    // Returns the internal array itself, so a caller that writes into it changes this Obj.
    return value;
  } // end getValue
}
