package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.PvxNode;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * Tree control whose item indices are 1 based and count every node below the hidden root, depth
 * first, whether expanded or not. JTree rows, by contrast, count only the visible nodes.
 */
public class pvxTree extends JTree implements ActionListener, SwingListTextComponent {
	/**
	 * findIndx and findRow are scratch state for the index walk, and every lookup overwrites them.
	 */
	int ctlValue, options, focusValue=0, findIndx, findRow; 
    int droppedOn,item, editMode, autoState, cascadestate, prefixData, notifyExpand,
    expanded,sort=1;
	static final int tblPropsLen = 1000;
	public static final int EDIT = tblPropsLen + 1;
	public static final int STATEBITMAPS = tblPropsLen + 2;
	public static final int ITEMSTATE = tblPropsLen + 3;
	public static final int AUTOSTATE = tblPropsLen + 4;
	public static final int CASCADESTATE = tblPropsLen + 5;
	public static final int PREFIXDATA = tblPropsLen + 6;
	public static final int NOTIFYEXPAND = tblPropsLen + 7;
	public static final int PVXNODECHILDREN = tblPropsLen + 8;
	
	/**
	 * Tree only property names, consulted after pvxTable.tableProps.
	 */
	private static final Hashtable treeProps =new Hashtable(); 
	int[] colSize;
	char[] colProp;
	char sep, sepload;
	byte major;
	boolean hasFocus, auto, sorting;
	String message, prevMess, format;
	KeyStroke key;
	private MainWindow applet;
	protected ConnectionControl conCon;
	protected Vector nodeBMPs;
	DefaultMutableTreeNode pvxNodes;
	TextPlaneMouseListener mlist;
	boolean bmpsInData;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	PropertyListHelper plh;
	SwingListKeyEventHandler keh;
	PvxGUIManager guiMngr;
	String stateBitmapsStr;
	/**
	 * Icons indexed by state minus one; StateBitmaps fills them in order.
	 */
	Icon[] stateBitmaps= new Icon[16];
	private boolean sortDisabled;
	String origCol;
	String origCols;
	String origLine;
	String origLines;

	static
	{
		treeProps.put("EDIT", new Integer(EDIT));
		treeProps.put("STATEBITMAPS", new Integer(STATEBITMAPS));
		treeProps.put("ITEMSTATE", new Integer(ITEMSTATE));
		treeProps.put("AUTOSTATE", new Integer(AUTOSTATE));
		treeProps.put("CASCADESTATE", new Integer(CASCADESTATE));
		treeProps.put("PREFIXDATA", new Integer(PREFIXDATA));
		treeProps.put("NOTIFYEXPAND", new Integer(NOTIFYEXPAND));
		treeProps.put("CHILDREN", new Integer(PVXNODECHILDREN));
	}

	public pvxTree(int ctl, String mess,Font font, int opt, String tip,KeyStroke ky,byte maj,
					String form,int sp ,MainWindow appl, PvxTreeNode pvNodes, int mctl)
	{
		// The root is a container that is never shown and never counted in item indices.
		super(new PvxTreeModel(pvNodes));
		setRootVisible(false);
		pvxNodes=pvNodes;
		applet = appl;
		// guiMngr must be set before scanFormat, which loads images through it.
		guiMngr = (PvxGUIManager) applet.conCon.getPvxGuiManager();
		conCon = applet.conCon;
		ctlValue = ctl;
		setFont(font);
		ctlValue = ctl;
		// Both scanOptions and scanFormat read option bits, so options is set before either runs.
		options = opt;
		message = mess;
		scanOptions();
		sep = (char) sp;
		scanFormat(form);
		major = maj;
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setHotKeyCh(ky);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setVisible(true);
		if(!tip.equals(""))
			setToolTipText(tip);
		addFocusListener (new pvxTree.FocusEventHandler());
		keh= new SwingListKeyEventHandler(this,new pvxKeyListener(applet.conCon,true));
		addKeyListener (keh);
		addMouseListener (keh);
		addTreeSelectionListener(keh);
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		if(mctl != 0)
		{
			rml = new RightMouseListener(mctl,appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,guiMngr);
		// An editor that exists at this point gets the listener here, and one that the tree UI
		// makes later, when Edit turns editing on, gets it as it is set.
		if (getCellEditor() != null)
			getCellEditor().addCellEditorListener(new pvxTree.PvxTreeCellEditorListener());
		addPropertyChangeListener(CELL_EDITOR_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null)
					((TreeCellEditor)e.getNewValue()).addCellEditorListener(new pvxTree.PvxTreeCellEditorListener());
			}
		});
		addTreeExpansionListener(new pvxTree.PvxTreeExpansionListener());
	}
	
	protected void processMouseEvent(MouseEvent e){
		// The superclass call lets the tree UI update the selection first, so handleStateChange
		// reads the row just pressed. Clicks change states only once StateBitmaps has been given.
		super.processMouseEvent(e);
		int id =e.getID();
		if ( id == MouseEvent.MOUSE_PRESSED) {
			if (stateBitmapsStr != null && !stateBitmapsStr.trim().equals("")) {
				handleStateChange();
			}
		}
	}

	class PvxTreeExpansionListener implements TreeExpansionListener{

		public void treeCollapsed(TreeExpansionEvent event) {
			// Collapsing reports '+' and expanding reports '-' as the end of message byte.
			checkNotifyExpand('+');
		}
		public void treeExpanded(TreeExpansionEvent event) {
			checkNotifyExpand('-');		
		}

	}
	private void checkNotifyExpand(char eom) {
		// No event is sent while Sort rearranges nodes, since re-expanding saved paths then would
		// fire expansions. None is sent when auto is set either.
		if (notifyExpand != 0 && !sorting && !auto) {
			keh.setEOM((byte)eom);
			focusSubject.notifyCtlEventObservers(getCtl());
		}
	}

	/** Handle click on the cell and change the state of the selected node. 
	 * @return true when the auto state handled the click and no control event should fire,
	 * false otherwise.
	 */
	public boolean handleStateChange() {

		boolean noCtlEvent;
		// AutoState 1 steps through the loaded state bitmaps and wraps to 1 at the first empty
		// slot or past the 16th. A larger AutoState n cycles 1..n, so 3 gives 1, 2, 3, 1.
		// AutoState 0 or less leaves states alone and marks the event with 'S'.
		if (autoState > 0) {
			noCtlEvent = true;
			// getPvxMaxSelectionRow returns 0 with no selection, which getPvxNodeAtIndx turns into
			// null, so pvxN is null and nothing changes.
			int slRow = getPvxMaxSelectionRow();
			if (slRow > -1) {
				TreeNode nodeAtIndex = getPvxNodeAtIndx(slRow);
				PvxNode pvxN = getPvxNodeFromTreeNode(nodeAtIndex);
				if (pvxN != null) {
					int curState = pvxN.ItemState;
					if (autoState  == 1) {
						curState ++;
						if (curState > this.stateBitmaps.length || this.stateBitmaps[curState - 1] == null) {
							curState = 1;
						}
				 	} else if (curState >= autoState){
				 		curState = 1;
				 	} else {
				 		curState ++;
				 	}
					pvxN.ItemState=curState;
					if (cascadestate > 0) {
						// For a leaf, ancestors change only when CascadeState exceeds AutoState.
						if (nodeAtIndex.isLeaf()) {
							// CascadeState acts as the mixed value here. If any sibling, this just
							// changed leaf included, holds another state, the ancestors take
							// CascadeState; otherwise they take the leaf's state. With AutoState 2
							// and CascadeState 3, siblings at 1 and 2 mark every ancestor 3.
							if (cascadestate > autoState) {
								TreeNode prnt = nodeAtIndex.getParent();
								boolean conflictStateFound = false;
								int numbSiblings = prnt.getChildCount();
								for (int x=0;x<numbSiblings;x++) {
									TreeNode trnd = prnt.getChildAt(x);
									PvxNode pvN = getPvxNodeFromTreeNode(trnd);
									if (curState != pvN.ItemState) {
										conflictStateFound =true;
										break;
									}
								}
								if (conflictStateFound) {
									setStateOfParents(nodeAtIndex, cascadestate);
								} else {
									setStateOfParents(nodeAtIndex, curState);
								}
							}
						} else {
							//branch setState
							cascadeStateToChildren(nodeAtIndex, curState);
							// A branch pushes its new state down to every descendant and up to
							// every ancestor.
							setStateOfParents(nodeAtIndex, curState);
						}
					}
					// The renderer reads ItemState, so the repaint shows the new state icons.
					repaint();
				}
			}
		} else {
			noCtlEvent = false;
			keh.setEOM((byte)'S');
		}
		return noCtlEvent; 
	}

	/** Sets the state on every ancestor of the node.
	 * @param nodeAtIndex
	 * @param curState
	 */
	private void setStateOfParents(TreeNode nodeAtIndex, int curState) {
		TreeNode parent = nodeAtIndex.getParent();
		while (parent != null) {
			PvxNode pvN = getPvxNodeFromTreeNode(parent);
			if (pvN != null) {
				pvN.ItemState=curState;
			}
			parent = parent.getParent();
		}
		
	}

	/**
	 *  We need to push this out through to the children. 
	 * @param nodeAtIndex
	 * @param curState
	 */
	private void cascadeStateToChildren(TreeNode nodeAtIndex, int curState) {
		PvxNode pvN;
		int numbChildren = nodeAtIndex.getChildCount();
		for (int x=0;x<numbChildren;x++) {
			TreeNode trnd = nodeAtIndex.getChildAt(x);
			pvN = getPvxNodeFromTreeNode(trnd);
			pvN.ItemState=curState;
			if (!trnd.isLeaf()) {
				cascadeStateToChildren(trnd, curState);
			}
		}
	}

	/** Null is returned if the node does not have a user object or if it is not a PvxNode. */
	public PvxNode getPvxNodeFromTreeNode(TreeNode nodeAtIndex) {
		if (nodeAtIndex instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode dmtn= (DefaultMutableTreeNode) nodeAtIndex;
			Object ob = dmtn.getUserObject();
			if (ob instanceof PvxNode) {
				return (PvxNode) ob;
			}
		}
		return null;
	}


	class PvxTreeCellEditorListener implements CellEditorListener {
		public void editingCanceled(ChangeEvent e){
			keh.setChanged(false);
		}
		/** editingStopped() fires after  getCellEditorValue() is updated in the cell editor.
		 *
		 */
		public void editingStopped(ChangeEvent e){
			// 'C' marks the event as a committed edit before observers are notified.
			keh.setEOM((byte)'C');
			keh.setChanged(true);
			focusSubject.notifyCtlEventObservers(ctlValue);
		} 
	 }

	public void removeAllPvxListeners() {
		removeKeyListener (keh);
		removeMouseListener (keh);
		removeTreeSelectionListener(keh);
		removeMouseMotionListener(mlist);
		if (rml != null) {
			removeMouseListener(rml);
		}
		focusSubject.removeAll();
	}
 
	/** Selects the node matching the separator delimited path text.
	 *  An empty text clears the selection.
	 */
	public void setSelectedVal(String txt) {
		if (txt.equals("")) {
			clearSelection();
			return;
		}
		// StringTokenizer drops empty tokens, so doubled separators act as one.
		StringTokenizer toke = new StringTokenizer(txt,sep+"");
		String txtNodes[] = new String[toke.countTokens()];
		int tokeCt =  toke.countTokens();
		for (int x=0; x<tokeCt; x++)  
		{
			txtNodes[x] = new String(toke.nextToken());
		}
		int strCtr = 0, len = txtNodes.length;
		DefaultMutableTreeNode node=pvxNodes,childNode=node;
		// Walks one level per token and stops at the first missing child or at a leaf, so tokens
		// past a leaf are ignored.
		while (strCtr < len) {
			childNode=getChildWithString(node,txtNodes[strCtr]);
			if(childNode==null){
				strCtr=len;  // just got to end
			} else {
				if(childNode.getChildCount()==0){
					node=childNode;
					strCtr=len;
				} else {
					node=childNode;
				}
			}
			strCtr++;
		}
		TreePath tp = new TreePath(node.getPath());
		// Selects only when the deepest node reached has the last token's text. With sep '/',
		// "A/B" selects B under A, while "A/X" stops at A and calls synCan(11).
		if(tp.getLastPathComponent().toString().equals(txtNodes[len-1])){
			setSelectionPath(tp);
		} else {
			conCon.synCan(11);
		}
	}

    /** This method gets the max selection of row by default.
	 *  An index is passed in to get the pvxNode at that location.
	 *  The index is also translated to the 1 based gui used.
	 *  The special index -1 is used to represent item=0. 
	 */
	public TreeNode getPvxNodeAtIndx(int indx){
		// An input of 0 becomes -1 after the shift and yields null.
		if (indx == -1) {
			indx = getPvxMaxSelectionRow ();
		} else {
			indx --; // for 1 based gui
		}
		if (indx == -1) {
			return null;
		}
		TreeNode nodeAtIndex=getNodeAtIndeX(indx);
		if (nodeAtIndex == null) {
			return null;
		} else {
			return nodeAtIndex;
		}
	}
	/**
	 * Gets the path text of the node at the 1 based index, counting all nodes
	 * below the root, or of the max selection row for the
	 * special index of -1. (0 is invalid.) 
	 * @param indx
	 * @return byte array
	 */
	public byte[] findTxt(int indx){
		TreeNode nodeAtIndex = getPvxNodeAtIndx(indx);
		if (nodeAtIndex == null) {
			conCon.synCan(11);
			return null;
		}

		// The path starts at the root, whose object the loop skips by starting at 1.
		Object[] path=((DefaultMutableTreeNode)nodeAtIndex).getUserObjectPath();
		byte[] retTxt = (byte[]) null;
		// Now we rebuild the string
		int size=path.length;
		StringBuffer text = new StringBuffer();
		//bypass the rootnode which 'is' pvxNodes so start at 1
		for(int i=1;i < size;i++)
		{
			if(path[i] instanceof TreeNode)
			{
				text.append(((DefaultMutableTreeNode)path[i]).toString()+sep);
			} else {
				if(path[i] instanceof PvxNode ){
					text.append(((PvxNode)path[i]).toString()+sep);
				}
			}
		}
		//take that last sep added in loop above
		text.deleteCharAt(text.length()-1);
		retTxt = JavXUtil.getBytes(text.toString());
		return retTxt;
 	}

	/** Gets the node at the 0 based index, counting the nodes depth first.
	 *  The root node is not counted; the first child of the root is index 0.
	 *  Leaves findIndx at the number of nodes visited.
	 */
	private TreeNode getNodeAtIndeX(int indx) {
		// findRow is the 1 based target and findIndx the running count, and every lookup shares
		// and overwrites both fields. With root children A (holding A1 and A2) and B, the order is
		// A=1, A1=2, A2=3, B=4, so an indx of 2 gives A2. An indx of -1 sets findRow to 0, which
		// never matches, so the walk visits every node and leaves findIndx at the total count.
		int childCount = pvxNodes.getChildCount(), x;

		findRow=indx+1; // find row is in gui based by 1
		findIndx=0;
		TreeNode nodeAtIndex=null;
		if(childCount>0){
			for(x=0;x<childCount;x++){
				findIndx++;
				nodeAtIndex = getNodeAtPvxIndex(pvxNodes.getChildAt(x));
				if(nodeAtIndex != null){
					return nodeAtIndex;
				}
			}
		}
		return nodeAtIndex;
	}
 	private int getNodeCount() {
 		return countNode(pvxNodes);
 	}
	/**
	 * Counts all descendants of node but not node itself, so getNodeCount equals the highest item
	 * index.
	 */
	private int countNode(TreeNode node) {
		int retVal=0;
		if(node!=null){
			TreeNode aNode;
			for (Enumeration children = node.children() ; children.hasMoreElements() ;) {
				aNode = (TreeNode) children.nextElement();
				retVal++;
				if (aNode.getChildCount() > 0) {
					retVal += countNode(aNode);
				}
			}
			return retVal;
		}
		return retVal;
	}

 /**
  * This method gets the pvxNode at the pvxIndex given.
	 *  This entails: to use 1 as the first item at the root level and then 2 and so soon
	 *  with 1 being the 1st child node of the root. 
	 *  We do not include the root node 
	 *  which is the dependent on what the user has loaded/setting at design time. 
	 *  We start counting with the first child of the non-root node to be 1.
	 *  A leaf node is one that has 0 children.
  * @param node
  * @return TreeNode null if not found
  */
	public TreeNode getNodeAtPvxIndex(TreeNode node ) {
			// On entry findIndx already counts this node. Each child is counted before it is
			// compared, which gives pre-order depth first numbering.
			if(findIndx==findRow){
				return node;
			} else {
				TreeNode child;
				int x, childCount;
				if(!node.isLeaf() ){
					childCount= node.getChildCount();
					if (childCount>0){
						for(x=0;x<childCount;x++){
							findIndx++;
							child = node.getChildAt(x);
							if(findIndx==findRow){
								return child;
							} else {
								child=getNodeAtPvxIndex(child );
								if(child != null){
									return child;
								}
							}
						}
					}
				}
			}
		return null;
	}

	/** Gets the pvxTree Selection text either index specified as count of 'nodes' or
	 *  the maxSelect path by default.
	 *  Note: the index starts from 1 and does not count 0 except if -1 is given.
 	 */

	public byte[] getSelectTxt(int indx){
		// findTxt takes the 1 based index as it is.
		if (indx == -1) {
			indx = getPvxMaxSelectionRow();
		}
		byte[] foundTxt = findTxt(indx);
		if (foundTxt == null) {
			conCon.synCan(11);
			return null;
		}
		// Reply layout: byte 0 is the end of message byte, bytes 1 and 2 are 0xFF, then the path
		// text follows.
		byte[] retTxt = new byte[foundTxt.length+3];
		System.arraycopy(foundTxt, 0, retTxt, 3, foundTxt.length);
		retTxt[0] = getEOM();
		retTxt[1] = (byte) -1;
		retTxt[2] = (byte) -1;
		return retTxt;
	}

 	/**
   * Returns the 1 based index of the selected node, counting from the root.
   *  Returns 0 when nothing is selected.
	 */
	public int getPvxMaxSelectionRow(){

		TreePath selectPath = getSelectionPath();
		if (selectPath != null) {
			// Each probe restarts the walk from the first node, so the cost grows with the square
			// of the node count. The first call only sets findIndx to the total. A match leaves
			// findIndx at the 1 based index: selecting A2 in the tree A(A1, A2), B returns 3.
			TreeNode nodeAtIndex  = getNodeAtIndeX(-1);
			int x=findIndx;
			for (int i=0; i<x;i++) {
				nodeAtIndex  = getNodeAtIndeX(i);
				if (nodeAtIndex  != null) {
					if (selectPath.getLastPathComponent() == nodeAtIndex ) {
						return findIndx;
					}
				}			
			}
		}
		return 0;
	}

	public void scanFormat(String initFormat){
		format = initFormat;
		int start, end, numIcons;
    // A new renderer on each call, so setting Fmt replaces every icon from an earlier format.
    PvxDefaultTreeCellRenderer renderer = new PvxDefaultTreeCellRenderer();
		// Icon names sit between the first '{' and the last '}' and are split on '|', as in
		// "{leaf|closed|open}". Names whose image cannot be loaded are dropped, which shifts the
		// later names down a slot.
		if (initFormat.indexOf('{') !=-1) {
			start = initFormat.indexOf('{') +1;
			end = initFormat.lastIndexOf('}');
			initFormat = initFormat.substring(start,end);
			StringTokenizer toke = new StringTokenizer(initFormat,"|");
			nodeBMPs =new Vector();
			while (toke.hasMoreTokens()) {
				String nxtTkn = toke.nextToken();
				Image img=guiMngr.uniGetImage(nxtTkn,true,this);
				if (img!=null) {
					nodeBMPs.addElement(img);
				}
			}
			numIcons = nodeBMPs.size();
			// With two icons the order is leaf, then branch. From three on it is leaf, closed,
			// open, then selected leaf, selected collapsed branch and selected expanded branch.
			// Any other count keeps the default icons.
			switch(numIcons){
			case 1:
				ImageIcon imgIcn = new ImageIcon((Image)nodeBMPs.elementAt(0));
				renderer.setLeafIcon(imgIcn);
				renderer.setOpenIcon(imgIcn);
				renderer.setClosedIcon(imgIcn);
				break;
			case 2:
				renderer.setLeafIcon(new ImageIcon((Image)nodeBMPs.elementAt(0)));
				renderer.setOpenIcon(new ImageIcon((Image)nodeBMPs.elementAt(1)));
				renderer.setClosedIcon(new ImageIcon((Image)nodeBMPs.elementAt(1)));
				break;
			case 3:
				setTopThreeIcons(renderer);
				break;
			case 4:
				setTopThreeIcons(renderer);
				renderer.setNoSubSelectedIcon( new ImageIcon((Image)nodeBMPs.elementAt(3)));
				break;
			case 5:
				setTopThreeIcons(renderer);
				renderer.setNoSubSelectedIcon( new ImageIcon((Image)nodeBMPs.elementAt(3)));
				renderer.setHasSubIcon( new ImageIcon((Image)nodeBMPs.elementAt(4)));
				break;
		  case 6:
				setTopThreeIcons(renderer);
				renderer.setNoSubSelectedIcon( new ImageIcon((Image)nodeBMPs.elementAt(3)));
				renderer.setHasSubIcon( new ImageIcon((Image)nodeBMPs.elementAt(4)));
				renderer.setHasSubSelectedIcon( new ImageIcon((Image)nodeBMPs.elementAt(5)));
				break;
			default:
			}
		}
		// Bit 0x40000 is read on every call, so setting Fmt also reapplies the handle setting.
		if ((0x40000 & options)!= 0 ) {
			setShowsRootHandles(true);
		} else {
			setShowsRootHandles(false);
		}
		setCellRenderer(renderer);
	}
	private void setTopThreeIcons(PvxDefaultTreeCellRenderer renderer) {
		renderer.setLeafIcon(new ImageIcon((Image)nodeBMPs.elementAt(0)));
		renderer.setOpenIcon(new ImageIcon((Image)nodeBMPs.elementAt(2)));
		renderer.setClosedIcon(new ImageIcon((Image)nodeBMPs.elementAt(1)));
	}

	public void scanOptions() {
		if ((options & 0x80000) != 0) { // no border
			setBorder(null);		
		}

		if ((options & 1) != 0 ){ // disabled
			setEnabled(false);
		}
		if ( (options & 8) != 0) { // editable
			setEditable(true);
			editMode = 1;
		} else {
			setEditable(false);
			editMode = 0;
		}
		if ((options & 0x1000) != 0) { // auto
			auto = true;
		}

		if ((options & 0x8000000) != 0) { // bitmaps in data
			bmpsInData = true;
		}
		if ((options & 0x10000000) != 0) { // no sort
			setSortDisabled(true);
		}else {
			setSortDisabled(false);
		}
	}

	public void doClick(int val){
	}
 
	public void setAuto(boolean aut){auto = aut;}
	public boolean getAuto(){return auto;}
 
	/**
	 * Runs for the hotkey. It requests focus only when the tree lacks it, and clears the changed
	 * flag.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (!hasFocus) {
			SeUtil.doRequestFocusInWindow(this);
		}
		keh.setChanged(false);
	}
 
  /** Returns the majorToken of a control by enum */
	public byte getMajor(){ return major;}
 
/**
 * Registers this control as the high control of the window.
 */
public void registerCtl() {
	applet.setHighCtrl(this);
}
/** This method registers the control that is about to lose focus.
*/
public void registerCtlLostFocus() {
	applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
}
/**
 * Disabled trees forward mouse motion to the text plane.
 */
public void setEnabled(boolean enabled) {
	// Acts only on a change, so the motion listener is never added twice. mlist is fetched here
	// because scanOptions can disable the tree from the constructor before mlist is assigned.
	if (enabled != isEnabled()){
		if (mlist == null){
			mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		}
		if (enabled)
			removeMouseMotionListener(mlist);
		else
			addMouseMotionListener(mlist);
		super.setEnabled(enabled);
	}
}
	public int 	getCtl(){
		return ctlValue;
	}

	public String getProps(){
		return ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,ItemNeededCtl,ItemNeededFrom,ItemNeededTo,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,MouseOver,BackHilight1,AutoState,CascadeState,Children,Edit,Expanded,ItemState,ItemTag,Sort,StateBitmaps,PrefixData,";
	}

	public String getPropVal(String propName, boolean bNumeric){
		// Names shared with the table control are looked up first. Tree only names fall through to
		// treeProps, whose numbers start past tblPropsLen.
		if( pvxTable.tableProps.containsKey(propName)){
			int prop= ((Integer)pvxTable.tableProps.get(propName)).intValue();
			switch (prop){ 
			case 9: //ItemCount
				// Called for its side effect: a lookup with -1 leaves findIndx at the number of
				// nodes under the root.
				getNodeAtIndeX(-1);
				return findIndx+"";
			case 10:
			case 15:
			case 17: // CurrentItem, SelectItem, SelectIndex
				return this.getPvxMaxSelectionRow()+"";
			case 11: //"SelectCount"
				return this.getSelectionCount()+"";
			case 14: // "Fmt"
				return format;
			case 16: // "Item"
				return item+"";
			case 18: //ItemText
				return JavXUtil.getString(findTxt(item));
			case 19: //"Sort"
				return sort+"";
			case 20: //"DroppedOn";
				return droppedOn +"";
			case 21:  //Expanded
				TreeNode node = getPvxNodeAtIndx(item);
				if(node instanceof DefaultMutableTreeNode){
					TreePath tp = new TreePath(((DefaultMutableTreeNode)node).getPath());
					if(this.isCollapsed(tp)){
						return "0";
					} else {
						return "1";
					}
				}
				break;
			case 22: //"Sep" 
				return sep+"";
			case 23: // path text of the max selection row
				// Unlike most properties this uses the JTree visible row, so nodes inside
				// collapsed branches are not counted.
				int indx=getMaxSelectionRow();
				if(indx==-1){
					conCon.synCan(11);
					return "";
				}
				TreePath path = getPathForRow(indx);
				Object[] nodeA = path.getPath();
				StringBuffer text= new StringBuffer();
				for(int i=1;i < nodeA.length;i++)
				{
					text.append(((DefaultMutableTreeNode)nodeA[i]).toString()+sep);     
				}
				//take that last sep added in loop above
				text.deleteCharAt(text.length()-1);
				return text.toString();
			case 24:  //SepLoad
				return sepload+""; 
		 	case 25: //MouseOver 
		 		// Reports 0 while the mouse is over the tree and -1 otherwise.
		 		if (keh.isMse_over()) {
		 			return "0";
		 		} else {
		 			return -1+"";
		 		}
			case 30: //ItemTag
				break;
			default:
				return "";
			}
			// item tag of the node at Item
			getMaxSelectionRow();
			TreeNode node = getNodeAtIndeX(item-1);
			if(node==null){
				conCon.synCan(11);
				return null;
			}
			Object[] np=((DefaultMutableTreeNode)node).getUserObjectPath();
			int size = np.length;
			if (np[size-1] instanceof PvxNode) {
				String retVal = ((PvxNode)np[size-1]).itemTag;
				if (retVal != null) {
					return retVal;
				}
			}
		} else { 
			if(treeProps.containsKey(propName)){
				int prop= ((Integer)treeProps.get(propName)).intValue();
				switch (prop){
				case EDIT :
					return editMode+"";
				case STATEBITMAPS:
					return stateBitmapsStr+"";
				case ITEMSTATE:
					int itmState=0;
					TreeNode nodeAtIndex = getPvxNodeAtIndx(item);
					if (nodeAtIndex instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode dmtn= (DefaultMutableTreeNode) nodeAtIndex;
						Object ob = dmtn.getUserObject();
						if (ob instanceof PvxNode) {
							itmState=((PvxNode)ob).ItemState;
						}
					}
					return itmState+"";
				case AUTOSTATE:
					return autoState+"";
				case CASCADESTATE:
					return cascadestate+"";
				case PREFIXDATA:
					return prefixData+"";
				case NOTIFYEXPAND:
					return notifyExpand+"";
				case PVXNODECHILDREN:
					TreeNode nde=getPvxNodeAtIndx(item);
					if (nde != null) {
						return nde.getChildCount()+"";
					}			
				}
			}
		}
		return "";
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric){
		if( pvxTable.tableProps.containsKey(propName)){
			int prop= ((Integer)pvxTable.tableProps.get(propName)).intValue();
			TreePath tp ;
			switch (prop) { 
			case 10:
			case 15:
			case 17: // CurrentItem, SelectItem, SelectIndex
				if(JavXUtil.isNumericArg(writeValue)){
					// Values below 1 are ignored.
					int si1=Integer.parseInt(writeValue)-1; // 0 based index
					if(si1>=0){
						TreeNode node = getNodeAtIndeX(si1);
						if (node != null && node instanceof DefaultMutableTreeNode) {
							tp = new TreePath(((DefaultMutableTreeNode)node).getPath());
							setSelectionPath(tp);
						}
					}
				}
				break;
			case 11: //"SelectCount"
				if(JavXUtil.isNumericArg(writeValue)){
					int selCount=Integer.parseInt(writeValue);
					// Only 0 is accepted, and it clears the selection. Any other count calls
					// synCan(41).
					if(selCount==0){
						clearSelection();
					} else {
						conCon.synCan(41);
					}
				}
				break;
			case 14: // "Fmt" 
				//NOTE There is a format set in the constructor.
				scanFormat(writeValue);
				break;
			case 18: //ItemText: moves the node at Item to the given path
				// Expanded descendants are collected before the node is detached, since a
				// structure change makes JTree drop their expanded state.
				TreeNode nde=getPvxNodeAtIndx(item);
				Enumeration expPaths = findExpandedPaths(nde);
				MutableTreeNode oldParent = (MutableTreeNode)nde.getParent();
				int oldIndx = oldParent.getIndex(nde);
				DefaultTreeModel dtm=(DefaultTreeModel)getModel();
				dtm.removeNodeFromParent((MutableTreeNode)nde);
				dtm.nodeStructureChanged(nde);
				String[] txtNodes = scanLoadTxt(writeValue);
				// The node is re-added under the deepest existing match and renamed to the last
				// token. When the whole path already exists, as a branch or a leaf, synCan(11) is
				// called and the node goes back where it was.
				Object[] rVals = findInsertPath(txtNodes);
				boolean branchExists = ((Boolean)rVals[2]).booleanValue();
				if(branchExists || ((String[])rVals[0]).length == 0){
					conCon.synCan(11);
					dtm.insertNodeInto((MutableTreeNode)nde, oldParent, oldIndx);
				} else {
					DefaultMutableTreeNode targetNode=(DefaultMutableTreeNode)nde;
					if (targetNode.getUserObject() instanceof PvxNode) {
						PvxNode pvNde = (PvxNode)targetNode.getUserObject();
						String[] rStrs=(String[])rVals[0];
						String nwName = rStrs[rStrs.length-1];
						pvNde.m_name=nwName;
					}
					DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) rVals[1];
					dmtn.add((MutableTreeNode)nde);
				}
				restoreExpandedPaths(expPaths);
				break;
			case 16: // "Item"
				if(JavXUtil.isNumericArg(writeValue)){
					item =Integer.parseInt(writeValue);
				} 
				break;
			case 22: //"Sep"
				sep = writeValue.charAt(0);
				break;
			case 24:  //"SepLoad" 
				sepload = writeValue.charAt(0);
				break;
			case 19: //"Sort"
				if(JavXUtil.isNumericArg(writeValue)){
					int posSort = Integer.parseInt(writeValue);
					// Negative values act on the Item node at once: -1 reorders its children only
					// and -2 its whole subtree. Other negatives are stored in sort. All of this
					// happens only when that node is a PvxTreeNode. The sorting flag stops the
					// re-expansion from sending expand events.
					if (posSort < 0) {
						TreeNode node = getPvxNodeAtIndx(item);
						expPaths = findExpandedPaths(node);
						sorting =true;
						if(node instanceof PvxTreeNode){
							if(posSort==-1){
								//Sort in place without recursing
								sortTreeNode(node,false);
							} else {
								if(posSort==-2){
									//Sort in place and recurse
									sortTreeNode(node,true);
								} else {
									sort=posSort;
								}
							}
						}
						restoreExpandedPaths(expPaths);
						sorting=false;
						break;
					} else {
						sort=posSort;
					}
				}
				break;
			case 20: //"DroppedOn";
				if(JavXUtil.isNumericArg(writeValue)){
					droppedOn =Integer.parseInt(writeValue);
				}
				break;
			case 21: //"Expanded"
				boolean expandIt = false;
				// A number above 0 or the text "+" expands. Anything else collapses.
				if(JavXUtil.isNumericArg(writeValue)){
				   	int v=Integer.parseInt(writeValue);
					if (v>0)
						expandIt = true;
				} else {
					if(writeValue.trim().equals("+")){
						expandIt = true;
					}
				}
				TreeNode node = getPvxNodeAtIndx(item);
				if(node instanceof DefaultMutableTreeNode){
					tp = new TreePath(((DefaultMutableTreeNode)node).getPath());
					if(expandIt){
						if(isCollapsed(tp)){
							expandPath(tp);
						}
					} else {
						if(!isCollapsed(tp)){
							collapsePath(tp);
						}
					}
				}
				break;

			case 23: // path of the max selection row is read only
				conCon.synCan(11);
				break;
			}
		} else {
			if(treeProps.containsKey(propName)){
				int prop= ((Integer)treeProps.get(propName)).intValue();
				switch (prop){
				case EDIT :
					if(JavXUtil.isNumericArg(writeValue)){
						editMode =Integer.parseInt(writeValue);
					}
					// 0 turns editing off and 1 turns it on. -1 turns it on and starts editing the
					// selected node. Other values leave editability as it was.
					if(editMode==0){
						setEditable(false);
					} else 	if (editMode==1){
							setEditable(true);
					} else 	if (editMode==-1){
						setEditable(true);
						TreePath selectPath = getSelectionPath();
						if (selectPath != null) {
							startEditingAtPath(selectPath);
						}
					}
					break;
				case STATEBITMAPS : //StateBitmaps
					// Tokens split on '|' fill the 16 slots from 0. The renderer draws state n
					// with slot n-1.
					stateBitmapsStr =  writeValue;
					StringTokenizer icnToke = new StringTokenizer(writeValue,"|");
					int indx=0;
					// A name whose image cannot be loaded leaves its slot empty, and names past the
					// 16th are not used.
					while(icnToke.hasMoreElements() && indx < stateBitmaps.length){
						Image stateImg = guiMngr.uniGetImage(icnToke.nextToken(), true, this);
						stateBitmaps[indx++] = stateImg == null ? null : new ImageIcon(stateImg);
					}
					break;
				case ITEMSTATE :
					if(JavXUtil.isNumericArg(writeValue)){
						int itmState=Integer.parseInt(writeValue);
						TreeNode nodeAtIndex = getPvxNodeAtIndx(item);
						if (nodeAtIndex instanceof DefaultMutableTreeNode) {
							DefaultMutableTreeNode dmtn= (DefaultMutableTreeNode) nodeAtIndex;
							Object ob = dmtn.getUserObject();
							if (ob instanceof PvxNode) {
								((PvxNode)ob).ItemState = itmState;
							}
						}
					}
					break;
				case AUTOSTATE :
					if(JavXUtil.isNumericArg(writeValue)){
						autoState =Integer.parseInt(writeValue);
					}
					break;
				case CASCADESTATE :
					if(JavXUtil.isNumericArg(writeValue)){
						cascadestate = Integer.parseInt(writeValue);
					}
					break;
				case PREFIXDATA:
					if(JavXUtil.isNumericArg(writeValue)){
						prefixData = Integer.parseInt(writeValue);
					}
					// 1 and 2 both turn bitmaps in data on. Other values keep the current setting.
					if (prefixData == 0) {
						bmpsInData = false;
					} else if (prefixData == 1){
						bmpsInData = true;
					} else 	if (prefixData == 2)	{
						bmpsInData = true;
					}
					break;
				case NOTIFYEXPAND:
					if(JavXUtil.isNumericArg(writeValue)){
						notifyExpand = Integer.parseInt(writeValue);
					}
					break;
				}
			}
		}
	}

	/**
	 * expPaths is null when the node itself was not expanded, and then nothing is reopened.
	 */
	private void restoreExpandedPaths(Enumeration expPaths) {
		if (expPaths != null) {
			TreePath tpToExp;
			while(expPaths.hasMoreElements()){
				tpToExp= (TreePath)expPaths.nextElement();
				if (isCollapsed(tpToExp)) {
					expandPath(tpToExp);
				}
			}
		}
	}

	/**
	 * Returns the expanded paths below node, or null when the node's own path is not expanded.
	 */
	private Enumeration findExpandedPaths(TreeNode node) {
		DefaultMutableTreeNode dfmt  = (DefaultMutableTreeNode) node;
		TreePath tp=new TreePath(dfmt.getPath());
		Enumeration expPaths = null;
		if (tp != null) {
			expPaths= getExpandedDescendants(tp);
		}
		return expPaths;
	}
	private void findExpandedChildren(TreeNode node, Vector nodesToExpand) {
		TreePath tp=new TreePath(((DefaultMutableTreeNode) node).getPath());
		if (isCollapsed(tp)) {
			nodesToExpand.add(tp);
		}
	}

	/**
	 * Reorders by taking every child out and adding it back while sort is 1, so the order comes
	 * from the node's add, and the caller's sort value is restored afterwards.
	 * nodeStructureChanged rebuilds this subtree in the view and collapses it, which is why
	 * callers save and restore expanded paths.
	 */
	private void sortTreeNode(TreeNode node, boolean sortChildreToo) {
		PvxTreeNode pvt = (PvxTreeNode)node;
		
		int childCount=pvt.getChildCount();
		Vector v=new Vector();
		for (int x=0; x<childCount;x++) {
			DefaultMutableTreeNode mtn=(DefaultMutableTreeNode)pvt.getChildAt(x);
			v.add(mtn);
		}
		int vSze =  v.size();
		if (vSze > 0) {
			pvt.removeAllChildren();
			int prevSort=sort;
			sort=1;
			for (int x=0; x<vSze;x++) {
				pvt.add((MutableTreeNode)v.get(x));
			}
			sort = prevSort;
			if (sortChildreToo) {
				for (int x=0; x<vSze; x++) {
					TreeNode tn = (TreeNode) v.get(x);
					if(tn.getChildCount()>0 ){
						sortTreeNode(tn,sortChildreToo);
					}
				}
			}
			TreeModel tm = getModel();
			if (tm instanceof DefaultTreeModel) {
				DefaultTreeModel dtm= (DefaultTreeModel) tm;
				dtm.nodeStructureChanged(node);
			}
		}
	}

	public String getCtlString(){
	    return "Ctl" + ctlValue;
	}
 
	public byte[] getSelectedPvxRow()
	{
		byte[] returnTxt = new byte[3];
		int si1 = getPvxMaxSelectionRow();
		
		byte vch = getEOM();
		returnTxt[0]=vch;
		// The row is sent high byte first in two bytes. 300 becomes 0x01, 0x2C, and rows over
		// 65535 lose their upper bits.
		returnTxt[1] = (byte)((si1>>8)&0xff); // hibyte i.e, byte1
        returnTxt[2] = (byte)(si1 ); // lobyte i.e, byte0
		return returnTxt;
	}
 
	public byte getEOM(){return keh.getEOM();}
 
	public void setEOM(byte eo) { keh.setEOM(eo);}
 
	/** Loads the tokens into the tree. <i>Pos</i> indicates where to load them:
	 *  <par>-2 = Replace all of tree.</li>
	 *  <par>-1 or the node count = Append.</li>
	 *  <par>Otherwise trText(Pos) is the location to insert text to the sibling level of.</li>
	 *  An empty text with any other pos removes the node at pos.
	 * @param txt
	 * @param pos
	 */
	public void loadTxt(String txt, int pos) {

		String rowDelim = "";
		if (pos == -2) { //Replace all of tree.
			if (txt.equals("")) {
				pvxNodes.removeAllChildren();
				((DefaultTreeModel)getModel()).reload(pvxNodes);	
				return;
			}
			// In replace mode the last character of the text is the row delimiter. "A/B;A/C;"
			// loads two rows split on ';' and stores ';' as SepLoad.
			sepload = txt.charAt(txt.length()-1);
			rowDelim = sepload +"";
			pvxNodes.removeAllChildren();
		} else if (txt.equals("")) {
			TreeNode currentNode;
			// Empty text with any other pos removes the node at the 0 based pos. A pos past the
			// end removes nothing.
			currentNode=getNodeAtIndeX(pos);
			if (currentNode != null && currentNode instanceof DefaultMutableTreeNode) {
				((DefaultTreeModel)getModel()).removeNodeFromParent((DefaultMutableTreeNode)currentNode);
			}
			return ;
		}

		if (rowDelim.equals("")) { //if !sepLoad
			String[] txtNodes = scanLoadTxt(txt);
			if (pos == -1) { // Append
				doAppendOrInsert(pos, txtNodes);
			} else {
				// A pos equal to the node count is one past the last node, so it appends.
				if (pos == getNodeCount()) { // Append at end 
					doAppendOrInsert(-1, txtNodes);
				} else {
					addToNodes(txtNodes,pvxNodes, pos);
				}
			}
		} else {
			doTokenizeLoad(txt, rowDelim);
		}
	}

	/**
	 * Appends or inserts the path, reusing any branch that already exists.
	 * @param pos
	 * @param txtNodes
	 */
	private void doAppendOrInsert(int pos, String[] txtNodes) {

		if(pvxNodes.getChildCount()==0){ 
			//no nodes yet so just add
			addToNodes(txtNodes, pvxNodes, pos);
		} else {
			// Existing branches are reused, and only the tokens below the deepest match are added.
			Object[] rVals = findInsertPath(txtNodes);
			boolean branchExists = ((Boolean)rVals[2]).booleanValue();
			if(!branchExists){
				addToNodes((String[]) rVals[0], (DefaultMutableTreeNode) rVals[1], pos);
			}
		}
	}

	/** Splits the text on the row delimiter and appends each row.
	 * @param txt
	 * @param rowDelim
	 */
	private void doTokenizeLoad(String txt, String rowDelim) {
		StringTokenizer tokeRowDelim = new StringTokenizer(txt,rowDelim);
		String txtNodesRowDelim[] = new String[tokeRowDelim.countTokens()];
		int tokeRowDelimCt =  tokeRowDelim.countTokens();
		for (int x=0; x<tokeRowDelimCt; x++)  
		{
			txtNodesRowDelim[x] = new String(tokeRowDelim.nextToken());
		}
        // StringTokenizer skips empty rows, so loadTxt never reaches its remove branch from here.
        // Pos -1 keeps it from splitting again.
        for ( int i = 0; i < txtNodesRowDelim.length; i++ ){
        	 loadTxt(txtNodesRowDelim[i],-1);
        }
	}
	/**
	 * @param txt
	 */
	private String[] scanLoadTxt(String txt) {
		StringTokenizer toke = new StringTokenizer(txt,sep+"");
		String[] txtNodes   = new String[toke.countTokens()];
		String str;
		int tokeCt =  toke.countTokens();
		for (int x=0; x<tokeCt; x++)  
		{           
			str = new String(toke.nextToken());
			txtNodes[x] = str;
		}
		// A state bitmap given on the first node is copied to the last node when that one has none
		int posOpnBrc = txtNodes[0].indexOf('{');
		int posClsBrc = txtNodes[0].indexOf('}');
		// With sep '/', "{s}A/B/C" gives "{s}A", "B" and "{s}C". Nothing is copied with a single
		// token or when the last token already has '{'.
		if (tokeCt > 1 && posOpnBrc > -1 && posClsBrc > posOpnBrc && txtNodes[tokeCt-1].indexOf('{') <0) {
			String bmpStateTagInfo = txtNodes[0].substring(posOpnBrc,posClsBrc+1);
			txtNodes[tokeCt-1] = bmpStateTagInfo +txtNodes[tokeCt-1];
		}
		return  txtNodes;
	}

	/** Finds the node nearest to the passed in TextNode array.
	 *  This node is the one that Load will insert
	 *  all other items to. This begins looking at the first one and going
	 *  up. Therefore same tree head at same level text wins, and new text
	 *  is inserted below at the leaf node.
	 *  Returns an object array. The first is the new array of string which are the lowest new added
	 *  nodes to be inserted. The second is the best match possible. 
	 *  The Third Object[2] is a boolean that really *is* the 'branchExist' value. 
	 */
	public  Object[]  findInsertPath(String[] txtNodes){
		int strIndx=0, strCtr, len = txtNodes.length;
		DefaultMutableTreeNode returnNode=pvxNodes,childNode=returnNode;
		Object[] rVals = new Object[3];
		boolean branchExists = true;
		strCtr = 0;
		// Say A holds a leaf B. Tokens A,B,C stop at leaf B and return [C] under B, and tokens A,X
		// return [X] under A. Tokens A,B return an empty array under B, which addToNodes ignores.
		// Only a path ending on a node with children leaves branchExists true.
		while (strCtr < len) {
			childNode=getChildWithString(returnNode,txtNodes[strCtr]);
			if(childNode==null){
				strIndx=strCtr;
				strCtr=len;  
				branchExists = false;
			} else {
				if(childNode.getChildCount()==0){ 
					strIndx=strCtr+1;  
					strCtr=len;
					returnNode=childNode;
					branchExists = false;
				} else {
					returnNode=childNode;
				}
			}
			strCtr++;
		} 
		int newLen = txtNodes.length-strIndx;
		String[] newTxtNodes= new String[newLen];
		for( int i = 0; i < newLen; i++ ){
			newTxtNodes[i]=txtNodes[i+strIndx];
		}
		rVals[0]=newTxtNodes;
		rVals[1]=returnNode;
		rVals[2]= new Boolean(branchExists);
		return rVals;
	}

	public void addToNodes( String[] txtNodes,DefaultMutableTreeNode thisRoot, int pos){
		if(txtNodes ==null|| txtNodes.length<1){
			return;
		}
		DefaultMutableTreeNode nodeAtLoc, child, topParent = null;

		TreePath curPath = getSelectionPath();
		TreeNode loadAt = (TreeNode)thisRoot;
		// Pos -1 appends the branch as the last child of thisRoot. Any other pos inserts before
		// the node at that 0 based pos, under that node's parent.
		if(pos==-1){
			topParent=buildTreeBranch(txtNodes,pos);
			thisRoot.add(topParent);
		} else {
			nodeAtLoc = (DefaultMutableTreeNode)getNodeAtIndeX(pos);
			if (nodeAtLoc != null) {
				topParent = (DefaultMutableTreeNode)nodeAtLoc.getParent();
				int indxNum = topParent.getIndex(nodeAtLoc);
				PvxNode pn = (PvxNode) topParent.getUserObject();
				String pnName=pn.getName();
				int ix;
				// Searches the tokens from the end for the parent's name, ignoring case and any
				// bitmap prefix, and passes the position after it to buildTreeBranch. With no
				// match, all tokens are built.
				for (ix=txtNodes.length-1; ix> -1; ix--) {
					String str = txtNodes[ix];
					if (bmpsInData) {
						str = stripBmpFromData(str);
					}
					if(str.equalsIgnoreCase(pnName)){
						break;
					}
				}
				if (ix == -1) {
					child = buildTreeBranch(txtNodes, -1);
				} else {
					child = buildTreeBranch(txtNodes, ix+1);
				} 
				topParent.insert(child, indxNum);
				loadAt = (TreeNode)topParent;
			} else {
				conCon.synCan(11);
			}
		}
		((DefaultTreeModel)getModel()).reload(loadAt);
		// reload collapses the reloaded subtree, so the selection path saved before it is expanded
		// again and the new branch is scrolled into view.
		if (curPath != null && topParent != null) {
			expandPath(curPath);
			scrollPathToVisible(new TreePath(topParent.getPath()));
		}
	} 

	/**
	 * Builds a chain of new nodes, each token the parent of the next, and returns the top one.
	 * With branchIndx -1 every token is used: A,B,C gives A holding B holding C and returns A. A
	 * single token, or a branchIndx at or past the last index, gives only the last token as a
	 * leaf. The first PvxNode argument is the token's position.
	 */
	public DefaultMutableTreeNode buildTreeBranch(String[] txtNodes,int branchIndx) {
		int n_indx, x, len = txtNodes.length-1;
		DefaultMutableTreeNode child, node = new PvxTreeNode(new PvxNode(len, txtNodes[len],bmpsInData),this);
		DefaultMutableTreeNode parent, topParent;
		if (len == 0 || branchIndx >= len){  // only top lvl val or start add further down
			topParent = node;
		} else {
			// The chain runs up from the token before the last to branchIndx, or to the first
			// token for -1.
			if(branchIndx==-1){
				branchIndx=0;
			}
			n_indx=len-1;
			parent = new PvxTreeNode(new PvxNode(n_indx, txtNodes[n_indx],bmpsInData),this);
			parent.add(node);
			topParent= parent;
			for(x=n_indx-1;x>=branchIndx ;x--){
				child=parent;
				parent = new PvxTreeNode(new PvxNode(x, txtNodes[x],bmpsInData),this); 
				parent.add(child);
				topParent= parent;
			}
		} 
		return topParent;
	}
	/**
	 * Removes one leading "{...}" prefix, so "{b}Name" becomes "Name". Text without a closing
	 * brace is returned whole.
	 */
	public String stripBmpFromData(String str) {
		if (str.startsWith("{")) {
			int posClsBrc  = str.indexOf("}");
			if (posClsBrc != -1) {
				str = str.substring(posClsBrc+1);
			}
		}
		return str;
	}


	/**
	 * Matches the child's text exactly, case included. With bitmaps in data, the search text first
	 * loses its leading {..} prefix.
	 */
	public DefaultMutableTreeNode getChildWithString(DefaultMutableTreeNode node,String str){
		int  childCtr,childCt = node.getChildCount();
		String cStr;
		DefaultMutableTreeNode child;
		for(childCtr=0;childCtr<childCt;childCtr++){
		  	child=(DefaultMutableTreeNode)node.getChildAt(childCtr);
		  	if (bmpsInData) {
		  		str = stripBmpFromData(str);
		  	}
		  	cStr= child.toString();
		  	if(str.equals(cStr)){
		  		return child;
		  	}
			}
		return null;
	}
 
public boolean isManagingFocus() {
	return true;
}
public boolean isFocusTraversable() {
	return true;
}
 
public String getMessage() { return message;}
 
public void setMessage(String mess) { message = mess;}
class FocusEventHandler extends FocusAdapter
{
	@Override
	public void focusGained(FocusEvent evt)
	{
		hasFocus = true;
		registerCtl();
		Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
        if(osb != null && !message.equals(""))
		{
			StatusBar sb = (StatusBar)osb;
			// The current status text is kept so focusLost can put it back.
			prevMess = sb.getMessage();
            sb.setMessage(message);
		}
		focusSubject.notifyFocusObservers(evt);
		keh.setChanged(false);
	}
	/**
	 * Restores the status bar and signals the control on a permanent focus loss.
	 * @param evt java.awt.event.FocusEvent
	 */
	@Override
	public void focusLost(FocusEvent evt)
	{	
		hasFocus = false;
		// A temporary loss, such as to a popup, keeps the message and sends no signal.
		if (!evt.isTemporary()) {
			Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
	        if (osb != null && !message.equals("")) {
	        	((StatusBar)osb).setMessage(prevMess);
			}
	        // 0x200 is the same bit as 512 in setSignalOnLostFocus.
	        if ((options & 0x200)!=0) { // signal on exit
	        		focusSubject.notifyCtlEventObservers(ctlValue);
	        }
		}
       	keh.setChanged(false);
		registerCtlLostFocus();
	}
}
/** Sets the focus value.
* @param ctl the focus value
*/
public void setFocusVal(int ctl)
   {focusValue = ctl;}
public int getFocusVal()
   {return  focusValue;}

public boolean getSignalOnLostFocus() {
	if ((options & 0x200)!=0) {
 		return true;
 	} else {
 		return false;
 	}
}
public void setSignalOnLostFocus(boolean signlOnExit) {
 	options=JavXUtil.turnOnOrOffBit(signlOnExit, options , 512);
}
public boolean isLoading() {
	return false;
}
public RightMouseListener getRightMouseListener() {
	return rml;
}
public void addRightMouseListener(int mnu_ctl){
	rml = new RightMouseListener(mnu_ctl,applet);
	addMouseListener(rml);
}

public void setDroppedOn(Point location) {
	// getRowForLocation gives a 0 based visible row or -1, so droppedOn ends 1 based, with 0 for a
	// drop outside any row.
	droppedOn = getRowForLocation(location.x,location.y);
	droppedOn++;
}
public int getDroppedOn() {
	return droppedOn;
}

public void updateMNEM_W(MNEM_WSubject subject) {
}

public void load(MNEM_WSubject subject) {
}
public PropertyListHelper getPropertyListHelper() {
	return plh;
}
public void setPropertyListHelper(PropertyListHelper initPlh) {
	plh=initPlh;
}
public void setFocusSubject(ConcretePvxFocusSubject focusSubject) {
	this.focusSubject = focusSubject;
}
public ConcretePvxFocusSubject getFocusSubject() {
	return focusSubject;
}
/** Set the hotkey.
* @param initkey javax.swing.KeyStroke
*/
public void setHotKeyCh(KeyStroke initkey) {
	// The old key is unregistered first so a replaced hotkey stops firing. WHEN_IN_FOCUSED_WINDOW
	// makes the key work while another control in the window has focus, and actionPerformed then
	// takes focus.
	if(key!=null){
		unregisterKeyboardAction(key);
	}
	key = initkey;
	registerKeyboardAction(this,key,JComponent.WHEN_IN_FOCUSED_WINDOW);
}

/** Returns the character of the hotkey.
*/
public String getHotKeyCh()
{
	if (key == null) {
		return "";
	}
    // For letters and digits the key code equals the uppercase character.
    return (char) key.getKeyCode()+"";
}

class PvxDefaultTreeCellRenderer extends DefaultTreeCellRenderer {
    private Icon noSubSelectedIcon;
    private Icon hasSubIcon;
    private Icon hasSubSelectedIcon;
    protected   void setNoSubSelectedIcon(Icon noSubSelectedIcon) {
    	this.noSubSelectedIcon=noSubSelectedIcon;
    }
    protected Icon getNoSubSelectedIcon() {
    	return noSubSelectedIcon;
    }
    protected   void setHasSubIcon(Icon hasSubIcon) {
    	this.hasSubIcon=hasSubIcon;
    }
    protected Icon getHasSubIcon() {
    	return hasSubIcon;
    }    
    protected   void setHasSubSelectedIcon(Icon hasSubSelectedIcon) {
    	this.hasSubSelectedIcon=hasSubSelectedIcon;
    }
    protected Icon getHasSubSelectedIcon() {
    	return hasSubSelectedIcon;
    } 

   /**
    * Icon priority is the state bitmap for ItemState, then the node's own bitmap, then the
    * selection icons from the format. State icons apply to leaves only, or to every node when
    * CascadeState is set. A disabled tree keeps the icons chosen by the superclass.
    */
   public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
        // The superclass sets text, colors and the default icon first, and setIcon below overrides
        // only the icon.
        super.getTreeCellRendererComponent(tree,value,sel, expanded, leaf,row, hasFocus);
        if (tree.isEnabled()) {
        	Icon curIcon =null;
        	if (value instanceof DefaultMutableTreeNode) {
	           	DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) value;
	           	if( dmt.isLeaf() || cascadestate > 0) {
	        		Object ob = dmt.getUserObject();
	        		if (ob instanceof PvxNode) {
	        			PvxNode node =(PvxNode)ob;
	        			// State n uses slot n-1, so state 0 shows no state icon.
	        			if (node.ItemState> 0 && node.ItemState <= stateBitmaps.length) {
	        				curIcon = stateBitmaps[node.ItemState - 1];
	        			}
	           			if (curIcon == null && node.bmpName != null) {
	           				// Painting does not report a missing image to the host.
	           				Image bmp = guiMngr.uniGetImage(node.bmpName,true,this,false);
	           				if (bmp != null) {
	           					curIcon =new ImageIcon(bmp);
	           				}
	          			}
	           		}
	           	}
        	}
        	if(curIcon==null){
        		curIcon=setExtendedBitmaps(sel, expanded, leaf, curIcon);
        	}
        	if(curIcon != null)  {
        		setIcon(curIcon);
        	}
        }
        return this;
    }
	private Icon setExtendedBitmaps(boolean sel, boolean expanded,
			boolean leaf, Icon curIcon) {
		if(sel && leaf && noSubSelectedIcon!=null){  
        	curIcon=noSubSelectedIcon;
        } else {
        	if(sel && !leaf && !expanded && hasSubIcon!=null){  
        		curIcon=hasSubIcon;
        	} else {
        		if(sel && !leaf && expanded && hasSubSelectedIcon!=null){ 
                	curIcon=hasSubSelectedIcon;
        	    }
        	}
        }
		return curIcon;
	}

}

public void setBackground(Color bg) {
	super.setBackground(bg);
    // The renderer paints unselected rows with its own color, so that color follows the tree
    // background.
    TreeCellRenderer tcr = getCellRenderer();
    if (tcr != null && tcr instanceof DefaultTreeCellRenderer){
    	DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;
    	dtcr.setBackgroundNonSelectionColor(bg);
    }
}
/** Sets whether sorting is disabled.
*/
private void setSortDisabled(boolean sortTree) {
	sortDisabled = sortTree;
}
public boolean isSortDisabled() {
	return sortDisabled;
}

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
	origCol = col;
}
public void setOriginalCols(String cols) {
	origCols = cols;
}
public void setOriginalLine(String line) {
	origLine = line;
}
public void setOriginalLines(String lines) {
	origLines = lines;
}

}
