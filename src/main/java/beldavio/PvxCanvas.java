package beldavio;

/**
 * A text plane: its model and its view.
 */
public interface PvxCanvas {
  TextPlaneModel getTextPlaneModel();

  TextPlaneView getTextPlaneView();

  MseI createMSE();

  void setToNull();
}
