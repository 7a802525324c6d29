import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.AbstractGUIManagerFactory;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxSSLSocketFactory;

import util.DefaultLogManager;

/**
 * Standalone entry point. It reads manifest and command-line parameters, connects, then starts the
 * GUI. Any fatal step exits the JVM.
 */
public class localNetworkClientTest
{
    /**
     * Static, so getConnectionControl on any instance returns the most recent connection.
     */
    static ConnectionControl nwClient;
    Hashtable params;

    //constructor
    localNetworkClientTest(String[] args)
    {
    	// Read in all the parameters that we need and initialize the
        // networkClient based on them
        initializeArgsParameters(args);
        
        PvxSSLSocketFactory sslSocketFactory = null;
        // Only the presence of the "ssl" key matters; its value is never read. Without the key the
        // factory stays null.
        if (params.containsKey("ssl")) {
            try {
	            String sslSocketFactoryClassName = "lorrirex.SwingDefaultPvxSSLSocketFactory";	    
	            // Loaded reflectively. Any failure, such as a missing class or the wrong type,
	            // exits with -1 before connecting.
	            sslSocketFactory = (PvxSSLSocketFactory) Class.forName(sslSocketFactoryClassName).newInstance();
    		} catch (Exception e) {
    			DefaultLogManager.log(1, "Error loading PvxSSLSocketFactory");
    			System.exit(-1);
    		}
        }
        
        nwClient = JavXUtil.establishConnection(null, params, sslSocketFactory);
        if (nwClient == null)
        {
            DefaultLogManager.log(1, "Failed to Connect to ProvideX Host");
            System.exit(-1);
        } else
        {
            DefaultLogManager.log(3, "Connected");
        }
        // Use the GUIManagerFactory named in the parameters, or let
        // initGuiManager pick a default.
        String guiFactoryClassName = "";
        if (params.containsKey("guifactoryclassname"))
        {
            guiFactoryClassName = (String) params.get("guifactoryclassname");
            guiFactoryClassName = guiFactoryClassName.trim();
        } else
        {
            // This sentinel must match the string tested in initGuiManager. Otherwise no default
            // is chosen and Class.forName is given the sentinel itself.
            guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";
        }
        AbstractGUIManagerFactory guiManagerFactory = initGuiManager(nwClient, guiFactoryClassName);
        if (guiManagerFactory == null)
        {
            DefaultLogManager.log(1, "Can't run without a GUIManager Factory");
            System.exit(-1);
        }

        // Tell the NetworkClient to connect.
        nwClient.connect(guiManagerFactory);
    }

    public void initializeArgsParameters(String[] args)
    {
        // Get the parameters from the manifest file in the JAR file
    	params = JavXUtil.getArgsFromManifest();

        int argLen = args.length;

        // A single newline argument counts as no arguments
        if ((argLen == 1) && args[0].equals("\n"))
        {
            argLen = 0;
        }
        // An empty first argument also counts as no arguments, and the manifest values are used as
        // they are.
        if ((argLen < 1) || args[0].equals(""))
        {
            // If there are no arguments, and none in the manifest file, then
            // display a usage message - otherwise just try with the
            // manifest arguments.
            if (params == null)
            {
                DefaultLogManager.log(1, "Usage: Server=[ip or domain name]; socket=[socket number];");
                System.exit(1);
            }
        } else
        {
            StringTokenizer toke = null;
            if (!args[0].equals(""))
                toke = new StringTokenizer(args[0], ";");
            Hashtable commandLineParams = JavXUtil.getParamArgs(toke);
            if (params == null)
                params = new Hashtable();
            if (!commandLineParams.isEmpty())
            {
                Enumeration it = commandLineParams.keys();
                String thekey;
                String valueforkey;
                while (it.hasMoreElements())
                {
                    thekey = it.nextElement().toString();
                    valueforkey = commandLineParams.get(thekey).toString();
                    // Command-line values replace manifest values for the same key, and each
                    // replacement is logged at level 2.
                    if (params.containsKey(thekey))
                    {
                        DefaultLogManager.log(2, "Duplicate value for " + thekey + " value will be " + valueforkey);
                    }
                    params.put(thekey, valueforkey);
                }
            }
        }
        // Runs on the merged set, so command-line values are confirmed as well.
        JavXUtil.confirmParams(params);
    }
    
    /**
     * Get an instance of the GUIManagerFactory for the UI toolkit we are using.
     * Return null if we can't do this.
     * @param nwClient Connection control object
     * @param guiFactoryClassName Name of the class that we want
     * @return null if couldn't find gui factory otherwise the gui factory.
     */
    private AbstractGUIManagerFactory initGuiManager(ConnectionControl nwClient, String guiFactoryClassName)
    {
        AbstractGUIManagerFactory guiManagerFactory = null;
        
        DefaultLogManager.log(3, "Loading " + guiFactoryClassName);
        try
        {
            // Swing is preferred when its factory class can be found as a resource; otherwise AWT
            // is used.
            if (guiFactoryClassName.equals("NO_GUI_MANGER_CLASSNAME"))
            {
                URL url = getClass().getResource("lorrirex/SwingGUIManagerFactory.class");
                if (url != null)
                    guiFactoryClassName = "lorrirex.SwingGUIManagerFactory";
                else
                    guiFactoryClassName = "javxawt.AWTGUIManagerFactory";
            }
	        guiManagerFactory = (AbstractGUIManagerFactory) Class.forName(guiFactoryClassName).newInstance();
	        // The resolved name is written back, so params records the factory actually in use.
	        params.put("guifactoryclassname", guiFactoryClassName);
        } 
        catch (Exception cnfe)
        {
            // Only logged; the null return makes the constructor exit.
            DefaultLogManager.log(1, "Can't load guiManagerFactory: " + guiFactoryClassName);
        }
        return guiManagerFactory;
    }    

    public static void main(String[] arg1)
    {
    	ConnectionControl.printReleaseInfo();
        new localNetworkClientTest(arg1);
    }

    // getParameter always returns "".
    public String getParameter(String Param)
    {
        String retVal = "";
        return retVal;
    }

    public ConnectionControl getConnectionControl()
    {
        return nwClient;
    }

    public void dispose()
    {
    }
}
