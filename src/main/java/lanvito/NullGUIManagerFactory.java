/*
 * Creates a new NullGUIManager bound to the given host on each call, through the
 * AbstractGUIManagerFactory interface.
 */
package lanvito;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

public class NullGUIManagerFactory implements AbstractGUIManagerFactory{

  public GUIManagerI makeGUIManager(PvxHost initPvxHost) throws Exception
  {
    GUIManagerI agui = new NullGUIManager(initPvxHost);
    return agui;
  }

}
