/*
 * Hosts a character-grid text plane in a top-level Swing frame, sizing the frame from character
 * cell sizes plus insets, menu bar, scroll margin, warning bar and status bar. Four constructors
 * build a debug window, a full-screen window, an undecorated window or a decorated one; all but
 * the debug window run DlFrameInit, which creates the canvas, lays it out through setUpFrame and
 * attaches window and component listeners. Controls live in the layered pane's MODAL_LAYER and are
 * tracked in ActiveCtls, which the GUI manager also holds through setHighActiveCtrls;
 * removeAllCtrl, scrlRemoveCtls and dispose undo those links. Focus and raise requests are refused
 * while another window is PvxGUIManager.WINDOW_ON_TOP.
 */
package lorrirex;

import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;

import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import beldavio.pvxWindowListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

public class JavXDialogFrame extends JFrame implements SwingWindow, PvxComponent {
	public StatusBar statusBar;
	JDesktopPane	desktop;
	private boolean windScrllWidth,windScrllHeight,nodecoration;
	/**
	 * Keys are "Ctl"+number strings, plus "Ctl"+number+":"+subId for radio and toggle members of a
	 * ButtonGroup stored under the group's key.
	 */
	private Hashtable ActiveCtls=new Hashtable();
	int argWidth,argHeight;
	//constants
	int mnuBarCtl=-500000;

	// global variables
	public PvxCanvas canvas;
	boolean statBar;
	public PrintPlane printableCvs;
        /**
         * needsCorrectInsets is set when setUpFrame had to guess the title insets, so
         * correctFrameSize later fixes the height by the measured difference.
         */
        boolean secure=true,resizable,rszWScrl,debugWin,fullscreen,multiActive, needsCorrectInsets;
	private boolean	mnuBar;
	public PvxCanvas owner;
	PvxHost applet;
	    JMenuBar mb;
	public static final int borderW=8;
	Point restoreXY=new Point(0,0);
	TextPlaneModel planeModel;
	TextPlaneView planeView;	
	/**
	 * Shared by every frame: standardFrameInsets stays -1 until a frame becomes visible and
	 * measures its top plus bottom insets; until then setUpFrame uses defaultFrameInsets.
	 */
	public static int standardFrameInsets=-1, defaultFrameInsets=25;
	pvxWindowListener pwl;
    private SwingWindowCompListener	fSwingWinCompList;
    TabPanel sixDTitlePanel;

/**
 * Builds the debug window directly, without DlFrameInit, so it gets no window listener, resize
 * handler, glass pane or menu bar.
 */
public JavXDialogFrame(int x, int y, int argWidt, int argHeigh, PvxHost appl) { //Debug Window
	super("Debug");
	debugWin=true;
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);		
	this.canvas=new DefaultPvxCanvas(x,y,argWidt,argHeigh,2,null,0,false,"Debug",appl);
	this.planeModel=canvas.getTextPlaneModel();
	this.planeView=canvas.getTextPlaneView();
	// Frame is the size of the canvas with borders
	setSize(planeModel.getCharWidth()*argWidt+planeModel.getPlaneBorder()+getInsets().left+getInsets().right+3,argHeigh*planeModel.getCharHeight()+getInsets().top+getInsets().bottom);
	// The text plane goes straight into the layered pane's default layer, beneath the MODAL_LAYER
	// used for controls.
	rootPane.getLayeredPane().add(canvas.getTextPlaneView().getImplComponent(),JLayeredPane.DEFAULT_LAYER);
	// TextPlaneView positioned within the canvas
	planeView.getImplComponent().reshape(0,0,planeModel.getCharWidth()*argWidt+getInsets().left,planeModel.getCharHeight()*argHeigh);
	applet=appl;
	planeModel.addDialFrm(true);
	setVisible(true);
	}

/**
 * Full-screen variant: the frame is laid out as a normal window first, then made undecorated,
 * fixed size and handed to the device.
 */
public JavXDialogFrame(int argX, int argY, int argWidt, int argHeigh, String title, int[] curAttrb, int winNumb,boolean resizabl,boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle, boolean txtWin, boolean statBr, PvxHost appl,boolean canHaveMnu,boolean resizeable,boolean rszWScrl, GraphicsDevice dev) {
	super(dev.getDefaultConfiguration());		
	DlFrameInit(argX,argY,argWidt,argHeigh,title,curAttrb, winNumb, closable, maximizable, iconifiable, withTitle, txtWin,statBr,appl,canHaveMnu,resizeable,rszWScrl);
	fullscreen=true;
	dev.getDisplayMode();
	// Any exception while switching to full screen is swallowed, leaving the frame as DlFrameInit
	// built it.
	try {
		setUndecorated(true);
		setResizable(false);
		dev.setFullScreenWindow(this);
		validate();
		} 
	catch (Exception e) 
		{
		}
	}

public JavXDialogFrame(int argX, int argY, int argWidt, int argHeigh, String title, int[] curAttrb, int winNumb,PvxHost appl, boolean initmultiActive) { //undecorated windows
	super(title);
	multiActive=initmultiActive;
	// Both flags are set before DlFrameInit so that setUpFrame sees nodecoration and allows no
	// title height or border width.
	nodecoration=true;
	setUndecorated(true);
	DlFrameInit(argX,argY,argWidt,argHeigh,title,curAttrb,winNumb,false,false, false, false, false,false,appl,false,false,false);
	}

public JavXDialogFrame(int argX, int argY, int argWidt, int argHeigh, String title, int[] curAttrb, int winNumb,boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle, boolean txtWin, boolean statBr, PvxHost appl,boolean canHaveMnu,boolean resizeable,boolean rszWScrl,boolean initmultiActive) {
	super(title);
	multiActive=initmultiActive;
	DlFrameInit(argX,argY,argWidt,argHeigh,title,curAttrb, winNumb, closable, maximizable, iconifiable, withTitle, txtWin,statBr,appl,canHaveMnu,resizeable,rszWScrl);
	}	

/**
 * Shared setup for the non-debug constructors; the canvas and plane model must exist before
 * setUpFrame runs, since sizing reads cell dimensions from them.
 */
public void DlFrameInit(int argX, int argY, int argWidt, int argHeigh, String title, int[] curAttrb,int winNumb,boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle, boolean txtWin, boolean statBr, PvxHost appl,boolean canHaveMnu,boolean init_resizeable,boolean rszWScrl){
	this.rszWScrl=false;
	mnuBar=canHaveMnu;
	resizable=init_resizeable;
	setResizable(init_resizeable);
	// The menu bar starts with a single Help menu; its height is reserved in setUpFrame.
	if (mnuBar) {
	mb=new JMenuBar();
	mb.setBorderPainted(false);
//fill in default items (user equivalent of System menu)
	JMenu m=new JMenu("Help");
	mb.add(m);
	setJMenuBar(mb);
	}
	applet=appl;
	argWidth=argWidt;
	argHeight=argHeigh;
	statBar=statBr;

	// The print page title selects the canvas constructor that takes the extra true argument;
	// every other title uses the plain form.
	if (title!=null && title.equals("Page To Print")) {
		canvas=new DefaultPvxCanvas(argX,argY,argWidth,argHeight,2,curAttrb,winNumb,txtWin,title,applet,true);	
		}
	else 	canvas=new DefaultPvxCanvas(argX,argY,argWidth,argHeight,2,curAttrb,winNumb,txtWin,title,applet);	
	planeModel=canvas.getTextPlaneModel();
	planeView=canvas.getTextPlaneView();
	setUpFrame();
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);		
	pwl=new pvxWindowListener(this,applet);
	addWindowListener(pwl);
	// Places the text plane, not the title bar, at the character position: x is column times cell
	// width less the plane border, y is row times cell height less the top inset. With cell width
	// 8, column 10 and border 2, x is 78.
	setLocation(planeModel.getCharWidth()*argX-planeModel.getPlaneBorder(),planeModel.getCharHeight()*argY-getInsets().top);
	planeModel.addDialFrm(false);
	applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);
	// Created after setUpFrame so the handler starts from the final frame width and height.
	setResizeHandler(new SwingWindowCompListener(applet,getWidth(),getHeight()));
	this.addComponentListener(getResizeHandler());
	// Only frames that are not multi-active get the glass pane, and it starts hidden.
	if (!multiActive){
        setGlassPane(new PvxGlassPane(applet));
	getGlassPane().setVisible(false);
   	}
}

	/**
	 * Like requestFocusInWindow, isFocusable and toFront, this refuses whenever a different window
	 * is registered as WINDOW_ON_TOP, so focus cannot leave that window.
	 */
	public void requestFocus() {
	if (PvxGUIManager.WINDOW_ON_TOP!=null && PvxGUIManager.WINDOW_ON_TOP!=this) return;
	super.requestFocus();
	}

	public boolean requestFocusInWindow() {
	if (PvxGUIManager.WINDOW_ON_TOP!=null && PvxGUIManager.WINDOW_ON_TOP!=this) return false;
	return super.requestFocusInWindow();
	}

	public boolean isFocusable() { // want to stop applets from moving focus onto object which should not
	boolean fcsbl=true; //  be eligible to gain focus
	if (PvxGUIManager.WINDOW_ON_TOP!=null && PvxGUIManager.WINDOW_ON_TOP!=this) fcsbl=false;
	return fcsbl;
	}

	// Stop control with focus from stealing focus to another window
	public void toFront() {
	if (PvxGUIManager.WINDOW_ON_TOP!=null && PvxGUIManager.WINDOW_ON_TOP!=this) return;
	super.toFront();
	}

	/**
	 * Runs only once a frame is visible, when insets are real. With top 30 and bottom 8,
	 * standardFrameInsets becomes 38; if the 25 default was used, the difference of 13 is added,
	 * so a height of 425 becomes 438.
	 */
	private void correctFrameSize() {
//Records the real frame insets and, if the default was used, adjusts the height by the difference
		Insets inst=getInsets();
		int tb=inst.bottom+inst.top;
		standardFrameInsets=tb;
		if (needsCorrectInsets) {
			int dif=standardFrameInsets-defaultFrameInsets;
			int dlHite=getHeight();
			int correctHite=dlHite+dif;
			// Same order as addToWidth and addToHeight: raise the handler's pvx-event flag,
			// resize, then record the new size as the handler's original.
			getResizeHandler().setPvxEvent(true);
			setSize(getWidth(),correctHite);
	        	getResizeHandler().setOrigHeight(getHeight());
			}
		}

	/**
	 * extraHeight collects the extra vertical space: title insets, menu bar, scroll margin and warning
	 * bar. With charWidth 8, 80 columns, zero side insets and borderW 8, dw is 648. With
	 * charHeight 16, 25 lines and the 25 default, dh is 425.
	 */
	private void setUpFrame() {
	int widthInsets,
	    extraHeight,
	    y=0;
	// Undecorated frames reserve nothing for title or borders.
	if (nodecoration) {
		extraHeight=0;
		widthInsets=0;
		}
	else {
		// Values below 1, including the initial -1, mean the insets are not yet known, so the
		// default is used and flagged for correction.
		if (standardFrameInsets<1) {
			extraHeight=defaultFrameInsets;
			needsCorrectInsets=true;
			}
		else extraHeight=standardFrameInsets;
		widthInsets=borderW;
		} 
	if (mnuBar) { // leave room for the menu bar above the text plane
		y=JavXUtil.DEFAULT_MENUBAR_H;
		extraHeight+=JavXUtil.DEFAULT_MENUBAR_H;
		}
	// The whole layered pane becomes the scroll pane's viewport view, so the text plane and any
	// controls in it scroll together; 12 extra pixels are reserved for the scroll bars.
	if (rszWScrl) {
		JScrollPane areaScrl2=new JScrollPane();
		areaScrl2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrl2.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		rootPane.getLayeredPane().add(planeView.getImplComponent(),JLayeredPane.DEFAULT_LAYER);
		areaScrl2.setViewportView(rootPane.getLayeredPane());
		((JComponent)planeView.getImplComponent()).setPreferredSize(new Dimension(planeModel.getCharWidth()*argWidth+getInsets().left,planeModel.getCharHeight()*argHeight));
		JPanel panel = new javax.swing.JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(planeModel.getCharWidth()*argWidth+getInsets().left,planeModel.getCharHeight()*argHeight));
		panel.add(areaScrl2, BorderLayout.CENTER);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel,BorderLayout.CENTER);
		extraHeight+=12;
		setResizable(true);
		}
	else {
		rootPane.getLayeredPane().add(planeView.getImplComponent(),JLayeredPane.DEFAULT_LAYER);
		planeView.getImplComponent().setBounds(0,y,planeModel.getCharWidth()*argWidth+getInsets().left,planeModel.getCharHeight()*argHeight);
	}

	// When a security manager is present, the look and feel is not the Mac one and top-level
	// windows are not permitted, extra height is reserved for the warning bar and secure is
	// cleared.
	SecurityManager security=System.getSecurityManager();
	if (security!=null && !((PvxGUIManager)applet.getPvxGuiManager()).macPlaf && !MainWindow.checkTopLevelWindow(security)) { // control over freely floating windows
		if (resizable) extraHeight+=MainWindow.appletWarningBar;// leave space for applet warning bar
		else extraHeight+=JavXUtil.WIN_Y;
		secure=false;
		}
	int dw=planeModel.getCharWidth()*argWidth+getInsets().left+getInsets().right+widthInsets;
	int dh=argHeight*planeModel.getCharHeight()+getInsets().top+getInsets().bottom+extraHeight;
	// The status bar sits just below the computed content height, at x -5, and its own height is
	// then added to the frame height.
	if (statBar) {
		statusBar=new StatusBar("",canvas,planeModel.getScrWinWidth(),planeModel.getCharHeight());
		statusBar.setBounds(-5,dh,dw,JavXUtil.STATBAR_H);
		dh+=statusBar.getHeight();
		rootPane.getLayeredPane().add(statusBar,JLayeredPane.MODAL_LAYER);
		}	
	// On the 6D path the frame is sized to a tab-style title panel wrapped around the text plane,
	// and the window outline is cut to a polygon built from the title font and text.
	if (nodecoration && JavXUtil.is6D) {
	    setResizable(true);
		setLayout(null);
    	Component pvc=planeView.getImplComponent();
    	pvc.setLocation(SwingApplet.borderW, SwingApplet.borderW+SixDConstants.titleFolderHeight);
		sixDTitlePanel=new TabPanel(getTitle());
	    add(sixDTitlePanel);
	    sixDTitlePanel.setBounds(0, 0, pvc.getWidth()+SwingApplet.borderW*2, SwingApplet.borderW*2+pvc.getHeight()+SixDConstants.titleFolderHeight);
	    sixDTitlePanel.setVisible(true);
	    int frmSizeW=sixDTitlePanel.getWidth(), frmSizeH=sixDTitlePanel.getHeight();
	    setSize(frmSizeW, frmSizeH);
	    sixDTitlePanel.initDisclosureBtn();
	    FontMetrics drwfont3drM=this.getFontMetrics(SixDConstants.SIX_D_FRAMETAB_FONT);
	    Polygon p=SwingApplet.createPolygon(frmSizeW+2, frmSizeH+2, drwfont3drM, sixDTitlePanel.getTitle(), sixDTitlePanel.getGraphics());
	    AWTUtilities.setWindowShape(this, p);
	    }
	else setSize(dw,dh);
	// Repositions the status bar against the size just set.
	sizeStatusBar();
	}	

public Hashtable getActiveCtrls() {
return ActiveCtls;
}

public PvxCanvas getCanvas() {
return canvas;
}

public boolean getResizable() {
return resizable;
}

/**
 * Takes a client height and adds the view's top inset and the frame's top and bottom insets.
 */
public void setFrmSize(int x,int y) {
setSize(x,y+planeView.getTopInset()+getInsets().top+getInsets().bottom);
}

/**
 * Anchors the bar to the bottom of the frame: y is height minus insets minus bar height. With
 * height 445, insets 38 and a 20-pixel bar, y is 387.
 */
public void sizeStatusBar() {
if (statusBar!=null) {
			statusBar.setLocation(-5,getSize().height-(getInsets().top+getInsets().bottom+statusBar.getHeight()));
			statusBar.revalidate();
			}
}

	public JRootPane getRootPane() { return rootPane;
	}

/**
 * Copies only the source and id of another component event.
 */
class PvxCompEvent extends ComponentEvent {
	PvxCompEvent(ComponentEvent ce) {
		super((Component)ce.getSource(),ce.getID());
		}
	}

/**
 * The factory builds the child, which is then placed using the child's own cell sizes. With cell
 * width 8, cell height 16, column 5, row 3 and barHeight 20, it lands at x 40, y 28, and the bar
 * height is also added to its height; a status bar adds 25 more.
 */
public JavXInternalFrame addChildWindow(WindowFactory windowFactory, int argX, int argY, int argWidth, int argHeight, String title, int[] curAttrb, int winNumb,boolean resizable,boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle,int barHeight, boolean statBar, boolean textWin,boolean border,PvxHost applet) {
	JavXInternalFrame newWin = windowFactory.makeInternalFrame(argX, argY, argWidth, argHeight, title, curAttrb, winNumb, resizable, closable, maximizable, iconifiable, withTitle,statBar,textWin,border,applet);
	int newWinCvsW=newWin.canvas.getTextPlaneModel().getCharWidth();
	int newWinCvsfntHLine=newWin.canvas.getTextPlaneModel().getCharHeight();
	if (barHeight>0) {
		if (statBar)
			newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY-barHeight,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
		else newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY-barHeight,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+barHeight+newWin.getInsets().top+newWin.getInsets().bottom);
		}
	else if (statBar)
		newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom+25);
	else newWin.reshape(newWinCvsW*argX,newWinCvsfntHLine*argY,newWinCvsW*argWidth+newWin.getInsets().left+newWin.getInsets().right,newWinCvsfntHLine*argHeight+newWin.getInsets().top+newWin.getInsets().bottom);
	// Children share the MODAL_LAYER with controls, so removeAllCtrl and scrlRemoveCtls also visit
	// them.
	rootPane.getLayeredPane().add(newWin,JLayeredPane.MODAL_LAYER);
	planeModel.addInternalFrm(withTitle,border);
	return (newWin);
}


/**
 * Unlinks every PvxComponent in the MODAL_LAYER: listeners are always removed and the manager's
 * high control is cleared if it matches. Global controls are removed through the manager only when
 * disposed is true and otherwise stay in place; local ones are taken off the pane.
 */
public void removeAllCtrl(boolean disposed) { //dispose of all controls currently linked to this
	Component[] cp=rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
	PvxComponent highCtrl=applet.getPvxGuiManager().getHighCtrl();
	Hashtable globalCtrls=applet.getPvxGuiManager().getGlobalCtrls();
	for (int x=0;x<cp.length;x++) {
		if (cp[x] instanceof PvxComponent) {
			PvxComponent ptc=(PvxComponent)cp[x];
			ptc.removeAllPvxListeners();
			if (highCtrl==ptc) {
				applet.getPvxGuiManager().setHighCtrl(null);
				highCtrl=null;}
			if (globalCtrls.contains(ptc)) {// global controls have to be completely removed
				if (disposed) applet.getPvxGuiManager().removeCtrl(ptc.getCtlString(),null);
				}
			else {
				// Scroll panes are hidden and their view is detached, and a table view is cleared
				// first.
				if (cp[x] instanceof pvxScrollPane) {
					pvxScrollPane pscrl=(pvxScrollPane)cp[x];
					pscrl.setVisible(false);
					if (pscrl.getViewport().getView() instanceof pvxTable)  {
						pvxTable tbl=(pvxTable)pscrl.getViewport().getView();
						tbl.setToNull();
						}
					pscrl.getViewport().setView(null);
					}
				rootPane.getLayeredPane().remove(cp[x]);
				}
			}
		}
	// ActiveCtls is cleared rather than replaced, so the manager, which holds the same table, sees
	// it empty.
	ActiveCtls.clear();		
	if (applet.getPvxGuiManager().getHighActiveCtrls()==ActiveCtls)
		applet.getPvxGuiManager().getHighActiveCtrls().clear();
	}

public void doClick(int time) {
}

public void update(Graphics g) {
	// Once controls have been added to the plane model, the frame skips its own painting, as paint
	// does.
	if (planeModel==null || !planeModel.isCtrlAdded()) super.update(g);
	}

public void paint(Graphics g) {
	if (planeModel==null || !planeModel.isCtrlAdded()) super.paint(g);
	}
		
//	Intended to remove controls just beneath the scroll window of a local text plane
//from those controls stored for local use by this text plane
public void scrlRemoveCtls(int scrlX_1,int scrlY_1,int scrlX_2,int scrlY_2) {	
	// Components are found by position; each one in the MODAL_LAYER is cast to PvxComponent, so
	// that layer must hold only such components.
	Component[] cp=rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
	// The scroll bounds come relative to the text plane, so the y values are shifted by the
	// plane's y to match pane coordinates.
	int cnvsY=planeView.getImplComponent().getY();
	scrlY_1+=cnvsY;
	scrlY_2+=cnvsY;
	for (int x=0;x<cp.length;x++) {
		int locX=cp[x].getX();
		int locY=cp[x].getY();
		// Left and right edges are inclusive, the bottom is exclusive, and the top has 2 pixels of
		// slack.
		if (locX>=scrlX_1 && locY>=(scrlY_1-2) && locX<=scrlX_2 && locY<scrlY_2) {
			String ctl="Ctl"+Integer.toString(((PvxComponent)cp[x]).getCtl());
			((PvxComponent)cp[x]).removeAllPvxListeners();
			// For a button group, each member's key is removed too; control 12 with a radio of
			// subId 3 uses the key "Ctl12:3".
			if (ActiveCtls.get(ctl) instanceof ButtonGroup) {
				ButtonGroup bg=(ButtonGroup)ActiveCtls.get(ctl);
				ActiveCtls.remove(ctl);
				Enumeration e=bg.getElements();
				while (e.hasMoreElements()) {
				JComponent rtbtn=(JComponent)e.nextElement();
					if (rtbtn instanceof pvxRadio) {
						pvxRadio rb=(pvxRadio)rtbtn;							
						ActiveCtls.remove(ctl+":"+Integer.toString(rb.subId));
						}
					else if (rtbtn instanceof pvxToggle) {
						pvxToggle tb=(pvxToggle)rtbtn;								
						ActiveCtls.remove(ctl+":"+Integer.toString(tb.subId));
						}
					}
				}
			if (cp[x] instanceof pvxScrollPane) {
				pvxScrollPane pscrl=(pvxScrollPane)cp[x];
				pscrl.setVisible(false);
				if (pscrl.getViewport().getView() instanceof pvxTable)  {
					pvxTable tbl=(pvxTable)pscrl.getViewport().getView();
					tbl.setToNull();
					}				
				pscrl.getViewport().setView(null);
				}
			ActiveCtls.remove(ctl);
			rootPane.getLayeredPane().remove(cp[x]);
			}		
		}
	}
public boolean isDialWMnu() {
return mnuBar;
}	

public void setOwner(PvxCanvas tp) {
owner=tp;
}

/**
 * A debug window (owner set) only detaches from its owner's view, and a frame with no host only
 * disposes; neither runs the control cleanup.
 */
public void dispose() {
//Debug Window
if (owner!=null) {
	owner.getTextPlaneView().removeDebugWin();
	super.dispose();
	return;
	}
if (applet==null) {
	super.dispose();
	return;
	}
// Must run before ActiveCtls is nulled below, since it clears that table.
removeAllCtrl(true);
// The menu bar entry is looked up first in this frame's own collection and otherwise in the
// manager's; either way the bar is emptied and removed.
if (mnuBarCtl!=-500000) {
	if (mnuBar && getMenuBarCollection().containsKey("Ctl"+Integer.toString(mnuBarCtl))) {
		getMenuBarCollection().remove("Ctl"+Integer.toString(mnuBarCtl));
		JMenuBar mnub=getJMenuBar();
		if (mnub!=null)	{
			mnub.removeAll();
			this.remove(mnub);
			}
		}
	else if  (applet.getPvxGuiManager().getMenuBars()!=null && applet.getPvxGuiManager().getMenuBars().containsKey("Ctl"+Integer.toString(mnuBarCtl))) {
		applet.getPvxGuiManager().getMenuBars().remove("Ctl"+Integer.toString(mnuBarCtl));
		JMenuBar mnub=getJMenuBar();
		if (mnub!=null)	{
			mnub.removeAll();
			this.remove(mnub);
			}
		}
	}
setVisible(false);
if (applet.getPvxGuiManager().getHighActiveCtrls()!=null && applet.getPvxGuiManager().getHighActiveCtrls()==ActiveCtls)
	applet.getPvxGuiManager().setHighActiveCtrls(null);
PvxComponent highCtl=applet.getPvxGuiManager().getHighCtrl();
// Hashtable.contains searches values, so this tests whether the high control is one of this
// frame's stored controls.
if (highCtl!=null && ActiveCtls.contains(highCtl))
	applet.getPvxGuiManager().setHighCtrl(null);
// From here on all references are dropped, so no method that uses the canvas, plane model or host
// may be called after dispose.
ActiveCtls=null;
canvas.setToNull();
canvas=null;
statusBar=null;
desktop=null;
rootPane.setMenuBar(null);
mb=null;
applet.getPvxGuiManager().setHighWindow(null);
if (applet.getPvxGuiManager().getActiveWindows().contains(this))
	applet.getPvxGuiManager().getActiveWindows().remove(this);
applet=null;
planeModel=null;
planeView=null;
removeWindowListener(pwl);
pwl.setToNull();
pwl=null;
if (sixDTitlePanel!=null) {
	sixDTitlePanel.removeDislosureButton();
	}
super.dispose();
}

public boolean getScrllWidth() {
return windScrllWidth;
}

public boolean getScrllHeight() {
return windScrllHeight;
}

public void setScrllWidth(boolean width) {
windScrllWidth=width;
}

public void setScrllHeight(boolean heigt) {
windScrllHeight=heigt;
}

/**
 * Raises the handler's flag before resizing, then records the new width as its original, as
 * correctFrameSize does for height.
 */
public void addToWidth(int wid) {
invalidate();
getResizeHandler().setPvxEvent(true);
setSize(getSize().width+wid,getSize().height);
getResizeHandler().setOrigWidth(getWidth());
validate();
repaint();
}

/**
 * Height counterpart of addToWidth, recording the new height as the handler's original.
 */
public void addToHeight(int hite) {
invalidate();
getResizeHandler().setPvxEvent(true);
setSize(getSize().width,getSize().height+hite);
getResizeHandler().setOrigHeight(getHeight());
validate();
repaint();
}

/**
 * As a PvxComponent the frame reports major type 'W' and control number 0, with no properties or
 * message.
 */
public byte getMajor() {
return (byte)'W';
}

public int getCtl() {
return 0;
}

public String getProps() {
return "";
}

public String getPropVal(String propName,boolean bNumeric) {
return "";
}

public void setPropVal(String propName,String writeValue,boolean bNumeric) {
}

public String getCtlString() {
return "0";
}

public boolean isDialogue() {
return true;
}

public void setAuto(boolean aut) {}
public boolean getAuto() {
return false;
}

public void setFocusVal(int ctl) {}
public int getFocusVal() {
return 0;
}

public String getMessage() {
return "";
}

public void setMessage(String mess) {
}

/**
 * The status bar is placed before showing; after the first show the real insets can be measured,
 * so correctFrameSize runs while standardFrameInsets is still negative.
 */
public void setVisible(boolean b) {
	if (b) sizeStatusBar();
	super.setVisible(b);
	if (isVisible()) {
	    if (standardFrameInsets<0) {
	    correctFrameSize();
	    sizeStatusBar();
	    }
	}
}

/**
 * Controls for this frame are added here, in the root pane's layered pane.
 */
public Container getPvxCompContainer() { //container that holds the controls of this frame
	return getRootPane().getLayeredPane();
	}

public Container getDeskTopContainer() { //acts as a stand-in for getDeskTop for SwingFrames as Swingframes have no access to the Desktop
	return ((PvxGUIManager)applet.getPvxGuiManager()).getCurrentWindowContainer();
	}

public void destroy() {
}

public void setSelectedFrame(PvxBaseWindow internalFrame) {
}

/**
 * The frame itself is never a focus traversal target.
 */
public boolean isFocusTraversable() {
	return false;
	}


public byte getEOM() {
	return (byte)0;
	}

public void setEOM(byte eo) {
	}

public PropertyListHelper getPropertyListHelper() {
	return null;
	}

public Component getImplComponent() {
return this;
}

public void removeAllPvxListeners() {
}

public int getWIN_Y() {
	return JavXUtil.WIN_Y;
}

/**
 * Keyed by "Ctl"+number strings, the form dispose looks up for mnuBarCtl.
 */
private Hashtable menuBars=new Hashtable();
public Hashtable getMenuBarCollection() {
return menuBars;
}

/**
 * The handler is read back by correctFrameSize, addToWidth and addToHeight; the debug window never
 * sets one.
 */
public void setResizeHandler(SwingWindowCompListener fSwingWinCompList) {
	this.fSwingWinCompList=fSwingWinCompList;
	}

public SwingWindowCompListener getResizeHandler() {
	return fSwingWinCompList;
	}

/**
 * Plain stored strings, kept only through the setters and getters below.
 */
String origCol,origCols,origLine,origLines;
public String getOriginalCol() {
	return origCol;
	}

public String getOriginalCols() {
	return origCols;
	}

public String getOriginalLine() {
	return origLine;
	}

public String getOriginalLines() {
	return origLines;
	}

public void setOriginalCol(String col) {
	origCol=col;
	}

public void setOriginalCols(String cols) {
	origCols=cols;
	}

public void setOriginalLine(String line) {
	origLine=line;
	}

public void setOriginalLines(String lines) {
	origLines=lines;
	}

}
