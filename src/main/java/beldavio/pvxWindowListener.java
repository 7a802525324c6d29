/*
 * Passes window events for one window to a PvxHost and the GUI manager: closing is reported to the
 * host as a control code, and the window size is adjusted by 2 pixels around iconify and
 * deiconify.
 */
package beldavio;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import mirilia.PvxHost;


public class pvxWindowListener implements WindowListener
{
   Window window;
   PvxHost pvxHost;
   
   /**
    * Drops both references; the handlers that use window or pvxHost must not run after this.
    */
   public void setToNull()
   {
       window = null;
       pvxHost = null;
   }

   public pvxWindowListener(Window win, PvxHost initpvxHost)
   {
	  window = win;
	  pvxHost = initpvxHost;
   }


   public void windowDeiconified(WindowEvent e)
   {
	  Point loc = window.getLocation();
	  // Shrinks by the 2 pixels that iconify added, so the pair leaves the size unchanged, and
	  // restores the earlier location.
	  window.setSize(window.getSize().width-2,window.getSize().height-2);
	  window.setLocation(loc.x, loc.y);
	  window.setVisible(true);
   }

   public void windowDeactivated(WindowEvent e){}


   public void windowClosing(WindowEvent wevt)
   {
	  // The window is not closed here; the host only receives the control code.
	  pvxHost.sendCtl(-1999);
   }

   public void windowOpened(WindowEvent e){}

   public void windowIconified(WindowEvent wevt)
   {
	  window.setSize(window.getSize().width+2,window.getSize().height+2);
   }

   public void windowClosed(WindowEvent e)
   {
	 // Clears the shared top-window reference only when it points at this window.
	 if (PvxGUIManager.WINDOW_ON_TOP != null)
	 {
		if (PvxGUIManager.WINDOW_ON_TOP == window)
		   PvxGUIManager.WINDOW_ON_TOP = null;
	 }
   }

   public void windowActivated(WindowEvent e){}

}
