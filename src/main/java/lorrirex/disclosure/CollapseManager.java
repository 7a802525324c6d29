package lorrirex.disclosure;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.SixDConstants;
import beldavio.graphicObj;

/**
 * Hides what lies inside a frame by handing each item to the disclosure button, then shifts the
 * items below it upward.
 */
public class CollapseManager extends DisclosureGuiScanner
{
	public CollapseManager(SwingGraphicObj swingGraphicObj,
                                                      DisclosureButton initDiscoButton)
	{
		super(swingGraphicObj, initDiscoButton);
	}


	/**
	 * Each collapse step runs before its move step, so items inside the frame are out of their
	 * lists before anything below is moved.
	 */
	public void handleCollapse()
	{

		collapseGraphicalObjs();
		moveGraphicObjsUp();
		collapseComponents();
		moveComponentsUp();
	}


	public void collapseGraphicalObjs()
	{
		//get the list of all gui objs within the canvas
		LinkedList lnkedList = defModel.getLnkedList();

		//figure the far edges of the frame
		int frameRight = collapsingGraphicObj.a + collapsingGraphicObj.c;
		// Far edges are a + c and b + d; the bounds test is strict, so an object exactly on an
		// edge is not collapsed.
		int frameBottom = collapsingGraphicObj.b + collapsingGraphicObj.d;

		//get the enumerator
		Enumeration e = lnkedList.elements();
		while (e.hasMoreElements())
		{
			//get the next node (ImageVector) from the enumerator
			ImageVector graphics = (ImageVector)e.nextElement();
			if(!graphics.getEnabled()) continue;
			// Removals are gathered and done after the index loop, because removing inside it
			// would skip the following element.
			ArrayList<graphicObj> gObjsToRemove = new ArrayList<graphicObj>();
    	for(int inds=0; inds<graphics.size(); inds++)
      	{
				//gui objects (icons ,arrows, rectangles, buttons)
				graphicObj curGraphicObj = (graphicObj) graphics.elementAt(inds);
				//don't compare graphical obj against itself
				if(curGraphicObj == collapsingGraphicObj) continue;
				//get the curGraphicObj coords
				int objX = curGraphicObj.a;
				int objY = curGraphicObj.b;
				//check to see if the obj is within the bounds of the frame
				if(objX > collapsingGraphicObj.a && objY > collapsingGraphicObj.b &&
					objX < frameRight && objY < frameBottom)
            		{
               			//create an image vector around this graphical obj
               			CollapsedImageVector civ = new CollapsedImageVector(curGraphicObj, graphics);
					gObjsToRemove.add(curGraphicObj);
					discoButton.addDisclosureItem(civ);
				}
        		}
			if(gObjsToRemove.size() > 0)
			{
				for(int i=0; i<gObjsToRemove.size(); i++)
					graphics.remove(gObjsToRemove.get(i));
			}
   		}
	}

	public void moveGraphicObjsUp()
	{
		ArrayList compsBelow = findAllGraphicObjBelowFrame();
		int len = compsBelow.size();
		for(int i=0; i<len; i++)
		{
			graphicObj curComp = (graphicObj)compsBelow.get(i);
			//get the original widget coords
			int x = curComp.getX();
         		int y = curComp.getY();
			int w = curComp.getA();
			int h = curComp.getB();
			int original_Y = y;
			// Example: y 500, d 200, titleFolderHeight 20 gives a new value of 320.
			int newY = original_Y - collapsingGraphicObj.d;
			newY += SixDConstants.titleFolderHeight;
			curComp.b = newY;
		}
	}

	public void collapseComponents()
	{
		JLayeredPane layeredPane = getParentLayeredPane();
		if(layeredPane == null) return;
		// Only components in MODAL_LAYER are considered.
		Component[] cp = layeredPane.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
     	int scrlX_1 = collapsingGraphicObj.a;
     	int scrlY_1 = collapsingGraphicObj.b;
     	int scrlX_2 = collapsingGraphicObj.c + collapsingGraphicObj.a;
     	// This extent uses expandedHeight rather than d and is shifted by the canvas y to compare
     	// with positions in the layered pane.
     	int scrlY_2 = collapsingGraphicObj.expandedHeight + collapsingGraphicObj.b;

        int cnvsY = canvas.getImplComponent().getY();
     	scrlY_1 += cnvsY;
     	scrlY_2 += cnvsY;

		ArrayList<JComponent> componentsToRemove = new ArrayList<JComponent>();
     	for(int x=0; x<cp.length; x++)
     	{
          	// The disclosure button is excluded so it stays visible.
          	if (cp[x] instanceof JComponent  && cp[x] != discoButton)
          	{
					int locX = cp[x].getX();
					int locY = cp[x].getY();
					//check to see if component is within the rectangular frame coords
					if(locX >= scrlX_1 && locY >= scrlY_1 - 2 && locX <= scrlX_2 && locY < scrlY_2)
					{
						CollapsedComponent civ = new CollapsedComponent((JComponent)cp[x]);
						componentsToRemove.add((JComponent)cp[x]);
						discoButton.addDisclosureItem(civ);
					}
			}
		}
		if(componentsToRemove.size() >0)
		{
			for(int i=0; i<componentsToRemove.size(); i++)
				layeredPane.remove(componentsToRemove.get(i));
      }
   }

	public void moveComponentsUp()
	{
		ArrayList compsBelow = findAllComponentsBelowFrame();
		int len = compsBelow.size();
		for(int i=0; i<len; i++)
		{
			Component curComp = (Component)compsBelow.get(i);
			//get the original widget coords
			Rectangle bounds = curComp.getBounds();
			int original_Y = bounds.y;
			int newY = bounds.y - collapsingGraphicObj.d;
			newY += SixDConstants.titleFolderHeight;
			bounds.y = newY;
			curComp.setBounds(bounds);
		}
	}
}
