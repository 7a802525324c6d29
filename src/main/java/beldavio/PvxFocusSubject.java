package beldavio;

import java.awt.event.FocusEvent;

/**
 * Tells its observers when its control gains or loses the focus.
 */
public interface PvxFocusSubject {
  void addPvxFocusObserver(PvxFocusObserver observer);

  void removePvxFocusObserver(PvxFocusObserver observer);

  void notifyFocusObservers(FocusEvent evt);

  void removeAll();
}
