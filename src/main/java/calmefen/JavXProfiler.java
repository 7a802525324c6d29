package calmefen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import beldavio.GUIManagerI;

/**
 * Builds debug listings and class counts across every registered OCXHelper's global, active-window
 * and COM tables.
 */
public class JavXProfiler {

	static final int GLOBAL_TBL=1;
	static final int GLOBAL_TBL_CTLS=2;
	static final int ACTIVE_TBL=3;
	static final int ACTIVE_TBL_CTLS=4;
	static final int COM_TBL=5;
	static final int COM_TBL_CTLS=6;
	
	
	
	/**
	 * Gets a comma delimited list of all javax spectific controls, that are
	 * currently in the global gui manager, in the order they appear in the table.
	 */
	public String getGlobalCtlList() {
		return getListFromTable(GLOBAL_TBL_CTLS);
	}
	
	/**
	 * Gets a comma delimited list of all javax spectific controls, that have
	 * currently been added through COM, in the order they appear in the table.  
	 */
	public static String getComObjectCtlList() {
		return getListFromTable(COM_TBL_CTLS);
	}
	
	
	/**
	 * Gets a comma delimited list of all javax spectific controls, that have
	 * currently been added to activated windows, in the order they appear in the table.  
	 */
	public static String getWindowsCtlList() {
		return getListFromTable(ACTIVE_TBL_CTLS);
	}
	
	/**
	 * Gets a comma delimited list of all javax spectific objects, that are
	 * global objects, in the order they appear in the table.
	 */
	public String getGlobalObjectList() {
		return getListFromTable(GLOBAL_TBL);
	}
	
	/**
	 * Gets a comma delimited list of all javax spectific objects, that have
	 * been added through COM, in the order they appear in the table.  
	 */
	public static String getComObjectList() {
		return getListFromTable(COM_TBL);
	}
	
	
	/**
	 * Gets a comma delimited list of all javax spectific objects, that have
	 * been added to activated windows, in the order they appear in the table.  
	 */
	public static String getWindowsObjectList() {
		return getListFromTable(ACTIVE_TBL);
	}
	
	private static String getListFromTable(int tblKey) {
		StringBuffer rVal = new StringBuffer();
		ArrayList<OCXHelper> hlprs = OCXHelper.getOCX_HELPERS();
		for (OCXHelper helper : hlprs) {
			Hashtable curHandles = null;
			boolean isValue=false;
			// Each value case falls through to the case below it on purpose, so it reads the same
			// table but lists values instead of keys.
			switch(tblKey) {
				case GLOBAL_TBL:
					isValue=true;
				case GLOBAL_TBL_CTLS:
					curHandles = helper.getGuiManager() == null ? null : helper.getGuiManager().getGlobalCtrls();
					break;
				case ACTIVE_TBL:
					isValue=true;
				case ACTIVE_TBL_CTLS:
					curHandles = helper.getGuiManager() == null ? null : helper.getGuiManager().getHighActiveCtrls();
					break;
				case COM_TBL:
					isValue=true;
				case COM_TBL_CTLS:
					curHandles  = helper.getOcxHandles();
					break;
				default:
					break;
			}
			
			// Every entry is followed by a comma, so a non-empty result ends with one, e.g.
			// "Ctl-32001,Ctl-32002,". With no entries the result is "".
			if (curHandles != null && !curHandles.isEmpty()) {
				Enumeration elms=null;
				if (isValue) {
					elms= curHandles.elements();
				} else {
					elms= curHandles.keys();
				}
				 while(elms.hasMoreElements()) {
					 Object nxtElm = elms.nextElement();
					 String elmStr;
					 if (isValue) {
						 elmStr = createFormattedString(nxtElm);
					 } else {
						 elmStr = ""+nxtElm;
					 }
					
					rVal.append(elmStr);
					rVal.append(",");
				}
			}
		}
		return rVal.toString();
	}

	private static String createFormattedString(Object nxtElm) {
		String elmStr;
		if(nxtElm == null) {
			elmStr = "null";
		} else if (nxtElm instanceof DefaultPvxComponent) {
			DefaultPvxComponent pCom = (DefaultPvxComponent) nxtElm;
			Object jCom = pCom.getJavaComponent();
			if (jCom != null) {
				// Shows the wrapped Java component as "SimpleClassName:toString", not the wrapper.
				elmStr = jCom.getClass().getSimpleName()+":"+jCom.toString();
			} else {
				elmStr = pCom.toString();
			}
		} else {
			elmStr = nxtElm.toString();
		}
		return elmStr;
	}

	/**
	 * Sums the matches in all three tables of every helper, so a key found in two tables counts
	 * twice.
	 */
	public int getClassCount(String className) {
		ArrayList<OCXHelper> hlprs = OCXHelper.getOCX_HELPERS();
		int rVal=0;
		for (OCXHelper helper : hlprs) {
			GUIManagerI guiMgr = helper.getGuiManager();
			Hashtable curHandles = guiMgr == null ? new Hashtable() : guiMgr.getGlobalCtrls();
			ArrayList keysInTbl = getCtlKeysForClassNameInTable(className,
					curHandles);
			rVal +=keysInTbl.size();
			
			curHandles = helper.getOcxHandles();
			keysInTbl = getCtlKeysForClassNameInTable(className,
					curHandles);
			rVal +=keysInTbl.size();
						
			curHandles = guiMgr == null ? new Hashtable() : guiMgr.getHighActiveCtrls();
			keysInTbl = getCtlKeysForClassNameInTable(className,
						curHandles);
				rVal +=keysInTbl.size();
		}
		return rVal;
	}
	

	/**
	 * For a DefaultPvxComponent the wrapped Java component's fully qualified class name is
	 * compared, not the wrapper's.
	 */
	private ArrayList getCtlKeysForClassNameInTable(String className, Hashtable curHandles) {
		ArrayList rVal = new ArrayList();
		Enumeration keys = curHandles.keys();
		while(keys.hasMoreElements()) {
			Object nxtKey = keys.nextElement();
			Object nxtElm = curHandles.get(nxtKey);
			String nxtElmClassName = null;
			if (nxtElm instanceof DefaultPvxComponent) {
				Object jCom = ((DefaultPvxComponent) nxtElm).getJavaComponent();
				nxtElmClassName = jCom != null ? jCom.getClass().getName() : nxtElm.getClass().getName();
			} else {
				nxtElmClassName =nxtElm.getClass().getName();	
			}
			
			if (className.equals(nxtElmClassName)) {
				rVal.add(nxtKey);
			}
		}
		return rVal;
	}

	/**
	 * Keys are gathered before any removal, so no table changes while it is being enumerated.
	 */
	public void removeAllInstancesOfClass(String className) {
		ArrayList<OCXHelper> hlprs = OCXHelper.getOCX_HELPERS();
		for (OCXHelper helper : hlprs) {
			GUIManagerI guiManger = helper.getGuiManager();
			if (guiManger == null) continue;
			Hashtable curHandles = helper.getGuiManager().getGlobalCtrls();
			ArrayList keysInTbl = getCtlKeysForClassNameInTable(className,
					curHandles);
			// The cast treats every matched key as a String.
			for( String ctlKey: (ArrayList<String>)keysInTbl ) {
				guiManger.removeCtrl(ctlKey, null);			
			}
						
			curHandles = helper.getGuiManager().getHighActiveCtrls();
			keysInTbl = getCtlKeysForClassNameInTable(className,	curHandles);
			for( String ctlKey: (ArrayList<String>)keysInTbl ) {
				// Active-window controls are removed against the high window, while global ones
				// are passed a null window.
				guiManger.removeCtrl(ctlKey, guiManger.getHighWindow());			
			}
		
		}
		
	}

}
