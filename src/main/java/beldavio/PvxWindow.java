package beldavio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Hashtable;

/**
 * A window that holds a text plane (its canvas) and controls.
 */
public interface PvxWindow extends PvxBaseWindow {
  PvxCanvas getCanvas();

  Hashtable getActiveCtrls();

  Container getDeskTopContainer();

  Container getPvxCompContainer();

  Component getImplComponent();

  boolean isDialogue();

  boolean isDialWMnu();

  String getTitle();

  Point getLocation();

  void setLocation(int x, int y);

  void setSize(int width, int height);

  void toFront();

  void setVisible(boolean visible);

  void dispose();

  void invalidate();

  void validate();

  Component getGlassPane();

  void removeAllCtrl(boolean all);

  boolean getScrllWidth();

  boolean getScrllHeight();

  void setScrllWidth(boolean scroll);

  void setScrllHeight(boolean scroll);

  void addToWidth(int width);

  void addToHeight(int height);

  int getWIN_Y();

  void scrlRemoveCtls(int x, int y, int width, int height);
}
