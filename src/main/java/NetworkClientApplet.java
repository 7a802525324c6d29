import lorrirex.SwingApplet;

/**
 * <p><b>Name </b>NetworkClientApplet.java
 *
 * <p><b>Description </b>The NetworkClient Applet OBJECT
 * <p>
 */
public class NetworkClientApplet
    extends SwingApplet
{
    // Nothing more needed. Handled in SwingApplet.
    public static void main(String[] args)
    {
           // Startup is left entirely to SwingApplet's main, with the same arguments.
           SwingApplet.main(args);
    }
}
