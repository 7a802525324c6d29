/*
 * Transparent overlay that paints a ghost of a dragged frame at the last point set on it. It
 * paints only while visible and holding a graphic object. In applet mode it first tints the whole
 * pane, and it draws the ghost at half opacity unless marked over a drop zone. The ghost is a
 * cached shadowed background with the frame drawn on top by the text plane view.
 */
package lorrirex.disclosure.dragdrop;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import beldavio.PvxGUIManager;
import beldavio.SixDConstants;

import mirilia.JavXUtil;

import lorrirex.SwingDefaultTextPlaneView;
import lorrirex.disclosure.SwingGraphicObj;

public class GhostGlassPane extends JPanel {
    private AlphaComposite composite;
    private Point location = new Point(0, 0);
    private SwingGraphicObj go;
    protected int alphaLevel = 0;
    /**
     * Opacity of the applet-mode tint: 0.7 × 255 gives alpha 178 after the int cast.
     */
    protected float shield = 0.7f;

    public GhostGlassPane() {
        setOpaque(false);
        this.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    }

    public void setPoint(Point location) {
        this.location = location;
    }

    @Override
    public void paintComponent(Graphics g) {
        if (!isVisible()) {
            return;
        }
        if (this.go != null) {
            // Drawing uses a copy so the composite and colour set here don't leak into the
            // Graphics passed to super.paintComponent.
            Graphics2D g2 = (Graphics2D) g.create();
            if (JavXUtil.isApplet) {
                // Falls back to the panel background when the extended palette or its entry 15 is
                // null.
                Color targetColor = PvxGUIManager.extendedScreenColours != null ? PvxGUIManager.extendedScreenColours[15] != null ? PvxGUIManager.extendedScreenColours[15] : getBackground() : getBackground();
                Color bgnclr = new Color(targetColor.getRed(), targetColor.getGreen(), targetColor.getBlue(), (int) (this.shield * 255.0f));
                g2.setColor(bgnclr);
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            if (!this.canDrop) {
                g2.setComposite(this.composite);
            }
            do6dFrame(g2);
            g2.dispose();
        }
        super.paintComponent(g);
    }

    private static final Insets INNER_MARGIN = new Insets(6, 6, 6, 6);
    private static final Insets OUTER_MARGIN = new Insets(10, 10, 10, 10);
    private static final int SHADOW_SIZE = 10;
    /**
     * Shared by every pane instance; shadowWidth records the width it was built for, and a
     * different width rebuilds it.
     */
    private static BufferedImage shadowBuffer;
    private static int shadowWidth;
    boolean canDrop;

    private BufferedImage getPhotoBackground() {
        if (shadowBuffer == null || shadowWidth != this.go.getA()) {
            ShadowFactory factory = new ShadowFactory();
            int width = this.go.getA();
            shadowWidth = width;
            int height = 8;
            // Example: width 200 gives a 212 × 20 image, since the width and the fixed height of 8
            // are each padded by 6 on both sides.
            BufferedImage image = new BufferedImage(width + INNER_MARGIN.left + INNER_MARGIN.right, height + INNER_MARGIN.top + INNER_MARGIN.bottom, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, image.getWidth(), image.getHeight() - SixDConstants.titleFolderHeight);
            g2.dispose();
            shadowBuffer = factory.createShadow(image);
        }
        return shadowBuffer;
    }

    public void do6dFrame(Graphics g) {
        int x = (int) this.location.getX();
        int tx = x - this.go.getX();
        // tx cancels out, so x2 always equals the object's own x; pointer x 300 and object x 120
        // give tx 180 and x2 120. Only the vertical position follows the pointer.
        int x2 = x - tx;
        int y = (int) this.location.getY();
        int imgH = SixDConstants.titleFolderHeight + 3;
        // The shadow sits below the title area, offset by titleFolderHeight plus 3, and is
        // stretched 6 pixels taller.
        g.drawImage(getPhotoBackground(), x2, y + imgH, getPhotoBackground().getWidth(), getPhotoBackground().getHeight() + 6, null);
        FontMetrics drwfont3drM = this.go.getCanvas().getImplComponent().getFontMetrics(SixDConstants.SIX_D_FRAMETAB_FONT);
        SwingDefaultTextPlaneView.handleSixDFrameDraw(g, this.go, drwfont3drM, x2, y, this.go.getA(), imgH);
    }

    public void setGraphicObj(SwingGraphicObj go) {
        this.go = go;
    }

    public SwingGraphicObj getGraphicObj() {
        return this.go;
    }

    public void setOverDropZone(boolean initCanDrop) {
        this.canDrop = initCanDrop;
    }
}
