/*
 * Declares the methods a GUI manager implementation must offer to its callers. Controls are mostly
 * addressed by a String name. Encoded data and many results travel as raw byte arrays. Tables of
 * windows, controls and menu bars are exchanged as raw Hashtables, so their key and value types
 * are fixed only by implementations and callers, not by this interface.
 */
package beldavio;

import java.util.Hashtable;
import java.util.StringTokenizer;

import mirilia.LoginMsgsEntity;

/***
 * Contains the signatures for the GUIManager.<br>
 * GUI == Graphical User Interface
 */
public interface GUIManagerI{
	public String[] getAvailableFontNames();

	public String getObjectNameFromList();

	public java.lang.String getFileBox(String type, String extension, boolean dummy);

	public String getColourAtIndex(String strIndex);

	public boolean canAccessClipBoard();
	/**
	 * clipBoardWrite and clipBoardRead exchange raw bytes, and canAccessClipBoard gives a boolean
	 * callers can test first.
	 */
	public void clipBoardWrite(byte[] cpyData);
	public byte[] clipBoardRead();

	public void endSession(PvxBaseWindow prevWindow);

	public void initSession(PvxBaseWindow prevWindow);

	public boolean isSigned();

	public void displayTitle(String promtUseHashVar);

	public void displayLoginBox(UserLogin hostObjFormLogin,LoginMsgsEntity logEntity);

	public PvxBaseWindow getHighWindow();

	public void removeCtrl(String ctlName, PvxBaseWindow win);

	public  void setHighWindow(PvxBaseWindow win);

	/**
	 * Returns a raw Hashtable, so the caller must cast each entry, since no generic types are
	 * declared.
	 */
	public Hashtable getActiveWindows();

	public void focusOnTextPlane();

	public void handleMnemonic(int eventID);

	public boolean isRepaintRequired();

	public void doRepaint();

	public void setDragDrop(int dragAKey, int dragAMId, int x);

	/**
	 * getHighCtrl and setHighCtrl, and the two Hashtable pairs below, are matching accessors. The
	 * Hashtable setters replace whole tables rather than single entries.
	 */
	public PvxComponent getHighCtrl();

	public void setHighCtrl(PvxComponent ctlComp);

	public Hashtable getHighActiveCtrls();

	public void setHighActiveCtrls(Hashtable v);

	public Hashtable getGlobalCtrls();

	public void setGlobalCtrls(Hashtable gloCtrls);

	/**
	 * Many control operations from here on declare throws Exception, a checked type, so every
	 * caller must catch or rethrow it.
	 */
	public void hideCtrl(String strCtlName) throws Exception;

	public void showCtrl(String strCtlName) throws Exception;

	public byte[] getTriState(String strCtlName) throws Exception;

	public byte[] findInCtrl(String strCtlName, int strActualIndex)
			throws Exception;

	public byte[] readTxtCtrl(String ctrlName) throws Exception;

	public byte[] readTxtCtrlBytes(String ctrlName) throws Exception;

	/**
	 * Takes the scroll bar as a PvxComponent plus a width, a height and a segment size, and
	 * returns an int. writeScrollBar takes a new index and a shift instead.
	 */
	public int readScrollBar(PvxComponent sb, int width, int height, int segmentWidthNHeight);

	public void writeScrollBar(PvxComponent sb, int newIndex, int shift);

	/**
	 * The ArrayIndexOutOfBoundsException listed with Exception is unchecked, so it is documented
	 * without forcing callers to handle it.
	 */
	public void loadTxtCtrl(byte[] strData, String ctlName) throws Exception, ArrayIndexOutOfBoundsException;

	public void writeTxtCtrl(byte[] strData, String ctlName) throws Exception;

	public void lockCtrl(String strCtlName, boolean lock) throws Exception;

	public void setFocusFlag(String strCtlName, int int1) throws Exception;

	/**
	 * Gives focus to the named control.
	 * 
	 * @throws Exception
	 */
	public void setFocus(String ctrlName) throws Exception;

	/**
	 * Goto the indicated control.
	 * 
	 * @throws Exception
	 */
	public void gotoCtrl(String strCtlName) throws Exception;

	/**
	 * addCtrl, addTextCtrl and addScrollBar share one shape: a byte array of encoded data plus a
	 * single byte flag named fromOCX.
	 */
	public void addCtrl(byte[] byteCode, byte fromOCX) throws Exception;

	public void addTextCtrl(byte[] byteCode, byte fromOCX) throws Exception;

	public void addScrollBar(byte[] byteCode, byte fromOCX)
	throws Exception;

	public void radioButtonOff(String ctrlName) throws Exception;

	/**
	 * Unlike the name-based calls around it, buttonON declares no exception.
	 */
	public void buttonON(String ctrlName);

	public void enableCtrl(String ctrlName, boolean enable) throws Exception;

	public void gridAdd(String strCtlName, int val, int int1) throws Exception;

	public void gridDel(String strCtlName, int val, int int1) throws Exception;

	public void gridClear(String strCtlName, int val, int int1, int i2, int i3)
			throws Exception;

	/**
	 * gridRead, gridWrite and gridSelect work on byte arrays and declare no exception, while the
	 * grid calls above that take a control name declare Exception.
	 */
	public byte[] gridRead(byte[] bacKey);

	public void gridLock(String arg, int val, int int1, boolean lock)
			throws Exception;

	public void gridWrite(byte[] byteCode);

	public byte[] gridSelect(byte[] bacKey);

	/**
	 * gridFind, gridGoto and gridAuto declare only NullPointerException, which is unchecked, so
	 * callers are not required to handle anything.
	 */
	public byte[] gridFind(String strFindKey, int val, int int1)
			throws NullPointerException;

	public void gridGoto(String tagOne, int val, int int1)
			throws NullPointerException;

	public void gridAuto(String strCtlName) throws NullPointerException;

	/**
	 * The getter returns the value as a String. setComponentPropertyValue takes an Object plus a
	 * separate valueType string, and both share the isGUIManagerProperty flag.
	 */
	public String getComponentPropertyValue(String propName,
			Object compName, boolean isGUIManagerProperty);

	public void setComponentPropertyValue(String propName,
			String valueType, Object setVal, boolean isGUIManagerProperty);

	public void updateLookAndFeel(String propName, boolean isItSystem);

	/**
	 * Sets the look and feel.
	 * 
	 * @param propName
	 *            String
	 */
	public void setLookAndFeel(String propName);

	/**
	 * Displays a progress box to the user
	 */
	public void progressIndcator(String primativeTitleUseHashVar, String primativeMsgUseHashVar, int jobSize);

	/**
	 * Takes the same title parameter as progressIndcator plus a job state, and returns a boolean,
	 * while progressIndcator returns nothing.
	 */
	public boolean updateProgressIndcator(String primativeTitleUseHashVar, int jobState);

	/**
	 * Displays a message box
	 * 
	 * @param title
	 *            String
	 * @param message
	 *            String
	 */
	public boolean messageBox(String title, String message);

	/**
	 * Adds a option message box
	 * 
	 * @param buttons
	 *            String
	 * @param message
	 *            String
	 * @param title
	 *            String
	 * @return String
	 */
	public String addOptionMsgBox(String buttons, String message, String title);

	/**
	 * getMenuBars and setMenuBars exchange the whole menu-bar table as a raw Hashtable.
	 */
	public Hashtable getMenuBars();

	public void setMenuBars(Hashtable menuBars);

	/**
	 * Adds a menu bar
	 */
	public void addMenuBar(byte[] byteCode);

	/**
	 * Adds a popup menu
	 */
	public void addPopupMenu(byte[] byteCode);

	/**
	 * Enables or disables the menu item
	 * 
	 * @param id
	 *            String
	 */
	public void menuEnable(String id, boolean on_off);

	/**
	 * Turns the menu bar on or off
	 * 
	 * @param id
	 *            String
	 */
	public void setMenuBarOn(String id, boolean on_off);

	/**
	 * Removes the menu bar.
	 */
	public void removeMenuBar();

	/**
	 * Reads the menu bar.
	 * 
	 * @return byte[]
	 */
	public byte[] readMenuBar();

	/**
	 * Clears the menu bars.
	 */
	public void clearMenuBar();

	/**
	 * Moves to the menu bar.
	 */
	public void gotoMenuBar();

	/**
	 * Destroys the popup menu.
	 */
	public void destroyPopupMenu();

	public char finalizeUpPopup();

	public String getLookAndFeelName();
	
	public void setTopContainer(Object topCon);

	/**
	 * Takes a Runnable and declares Exception, so callers must handle a failure to hand it off.
	 */
	public void invokeInEventQue(Runnable cmd) throws Exception;

	public void getURLResource(String cmd) throws Exception;
	
	public void systemHelp(String propertyName, String require, boolean link)throws Exception;
	
	public int addDefObject(Object item, int mse, int xCor, int w, int y);
	
	public void windowMediaPlayer(StringTokenizer parsedByteCode,
			int xCor, String itemProperties,
			AbstractMultiMediaPlayer noObjectSpecified, int commandId);
	
	public int putMediaPlayer(int xCor,
			StringTokenizer parsedByteCode, int y,
			String itemProperties, AbstractMultiMediaPlayer foundMM, int commandId);
	
	public int getTxWorH(byte[] byteCode, boolean b);
	
	/**
	 * setOptionPanVis and isOptionPanVis, like setPopupVis and isPopupVis, form boolean setter and
	 * query pairs.
	 */
	public void setOptionPanVis(boolean vis);
	
	public boolean isOptionPanVis();
	
	public void setPopupVis(boolean vis);
	
	public boolean isPopupVis();

	public boolean isWindowsTopFrameNull(PvxBaseWindow currentWin);

	/**
	 * getMSEValue, getFIBValue and getFINValue all return byte arrays, and getFINValue is
	 * overloaded with and without a String argument.
	 */
	public byte[] getMSEValue();

	public byte[] getFIBValue();
	
	public byte[] getFINValue();
	
	public byte[] getFINValue(String byteCode);
	
	public byte[] getOBJValue(byte[] byteCode, String commandObject);

	public void addPvxOCXListener(String noObjectSpecified, String init,
			String itemProperties);

	public int getCharsSentToScreen();

	/**
	 * Takes rowNo and cellNo, each followed by a span count. resizable is passed as a String, not
	 * a boolean.
	 */
	public void addJavaComponent(boolean topFrame, Object comp, String resizable, int rowNo,
			int spans, int cellNo, int cellSpans);

	public String getUIDefaults(String cellAttributes);

	public void setWDWICON(Object image);

	public void sizeWindow(int newX, int newY, int newW, int newH);

	/**
	 * Returns a plain Object, so callers must cast it. removePvxCtrl takes a control name as a
	 * String as well.
	 */
	public Object findPvxCtrl(String byteCode);

	public void removePvxCtrl(String strCtlName);
	
	public  void windowResized(PvxWindow window);
	
	public Object makeSysObject(String onOff);

}
