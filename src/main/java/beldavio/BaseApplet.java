package beldavio;

/***
 * Contains basic methods that the code needs from an Applet.
 */
public interface BaseApplet {

    /**
     * Implementations decide when and how the URL is used.
     */
    public void setOnExitURL(String url);

}
