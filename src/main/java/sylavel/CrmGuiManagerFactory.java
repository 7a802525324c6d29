/*
 * Supplies the GUI manager for a host by creating a PluginSwingGUIManager bound to that host.
 */
package sylavel;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

public class CrmGuiManagerFactory implements AbstractGUIManagerFactory {
    @Override
    public GUIManagerI makeGUIManager(PvxHost initPvxHost) throws Exception {
        return new PluginSwingGUIManager(initPvxHost);
    }
}
