package beldavio;

/**
 * Receives control events.
 */
public interface PvxEventObserver {
  void ctlEventUpdate(int ctlValue);
}
