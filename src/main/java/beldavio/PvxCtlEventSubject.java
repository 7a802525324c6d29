package beldavio;

/**
 * Sends control events to its observers.
 */
public interface PvxCtlEventSubject {
  void addPvxCtlEventObservers(PvxEventObserver observer);

  void removePvxCtlEventObservers(PvxEventObserver observer);

  void notifyCtlEventObservers(int ctlValue);
}
