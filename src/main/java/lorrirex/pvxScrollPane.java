/*
 * Wraps a component in a scroll pane and lets it act as a SwingBasicTextComponet by passing most
 * interface calls on to the viewport's view. Each forwarding method checks the view's type at call
 * time and returns an empty string, false, zero or null, or does nothing, when the view lacks that
 * interface. When the view is a pvxListBox, vertical scrolling triggers that list's onDemandEvent.
 * The four original column and line values are cached in fields, so they keep their last set value
 * when the view cannot supply them.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxTextComponent;

public class pvxScrollPane extends JScrollPane implements SwingBasicTextComponet, AdjustmentListener {
    /**
     * Set once by the constructor and only returned by getMajor.
     */
    byte major;
    /**
     * Control number from the constructor, used by getCtl and getCtlString.
     */
    int ctl;
    KeyStroke key;
    /**
     * Cached copy of the view's value, refreshed by getOriginalCol and set by setOriginalCol; it
     * stays null until one of them assigns it.
     */
    String origCol;
    String origCols;
    String origLine;
    String origLines;

    public pvxScrollPane(Component view, byte maj, int ct){
    	super(view);
    	// The listener is attached only for a view that is a pvxListBox when the pane is built, so
    	// a list box placed in the viewport later gets no scroll notifications.
    	if ((view instanceof pvxListBox) && this.getVerticalScrollBar() != null) {
    		this.getVerticalScrollBar().addAdjustmentListener(this);
    	}
    	this.major = maj;
    	this.ctl = ct;
    }
    /**
     * Tells a list box view that its vertical scroll bar has moved.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt){
    	// The view's type is checked again on each event because the viewport's view may have been
    	// replaced since construction.
    	if ((this.getViewport() != null) && (this.getViewport().getView() instanceof pvxListBox)){
    		pvxListBox plb = (pvxListBox) this.getViewport().getView();
    		plb.onDemandEvent();
    	}
    }
    public byte getMajor(){ return major; }
    public int getCtl(){ return ctl; }
    
    /**
     * The pane has no properties of its own, so these members return empty or false values or do
     * nothing.
     */
    public String getProps(){ return ""; }
    public String getPropVal(String propName, boolean bNumeric){ return "";}
    public void setPropVal(String propName, String writeValue, boolean bNumeric){;}
    public void doClick(int time){}
    public void setAuto(boolean aut){}
    public String getMessage(){ return "";}
    public void setMessage(String mess){}
    public boolean getAuto(){ return false;}
    /**
     * Builds the control's name from its number; for example, a ctl of 12 gives "Ctl12".
     */
    public String getCtlString(){ return new StringBuilder("Ctl").append(ctl).toString(); }


    public void setFocusVal(int ctl){}
    public int getFocusVal(){ return 0;}
    /**
     * Reports the view's setting only when the view is a PvxTextComponent, otherwise false.
     */
    public boolean getSignalOnLostFocus(){ 
    	if (this.getViewport().getView() instanceof PvxTextComponent) {
    		return ((PvxTextComponent) this.getViewport().getView()).getSignalOnLostFocus();
    	} else {
    		return false;
    	}
    }
    public void setSignalOnLostFocus(boolean signlOnExit){ 
    	if (this.getViewport().getView() instanceof PvxTextComponent) {
    		((PvxTextComponent) this.getViewport().getView()).setSignalOnLostFocus(signlOnExit);
    	}
    }
    public boolean isLoading(){ 
       return false;
    }
    /**
     * Returns 0 when the view is not a PvxComponent.
     */
    public byte getEOM(){
    	if (this.getViewport().getView() instanceof PvxComponent) {
    		return  ((PvxComponent) this.getViewport().getView()).getEOM();
    	} else {
    		return 0;
    	}
    }

    public void setEOM(byte eo){
    	if (this.getViewport().getView() instanceof PvxComponent) {
    		 ((PvxComponent) this.getViewport().getView()).setEOM(eo);
    	}
    }

   	public RightMouseListener getRightMouseListener(){ 
   		if (this.getViewport().getView() instanceof SwingBasicTextComponet) {
    		return ((SwingBasicTextComponet) this.getViewport().getView()).getRightMouseListener();
   		} else {
     	   return null;
    	}
	}
   
    /**
     * The menu listener is created on the view first and then fetched, so the pane can register
     * that same listener on itself. Clicks on the pane's own area, outside the view, then reach
     * the same handler.
     */
    public void addRightMouseListener(int mnu_ctl){ 
    	if (this.getViewport().getView() instanceof SwingBasicTextComponet) {
        	SwingBasicTextComponet sbtc = (SwingBasicTextComponet) this.getViewport().getView();
        	sbtc.addRightMouseListener(mnu_ctl);
        	this.addMouseListener(sbtc.getRightMouseListener());
    	}
    }
   
    /**
     * Null when the view is not a PvxTextComponent.
     */
    public PropertyListHelper getPropertyListHelper(){ 
     	if (this.getViewport().getView() instanceof PvxTextComponent) 
    		return ((PvxTextComponent) this.getViewport().getView()).getPropertyListHelper();
    	 else 
    		return null;
    }
    public void setPropertyListHelper(PropertyListHelper initPlh){ 
      	if (this.getViewport().getView() instanceof PvxTextComponent) {
    		((SwingBasicTextComponet) this.getViewport().getView()).setPropertyListHelper(initPlh);
      	}
    }
    /**
     * The cursor is set on the view as well as on the pane, so the view does not keep a different
     * cursor of its own.
     */
    public void setCursor(Cursor cursor){
    	Component child = this.getViewport().getView();
    	if (child != null) {
    		child.setCursor(cursor);
    	}
    	super.setCursor(cursor);
    }

    public void setHotKeyCh(KeyStroke initkey){ 
      	if (this.getViewport().getView() instanceof SwingBasicTextComponet) {
    		((SwingBasicTextComponet) this.getViewport().getView()).setHotKeyCh(initkey);
      	}
    }   	
   	public String getHotKeyCh(){ 
      	if (this.getViewport().getView() instanceof SwingBasicTextComponet) {
            return ((SwingBasicTextComponet) this.getViewport().getView()).getHotKeyCh();
      	} else {
      		// An empty string stands for "no hot key" when the view cannot supply one.
      		return "";
      	}
    }
	public void removeAllPvxListeners() {
    	if (this.getViewport().getView() instanceof PvxComponent) {
    		((PvxComponent) this.getViewport().getView()).removeAllPvxListeners();
    	}
	}   	
   	
	/**
	 * When the view is a PvxComponent, its value overwrites the cache; otherwise the last value
	 * passed to setOriginalCol is returned.
	 */
	public String getOriginalCol(){ 
		if (this.getViewport().getView() instanceof PvxComponent) {
			 origCol =((PvxComponent) this.getViewport().getView()).getOriginalCol();
		}
		return origCol;
	}
	public String getOriginalCols(){ 
   		if (this.getViewport().getView() instanceof PvxComponent) {
   			origCols =((PvxComponent) this.getViewport().getView()).getOriginalCols();
		}
   		return origCols;
	}
	public String getOriginalLine(){ 
   		if (this.getViewport().getView() instanceof PvxComponent) {
   			origLine = ((PvxComponent) this.getViewport().getView()).getOriginalLine();
		}
   		return origLine;
	}
	public String getOriginalLines(){ 
   		if (this.getViewport().getView() instanceof PvxComponent) {
   			origLines =((PvxComponent) this.getViewport().getView()).getOriginalLines();
		}
   		return origLines;
	}
	public void setOriginalCol(String col){
		// The value is stored locally before it is forwarded, so getOriginalCol can still return
		// it when the view is not a PvxComponent.
		origCol = col;
		if (this.getViewport().getView() instanceof PvxComponent) {
			((PvxComponent) this.getViewport().getView()).setOriginalCol(origCol);
		}
	}
	public void setOriginalCols(String cols){
		origCols = cols;
		if (this.getViewport().getView() instanceof PvxComponent) {
			((PvxComponent) this.getViewport().getView()).setOriginalCols(origCols);
		}
	}
	public void setOriginalLine(String line){
		origLine = line;
		if (this.getViewport().getView() instanceof PvxComponent) {
			((PvxComponent) this.getViewport().getView()).setOriginalLine(origLine);
		}
	}
	public void setOriginalLines(String lines){
		origLines = lines;
		if (this.getViewport().getView() instanceof PvxComponent) {
			((PvxComponent) this.getViewport().getView()).setOriginalLines(origLines);
		}
	}

}
