/*
 * Replaces an internal frame's border and title mouse listener with one that forwards each mouse
 * event to the default Swing listener only when the frame's top-level ancestor is also an ancestor
 * of the main window's high window. Frames under any other top-level container ignore the events,
 * so they cannot be dragged or clicked through their borders.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.MouseInputAdapter;

import beldavio.PvxGUIManager;

public class pvxTitleBarIntFrm extends javax.swing.plaf.basic.BasicInternalFrameUI {
    MouseInputAdapter mia;
    public pvxTitleBarIntFrm(javax.swing.JInternalFrame b) {
        super(b);
    }
   protected MouseInputAdapter createBorderListener(JInternalFrame w) {
        // keep the default listener and forward to it only for frames sharing the main window's parent
        mia = super.createBorderListener(w);
        return new BorderListener(w);
    }

    protected class BorderListener extends javax.swing.event.MouseInputAdapter {
        JavXInternalFrame win;
        MainWindow mt;
        public BorderListener(JInternalFrame w) {
            // The frame must be a JavXInternalFrame, since the main window is reached through its
            // applet.
            win = (JavXInternalFrame)w;
            mt = getMainWin();
        }
        public MainWindow getMainWin()
        {
            return (MainWindow)((PvxGUIManager)win.applet.getPvxGuiManager()).getMainWindow();
        }
        boolean windowHasCommonParent() {
           // mt is fetched again if the constructor could not get it.
           if(mt == null )
                mt = getMainWin();
           Component ancr;
           Container topAnc = win.getTopLevelAncestor();
           // Walks up from the high window's parent; ancr is non-null afterwards only if the loop
           // stopped at the frame's top-level ancestor.
           for (ancr = mt.highWindow.getImplComponent().getParent(); ancr != null; ancr = ancr.getParent ()) {
                if (ancr == topAnc) break;
            }
          if(ancr != null )
                return true;
          return false;
        }
        @Override
        public void mouseClicked(MouseEvent e) {
            if(windowHasCommonParent())
            mia.mouseClicked(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
          if(windowHasCommonParent())
            mia.mouseDragged(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
           if(windowHasCommonParent())
            mia.mouseEntered(e);
        }

        public void mouseExited(MouseEvent e) {
           if(windowHasCommonParent())
            mia.mouseExited(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
           if(windowHasCommonParent())
            mia.mouseMoved(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
           if(windowHasCommonParent())
            mia.mousePressed(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
          if(windowHasCommonParent())
            mia.mouseReleased(e);
        }
    }
}
