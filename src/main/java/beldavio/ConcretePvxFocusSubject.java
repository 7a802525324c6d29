package beldavio;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the focus observers and control event observers of a component and
 * notifies them of focus changes and control events.
 */

public class ConcretePvxFocusSubject implements PvxFocusSubject,
		PvxCtlEventSubject {

	/**
	 * This is null after the no-argument constructor or removeAll. Focus observers then receive
	 * null as the subject.
	 */
	PvxComponent subject;
	/**
	 * The lists keep duplicates and nulls. An observer added twice is notified twice, and remove
	 * drops only its first occurrence.
	 */
	ArrayList focusObservers = new ArrayList(3);
	ArrayList eventObservers = new ArrayList(3);

	/**
	 * Creates a subject without a component.
	 */
	public ConcretePvxFocusSubject() {
	}

	/**
	 * Creates a subject for the given component.
	 * 
	 * @param initsubject
	 *            PvxComponent
	 */
	public ConcretePvxFocusSubject(PvxComponent initsubject) {
		this.subject = initsubject;
	}

	/**
	 * Creates a subject for the given component with one event observer and
	 * one focus observer.
	 * 
	 * @param initsubject
	 *            PvxComponent
	 * @param eventObserver
	 *            PvxEventObserver
	 * @param focusObserver
	 *            PvxFocusObserver
	 */
	public ConcretePvxFocusSubject(PvxComponent initsubject,
			PvxEventObserver eventObserver, PvxFocusObserver focusObserver) {
		// Both observers are stored as given. A null one fails with a NullPointerException when
		// notifications are sent.
		this.subject = initsubject;
		eventObservers.add(eventObserver);
		focusObservers.add(focusObserver);
	}

	/**
	 * Adds an observer to be notified of a change in focus of this component.
	 * 
	 * @param observer
	 *            PvxFocusObserver
	 */
	public void addPvxFocusObserver(PvxFocusObserver observer) {
		focusObservers.add(observer);
	}

	/**
	 * Removes an observer from this subject
	 * 
	 * @param observer
	 *            PvxFocusObserver
	 */
	public void removePvxFocusObserver(PvxFocusObserver observer) {
		focusObservers.remove(observer);
	}

	/**
	 * Adds an observer of control events to this subject
	 * 
	 * @param observer
	 *            PvxEventObserver
	 */
	public void addPvxCtlEventObservers(PvxEventObserver observer) {
		eventObservers.add(observer);
	}

	/**
	 * Removes an observer of a control event from this subject
	 * 
	 * @param observer
	 *            PvxEventObserver
	 */
	public void removePvxCtlEventObservers(PvxEventObserver observer) {
		eventObservers.remove(observer);
	}

	/**Removes all of the focus and event observer and sets the subject to null.*/
	public void removeAll() {
		this.focusObservers.clear();
		this.eventObservers.clear();
		this.subject = null;
	}

	/**
	 * Passes the focus event and the subject to each focus observer.
	 * 
	 * @param evt
	 *            FocusEvent
	 */
	public void notifyFocusObservers(FocusEvent evt) {
		// The iterator is fail-fast. An observer that adds or removes focus observers during
		// notification causes a ConcurrentModificationException.
		Iterator obIt = focusObservers.iterator();
		while (obIt.hasNext()) {
			((PvxFocusObserver) obIt.next()).focusUpdate(evt, subject);
		}
	}

	/**
	 * Passes the control value to each control event observer.
	 * 
	 * @param ctlValue
	 *            int
	 */

	public void notifyCtlEventObservers(int ctlValue) {
		// The same fail-fast rule applies to event observers changed during notification.
		Iterator obIt = eventObservers.iterator();
		while (obIt.hasNext()) {
			((PvxEventObserver) obIt.next()).ctlEventUpdate(ctlValue);
		}
	}

}
