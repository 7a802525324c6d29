/*
 * Records a graphic object taken out of its ImageVector when a frame collapses, together with that
 * vector, and moves it vertically through its b field while keeping a separate relative offset.
 */
package lorrirex.disclosure;

import beldavio.ImageVector;
import beldavio.graphicObj;

/**
* Maintain a collapsed graphical object
**/
public class CollapsedImageVector implements ICollapsedDisclosureItem
{

	private graphicObj gObj;
	private ImageVector parentGraphic;
	int relativeY;

	/**
    	* ctor
	**/
	public CollapsedImageVector(graphicObj curGraphicObj, ImageVector graphics)
	{
		//create an image vector around this graphical obj
		setGraphicObj(curGraphicObj);
		setParentGraphic(graphics);
	}



	public int getRelative_Y()
	{
		return relativeY;
	}

	public int get_Y()
	{
		// Field b is the vertical coordinate, the same one CollapseManager tests against the
		// frame's top edge.
		return getGraphicObj().b;
	}

	public void setRelative_Y(int y)
	{
		relativeY = y;
	}
	public void set_Y(int y)
	{
		getGraphicObj().b = y;
	}


	void setParentGraphic(ImageVector parentGraphic)
	{
		this.parentGraphic = parentGraphic;
	}

	ImageVector getParentGraphic()
	{
		return parentGraphic;
	}

	void setGraphicObj(graphicObj gObj)
	{
			this.gObj = gObj;
	}

	graphicObj getGraphicObj()
	{
		return gObj;
	}




}
