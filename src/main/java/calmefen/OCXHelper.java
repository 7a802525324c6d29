/*
 * Hands out numeric control handles for objects added through addDefObject and keeps them in a
 * per-instance table keyed by "Ctl" plus the number. Each instance adds itself to a static list
 * when constructed, and JavXProfiler walks that list to report and count controls across helpers.
 * The GUI manager from the latest addDefObject call is kept and later used by removeAllCtrls to
 * separate global controls from window controls.
 */
package calmefen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import beldavio.GUIManagerI;

public class OCXHelper {

	
	
	/**
	 * Maps each control name to its Integer handle, e.g. "Ctl-32001" to -32001.
	 */
	private Hashtable ocxHandles = new Hashtable();
	
	private  GUIManagerI guiManager;
	private static ArrayList<OCXHelper>OCX_HELPERS=new ArrayList<OCXHelper>();

	public OCXHelper() {
		super();
		getOCX_HELPERS().add(this);
	}
	
	/**
	 * The handle is reserved before the component is added, so the name given to the manager
	 * matches the stored key. Position and size are integer-divided by 100 only when width and
	 * height are both positive, e.g. x=250 and w=1550 become 2 and 15; otherwise the object is
	 * added with the flag false and all zeros.
	 */
	public int addDefObject(GUIManagerI guiMnger, Object obj, int x, int y, int w, int h) {
			
		int ocxCtl = getLowestFreeOcxHandle();
		String ctlValue = "Ctl"+ocxCtl;
		ocxHandles.put(ctlValue,new Integer(ocxCtl));
		//add to underlying guiManager
		if (w>0 && h>0) {
			x=x/100;
			y=y/100;
			w=w/100;
			h=h/100;
			guiMnger.addJavaComponent(true,obj, ctlValue, x, y, w, h );

		} else {
			guiMnger.addJavaComponent(false,obj, ctlValue, 0, 0, 0, 0);	
		} 
		// Assigned after the add, so a later call with a different manager replaces the one that
		// removeAllCtrls and JavXProfiler use.
		guiManager  = guiMnger;
		return ocxCtl;
	}
	
	/**
	 * Looks for the smallest stored handle below -1; an empty table starts from -32000. When the
	 * result is at or below -32000, it is decremented and stored right away. The first call
	 * therefore yields -32001 and the next -32002, each below every handle already in the table.
	 */
	public int getLowestFreeOcxHandle() {
		int retVal=-1;
		if(!ocxHandles.isEmpty()) {
			Enumeration enm = ocxHandles.elements();
			while(enm.hasMoreElements()) {
			
				int i = ((Integer) enm.nextElement()).intValue();
				if(i<retVal) {
					retVal =i;
				}
			}
		} else {
			retVal = -32000;
		}
		if (retVal <=-32000) {
			retVal--;
			ocxHandles.put("Ctl"+retVal,new Integer(retVal));
		}
		return retVal;
	}

	/**
	 * Does nothing until a GUI manager has been set. If the manager has global controls, only
	 * names missing from that table are removed; otherwise the whole table is cleared.
	 */
	public void removeAllCtrls() {
		if (guiManager == null) return;
		if ( guiManager.getGlobalCtrls()!= null && !guiManager.getGlobalCtrls().isEmpty()) {
			// keep the global ocxs, drop only the window ones
			ArrayList<String> globalOcxs = findAllWindowOcxs();
			Iterator iterator = globalOcxs.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (ocxHandles.containsKey(key)) {
					ocxHandles.remove(key);
				}
			}
		} else {
			ocxHandles.clear();
		}
	}
	
	private ArrayList<String> findAllGlobalOcxs() {
		Hashtable globals = guiManager.getGlobalCtrls();
		ArrayList<String> globalOcxs = new ArrayList<String>();
		Enumeration elms = ocxHandles.keys();
		if (globals != null) {
			while (elms.hasMoreElements()) {
				String nxtKey = elms.nextElement().toString();
				if (globals.containsKey(nxtKey)) {
					globalOcxs.add(nxtKey);
				}
			}
		} else {
			return globalOcxs;
		}
		return globalOcxs;
	}
	
	/**
	 * With no global table, every stored name counts as a window control.
	 */
	private ArrayList<String> findAllWindowOcxs() {
		Hashtable globals = guiManager.getGlobalCtrls();
		ArrayList<String> windowOcxs = new ArrayList<String>();
		Enumeration elms = ocxHandles.keys();
		if (globals != null) {
			while (elms.hasMoreElements()) {
				String nxtKey = elms.nextElement().toString();
				if (!globals.containsKey(nxtKey)) {
					windowOcxs.add(nxtKey);
				}
			}
		} else {
			while (elms.hasMoreElements()) {
				windowOcxs.add(elms.nextElement().toString());
			}
		}
		return windowOcxs;
	}

	/**
	 * An unknown name is ignored.
	 */
	public void removeCtrl(String ctl) {
		if (ocxHandles.containsKey(ctl)) {
			ocxHandles.remove(ctl);
		}
		
	}

	/**
	 * Test to see if the passed in string is a known OCX Ctl
	 */
	public boolean isKnownOCX(String ctl) {
		return ocxHandles.containsKey(ctl);
		
	}
	
	

	private void setOcxHandles(Hashtable ocxHandles) {
		this.ocxHandles = ocxHandles;
	}

	Hashtable getOcxHandles() {
		return ocxHandles;
	}

	protected void setGuiManager(GUIManagerI guiManager) {
		this.guiManager = guiManager;
	}

	protected GUIManagerI getGuiManager() {
		return guiManager;
	}
	
	public static void setOCX_HELPERS(ArrayList<OCXHelper> oCX_HELPERS) {
		OCX_HELPERS = oCX_HELPERS;
	}

	public static ArrayList<OCXHelper> getOCX_HELPERS() {
		return OCX_HELPERS;
	}

}
