package beldavio;

/**
 * A button control: push, check, radio, toggle or tri-state.
 */
public interface PvxButtonComponent extends PvxComponent {
  void setPvxState(String state);

  boolean isSelected();

  boolean getSignalOnly();

  void setSignalOnly(boolean signalOnly);

  void setPropertyListHelper(PropertyListHelper helper);

  void doClick(int pressTime);
}
