package lorrirex;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

/**
 * The default GUI manager factory (guifactoryclassname): a Swing GUI manager for each session.
 */
public class SwingGUIManagerFactory implements AbstractGUIManagerFactory {

    public GUIManagerI makeGUIManager(PvxHost host) throws Exception {
        return new SwingGUIManager(host);
    }
}
