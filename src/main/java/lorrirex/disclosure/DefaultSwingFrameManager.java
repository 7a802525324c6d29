package lorrirex.disclosure;

import java.awt.Point;
import java.util.Enumeration;

import beldavio.DefaultTextPlaneModel;
import beldavio.IFrameManager;
import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import lorrirex.SwingDefaultTextPlaneView;
import lorrirex.SwingGUIManager;

/**
* The DefaultFrameManager maintains the frames contents and properties for a MainWindow.
* This is the DefaultSwingFrameManager, because it uses javax.swing components and implementation
**/
public class DefaultSwingFrameManager implements IFrameManager
{
	SwingGUIManager swGuiManager;

        /**
         * Values for setDiscloseableFrames, passed unchanged to the view.
         */
        public static final int DISCO_OFF_ALL_WINDOWS = -1;
        public static final int DISCO_OFF_CURRENT_WINDOW = 0;
        public static final int DISCO_ON_ALL_WINDOWS = 1;
        public static final int DISCO_ON_CURRENT_WINDOW = 2;

       /**
        * Values for setMoveableFrames, passed unchanged to the view.
        */
       public static final int MOVEDISCO_OFF_ALL_WINDOWS = -1;
        public static final int MOVEDISCO_OFF_CURRENT_WINDOW = 0;
        public static final int MOVEDISCO_ON_ALL_WINDOWS = 1;
        public static final int MOVEDISCO_ON_CURRENT_WINDOW = 2;


        /**
    	    * ctor, tie our frame manager to the swing gui.
	    **/
	public DefaultSwingFrameManager(SwingGUIManager swingGUIManager)
	{
		this.swGuiManager = swingGUIManager;
	}

        /**
        *
        * allow / disallow the frames (titles) to be expandable/collapsable
        *@param val  DefaultSwingFrameManager.DISCO_ON_ALL_WINDOWS|
        *                       DefaultSwingFrameManager.DISCO_ON_CURRENT_WINDOW|
        *                       DefaultSwingFrameManager.DISCO_OFF_ALL_WINDOWS|
        *                       DefaultSwingFrameManager.DISCO_OFF_CURRENT_WINDOW
        **/
	public void setDiscloseableFrames(int val) {

		// Applied only when the view is a SwingDefaultTextPlaneView; any other view ignores the
		// value.
		TextPlaneView view = (TextPlaneView)swGuiManager.getHighCanvas().getTextPlaneView();
		if(view instanceof SwingDefaultTextPlaneView)
            {
            	((SwingDefaultTextPlaneView)view).setDiscloseable(val);
        	}
	}

	public void setFrameCtlValue(String frameName, int val)
	{
    	SwingGraphicObj goFrame = findFrame(frameName);
    	if(goFrame == null)
    	{
    		// An unknown frame is reported through synCan with code 65 rather than thrown.
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +frameName);
    	}
    	else
    	{
    		goFrame.expandBtn.setCtlValue(val);
    	}
	}

		public int getFrameCtlValue(String frameName)
	{
    	SwingGraphicObj goFrame = findFrame(frameName);
    	if(goFrame == null)
    	{
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +frameName);
    		return DisclosureButton.NO_CTL_SPECIFIED;
    	}
    	else
    	{
    		return goFrame.expandBtn.getCtl();
    	}
        }



        public void setMoveableFrames(int val) {

		// Same rule as setDiscloseableFrames: only a SwingDefaultTextPlaneView takes the value.
		TextPlaneView view = swGuiManager.getHighCanvas().getTextPlaneView();
		if(view instanceof SwingDefaultTextPlaneView)
            {
            	((SwingDefaultTextPlaneView)view).setMoveableDiscloseable(val);
            }
	}

	/**
    * Determine if the  frame is expanded or not
    *@param frameName the name of the frame to query
    *@return true if the frame indicated by frameName is in an expanded state, false otherwise.
	**/
	public boolean isFrameExpanded(String frameName)
	{
    	SwingGraphicObj goFrame = findFrame(frameName);
    	if(goFrame == null)
    	{
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +frameName);
    		return false;
    	}
    	// Returns false both for an unknown frame and for a collapsed one.
    	return goFrame.expandBtn.isExpanded();
	}

	/**
    * Return the graphicObj associated with the frameName.
    *@param frameName the name of the frame to return
    *@return the graphicObj that is a frame and the name is frameName.
	**/
	private SwingGraphicObj findFrame(String frameName)
	{
		//validate parameters
    	if(frameName == null || frameName.equals("")) return null;
		//translate the frameName to all lower case and no spaces at end
		frameName = frameName.trim().toLowerCase();
		//get the model
		DefaultTextPlaneModel defModel = (DefaultTextPlaneModel)swGuiManager.getHighCanvas().getTextPlaneModel();
		//get all of the groups of aniobjs
		LinkedList lnkedList = defModel.getLnkedList();
    	// Null or empty names return null. The match ignores case; the name is trimmed but titles
    	// are only lower-cased, so a title with outer spaces never matches. Disabled vectors are
    	// skipped, and the first match in list order wins.
    	Enumeration e = lnkedList.elements();
     	//for each set of aniobjs
     	while (e.hasMoreElements())
     	{
        		ImageVector graphics = (ImageVector)e.nextElement();
        		if(!graphics.getEnabled()) continue;
        		int inds=0;
    			//while there are aniobjs left to enumerate (or the gui obj is found)
    			for(inds=0; inds<graphics.size(); inds++)
      		{
           		graphicObj go = (graphicObj) graphics.elementAt(inds);
           		if(go instanceof SwingGraphicObj)
           		{
          				SwingGraphicObj sgo = (SwingGraphicObj)go;
          				String aTitle = sgo.getText().toLowerCase();
          				if(aTitle.equals(frameName))
          				{
                     			return sgo;
                  		}
               		}
         	  }
        	}
        	return null;
	}

	public void expandFrame(String frameName)
	{
    	SwingGraphicObj goFrame = findFrame(frameName);
    	if(goFrame == null)
    	{
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +frameName);
    		return;
    	}
    	goFrame.expandBtn.setExpanded(true);
	 } /*expandFrame*/

	public void collapseFrame(String frameName)
	{
    	SwingGraphicObj goFrame = findFrame(frameName);
    	if(goFrame == null)
    	{
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +frameName);
    		return;
    	}
    	goFrame.expandBtn.setExpanded(false);
	}  /*collapseFrame*/

	public void setFrameTitle(String oldTitle, String newTitle)
	{
    	SwingGraphicObj goFrame = findFrame(oldTitle);
    	if(goFrame == null)
    	{
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +oldTitle);
    		return;
    	}
    	goFrame.setTitle(newTitle);
	}  /*setFrameTitle*/

	public Point getFrameLocation(String frameName)
	{
    	SwingGraphicObj goFrame = findFrame(frameName);
    	if(goFrame == null)
    	{
    		swGuiManager.pvxHost.synCan(65, "Can't find frame: " +frameName);
    		return null;
    	}
    	// The location returned is the expand button's.
    	return goFrame.expandBtn.getLocation();
	}
}
