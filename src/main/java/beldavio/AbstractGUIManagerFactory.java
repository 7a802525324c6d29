package beldavio;

import mirilia.PvxHost;

/**
 * Makes the GUI manager of a session; the class is named by the guifactoryclassname parameter.
 */
public interface AbstractGUIManagerFactory {
  GUIManagerI makeGUIManager(PvxHost host) throws Exception;
}
