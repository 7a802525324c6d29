package beldavio;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The text plane's mouse handler, also put on the controls of the plane.
 */
public interface TextPlaneMouseListener extends MouseListener, MouseMotionListener {
  MouseListener getMouseListener();

  MouseMotionListener getMouseMotionListener();
}
