package beldavio;

/**
 * A window of the client: the main window, the applet or a window the host opened.
 */
public interface PvxBaseWindow {
  void destroy();

  void setSelectedFrame(PvxBaseWindow win);
}
