package beldavio;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The constructor leaves pos null, so this enumerates nothing unless pos is assigned directly.
 */
class LinkedListEnumerator implements Enumeration {
	public LinkedList.LinkedListEntry pos; // cur item

	// Class constructor; the position is not taken from the list
	public LinkedListEnumerator(LinkedList list) {
	}

	@Override
	public boolean hasMoreElements() {
		if (pos != null) {
			return true;
		} else {
			return false;
		}
	}

	// returns the current ImageVector in list and moves to the next
	@Override
	public Object nextElement() {
		if (pos == null) {
			throw new NoSuchElementException();
		} else {

			LinkedList.LinkedListEntry tmp = pos; // temp pointer
			pos = pos.next; // reassign current pointer
			return tmp.val; // send back the value
		}
	}
}
