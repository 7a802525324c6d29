/*
 * Wraps a DefaultOCXComponent in an AWT Container that meets the PvxComponent and OCXComponentI
 * contracts, forwarding nearly every call to that delegate. The delegate is built once, in the
 * constructor, and holds the message, focus and property state; this class adds only the common
 * property names and four stored position strings.
 */
package calmefen;

import java.awt.Component;
import java.awt.Container;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

public class DefaultPvxComponent extends Container implements PvxComponent, OCXComponentI {

	/**
	 * Set by the constructor; every forwarding method dereferences it.
	 */
	DefaultOCXComponent ocxComponent;
	
	/**
	 * Comma-delimited, with a comma at each end so it can follow the delegate's own list directly;
	 * the doubled comma leaves one empty entry.
	 */
	public static final String commonProps = ",Col,Cols,CtlName,Focus,Height,hWnd,Key,Left,Line,Lines,Parent,,Top,Value,Visible,Width,OnFocusCtl,PvxEvents,";
	/**Contains the original value of col passed into the ocx from pvx*/
	String origCol;
	/**Contains the original value of cols passed into the ocx from pvx*/
	String origCols;
	/**Contains the original value of line passed into the ocx from pvx*/
	String origLine;
	/**Contains the original value of lines passed into the ocx from pvx*/
	String origLines;
	
	/**
	 * initGuiManager must not be null, because its pvxHost field is read to build the delegate.
	 */
	public DefaultPvxComponent(Object comp, PvxGUIManager initGuiManager) {
		super();
		ocxComponent = new DefaultOCXComponent(comp, initGuiManager, initGuiManager.pvxHost);
	}
	
	public byte getMajor() {
		return ocxComponent.getMajor();
	}

	public int getCtl() {
		return ocxComponent.getCtl();
	}

	
	public byte getEOM() {
		return ocxComponent.getEOM();
	}

	public int getFocusVal() {
		return ocxComponent.getFocusVal();
	}

	/**
	 * The common names are appended only when the delegate's Java object is an AWT Component; for
	 * any other object, or null, only the delegate's list comes back.
	 */
	public String getProps() {
		String retVal = "";
		if (getJavaComponent() instanceof java.awt.Component) {
			retVal = retVal + commonProps;
		}
		return ocxComponent.getProps()+retVal;
	}

	public String getCtlString() {
		return ocxComponent.getCtlString();
	}

	public String getMessage() {
		return ocxComponent.getMessage();
	}

	public String getPropVal(String propName, boolean bNumeric) {
		return ocxComponent.getPropVal(propName, bNumeric);
	}


	public void setEOM(byte eo) {
		ocxComponent.setEOM(eo);
	}

	public void setFocusVal(int ctl) {
		ocxComponent.setFocusVal(ctl);
	}

	public void setMessage(final String mess) {
		ocxComponent.setMessage(mess);
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		ocxComponent.setPropVal(propName, writeValue, bNumeric);
	}

	public boolean hasFocus() {
		return false;
	}
	public Object getJavaComponent() {
		return ocxComponent.getJavaComponent();
	}
	public void addPvxListener(String eventListenerName, String ctl) {
		ocxComponent.addPvxListener(eventListenerName, ctl);
	}
	
	public PropertyListHelper getPropertyListHelper() {
		return ocxComponent.getPropertyListHelper();
	}

	/**
	 * Returns this wrapper itself, not the delegate.
	 */
	public Object getImplContainer() {
		return this;
	}
	
	public void removeAllPvxListeners(){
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
	
	/**
	 * The setters store the string as given, null included, without parsing it.
	 */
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
