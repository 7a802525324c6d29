package beldavio;

/**
 * Interface that defines the features of JavX Components.
 * 
 */
public interface PvxComponent {

  /**
   * Obj casts every implementer to java.awt.Component, and those with major 'b' or 'B' to
   * PvxButtonComponent, so implementers must be of those types.
   */
  PropertyListHelper getPropertyListHelper();

  /**
   * Gets the value of the major.
   * 
   * @return Returns a byte
   */
  byte getMajor();

  /**
   * Gets the GUI Command used for drawing the component. Combination of major
   * and minor.
   * 
   * @return Returns gui command for this component
   */
  int getCtl();

  /**
   * Gets the value of the end of major text entry byte.
   * 
   * @return Returns a byte
   */
  byte getEOM();

  /**
   * Gets the value associated with this component that communicates what on
   * Change was triggered.
   * 
   * @return Returns an int
   */
  int getFocusVal();

  /**
   * Gets a concatenated string of the property list.
   * 
   * @return String Properties concatenated together
   */
  String getProps();

  /**
   * Gets a Translated String value of the GUI Command used for drawing the
   * component.
   * 
   * @return Returns translated gui command for this component
   */
  String getCtlString();

  /**
   * Returns a message associated with this component. It may be used to
   * communicate status or etc.
   * 
   * @return Returns a String
   */
  String getMessage();

  /**
   * Gets a property value associated with this component.
   * 
   * @param name String property name to retrieve
   * @param bNumeric boolean: true for a numeric property
   * @return Property value for property name
   */
  String getPropVal(String name, boolean bNumeric);

  /**
   * Sets the value of the end of major text entry byte.
   * 
   * @param eom The EOM to set.
   */
  void setEOM(byte eom);

  /**
   * Sets the value associated with this component that communicates what on
   * Change was triggered.
   * 
   * @param focusVal int to set
   */
  void setFocusVal(int focusVal);

  /**
   * Sets a message associated with this component. It may be used to
   * communicate status or etc.
   * 
   * @param message String message associated with this component
   */
  void setMessage(String message);

  /**
   * Sets the property value matching the property name.
   * 
   * @param name String property name that holds the value
   * @param value String property value
   * @param bNumeric boolean: true for a numeric property
   */
  void setPropVal(String name, String value, boolean bNumeric);

  /**
   * Gets a flag indicating that this component has the focus.
   * 
   * @return Returns true if the component holds the focus
   */
  boolean hasFocus();

  /**
   * When invoked, removes all PVXListeners associated with this PvxComponent.
   */
  void removeAllPvxListeners();

  /**
   * The original column, columns, line and lines are kept as strings. Set and get them in pairs by
   * the same name.
   */
  public void setOriginalCol(String col);

  public void setOriginalCols(String cols);

  public void setOriginalLine(String line);

  public void setOriginalLines(String lines);

  public String getOriginalCol();

  public String getOriginalCols();

  public String getOriginalLine();
  
  public String getOriginalLines();

} /* end interface */
