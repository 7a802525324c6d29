package lorrirex;

/**
 * The busy panel shown over the applet while it starts (parameter showintro=true). SwingApplet
 * puts it in its layered pane and takes it out again when the host sends HIDEAPPLETINTRO.
 */
public class IntroProgressPanel extends InfiniteProgressPanel {

    /** The applet the panel covers. */
    public SwingApplet swingApplet;

    public IntroProgressPanel(String text, SwingApplet applet) {
        super(applet, text);
        swingApplet = applet;
    }
}
