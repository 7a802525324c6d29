package lorrirex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import lorrirex.disclosure.dragdrop.GhostGlassPane;
import mirilia.PvxHost;

/**
 * A "busy" overlay: installed as the glass pane of a frame, it shades the frame, turns a ring of
 * bars and shows an optional line of text. While it is shown the mouse does not reach the frame;
 * keys still do, so that what the user types ahead goes to the host. start() shows it, interrupt()
 * hides it.
 * <p>
 * As an MNEM_WObserver it hides when a text plane view reports that its window is ready; a panel
 * made to wait for the host (the host's SHOWPROGRESSINDICATOR) hides only on updateMNEM_W(null),
 * which the host's HIDEPROGRESSINDICATOR sends.
 */
public class InfiniteProgressPanel extends GhostGlassPane implements MNEM_WObserver {

    private static final int BARS = 12;
    private static final int TICK_MS = 100;

    private String text = "";
    private int step;
    private boolean waitForHost;
    private boolean hasGlobals;
    private Component owner;
    private final Timer timer = new Timer(TICK_MS, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            step = (step + 1) % BARS;
            repaint();
        }
    });

    /** A panel over an internal frame, hidden when the view it observes is ready. */
    public InfiniteProgressPanel(PvxHost applet, JInternalFrame frame) {
        this((Component) frame);
    }

    /** A panel over a frame, hidden when the view it observes is ready. */
    public InfiniteProgressPanel(PvxHost applet, JFrame frame) {
        this(applet, frame, false);
    }

    /**
     * @param waitForHost if true, only updateMNEM_W(null) hides the panel
     */
    public InfiniteProgressPanel(PvxHost applet, JFrame frame, boolean waitForHost) {
        this((Component) frame);
        this.waitForHost = waitForHost;
    }

    /** A panel with a message over a frame or an applet, hidden by interrupt(). */
    public InfiniteProgressPanel(RootPaneContainer container, String text) {
        this((Component) container);
        setText(text);
    }

    private InfiniteProgressPanel(Component owner) {
        this.owner = owner;
        MouseAdapter swallow = new MouseAdapter() {};
        addMouseListener(swallow);
        addMouseMotionListener(swallow);
        addMouseWheelListener(swallow);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    /** Marks that global controls were added while the panel was up; hiding then repaints the whole window. */
    public void setHasGlobals(boolean hasGlobals) {
        this.hasGlobals = hasGlobals;
    }

    /** Shows the panel and starts the animation. */
    public void start() {
        setVisible(true);
        timer.start();
    }

    /** Stops the animation and hides the panel. */
    public void interrupt() {
        timer.stop();
        setVisible(false);
        if (hasGlobals && owner != null) {
            Component win = SwingUtilities.getRoot(owner);
            (win == null ? owner : win).repaint();
        }
    }

    public void updateMNEM_W(MNEM_WSubject subject) {
        if (subject == null || !waitForHost) {
            interrupt();
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color bg = getBackground();
        g2.setColor(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), (int) (shield * 255)));
        g2.fillRect(0, 0, getWidth(), getHeight());
        int radius = Math.max(12, Math.min(getWidth(), getHeight()) / 10);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        g2.setStroke(new BasicStroke(Math.max(2, radius / 4), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The bar at step is darkest; the ones behind it fade out.
        for (int i = 0; i < BARS; i++) {
            int age = (step - i + BARS) % BARS;
            g2.setColor(new Color(0, 0, 0, 255 - age * 200 / BARS));
            double a = 2 * Math.PI * i / BARS;
            g2.drawLine(cx + (int) (Math.cos(a) * radius / 2), cy + (int) (Math.sin(a) * radius / 2),
                        cx + (int) (Math.cos(a) * radius), cy + (int) (Math.sin(a) * radius));
        }
        if (text.length() > 0) {
            FontMetrics fm = g2.getFontMetrics();
            g2.setColor(Color.BLACK);
            g2.drawString(text, cx - fm.stringWidth(text) / 2, cy + radius + fm.getHeight() + 4);
        }
        g2.dispose();
        super.paintComponent(g);
    }
}
