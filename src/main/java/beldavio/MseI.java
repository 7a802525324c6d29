package beldavio;

/**
 * The mouse record that the host reads with the '*' packet.
 */
public interface MseI {
  byte[] getMseValue();

  void setMseStatus(byte status);

  void setColumn(int col, int frmX);

  void setLine(int line, int frmY);

  void setCurrentX(int x, int frmX);

  void setCurrentY(int y, int frmY);

  void setCurCtrl(int ctl);

  void setLstCtrlToLoseFocus(int ctl);

  int getCurCtrlWithFocus();

  int getLstCtrlToLoseFocus();
}
