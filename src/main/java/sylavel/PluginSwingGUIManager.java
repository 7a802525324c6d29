/*
 * Swing GUI manager for the plugin host. It supplies the plugin text plane view and window
 * factory. In applet mode it attaches to each new window a PluginWindowDelegate recording whether
 * the window is internal. Internal windows lose their title, move to the origin when they are
 * positioned dialogs, and keep only a resize option. It also tears down the main window and
 * Window1 at session end, removes controls whose handles aren't exempt, and renders the allocated
 * controls as text.
 */
package sylavel;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JInternalFrame;

import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxWindow;
import beldavio.TextPlaneView;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import calmefen.DefaultPvxComponent;
import calmefen.OCXHelper;

import lorrirex.JavXInternalFrame;
import lorrirex.MainWindow;
import lorrirex.SwingGUIManager;
import lorrirex.SwingWindow;

import sylavel.windows.PluginTextPlaneView;
import sylavel.windows.PluginWindow;
import sylavel.windows.PluginWindowDelegate;
import sylavel.windows.PluginWindowFactory;

public class PluginSwingGUIManager extends SwingGUIManager {
    public PluginSwingGUIManager(PvxHost initPvxHost) {
        super(initPvxHost);
        // Created here because gc_OCX_Handles removes controls from this helper as well.
        this.ocxHelper = new OCXHelper();
    }

    @Override
    public void initMainWindow(PvxBaseWindow applet) {
        // A non-Swing base window yields a MainWindow with no owning window.
        if (applet instanceof SwingWindow) {
            this.MainWin = new MainWindow((SwingWindow) applet, this.pvxHost);
        } else {
            this.MainWin = new MainWindow(null, this.pvxHost);
        }
    }

    @Override
    public TextPlaneView makeTextPlaneView(PvxCanvas init_canvas, Component statBar, PvxHost init_applet) {
        return new PluginTextPlaneView(init_canvas, statBar, init_applet);
    }

    @Override
    public void initDialFactory() {
        this.dialFactory = new PluginWindowFactory();
    }

    @Override
    public void moveWindow(int posX, int posY) {
        PluginWindowDelegate winDelegate = getTopWindowDelegate();
        // Windows with internal dialogs are pinned at 0,0 and the requested position is ignored.
        if (winDelegate != null && winDelegate.isInternalDialogs()) {
            PvxWindow sw = (PvxWindow) getHighWindow();
            sw.setLocation(0, 0);
            return;
        }
        super.moveWindow(posX, posY);
    }

    @Override
    public void addJavaComponent(boolean addToContainer, Object comp, String ctlValue, int init_x, int init_y, int init_w, int init_h) {
        // Components are dropped silently when the top window, its canvas or its text plane model
        // is missing.
        if (getHighWindow() == null || ((PvxWindow) getHighWindow()).getCanvas() == null || ((PvxWindow) getHighWindow()).getCanvas().getTextPlaneModel() == null) {
            return;
        }
        super.addJavaComponent(addToContainer, comp, ctlValue, init_x, init_y, init_w, init_h);
    }

    @Override
    public void endSession(PvxBaseWindow applet) {
        if (this.MainWin == null) {
            return;
        }
        this.MainWin.setVisible(false);
        this.MainWin.destroyNxtWind(255);
        // Window1 leaves the registry before disposal so later lookups no longer find the frame.
        JavXInternalFrame bsfrm = (JavXInternalFrame) this.ActiveWindows.get("Window1");
        this.ActiveWindows.remove("Window1");
        if (bsfrm != null) {
            if (bsfrm.getCanvas() != null && bsfrm.getCanvas().getTextPlaneView() != null) {
                // Listeners are detached before the frame is hidden and disposed.
                bsfrm.getCanvas().getTextPlaneView().removeAllListeners();
            }
            bsfrm.setVisible(false);
            bsfrm.dispose();
            if (applet != null && ((PvxWindow) applet).getDeskTopContainer() != null) {
                ((PvxWindow) applet).getDeskTopContainer().remove(bsfrm);
            }
        }
        this.MainWin.dispose();
    }

    public void gc_OCX_Handles(Vector<Integer> excemptHandles) {
        Enumeration elms = getHighActiveCtrls().keys();
        while (elms.hasMoreElements()) {
            String ctl = elms.nextElement().toString();
            // Only keys with the "Ctl-" prefix are handled; the parsed text keeps the minus sign,
            // so "Ctl-5" gives -5 and the exempt list must hold that negative value.
            if (ctl.startsWith("Ctl-")) {
                Integer exmpt = new Integer(ctl.substring("Ctl".length()));
                if (!excemptHandles.contains(exmpt)) {
                    // Each non-exempt control is removed from the top window and from the OCX
                    // helper.
                    removeCtrl(ctl, getHighWindow());
                    this.ocxHelper.removeCtrl(ctl);
                }
            }
        }
    }

    @Override
    public void addWindow(int argX, int argY, int argWidth, int argHeight, String title, int nxtWinNum, int[] curAttrb, int[] winOpts, boolean dialogBox, boolean textWin) {
        if (JavXUtil.isApplet) {
            boolean isInternal = true;
            int x = 0;
            // Option 94 anywhere in winOpts makes the window non-internal; isDialsOnApplet then
            // reflects the last window added.
            while (true) {
                if (x >= winOpts.length) {
                    break;
                } else if (winOpts[x] != 94) {
                    x++;
                } else {
                    isInternal = false;
                    break;
                }
            }
            isDialsOnApplet = isInternal;
            Container appParent = null;
            // Without an applet, the main window is the parent container.
            if (this.applet == null) {
                appParent = getMainWindow();
            } else {
                appParent = this.applet.getParent();
            }
            // The delegate receives the original position, title and options, before the internal
            // branch changes them.
            PluginWindowDelegate pWinDelegate = new PluginWindowDelegate(isInternal, argX, argY, title, appParent, winOpts);
            if (isInternal) {
                // A dialog with any positive coordinate is moved to 0,0; one with both coordinates
                // at or below zero keeps them.
                if (dialogBox && (argX > 0 || argY > 0)) {
                    argX = 0;
                    argY = 0;
                }
                // showBorders is fixed false, so internal windows always lose their title.
                boolean showBorders = false;
                if (!showBorders) {
                    title = null;
                }
                boolean resizeable = false;
                if (winOpts.length > 0) {
                    int x2 = 0;
                    while (true) {
                        if (x2 >= winOpts.length) {
                            break;
                        } else if (winOpts[x2] == 90 || winOpts[x2] == 122) {
                            resizeable = true;
                            break;
                        } else {
                            x2++;
                        }
                    }
                }
                // 90 or 122 anywhere makes the window resizeable and the options shrink to {90};
                // for example {122, 7} becomes {90}, and a list without either becomes empty.
                if (resizeable) {
                    winOpts = new int[]{90};
                } else {
                    winOpts = new int[0];
                }
                // The window added here becomes the high window, so the delegate is attached to it
                // next.
                super.addWindow(argX, argY, argWidth, argHeight, title, nxtWinNum, curAttrb, winOpts, dialogBox, textWin);
                setHiWindowDelegate(pWinDelegate);
                boolean maximize = false;
                PvxBaseWindow highWin = getHighWindow();
                TextPlaneView textPlaneView = getHighCanvas().getTextPlaneView();
                if (maximize) {
                    textPlaneView.showFrm((short) 2);
                    if (highWin instanceof JInternalFrame) {
                        JInternalFrame hiIntFrm = (JInternalFrame) highWin;
                        try {
                            hiIntFrm.setMaximum(true);
                            return;
                        } catch (PropertyVetoException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Non-internal windows keep their original options and title.
            super.addWindow(argX, argY, argWidth, argHeight, title, nxtWinNum, curAttrb, winOpts, dialogBox, textWin);
            setHiWindowDelegate(pWinDelegate);
            return;
        }
        super.addWindow(argX, argY, argWidth, argHeight, title, nxtWinNum, curAttrb, winOpts, dialogBox, textWin);
    }

    private void setHiWindowDelegate(PluginWindowDelegate pWinDelegate) {
        if (getHighWindow() instanceof PluginWindow) {
            PluginWindowDelegate oldWinDel = ((PluginWindow) getHighWindow()).getPluginWindowDelegate();
            // The first delegate set on a window stays; later ones are ignored.
            if (oldWinDel == null) {
                ((PluginWindow) getHighWindow()).setDelegate(pWinDelegate);
            }
        }
    }

    @Override
    public void destroyNxtWind(int windNumb) {
        super.destroyNxtWind(windNumb);
        getHighWindow();
    }

    public PluginWindowDelegate getTopWindowDelegate() {
        PvxBaseWindow curHighWind = getHighWindow();
        if (curHighWind != null && (curHighWind instanceof PluginWindow)) {
            return ((PluginWindow) curHighWind).getPluginWindowDelegate();
        }
        return null;
    }

    public String getAllocatedObjectList() {
        // Top-window controls come first, then global ones, each as "key = value;"; key Ctl-1 with
        // a value printing A gives "Ctl-1 = A;".
        String retVal = convertCollectionToString(getHighActiveCtrls());
        return new StringBuffer().append(retVal).append(convertCollectionToString(this.globalCtrls)).toString();
    }

    private String convertCollectionToString(Hashtable controls) {
        Object obj;
        if (!controls.isEmpty()) {
            Enumeration kys = controls.keys();
            StringBuffer buffer = new StringBuffer();
            while (kys.hasMoreElements()) {
                String key = kys.nextElement().toString();
                Object obj2 = controls.get(key);
                // Wrapped components are unwrapped so the listing shows the underlying Java
                // component.
                if (obj2 instanceof DefaultPvxComponent) {
                    obj = ((DefaultPvxComponent) obj2).getJavaComponent();
                } else {
                    obj = obj2;
                }
                buffer.append(new StringBuffer().append(key).append(" = ").append(obj.toString()).toString());
                buffer.append(";");
            }
            return buffer.toString();
        }
        // An empty table contributes nothing to the listing.
        return "";
    }
}
