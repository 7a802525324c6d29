package beldavio;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Doubly linked list of ImageVectors, looked up by vector name. Entries keep
 * their place in the list when other entries are deleted.
 */

public class LinkedList {

	/**
	 * Invariant: start and end are both null or both set, start.prev and end.next are null, and
	 * numElements counts the linked entries.
	 */
	public LinkedListEntry start = null;
	public LinkedListEntry end = null;
	public int numElements;

	public LinkedList() {
	}

	/**
	 * Can throw a NullPointerException.
	 * 
	 * @param obj
	 *            ImageVector
	 */
	public void addElement(ImageVector obj) {
		if (obj == null) {
			throw new NullPointerException();
		}

		LinkedListEntry newElement = new LinkedListEntry(obj);
		numElements++;

		if (start == null) {
			start = newElement;
			end = newElement;
		} else {
			end.next = newElement;
			newElement.prev = end;
			end = newElement;
		}
	}

	/**
	 * Removes the entry with the given vector name.
	 * Can throw a NullPointerException.
	 *
	 * @param vectName
	 */
	public boolean removeElement(String vectName) {
		if (vectName == null) {
			throw new NullPointerException();
		}

		// addElement allows duplicate names, and find returns the first match. Only the earliest
		// entry with that name is removed.
		LinkedListEntry delEntry = find(vectName);

		if (delEntry == null) {
			return false;
		}

		// The removed entry keeps its own next and prev, so an enumerator standing on it still
		// moves on to its old successor.
		numElements--;

		// Set start pointer
		if (delEntry == start) {
			// Removing the only entry takes both first branches, leaving start and end null.
			start = delEntry.next;
		} else {
			delEntry.prev.next = delEntry.next;
		}

		// Set end pointer
		if (delEntry == end) {
			end = delEntry.prev;
		} else {
			delEntry.next.prev = delEntry.prev;
		}

		return true;
    }

	/**
	 * Loopes through the list to find the entry with the given vector name
	 *
	 * @param vectName
	 */
	private LinkedListEntry find(String vectName) {

		// A null name gives null here, while removeElement throws for null.
		if (isEmpty() || vectName == null) {
			return null;
		} else {
			LinkedListEntry tmp = start; // temp pointer

			while (tmp != null) {
				// Each stored vector must have a non-null name, or this throws a
				// NullPointerException.
				if (tmp.val.getVectorName().equals(vectName)) {
					return tmp;
				}
				tmp = tmp.next;
			}
			return null;
		}
	}

	/**
	 * Will look for an entry by the given name to determine if it is in the
	 * list.
	 * 
	 * @param vectName
	 *            String
	 * @return boolean
	 */
	public boolean contains(String vectName) {
		if (find(vectName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the ImageVector with the given name, or null.
	 * 
	 * @param vectName
	 *            String
	 * @return ImageVector
	 */
	public ImageVector getEntry(String vectName) {

		LinkedListEntry toReturn = find(vectName);
		if (toReturn == null) {
			return null;
		} else {
			return toReturn.val;
		}
	}

	/**
	 * Paint is required when the default vector holds graphics or when the
	 * list does not hold exactly one vector.
	 * 
	 * @return boolean
	 */
	public boolean requiresPaint() {
		ImageVector iv = getEntry("*default*");
		// Examples: an empty list gives true (0 != 1). A single "*default*" entry with no graphics
		// gives false. A single entry with another name also gives false.
		if ((iv != null && iv.size() != 0) || (numElements != 1)) {
			return true;
		}
		return false;
	}


	public boolean isEmpty() {
		if (start == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Disposes the graphic objects of every ImageVector and empties the list.
	 */
	public void clearImages() {
		Enumeration elms = elements();

		while (elms.hasMoreElements()) {
			Object imageV = elms.nextElement();
			if (imageV instanceof ImageVector) {
				ImageVector graphics = (ImageVector) imageV;
				int sizeV = graphics.size();

				for (int x = 0; x < sizeV; x++) {
					// Every item in an ImageVector must be a graphicObj, or this cast throws.
					graphicObj go = (graphicObj) graphics.get(x);
					go.dispose();
				}
				graphics.clear();
			}
		}// end of image vectors
		// Pointers are cleared only after every vector has been disposed and emptied.
		start = null;
		end = null;
		numElements = 0;
	}

	// class LinkedListEnumerator uses LinkedListEntry!
	public Enumeration elements() {
		// Inside this class the name resolves to the member LinkedListEnumerator, not the
		// package-level class of the same name.
		return new LinkedListEnumerator(this);
	}

	public LinkedListEntry getLinkedListEntry() {
		return start;
	}

	// ************************************************* class
	// LinkedListEntry****************************************
	public class LinkedListEntry {
		// holds the current entry
		public ImageVector val = null;
		// the next entry in the List
		public LinkedListEntry next = null;
		public LinkedListEntry prev = null;

		// Class constructor
		public LinkedListEntry(ImageVector obj) {
			if (obj == null) {
				throw new NullPointerException();
			}
			val = obj;
		}
	}

	// ***********************************************class
	// LinkedListEnumerator****************************************
	class LinkedListEnumerator implements Enumeration {
		/**
		 * There is no snapshot. Entries added at the end during enumeration are still reached.
		 */
		protected LinkedListEntry pos; // cur item

		// Class constructor
		// uses LinkedListEntry
		public LinkedListEnumerator(LinkedList list1) {
			pos = list1.start;
		}

		public boolean hasMoreElements() {
			if (pos != null) {
				return true;
			} else {
				return false;
			}
		}

		// returns the current ImageVector in list and moves to the next
		public Object nextElement() {
			if (pos == null) {
				throw new NoSuchElementException();
			} else {

				LinkedListEntry tmp = pos; // temp pointer
				pos = pos.next; // reassign current pointer
				return tmp.val; // send back the value
			}
		}
	}
}
