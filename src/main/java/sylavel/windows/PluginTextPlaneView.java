package sylavel.windows;

import java.awt.Component;

import beldavio.PvxCanvas;

import mirilia.PvxHost;

import lorrirex.SwingDefaultTextPlaneView;

/**
 * The text plane view of the plug-in GUI manager; it draws like the Swing one.
 */
public class PluginTextPlaneView extends SwingDefaultTextPlaneView {
    public PluginTextPlaneView(PvxCanvas canvas, Component statBar, PvxHost applet) {
        super(canvas, statBar, applet);
    }
}
