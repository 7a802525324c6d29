package beldavio;

import java.awt.Component;
import java.util.Vector;

/**
 * The window numbers in use (1 to 254) in the order they were created, and the focus stack (the
 * most recently focused window first). 255 stands for no window.
 */
public class ScndWindowList {
	private Vector created = new Vector();
	private Vector focusStack = new Vector();

	/**
	 * Takes a window number. 0 asks for the lowest free one.
	 *
	 * @return the number, now in use, or 255 when the number is out of range or already in use
	 */
	public int getWindNumber(int winNum) {
		if (winNum == 0) {
			winNum = 1;
			while (winNum < 255 && created.contains(Integer.valueOf(winNum))) {
				winNum++;
			}
		}
		if (winNum < 1 || winNum > 254 || created.contains(Integer.valueOf(winNum))) {
			return 255;
		}
		created.addElement(Integer.valueOf(winNum));
		return winNum;
	}

	public int getLastWindowCreated() {
		if (created.isEmpty()) {
			return 255;
		}
		return ((Integer) created.lastElement()).intValue();
	}

	public int getLastWindowWithFocus() {
		if (focusStack.isEmpty()) {
			return 255;
		}
		return ((Integer) focusStack.firstElement()).intValue();
	}

	/**
	 * Frees the number and takes it off the focus stack.
	 */
	public void dropWindNum(int winNum) {
		created.removeElement(Integer.valueOf(winNum));
		focusStack.removeElement(Integer.valueOf(winNum));
	}

	public void addToFocusStack(int winNum) {
		focusStack.removeElement(Integer.valueOf(winNum));
		focusStack.insertElementAt(Integer.valueOf(winNum), 0);
	}

	/**
	 * @return one entry per place on the focus stack, most recent first: the window among comps
	 *         whose text plane has that number, or null when comps holds none
	 */
	public PvxWindow[] sortByFocusStack(Component[] comps) {
		PvxWindow[] sorted = new PvxWindow[focusStack.size()];
		for (int i = 0; i < sorted.length; i++) {
			int winNum = ((Integer) focusStack.elementAt(i)).intValue();
			for (int c = 0; c < comps.length && sorted[i] == null; c++) {
				if (comps[c] instanceof PvxWindow) {
					PvxCanvas cvs = ((PvxWindow) comps[c]).getCanvas();
					if (cvs != null && cvs.getTextPlaneModel() != null
							&& cvs.getTextPlaneModel().getWinNumber() == winNum) {
						sorted[i] = (PvxWindow) comps[c];
					}
				}
			}
		}
		return sorted;
	}
}
