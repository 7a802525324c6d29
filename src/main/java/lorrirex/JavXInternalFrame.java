package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import beldavio.DefaultPvxCanvas;
import beldavio.GUIManagerI;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * JavXInternalFrame is the implementation of the InternalFrame.
 * It holds a text plane canvas, its controls and an optional status bar.
 * @see StatusBar
 */
public class JavXInternalFrame extends javax.swing.JInternalFrame implements SwingWindow,PvxComponent{

	/**
	 * Pixels added to the frame height whenever a title bar is present; see setFrameHasTitleBar
	 * and addCanvas.
	 */
	static final int TITLE_BAR_HEIGHT = 22;//default height of internal frame title bar.
	public StatusBar statusBar;
	public PvxCanvas canvas;
	TextPlaneModel planeModel;
	TextPlaneView planeView;

	private MainWindow mt;

	boolean resizable; //used to turn window resize on and off
	boolean windScrllWidth=  false; //allow horizontal scrolling
	boolean windScrllHeight= false;  //allow vertical scrolling
	boolean paint;//used to allow canvas drawing from current foreground/background colours

	private Hashtable ActiveCtls; //this is all controls part of the window
	PvxHost applet;
	//internal use
	int iFrmX,iFrmY;

	/**
	 * Shared by all frames: the first frame that loads the "!clear" image caches it here. If the
	 * load returns null, the next frame tries again.
	 */
	public static ImageIcon clearImg=null; //used as a frames Icon, if cleared!

	IntrnlWinList winListnr;

	//resize/location listener of this window
	private SwingWindowCompListener fSwingWinCompList;
	
	private Hashtable menuBars;
	
		
	JMenuBar menubarState;
	boolean fIsInternalDialog;
	
	
	//for pvx-resizing
	String origCol,origCols,origLine,origLines;
	
	
	/**
	 * construct the JavXInternalFrame for use as a child window, either in mdi or desktop mode.
	 *@param x the x location of the InternalFrame
	 *@param y the yy location of the InternalFrame
	 *@param argWidth the width of the InternalFrame in chars
	 *@param argHeight the height of the InternalFrame in chars
	 *@param winTitle the title of the Internal Frame (note, there is a property to set the title later
	 *@param curAttrb current attributes of the window
	 *@param winNumb allocated window number
	 *@param resizabl if true the InternalFrame is resizable
	 *@param closable if true, the InternalFrame can be closed from its title bar
	 *@param maximizable if true, maximize button appears
	 *@param iconifiable if true, the minimize border appears
	 *@param withTitle if false, remove the title bar border daccorations
	 *@param statBar if true, add a status bar at the bottom of the InternalFrame
	 *@param textWin if true, make the InternalFrame a text-only window
	 *@param border ignore if textWin is true. Note:  Again related to removing the outer border.
	 *@param applet items common across Apps
	 */
	public JavXInternalFrame(int x, int y,	int argWidth,	int argHeight,	String winTitle,	int []  curAttrb,	int winNumb,		boolean resizabl,	boolean closable,	boolean maximizable,	boolean iconifiable,		boolean withTitle,	boolean statBar,	boolean textWin,			boolean border,	PvxHost applet	) {
		// The UI swap below runs before addCanvas has installed a resize handler, so at this point
		// it only picks the UI and never resizes.
		super(winTitle,resizabl,  closable, maximizable, iconifiable);
	    /* startup initialisation */		
		this.iFrmX=x;
		this.iFrmY=y;
		this.applet=applet;

		boolean hasNoTitleBar=!withTitle || textWin;
		setFrameHasTitleBar(!hasNoTitleBar);
		
		resizable=resizabl;
		ActiveCtls =new Hashtable();
		
		// A text window without a title is built as a plain window, so the canvas below gets
		// textWin false.
		if(!withTitle && textWin){
			//if no title with, then just make into a window without border decoration
			textWin=false;
		}
		
		// Example: charWidth 8 and 80 columns with a left inset of 4 give a canvas 644 pixels
		// wide; charHeight 16 and 25 lines give 400 pixels.
		canvas=new DefaultPvxCanvas(x,y,argWidth,argHeight,2,curAttrb, winNumb,textWin,winTitle,applet);
		planeModel=canvas.getTextPlaneModel();
		planeView=canvas.getTextPlaneView();

		addCanvas(canvas,argWidth,argHeight,withTitle,border,applet);
		//remove the border if none is wanted or this is a text window
		if(!border || textWin){
			setBorder(null);
		}
		if(statBar){
			statusBar=new StatusBar("",canvas,planeModel.getScrWinWidth(), planeModel.getCharHeight());
			// The bar sits directly under the text rows (y = 400 in the example above) and is 25
			// pixels high. addChildWindow and MainWindow.addWindow add the same 25 to the frame
			// height, and so does the resize handler's original height, which caps it.
			statusBar.reshape(0,planeModel.getCharHeight()*argHeight,(planeModel.getCharWidth()*argWidth+(getInsets().left)),25);
			this.rootPane.getLayeredPane().add(statusBar,JLayeredPane.MODAL_LAYER);
			getResizeHandler().setOrigHeight(getResizeHandler().getOrigHeight()+25);
		}
		// Closing is handed to the host through setClosed rather than done by Swing.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		if(closable){
			winListnr = new IntrnlWinList();
			this.addInternalFrameListener(winListnr);
		}

		
		// The newest frame's control table becomes the manager's active set. dispose gives it back
		// only if it is still this frame's table.
		applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);

		this.setGlassPane(new PvxGlassPane(this.applet));
		this.getGlassPane().setVisible(false);
		if(clearImg==null){
			Image clearicn=((PvxGUIManager)applet.getPvxGuiManager()).uniGetImage("!clear",true,this);
			if(clearicn!=null){
				clearImg=new ImageIcon(clearicn);
				if(clearImg!=null){
					this.setFrameIcon(clearImg); //set an iconr
				}
			}
		}else{
			this.setFrameIcon(this.clearImg); //set an iconr
		}

	}
	
	public class IntrnlWinList extends InternalFrameAdapter{
		public void internalFrameClosing(InternalFrameEvent wevt){
			applet.sendCtl(-1999);
		}
	}
	/**
	 *Modify this frame to either include or not include a title bar
	 *(removing the title bar also means removing the resizing border)
	 * @param hasTitleBar if true, the title bar is reinstated(that is if the current mode is a title_barless type)
	 * note : if this param is false, then this window morphes to become the titleBarLess type.
	 */
	public void setFrameHasTitleBar(boolean hasTitleBar){
		// Swaps the UI only when its class changes, so repeating a call cannot add or remove
		// TITLE_BAR_HEIGHT twice.
		BasicInternalFrameUI nwUI;

		InternalFrameUI oldUI=this.getUI();

		if(hasTitleBar){
			nwUI=new pvxTitleBarIntFrm(this);
		}else{
			nwUI=new noTitleBarIntFrm(this);
		}
		if(oldUI == null ||	nwUI.getClass()!= oldUI.getClass()) {

			// Taken before setUI, because the insets change once the new UI is installed.
			Insets prevInst=this.getInsets(); //since we havn't removed borfer nor title bar

			this.setUI(nwUI);
			// The size is corrected only after addCanvas has set a resize handler.
			// setPvxEvent(true) comes before setSize, presumably so the handler can tell this
			// resize apart from a user drag.
			if(this.getResizeHandler()!=null){
				this.getResizeHandler().setPvxEvent(true);
				
				int nwHeight;
				int nwWidth;
				//adding a title bar so get current size and add TITLE_BAR_HEIGHT
				if(hasTitleBar){
					Insets isnt=this.getInsets();
					// Example: a height of 400, insets of 4 top and 4 bottom, and a 22-pixel bar
					// give 430.
					nwHeight=(this.getHeight()+isnt.top+isnt.bottom+TITLE_BAR_HEIGHT);
					nwWidth=(this.getWidth()+isnt.left+isnt.right);
				}else{
					this.setBorder(null);
					nwHeight=(this.getHeight()-prevInst.top-prevInst.bottom-TITLE_BAR_HEIGHT);
					nwWidth=(this.getWidth()-prevInst.left-prevInst.right);
				}
				this.setSize(nwWidth,nwHeight);
				
			}


		}

	}

	/**
	 * add canvas, set window size, set resizable/constraints
	 * Note if this be called by a titlebarless window, 
	 * bear in mind the paramater passed in 'withTitle' does not yet have any effect
	 * @param cvs Canvas reference to supporting the windows graphics( the TextPlane Canvas).
	 * @param argWidth Windows width in chars, NOT pixels.
	 * @param argHeight Windows height in chars, NOT pixels.
	 * @param withTitle If true, the window will have a title bar.
	 * @param border If true, the window frame will be visible.
	 * @param applet the PvxHost (base applet) for this application.
	 */
	public void addCanvas(PvxCanvas cvs , int argWidth,int argHeight,boolean withTitle, boolean border, PvxHost applet) {
		Component cvsComp=cvs.getTextPlaneView().getImplComponent();
		TextPlaneModel cvsModel=cvs.getTextPlaneModel();
		// Width and height are in pixels: characters times the font cell, plus the left inset for
		// the width.
		int initWidth=cvsModel.getCharWidth()*argWidth+(this.getInsets().left);
		int initHeight=cvsModel.getCharHeight()*argHeight;

		cvsComp.reshape(0,0,initWidth,initHeight);
		this.rootPane.getLayeredPane().add(cvsComp,JLayeredPane.DEFAULT_LAYER);
		cvsModel.addInternalFrm(withTitle,border);
		InternalFrameUI curui=this.getUI();
		// The resize handler gets the outer size, so the insets and the bar are added only when
		// the title bar UI is the one installed.
		if(curui instanceof pvxTitleBarIntFrm){
			Insets isnt=this.getInsets();
			initHeight+=(isnt.top+isnt.bottom+TITLE_BAR_HEIGHT);
		}
		this.setResizeHandler(new SwingWindowCompListener(applet,initWidth,initHeight));
		addComponentListener(this.getResizeHandler());
	}

	/**
	 * create a child window, size and place it and add it to this frame
	 * @param windowFactory the factory used to make the child window
	 * @param argX Windows x-loc from parent
	 * @param argY Windows y-loc from Parent
	 * @param argWidth Windows width in chars, NOT pixels.
	 * @param argHeight Windows height in chars, NOT pixels.
	 *@param winTitle the title of the Internal Frame (note, there is a property to set the title later
	 *@param curAttrb current attributes of the window
	 *@param winNumb allocated window number
	 *@param resizable If true the window is resizable
	 * (this is different to scrollheight/width, as the windows res. not related to its scrolling)
	 *@param closable if true, the InternalFrame can be closed from its title bar
	 *@param maximizable if true, maximize button appears
	 *@param iconifiable if true, the minimize border appears
	 *@param withTitle If true, the window will have a title bar.
	 * If false, no title bar at all!
	 *@param barHeight vertical offset in pixels, subtracted from the y-loc and added to the height
	 *@param statBar if true create Status Bar for this frame.
	 *@param textWin if true the window is to be a text window
	 *@param border If true, the window frame will be visible.
	 * @param applet the PvxHost (base applet) for this application.
	 * @return the new child JavXInternalFrame.
	 */
	public JavXInternalFrame addChildWindow(WindowFactory windowFactory,int argX,int argY,int argWidth,int argHeight,String winTitle,int [] curAttrb, int winNumb,		boolean resizable, boolean closable, boolean maximizable,	boolean iconifiable,	boolean withTitle,int barHeight,	boolean statBar,boolean textWin, boolean border,	PvxHost applet) {
		// makeInternalFrame gets positions offset by this frame's origin, but the reshape below
		// replaces the location with pixel values.
		JavXInternalFrame newWin= windowFactory.makeInternalFrame(iFrmX+argX,iFrmY+argY,argWidth,argHeight,winTitle,curAttrb,winNumb,resizable,closable,maximizable,iconifiable,withTitle,statBar,textWin,border,applet);
		int newWinCvsW=newWin.canvas.getTextPlaneModel().getCharWidth();
		int newWinCvsfntHLine=newWin.canvas.getTextPlaneModel().getCharHeight();
		// Example: a cell of 8 by 16, argX 10, argY 5 and barHeight 20 give x = 80 and y = 80 - 20
		// = 60. The height grows by 20, plus 25 when there is a status bar.
		if(barHeight>0){ //get appropriate aspect wrt status bar

			if(statBar){
					
				newWin.reshape(newWinCvsW*argX, newWinCvsfntHLine*argY-barHeight, newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right, newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
				
			}else{
					
				newWin.reshape(newWinCvsW*argX, newWinCvsfntHLine*argY-barHeight, newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right, newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom);
					
			}
		}else{//get appropriate aspect wrt status bar
  
			if(statBar){
					
				newWin.reshape(newWinCvsW*argX, newWinCvsfntHLine*argY, newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right, newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
		
			}else{
					
				newWin.reshape(newWinCvsW*argX, newWinCvsfntHLine*argY, newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right, newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom);
					
			}
		}

		this.rootPane.getLayeredPane().add(newWin,JLayeredPane.MODAL_LAYER);

		return newWin;
	}
	/**
	 * Remove all controls and null-out framework, as well as parent to allow for GC.
	 */
	public void dispose() {
		// Must run while applet and ActiveCtls are still set, because removeAllCtrl uses both.
		removeAllCtrl(true);
		if(applet.getPvxGuiManager().getHighActiveCtrls()!=null &&
                applet.getPvxGuiManager().getHighActiveCtrls()==ActiveCtls){

			applet.getPvxGuiManager().setHighActiveCtrls(null);

		}

		PvxComponent highCtl=applet.getPvxGuiManager().getHighCtrl();
		// contains looks at the table's values, i.e. at the controls themselves.
		if(highCtl!=null && ActiveCtls.contains(highCtl)){

			applet.getPvxGuiManager().setHighCtrl(null);

		}
		ActiveCtls=null;

		canvas.setToNull();
		canvas=null;
		statusBar=null;

		// find active window/ HighWindow and set them to null if they're us
		if(applet!=null){
			GUIManagerI guimngr=this.applet.getPvxGuiManager();

			if(guimngr!=null){
				guimngr.setHighWindow(null);
				if(guimngr.getActiveWindows()!=null && guimngr.getActiveWindows().contains(this)){
					guimngr.getActiveWindows().remove(this);
				}
			}
			applet=null;
		}

		mt=null;
		if(ActiveCtls!=null){
			ActiveCtls.clear();
			ActiveCtls=null;
		}

		this.removeInternalFrameListener(winListnr);
		winListnr=null;

		super.dispose();
	}

	/**
	 * Paints the internal frame only while the text plane model exists and
	 * no control has been added to it.
	 * @param g the object to use when drawing
	 */
	public void paintComponent(Graphics g) { //refers to internalframe!

		// Once any control has been added, the frame's own background is no longer painted over
		// the canvas and controls.
		if(this.planeModel!=null && !this.planeModel.isCtrlAdded()){
			super.paintComponent (g);
		}
	}

	/**
	 * this is overrriden because all logic manipulating the close operation is
	 * done here
	 * @param b passed on to the superclass when hiding or disposing
	 */
	public void setClosed(boolean b){

		// With DO_NOTHING_ON_CLOSE, which the constructor sets, the frame stays open and the host
		// receives -1999 instead.
		switch(this.getDefaultCloseOperation()){
			case JInternalFrame.DO_NOTHING_ON_CLOSE:{
				applet.sendCtl(-1999);//let user handle the win close
				break;
			}
			case JInternalFrame.HIDE_ON_CLOSE:{
				// Only hidden: the superclass close would dispose the frame with its controls.
				setVisible(!b);
				break;
			}
			case JInternalFrame.DISPOSE_ON_CLOSE:{
				try{

					// The superclass close calls dispose. If the close is vetoed, the exception skips
					// it and the frame stays alive.
					super.setClosed(b);
				}catch(java.beans.PropertyVetoException e){
					//do nothing
				}
				break;
			}

		}

	}
	/****
	 * ###########################################################################
	 * PvxWindow/ Pvx Frame..overriden methods..Since others are directly implementation

	 * ########################################################################
	 */
	/**
	 * Returns a pointer to the hashtable that contains all the active controls.
	 * Can be used by AC_ functions to traverse.
	 * @return A hashtable containing all active controls in this window.
	 */
	public Hashtable getActiveCtrls() {
		return ActiveCtls;
	}

	public boolean getResizable() {
		return resizable;
	}


	public PvxCanvas getCanvas() {
		return this.canvas;
	}

	/**
	 * Indicates whether window can scroll horizontally.
	 * Callback method for Controller Model to get directives/indications piped
	 * back from Host application.
	 * @return True if window can do scroll horizontally, otherwise false.
	 */
	public boolean getScrllWidth() {
		return this.windScrllWidth;
	}

	/**
	 *  * Indicates whether window can scroll vertically.
	 * Callback method for Controller Model to get directives/indications piped
	 * back from Host application.
	 * @return True if window can do scroll vertically, otherwise false.
	 */
	public boolean getScrllHeight() {
		return this.windScrllHeight;
	}

	/**
	 * Sets to enable/disable the windows horizontal scroll ability.
	 * Callback method for Controller Model to get directives/indications piped
	 * back from Host application.
	 * @param width If true allow scroll horizontally, otherwise if false
	 * disable horizontal scrolling.
	 */
	public void setScrllWidth(boolean width) {
		this.windScrllWidth=width;
	}

	/**
	 * Sets to enable/disable the windows vertical scroll ability.
	 * Callback method for Controller Model to get directives/indications piped
	 * back from Host application.
	 * @param heigt If true allow scroll vertically, otherwise if false
	 * disable vertical scrolling.
	 */
	public void setScrllHeight(boolean heigt) {
		this.windScrllHeight=heigt;
	}


	/**
	 * Overriden method.
	 * Adds a number of horizontal pixels to the windows current width,
	 * i.e. makes the window 'width' number of pixels wider!
	 * @param wid The number of pixels to add to the current windows width
	 */

	public void addToWidth(int wid) {
		this.invalidate();
		getResizeHandler().setPvxEvent(true);
		this.setSize(getSize().width+wid,getSize().height);
		getResizeHandler().setOrigWidth(getWidth());
		growMainWindow(wid, 0);
		this.validate();
		repaint();

	}

	/**
	 * Overriden method.
	 * Adds a number of vertical pixels to the windows current width,
	 * i.e. makes the window 'hite' number of pixels higher!
	 * @param hite The number of pixels to add to the current windows height
	 */
	public void addToHeight(int hite) {
		this.invalidate();
		getResizeHandler().setPvxEvent(true);
		this.setSize(getSize().width,getSize().height+hite);
		getResizeHandler().setOrigHeight(getHeight());
		growMainWindow(0, hite);
		this.validate();
		repaint();


	}

	/** The main window's frame grows with its main internal frame, so what was added stays inside it. */
	private void growMainWindow(int wid, int hite) {
		java.awt.Container top = getTopLevelAncestor();
		if (top instanceof MainWindow && ((MainWindow) top).getMainInternalFrame() == this) {
			top.setSize(top.getWidth() + wid, top.getHeight() + hite);
		}
	}

	/**
	 * overriden method.
	 * Clears all controls from this frames LayeredPane.
	 * Controls that are global are kept in the LayeredPane; they are only
	 * removed from the GUI manager when the frame is being disposed.
	 * @param disposed If true, global controls are also removed from the GUI manager.
	 */
	public void removeAllCtrl(boolean disposed){
		// Layer 200 is JLayeredPane.MODAL_LAYER, the layer that holds the controls, the status bar
		// and child windows.
		Component [] cp=this.rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
		PvxComponent highCtrl=applet.getPvxGuiManager().getHighCtrl();
		Hashtable globalCtrls=applet.getPvxGuiManager().getGlobalCtrls();

		for(int x=0;x<cp.length;x++){

			if(cp[x] instanceof PvxComponent){
				PvxComponent ptc=(PvxComponent)cp[x];
				ptc.removeAllPvxListeners();
				// The highlighted control is released before its component leaves the pane.
				if(highCtrl==ptc){
					applet.getPvxGuiManager().setHighCtrl(null);
					highCtrl=null;
				}
				// Global controls stay in the pane. They leave the GUI manager only when disposed
				// is true.
				if(globalCtrls.contains(ptc)){
					if(disposed){
						applet.getPvxGuiManager().removeCtrl(ptc.getCtlString(),null);
					}
				}else{

					if(cp[x] instanceof pvxScrollPane){ //ok? now dispose the inner scrollpane contents
						pvxScrollPane pscrl=(pvxScrollPane)cp[x];
						pscrl.setVisible(false);
						if (pscrl.getViewport().getView() instanceof pvxTable){
							pvxTable tbl=(pvxTable)pscrl.getViewport().getView();
							// The table is released before the viewport drops it.
							tbl.setToNull();
						}
						pscrl.getViewport().setView(null);
					}
					this.rootPane.getLayeredPane().remove(cp[x]);
				}
			}
		}
		// The manager may hold this same table as its active set. In that case the clear below
		// runs on the already emptied table.
		ActiveCtls.clear();

		if(applet.getPvxGuiManager().getHighActiveCtrls()==ActiveCtls){
			applet.getPvxGuiManager().getHighActiveCtrls().clear();
		}
	}
	/**
	 * an overriden method.
	 * A method called when the controller notices a window scroll!
	 * Basically a subset of removeAllCtrl() Removes the controls by their
	 * absolute X and Y coords if they fit into the scroll range
	 * @param scrlX_1 beginning (x,y)coord of a scroll range in pixels
	 * @param scrlY_1 beginning (x,y)coord of a scroll range in pixels
	 * @param scrlX_2 ending (x,y)coord of a scroll range in pixels
	 * @param scrlY_2 ending (x,y)coord of a scroll range in pixels
	 */
	public void scrlRemoveCtls(int scrlX_1,int scrlY_1,int scrlX_2,int scrlY_2){

		Component [] cp=this.rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
		for(int x=0;x<cp.length;x++){

			int locX=cp[x].getX();
			int locY=cp[x].getY();
			// Y has 2 pixels of slack above scrlY_1. Every component in layer 200 inside the range
			// must implement PvxComponent, or the cast below throws.
			if(locX>=scrlX_1 && locY>=scrlY_1-2 && locX<=scrlX_2 && locY<=scrlY_2){
				String ctl=new String("Ctl"+Integer.toString(((PvxComponent)cp[x]).getCtl()));
				((PvxComponent)cp[x]).removeAllPvxListeners();
				if(ActiveCtls.get(ctl) instanceof ButtonGroup){
					ButtonGroup bg=(ButtonGroup)ActiveCtls.get(ctl);
					ActiveCtls.remove(ctl);
					Enumeration e=bg.getElements();
					while(e.hasMoreElements()){
						JComponent rtbtn= (JComponent)e.nextElement();
						if(rtbtn instanceof pvxRadio){
							pvxRadio rb=(pvxRadio)rtbtn;
							// Group members are keyed by control and sub id. For example, control
							// 12 with subId 3 is "Ctl12:3".
							ActiveCtls.remove(ctl+":"+Integer.toString(rb.subId));
						}else{
							if(rtbtn instanceof pvxToggle){
								pvxToggle tb=(pvxToggle)rtbtn;
								ActiveCtls.remove(ctl+":"+Integer.toString(tb.subId));
							}
						}
					}
				}
				if(cp[x] instanceof pvxScrollPane){ //ok? now dispose the inner scrollpane contents
					pvxScrollPane pscrl=(pvxScrollPane)cp[x];
					pscrl.setVisible(false);
					if (pscrl.getViewport().getView() instanceof pvxTable){
						pvxTable tbl=(pvxTable)pscrl.getViewport().getView();
						tbl.setToNull();
					}
					pscrl.getViewport().setView(null);
				}
				ActiveCtls.remove(ctl);
				this.rootPane.getLayeredPane().remove(cp[x]);
			}

		}
	}

	public byte getMajor() {
		return (byte)'I';
	}
	public int getCtl() {
		return 0;
	}
	public String getCtlString() {
		return "0";
	}

	/**
	 * Indicates whether this frame is a modal dialogue.
	 * @return Always returns false
	 */
	public boolean isDialogue() {
		return false;
	}

	/**
	 * Indicates whether this frame is a modal dialogue with a menu.
	 * @return Always returns false
	 */
	public boolean isDialWMnu() {
		return false;
	}
	public void doClick(int time){
	}
	public void setAuto(boolean aut) {
	}
	public boolean getAuto() {
		return false;
	}
	public String getMessage(){
		return "";
	}
	public void setMessage(String mess){

	}
	public String getProps() {
		return "";
	}
	public String getPropVal(String propName, boolean bNumeric) {
		return "";
	}
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
	}

	public void sizeStatusBar() {
		if(statusBar!=null){
			// Keeps the bar flush with the bottom inner edge, in the layered pane's coordinates: y =
			// frame height - the root pane's top (top inset and title bar) - bottom inset - bar height.
			statusBar.setLocation(-5,(getSize().height-(getRootPane().getY()+this.getInsets().bottom+statusBar.getHeight())));

			statusBar.revalidate();
		}
	}
	public void setFocusVal(int ctl){
	}
	public int getFocusVal() {
		return 0;
	}

	/**
	 * return the Panel onto which child controls are embedded.
	 */
	public Container getPvxCompContainer() {
		return this.getRootPane().getLayeredPane();
	}

	/**
	 * return the container in which Internal frames can be added to,
	 * as given by the GUI manager.
	 */
	public Container getDeskTopContainer(){
		return((PvxGUIManager)applet.getPvxGuiManager()).getCurrentWindowContainer();


	}
	/**
	 * not needed for an internal class.
	 */
	public void destroy() {
	}
	/**
	 * not needed for an internal class.
	 */
	public void setSelectedFrame(PvxBaseWindow internalFrame) {
	}
	/**
	 * an internal frame is never traversable by TAB or UP and DOWNkeys,
	 * so will always return false.
	 */
	public boolean isFocusTraversable() {
		return false;
	}

	public byte getEOM() { //return ctlEOM_flag
		return 0;
	}
	public void setEOM(byte eo) {
	}

	public PropertyListHelper getPropertyListHelper(){
		//This component ,JavXInternalFrame has no properties.
		return null;
	}
	/**
	 * returns this internal frame itself.
	 */
	public java.awt.Component getImplComponent(){
		return this;
	}

	public void removeAllPvxListeners() {
		//not implemented yet , as i have not determined the consequences..
	}
	/**
	 * returns the WIN_Y value from JavXUtil.
	 */
	public int getWIN_Y(){
		return mirilia.JavXUtil.WIN_Y;


	}
	public Hashtable getMenuBarCollection(){
		// Created on first use, so callers never get null.
		if(menuBars==null){
			menuBars=new Hashtable();
		}
		return menuBars;
	}
	public void setResizeHandler(SwingWindowCompListener fSwingWinCompList){
		this.fSwingWinCompList=fSwingWinCompList;
	}
	/**
	 * returns the resize/location listener of this window.
	 */
	public SwingWindowCompListener getResizeHandler(){
		return this.fSwingWinCompList;
	}
	public void setStateMenubar(JMenuBar mb){
		menubarState=mb;
	}
	public JMenuBar getStateMenubar(){
	return menubarState;
	}

	public void setInternalDialog(boolean dialogBox){
		this.fIsInternalDialog=dialogBox;
	}


	public boolean isInternalDialog(){
		return fIsInternalDialog;
	}
	public String getOriginalCol(){
	   return origCol;	
	}
	public String getOriginalCols(){
	  return origCols;	
	}
	public String getOriginalLine(){
	   return origLine;	
	}
	public String getOriginalLines(){
	   return origLines;	
	}
	public void setOriginalCol(String col){
	   origCol=col;	
	}
	public void setOriginalCols(String cols){
	  origCols=cols;	
	}
	public void setOriginalLine(String line){
	   origLine=line;	
	}
	public void setOriginalLines(String lines){
	    origLines=lines;
	}

}
