/*
 * A ButtonGroup that meets the PvxComponent contract with fixed answers: empty message and
 * property strings, control 0, major code 82, no focus and a null property helper. It ignores
 * every setter except two kinds. The current id and the four original column and line strings are
 * stored and returned unchanged.
 */
package lorrirex;

import javax.swing.ButtonGroup;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

public class pvxButtonGroup extends ButtonGroup implements PvxComponent
{
	/**
	 * Starts at -32000 and keeps that value until setCurId is called.
	 */
	private int curId = -32000;
	String origCol;
	String origCols;
	String origLine;
	String origLines;

	public pvxButtonGroup()
	{
	}

	public String getMessage()
	{
		return "";
	}


	public void setMessage(String mess)
	{
	}


	public int getCtl()
	{
		return 0;
	}


	public boolean getAuto()
	{
		return false;
	}


	public byte getMajor()
	{
		// A constant here, whereas pvxCheck returns the major code passed to its constructor.
		return 82;
	}

	public String getProps()
	{
		return "";
	}

	public String getPropVal(String propName, boolean bNumeric)
	{
		return "";
	}

	public void setPropVal(String propName, String initVal, boolean bNumeric)
	{
	}

	public String getCtlString()
	{
		return "0";
	}


	public void setFocusVal(int ctl)
	{
	}

	public int getFocusVal()
	{
		return 0;
	}

	public boolean getSignalOnly()
	{
		return false;
	}

	public void setSignalOnly(boolean signl)
	{
	}

	public boolean hasFocus()
	{
		return false;
	}

	public byte getEOM()
	{
		return 0;
	}

	public void setEOM(byte eo)
	{
	}

	/**
	 * Both focus queries answer true even though hasFocus always reports false.
	 */
	public boolean isManagingFocus()
	{
		return true;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	public void setCurId(int curId)
	{
		this.curId = curId;
	}

	public int getCurId()
	{
		return curId;
	}

	public PropertyListHelper getPropertyListHelper()
	{
		return null;
	}

	public void removeAllPvxListeners()
	{
	}

	public String getOriginalCol()
	{
		return origCol;
	}

	public String getOriginalCols()
	{
		return origCols;
	}

	public String getOriginalLine()
	{
		return origLine;
	}

	public String getOriginalLines()
	{
		return origLines;
	}

	public void setOriginalCol(String col)
	{
		origCol = col;
	}

	public void setOriginalCols(String cols)
	{
		origCols = cols;
	}

	public void setOriginalLine(String line)
	{
		origLine = line;
	}

	public void setOriginalLines(String lines)
	{
		origLines = lines;
	}
}
