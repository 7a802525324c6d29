package mirilia;

import java.util.Hashtable;

import beldavio.GUIManagerI;
import beldavio.PvxEventObserver;

/**
 * The connection to the host as the GUI layer sees it: it answers packets, sends
 * keys and control events, and runs the packets on the GUI manager's event queue.
 */
public abstract class PvxHost implements Runnable, PvxEventObserver {
  public abstract void synAck();

  public abstract void synAck(byte[] data);

  public abstract void synNak();

  public abstract void synCan(int errNumber, String desc);

  public abstract void synCan(int errNumber);

  public abstract boolean isSynPacket();

  public abstract int read();

  public abstract boolean checkForTab();

  public abstract boolean ready();

  public abstract void write(int b);

  public abstract void write(byte[] bs);

  public abstract void writeflush();

  public abstract void closeAllFiles();

  public abstract void sendPopupResponse(int ctl, String id);

  public abstract void sendCtl(int ctlValue);

  public abstract GUIManagerI getPvxGuiManager();

  public abstract void doNotSynAck(boolean setErr);

  public abstract Hashtable getParams();
}
