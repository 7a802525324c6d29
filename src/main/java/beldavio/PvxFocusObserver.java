package beldavio;

import java.awt.event.FocusEvent;

/**
 * Interface that defines a method that must be optionally implemented by
 * objects that want to be notified whenever one of their components receives or
 * loses the focus.
 */
public interface PvxFocusObserver {
  
  /**
   * Called by a PvxComponent when it notifies its listeners of a focus event.
   * 
   * @param fe FocusEvent object associated with the event.
   * @param component PvxComponent that originated the event.
   */
  public void focusUpdate(FocusEvent fe, PvxComponent component);
  
  /**
   * Set SignalChangeMnemonic flag.
   * 
   * @param value boolean to set
   */
  public void setSignalChangeMnemonic(boolean value);
  
}
