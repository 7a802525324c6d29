package beldavio;

/**
 * A text or list control.
 */
public interface PvxTextComponent extends PvxComponent {
  boolean getSignalOnLostFocus();

  void setSignalOnLostFocus(boolean signal);

  boolean getAuto();

  void setAuto(boolean auto);
}
