/*
 * Wraps a Swing component hidden under a collapsed frame. It exposes the component's live y
 * coordinate alongside a separately stored relative offset, and finds the enclosing JLayeredPane
 * only when first asked.
 */
package lorrirex.disclosure;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
* Maintain a collapsed component
**/
public class CollapsedComponent implements ICollapsedDisclosureItem
{
	private JComponent comp;
	JLayeredPane layeredPane;
        int relativeY;

	/**
    	* ctor
	**/
	public CollapsedComponent(JComponent initComp)
	{
		setComponent(initComp);
	}


	public JLayeredPane getParentLayeredPane()
	{
		// The walk up the parent chain runs only while no pane is cached; a null result is not
		// stored, so later calls search again.
		if(layeredPane == null)
		{
			Component prntParent = getComponent().getParent();
			while(prntParent != null)
			{
				if(prntParent instanceof JLayeredPane)
				{
					layeredPane = (JLayeredPane)prntParent;
					break;
				}
				prntParent = prntParent.getParent();
			}
		}
		return layeredPane;
	}



	public int getRelative_Y()
	{
		return relativeY;
	}

	public int get_Y()
	{
		return getComponent().getY();
	}

	public void setRelative_Y(int y)
	{
		relativeY = y;
	}
	public void set_Y(int y)
	{
		// Component.getBounds returns a copy, so the changed rectangle must be passed back through
		// setBounds to move the component.
		Rectangle curBound = getComponent().getBounds();
		curBound.y = y;
		getComponent().setBounds(curBound);
	}

	public void setComponent(JComponent comp)
	{
            this.comp = comp;
    	}

	public JComponent getComponent()
	{
		return comp;
	}




}
