package lorrirex.disclosure.dragdrop;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Makes the soft drop shadow of an image: the image's shape in translucent black, blurred.
 */
public class ShadowFactory {
    private static final int SIZE = 5;
    private static final float OPACITY = 0.5f;

    /** The shadow is SIZE pixels larger than the image on every side. */
    public BufferedImage createShadow(BufferedImage image) {
        int w = image.getWidth() + SIZE * 2;
        int h = image.getHeight() + SIZE * 2;
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = mask.createGraphics();
        g2.drawImage(image, SIZE, SIZE, null);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, OPACITY));
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, w, h);
        g2.dispose();
        int n = SIZE * 2 + 1;
        float[] kernel = new float[n * n];
        java.util.Arrays.fill(kernel, 1f / (n * n));
        return new ConvolveOp(new Kernel(n, n, kernel), ConvolveOp.EDGE_NO_OP, null).filter(mask, null);
    }
}
