import lorrirex.SwingApplet;

public class SylaVelApplet
    extends SwingApplet
{
    // Nothing more needed. Handled in SwingApplet.
    public static void main(String[] args)
    {
           SwingApplet.main(args);
    }

    /**
     * Each call returns a new SylaVelApplet; no shared instance is kept.
     */
    public static SwingApplet getInstance()
    {
        return new SylaVelApplet();
    }
}
