/*
 * Turns AWT key presses into bytes written to the PvxHost: special keys go out as three bytes
 * (zero, modifier flags, key code), and letters and digits as one byte. What is sent depends on
 * isTextCtrl: for a text control, navigation and character keys are left alone, and tab handling
 * follows tabmode and can move focus through the GUI manager.
 */
package beldavio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import mirilia.JavXUtil;
import mirilia.PvxHost;



public class pvxKeyListener extends KeyAdapter
{
  private PvxHost applet;
  private boolean isTextCtrl;
  int enterMode;
  int tabmode;

  public pvxKeyListener(PvxHost appl) {
  	applet = appl;
  }



  public pvxKeyListener(PvxHost appl, boolean textCtrl) {
	 applet = appl;
	 isTextCtrl = textCtrl;
  }



  public void setTabMode(int t)
  {
	tabmode = t;
  }



  public void setEnterMode(int emode)
  {
	enterMode = emode;
  }



  public int getTabMode()
  {
	return tabmode;
  }



  public int getEnterMode()
  {
	return enterMode;
  }

  
  public void keyPressed(KeyEvent e) {
	int kc = e.getKeyCode();
	// Shift adds 1 and control adds 2, so shift+control gives 3; pressing shift or control alone
	// sends nothing.
	int modifiers = 0;
	if ( (kc != KeyEvent.VK_SHIFT) && (kc != KeyEvent.VK_CONTROL) )
	{
	  if (e.isShiftDown())
		 modifiers = 1;
	  if (e.isControlDown())
		 modifiers += 2;


	switch (kc)
	{
	  case KeyEvent.VK_TAB:
			if (isTextCtrl)
			{
			  // Mode 0 sends the tab and then moves off the control, mode 1 does nothing here, and
			  // non-text components only move focus without sending anything.
			  switch (tabmode)
			  {
				case 0:
			   	   if (modifiers > 0)
				  	  write3BKeyCode(kc, modifiers);
			   	   else
				  	   write1BKeyCode(kc);
				   ((PvxGUIManager)applet.getPvxGuiManager()).tabOffControl();
			  	break;

				case 1:
			  	break;
			  }
		   }
		   else
			   ((PvxGUIManager)applet.getPvxGuiManager()).tabOffControl();
	  break;

	  case KeyEvent.VK_ESCAPE:
		write3BKeyCode(kc, modifiers);
		break;

	  case KeyEvent.VK_DELETE:
		// Delete is sent with the period key code and Insert with the '-' character code.
		kc = KeyEvent.VK_PERIOD;
		write3BKeyCode(kc, modifiers);
		break;

	  case KeyEvent.VK_INSERT:
		kc = '-';
		write3BKeyCode(kc, modifiers);
		break;

	  case KeyEvent.VK_HOME:
		if (!isTextCtrl)
  		   write3BKeyCode(kc, modifiers);
		break;

	  case KeyEvent.VK_END:
		if (!isTextCtrl)
		   write3BKeyCode(kc, modifiers);
		break;

	  case KeyEvent.VK_PAGE_DOWN:
	  case KeyEvent.VK_PAGE_UP:
	  case KeyEvent.VK_DOWN:
	  case KeyEvent.VK_UP:
	  case KeyEvent.VK_RIGHT:
	  case KeyEvent.VK_LEFT:
		if (!isTextCtrl)
		   write3BKeyCode(kc, modifiers);
	  break;

	  case KeyEvent.VK_F1:
	  case KeyEvent.VK_F2:
	  case KeyEvent.VK_F3:
	  case KeyEvent.VK_F4:
	  case KeyEvent.VK_F5:
	  case KeyEvent.VK_F6:
	  case KeyEvent.VK_F7:
	  case KeyEvent.VK_F8:
	  case KeyEvent.VK_F9:
	  case KeyEvent.VK_F10:
	  case KeyEvent.VK_F11:
	  case KeyEvent.VK_F12:
	  // For components other than text controls, focus moves to the text plane view component
	  // before the function key is sent.
	  if (!isTextCtrl)
	   JavXUtil.doRequestFocus(((PvxGUIManager)applet.getPvxGuiManager()).getHighCanvas().getTextPlaneView().getImplComponent());
	  write3BKeyCode(kc, modifiers);
	  break;

	  default:
		// Text controls send nothing for ordinary typing; other components forward only letters
		// and digits, as their character value.
		if (isTextCtrl)
		{
		  break;
		}
		char kchr = e.getKeyChar();

		if (Character.isDigit(kchr) || Character.isLetter(kchr) )
		{
	    	   write1BKeyCode(kchr);
		}
	}
	return;
  }
 }


   /**
    * Writes a zero lead byte, the modifier value and the key code, then flushes.
    */
   public void write3BKeyCode(int keycode, int byte2)
   {
	applet.write(0);
	applet.write((byte) byte2);
	applet.write(keycode);
    applet.writeflush();
   }


   public void write1BKeyCode(int keycode)
   {
	applet.write(keycode);
    applet.writeflush();
   }


}
