/*
 * Answers the GUI manager interface without displaying anything: most window, menu, grid,
 * clipboard and dialog calls do nothing and return null, false, zero or an empty string. The
 * methods that do have behaviour share the highActiveCtrls table. addJavaComponent wraps objects
 * as OCX components keyed by control id, and addPvxOCXListener then acts on those entries. Four
 * fixed status buffers (FIB, FIN, OBJ, MSE) are built on first request and cached, so every caller
 * gets the same array. Placing and removing objects is delegated to this instance's OCXHelper.
 */
package lanvito;

import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.AbstractMultiMediaPlayer;
import beldavio.GUIManagerI;
import beldavio.PvxBaseWindow;
import beldavio.PvxComponent;
import beldavio.PvxWindow;
import beldavio.UserLogin;

import mirilia.LoginMsgsEntity;
import mirilia.PvxHost;

import calmefen.DefaultOCXComponent;
import calmefen.OCXHelper;

public class NullGUIManager implements GUIManagerI
{
  /**
   * The host given to the constructor; it is used to wrap new components and to report a duplicate
   * control id.
   */
  PvxHost pvxHost = null;

  /**
   * Buffers returned by the getXXXValue methods; each is null until its first request and then
   * reused.
   */
  private byte[] fibValue = null;
  private byte[] finValue = null;
  private byte[] objValue = null;
  private byte[] mseValue = null;

  /**
   * Each manager has its own helper, and addDefObject and removeCtrl go through it.
   */
  OCXHelper ocxHelper = new OCXHelper();
  
  /**
   * Maps a control id to a DefaultOCXComponent and is filled by addJavaComponent;
   * setHighActiveCtrls replaces the whole table, and the getter returns the live table, not a
   * copy.
   */
  private Hashtable        highActiveCtrls = new Hashtable();

  public void setWDWICON(Object img)   {}

  public NullGUIManager(PvxHost initPvxHost)
  {
    pvxHost = initPvxHost;
  }

  public String getUIDefaults( String propKey ){  return null;}

  public String[] getAvailableFontNames(){ return null; }
  
  public String getColourAtIndex( String colourName ){ return null;  }
  
  public boolean canAccessClipBoard(){ return false; }
  
  public void clipBoardWrite(byte[] data){ };
  
  public byte[] clipBoardRead(){ return null; }

  public void endSession(PvxBaseWindow applet){ return; }

  public void initSession(PvxBaseWindow applet){ return; }

  public boolean isSigned()
  {
    return false;
  }

  @Override
  public void displayLoginBox(UserLogin usrLogin, LoginMsgsEntity loginMsgs)
  {
    return;
  }  
  
  public PvxBaseWindow getHighWindow(){ return null;}

  public void setHighWindow(PvxBaseWindow nwHighWindow){ }

  public Hashtable getActiveWindows(){ return null; }
  
  public PvxComponent getHighCtrl(){ return null; }

  public void setHighCtrl(PvxComponent newHigh){ return; }

  public Hashtable getHighActiveCtrls(){ return highActiveCtrls; }

  public void setHighActiveCtrls(Hashtable ctrls){ highActiveCtrls = ctrls; }

  public Hashtable getGlobalCtrls(){ return null; }

  public void setGlobalCtrls(Hashtable ctrls){ return; }

  public void hideCtrl(String ctl)throws Exception{ }

  public void showCtrl(String ctl)throws Exception{ }
 
  public byte[] getTriState(String ctl)throws Exception{ return null; }
 
  public byte[] findInCtrl(String ctl,int indx)throws Exception{ return null; }
  
  public byte[] readTxtCtrl(String ctl)throws Exception{ return null; }
  
  public byte[] readTxtCtrlBytes(String ctl)throws Exception{ return null; }
  
  /**
   * Reports position 0 whatever limits and increments are passed.
   */
  public int readScrollBar(PvxComponent comp,int maxValue, int markerIncr, int bttnIncr)
  {  return 0; }
  
  public void writeScrollBar(PvxComponent comp,int newValue, int maxValue)
  {  return; }

  public void loadTxtCtrl (byte[] data,String ctl)throws Exception,ArrayIndexOutOfBoundsException{  return; }
  
  public void writeTxtCtrl(byte[] data,String ctl)throws Exception{ return; }
  
  public void lockCtrl(String ctl,boolean editable)throws Exception{ return; }
 
  public void setFocusFlag(String ctl,int focusVal)throws Exception{ }
 
  public void gotoCtrl(String ctl)throws Exception { return; }

  public void setFocus(String ctl)throws Exception{ return; }

  public void addCtrl(byte[] data,byte major)throws Exception{ return; }
    
  public void addTextCtrl(byte[] data,byte major)throws Exception{ return; }
      
  public void addScrollBar(byte[] data,byte major)throws Exception{ return; }
      
  public void radioButtonOff(String rctl) throws Exception{ return; }
 
  public void buttonON(String ctl){ return; }
  
  public void enableCtrl(String ctl,boolean enabled)throws Exception{ return; }

  public void gridAdd(String ctl,int col, int row)throws Exception{ return; }
  
  public void gridDel(String ctl,int col, int row)throws Exception{ return; }
   
  public void gridClear(String ctl,int col, int row,int forCols,int forRows)throws Exception { return; }

  public byte[] gridRead(byte[] data){ return null; }
  
  public void gridLock(String ctl,int col, int row,boolean editable)throws Exception{ return; }
  
  public void gridWrite(byte[] data){ return; }
  
  public byte[] gridSelect(byte[] data){ return null;}
  
  public byte[] gridFind(String ctl,int col, int row)throws NullPointerException{ return null; }
  
  public void gridGoto(String ctl,int col, int row)throws NullPointerException{ return; }
  
  public void gridAuto(String ctl)throws NullPointerException{  return; }
   
  public String getComponentPropertyValue(String propName,Object component,boolean bNumeric)
  {
    String returnVal = "";
    // only OCX components are supported here
    if (!(component instanceof DefaultOCXComponent))
      return returnVal;
    // For "*", the component's getProps result is appended to the empty string; any other name is
    // looked up singly with getPropVal, passing bNumeric through.
    if (propName.equals("*"))
      returnVal += ((PvxComponent)component).getProps();
    else
      returnVal = ((PvxComponent)component).getPropVal(propName,bNumeric);
    return returnVal;
  }

  /**
   * Unlike the getter, this has no type check: a component that is not a PvxComponent throws
   * ClassCastException.
   */
  public void setComponentPropertyValue(String propName,String writeValue,Object component,boolean bNumeric)
  {
    ((PvxComponent)component).setPropVal(propName,writeValue,bNumeric);
  }
  
  public void updateLookAndFeel(String lookAndFeel,boolean updatetree)
  {
  }

  public void setLookAndFeel(String m_LookAndFeel)
  {
  }

  public boolean messageBox(String title,String message)
  {
    return false;
  }

  public String addOptionMsgBox(String optString, String message, String title)
  {
     return null;
  }
  
  public Hashtable getMenuBars(){  return null; }
  
  public void setMenuBars( Hashtable mnuBars ){  return; }
  
  public void addMenuBar(byte[] data){  return; }
  
  public void addPopupMenu(byte[] data){ }
  
  public void menuEnable(String mnItId, boolean enable){ return; }
  
  public void setMenuBarOn(String mnItId, boolean on){ return; }
 
  public void removeMenuBar(){ return; }
  
  public byte[] readMenuBar(){return null;}
  
  public void clearMenuBar(){return;};

  public void gotoMenuBar(){return;};
 
  public void destroyPopupMenu(){ return; }

  public char finalizeUpPopup(){ return 0; }
  
  public String getLookAndFeelName(){ return null; }
  
  public void setTopContainer(Object initApplet)
  {
  }

public void invokeInEventQue(Runnable runObj) throws Exception
  {
    // Runs the task at once on the calling thread instead of queueing it, so it has finished
    // before this method returns and any runtime exception it throws reaches the caller.
    runObj.run();
  }
  
  public void getURLResource(String progStr) throws Exception
  {
  }

  public int addDefObject(Object obj, int x, int y, int w,int h)
  {
    // Delegates to the helper and passes this manager along; the int returned is whatever the
    // helper reports.
    return ocxHelper.addDefObject(this, obj, x, y, w, h);
  }

  public void removeCtrl(String ctl,PvxBaseWindow pvxWind)
  {
    // Removal goes through the helper by control id alone.
    ocxHelper.removeCtrl(ctl);
  }

  public void windowMediaPlayer(StringTokenizer toke, int tokeCnt, String filename,
                                AbstractMultiMediaPlayer multiMediaPlayer,int MEDIA_PLAYER_CTL)
  {

  }
  
  public int putMediaPlayer(int retCode,StringTokenizer toke, int tokeCnt, String filename,
		  AbstractMultiMediaPlayer multiMediaPlayer,int MEDIA_PLAYER_CTL)
  {
	  return 0;
  }
  
  public int getTxWorH(byte[] dta, boolean getWidth)
  {
    return 0;
  }

  public void setOptionPanVis(boolean optionPanVis)
  {
  }

  public boolean isOptionPanVis()
  {
    return false;
  }

  public void setPopupVis(boolean popupVis)
  {
  }

  public boolean isPopupVis()
  {
    return false;
  }

  public boolean isWindowsTopFrameNull(PvxBaseWindow baseWin){return false;}

  public byte[] getFIBValue()
  {	 
	  // The buffer is built on the first call only; later calls return the same cached array, so a
	  // change one caller makes to it is seen by every later caller.
	  if (fibValue == null){
	      initFIB();
	    }
	  return fibValue;
    }

    // builds a fixed default FIB buffer
    private void initFIB(){
	// 224 bytes (0xe0), explicitly zeroed so that every byte not set below stays 0.
	fibValue = new byte[0x00e0];
	mirilia.JavXUtil.fill(fibValue, 0, fibValue.length, (byte)0x00);

	// Fixed bytes at fixed offsets; offsets 0 to 2, 0x11 and 0x13 to 0xd3 are left zero.
	fibValue[0x0003] = (byte)('T');
	fibValue[0x0004] = (byte)('0');
	
	// 4 blanks
	fibValue[0x0005] = (byte)(' ');
	fibValue[0x0006] = (byte)(' ');
	fibValue[0x0007] = (byte)(' ');	
	fibValue[0x0008] = (byte)(' ');

	fibValue[0x09] = (byte)(0x0f);
	fibValue[0x0a] = (byte)(0x00);
	fibValue[0x0b] = (byte)(0x10);
	fibValue[0x0c] = (byte)(0x10);
	fibValue[0x000d] = (byte)(0x00);
	fibValue[0x000e] = (byte)(0x00);
	fibValue[0x000f] = (byte)(0x000);
	fibValue[0x0010] = (byte)(0x00);
	fibValue[0x0012] = (byte)(0x2a);	
	
	// The last twelve bytes, 0xd4 to 0xdf, form a character field that ends in blanks and runs to
	// the end of the buffer.
	fibValue[0x00d4] = (byte)('W');

	fibValue[0x00d5] = (byte)('I');
	fibValue[0x00d6] = (byte)('N');
	fibValue[0x00d7] = (byte)('D');
	fibValue[0x00d8] = (byte)('O');
	fibValue[0x00d9] = (byte)('W');
	fibValue[0x00da] = (byte)('S');
	fibValue[0x00db] = (byte)(' ');
	
	fibValue[0x00dc] = (byte)(' ');
	fibValue[0x00dd] = (byte)(' ');
	fibValue[0x00de] = (byte)(' ');
	fibValue[0x00df] = (byte)(' ');

  }

  public byte[] getFINValue()
  {
    if (finValue == null){
      initFIN();
    }
    return finValue;
  }

  /**
   * The key is ignored, so every key gets the one shared FIN buffer.
   */
  public byte[] getFINValue(String key)
  {
    return getFINValue();
  }

  // builds a fixed default FIN buffer
  private void initFIN(){
    // 41 bytes (0x29), zeroed first.
    finValue = new byte[0x29];
    mirilia.JavXUtil.fill(finValue, 0, finValue.length, (byte)0x00);

    finValue[0x0b] = (byte)(0x10);

    // Two 16-bit flag words are built by OR-ing bits: curDev = 0x0001|0x0002|0x0200|0x0800 =
    // 0x0A03, and curDev2 = 0x0010|0x0100|0x0200|0x0400 = 0x0710.
    int curDev = 0;
    
	curDev |= 0x01;
	curDev |= 0x02;
	curDev |= 0x0200;
	curDev |= 0x0800;
    
	int curDev2 = 0;	
	curDev2 |= 0x0010;
	curDev2 |= 0x0100;
	curDev2 |= 0x0200;
	curDev2 |= 0x0400;	

	// Each word is stored high byte first, so 0x0A03 gives 0x0A at 0x14 and 0x03 at 0x15, and
	// 0x0710 gives 0x07 at 0x16 and 0x10 at 0x17; the (byte) cast keeps only the low eight bits.
	finValue[0x14] = (byte)((curDev >> 8) & 0xff);
	finValue[0x15] = (byte)(curDev);
	finValue[0x16] = (byte)((curDev2 >> 8) & 0xff);
	finValue[0x17] = (byte)(curDev2);
	int auxBG = 0x07;
	int auxFG = 0x00;

	// The OR gives 0x07 because the foreground value is zero.
	finValue[0x18] = (byte)(auxBG | auxFG);
    finValue[0x1b] = (byte)(0x03);
    // Character bytes sit at 0x20 to 0x22 and 0x24 to 0x27; bytes 0x23 and 0x28 stay zero.
    finValue[0x20] = (byte)('C');
    finValue[0x21] = (byte)('O');
    finValue[0x22] = (byte)('N');
    finValue[0x24] = (byte)('J');
    finValue[0x25] = (byte)('A');
    finValue[0x26] = (byte)('V');
    finValue[0x27] = (byte)('X');
  }
  
  /**
   * Both arguments are ignored; a 64-byte buffer is built once and shared by every caller.
   */
  public byte[] getOBJValue(byte[] dta,String ctlObj)
  {
    if (objValue == null){
       objValue = new byte[0x40];
       mirilia.JavXUtil.fill(objValue, 0, objValue.length, (byte)0x00);
      
       // The 16-bit status 0x8000 is stored high byte first: 0x80 at offset 2 and 0x00 at offset
       // 3.
       int status = 0x8000;       
       objValue[0x02]=(byte)((status >> 8)& 0xff);
       objValue[0x03]=(byte)(status);
    }
    return objValue;
  }
 
  public byte[] getMSEValue()
  {
	  // A 32-byte buffer is built on the first call only; its last byte, 0x1f, holds a character,
	  // and the other bytes are small fixed values or zero.
	  if (mseValue == null){
	       mseValue = new byte[0x20];
	       mirilia.JavXUtil.fill(mseValue, 0, mseValue.length, (byte)0x00);
	       
	       mseValue[0x09] =(byte)(0x08);
	       mseValue[0x0a] =(byte)(0x0e);
	       mseValue[0x0b] =(byte)(0x10);
	       mseValue[0x0c] =(byte)(0x10);
	       mseValue[0x15] =(byte)(0x0a);
	       mseValue[0x1a] =(byte)(0x04);
	       mseValue[0x1c] =(byte)(0x03);
	       mseValue[0x1e] =(byte)(0x01);
	       mseValue[0x1f] = (byte)('J');
	    }
	    return mseValue;
  }

  public void addPvxOCXListener(String eventName, String com_id, String ctlToFire)
  {
    // The lookup goes through the getter, so a table installed with setHighActiveCtrls is used; an
    // unknown id or an entry that is not an OCX component is ignored without error.
    Object obj = getHighActiveCtrls().get(com_id);
    if (obj instanceof DefaultOCXComponent){
      ((DefaultOCXComponent)obj).addPvxListener(eventName, ctlToFire);
    }
  }

  public void focusOnTextPlane()
  {
   return;
  }
  
  public void handleMnemonic(int mnemonicKey)
  {
   return;
  }
  
  public boolean isRepaintRequired()
  {
    return false;
  }

  public void displayTitle(String message)
    {
    return;
    }
  
  public void doRepaint()
  {
    return;
  }

public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl)
{
  return;
}

public int  getCharsSentToScreen()
{
  return 0;
}

public void addToChrCtr(int count)
{
  return;
}

public void addJavaComponent(boolean addToContainer, Object comp, String ctlValue, int init_x, int init_y,
    int init_w, int init_h)
{
    DefaultOCXComponent pvxComp;
    // A new id is wrapped in a DefaultOCXComponent tied to this manager and the host, which makes
    // it reachable by addPvxOCXListener and the property accessors.
    if (!highActiveCtrls.containsKey(ctlValue)){
      pvxComp = new DefaultOCXComponent(comp, this, pvxHost);
      highActiveCtrls.put(ctlValue, pvxComp);
    } else {
      // control id already in use: report error 'A' to the host
      pvxHost.synCan((byte)'A');
    }
    return;

}

public String getObjectNameFromList()
{
  return "";
}

public String getFileBox(String dir, String win, boolean write)
{
  return "";
}

public void sizeWindow(int x, int y, int width, int height)
{
  return;
}

@Override
public Object findPvxCtrl(String ctlValue) {
  return null;
}

@Override
public void removePvxCtrl(String ctlforOcx) {
  return;
}

@Override
public void windowResized(PvxWindow window)
{
  return;
}

@Override
public void progressIndcator(String title, String detail, int workToDo)
{
  return;
}

@Override
public boolean updateProgressIndcator(String message, int workDone)
{
  return false;
}

@Override
public Object makeSysObject(String objName)
{
  return null;
}

@Override
public void systemHelp(String value, String helpKey,boolean print) throws Exception 
{	
  // Runs the value string as a system command through Runtime.exec without waiting for it to
  // finish; an IOException from starting the process propagates to the caller.
  Runtime.getRuntime().exec(value);
}

}
