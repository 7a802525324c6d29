/*
 * Runs a client connection that, in RIA-host mode, talks to the host through servlet reader and
 * output streams keyed by a host session id; otherwise it defers to the base connection. connect
 * obtains or receives the session id, wires the streams, initialises server and session, then
 * loops reading sync packets. run inspects each packet first: a major above 127 sets turbo, and
 * minor 36 is rewritten to 38 with a licence flag. Major 89 with minor 38 creates an object and
 * replies with its handle. spawnClient starts each new session on its own thread.
 */
package sylavel;

import com.zenvonor.servletio.PvxWebAppServerUtil;
import com.zenvonor.servletio.ServletOutputStream;
import com.zenvonor.servletio.ServletReader;
import com.zenvonor.servletio.ServletUtil;

import java.applet.Applet;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JApplet;

import beldavio.AbstractGUIManagerFactory;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

import util.DefaultLogManager;

public class PluginConnectionControl extends ConnectionControl {
    /**
     * True only for the two constructors without host and port; selects the servlet path in
     * connect and spawnClient.
     */
    protected boolean riaHost;
    /**
     * Null until connect obtains it; doObjCreation and handleFINRequest rely on it.
     */
    String hostSessionId;
    static PluginConnectionControl currentInstance;
    /**
     * Set by run when minor 36 arrives; nothing here clears it, so every later run call repeats
     * the text plane view step at its end.
     */
    private boolean incorrectLic;
    public static int INSTANCE_NUM;

    public PluginConnectionControl(String host, int port, PvxBaseWindow prnt, Hashtable prms, PvxBaseWindow win, Socket clnt) {
        super(host, port, prnt, prms, win, clnt);
    }

    public PluginConnectionControl(PvxBaseWindow prnt, Hashtable prms) {
        super("", -1, prnt, prms, null, null);
        this.riaHost = true;
    }

    public PluginConnectionControl(PvxBaseWindow applet, Hashtable params, PvxBaseWindow spwner) {
        super("", -1, applet, params, spwner, null);
        this.riaHost = true;
    }

    @Override
    public synchronized void connect(AbstractGUIManagerFactory init_guiManagerFactory) {
        // A null spawn id makes the RIA path ask the servlet for a fresh session id.
        connect(init_guiManagerFactory, null);
    }

    @Override
    public Object doObjCreation(String objName) {
        String lwObjName = objName.toLowerCase();
        // Prefix matched case-insensitively; without a session id the base class creates the
        // object.
        if (lwObjName.startsWith("*pvxwebappserverutil") && this.hostSessionId != null) {
            return new PvxWebAppServerUtil((Applet) this.applet, this.hostSessionId);
        }
        return super.doObjCreation(objName);
    }

    public synchronized void connect(AbstractGUIManagerFactory init_guiManagerFactory, String spawnSessionId) {
        if (this.riaHost) {
            // The GUI manager is set up before session negotiation, even if no session id comes
            // back.
            initGuiManager(init_guiManagerFactory);
            DefaultLogManager.log(3, "Connecting to RIA host");
            if (spawnSessionId == null) {
                this.hostSessionId = ServletUtil.getHostSessionId((JApplet) this.applet, this.params);
            } else {
                this.hostSessionId = spawnSessionId;
            }
            if (this.hostSessionId == null) {
                DefaultLogManager.log(1, "Did not recieve session id from servlet");
                // Returns without falling back to the socket-based super.connect.
                return;
            }
            this.intry = new ServletReader((JApplet) this.applet, this.hostSessionId);
            this.out = new ServletOutputStream((JApplet) this.applet, this.hostSessionId);
            registerNewConnection(this);
            try {
                initApplicationServer();
                // The server-spawn flag is removed once consumed, and spawned sessions share this
                // params table.
                if (this.params.containsKey(SERVERSPAWN) && ((String) this.params.get(SERVERSPAWN)).equals("true")) {
                    this.params.remove(SERVERSPAWN);
                }
                initSession();
                DefaultLogManager.log(3, "Connected to RIA host");
                this.readLoop = true;
                // Blocks this synchronized method, and the calling thread, for the life of the
                // connection until readLoop turns false.
                while (this.readLoop) {
                    if (JavXUtil.TRACE) {
                        DefaultLogManager.log(3, "");
                    }
                    readSyncPkt();
                }
                return;
            } catch (Exception e) {
                DefaultLogManager.log(1, new StringBuffer().append("Exception in connect: ").append(e.toString()).toString());
                return;
            }
        }
        super.connect(init_guiManagerFactory);
    }

    @Override
    public void run() {
        byte[] data = null;
        this.turbo = false;
        byte major;
        // The top bit of major marks turbo mode: 217 becomes major 89 with turbo set.
        if (this.major > 127) {
            major = (byte) (this.major - 128);
            this.turbo = true;
        } else {
            major = (byte) this.major;
        }
        byte minor = (byte) this.minor;
        switch (major) {
            case 33:
                // 32 is acknowledged at once and skips both super.run and the licence step below.
                if (minor == 32) {
                    synAck();
                    return;
                }
                if (minor == 36) {
                    // Both the local and the field change so super.run also sees 38.
                    minor = 38;
                    this.minor = 38;
                    this.incorrectLic = true;
                    break;
                }
                break;
            case 66:
            case 77:
            case 89:
            case 98:
            case 109:
                if (minor == 36) {
                    minor = 38;
                    this.minor = 38;
                    this.incorrectLic = true;
                    break;
                }
                break;
        }
        if (major == 89 && minor == 38) {
            // Payload: a two-byte name length, the name, then x, y, w, h as four-byte ints; with a
            // name length of 5, x comes from bytes 7 to 10 and h from 19 to 22.
            int namelen = JavXUtil.byteToInt(this.dta[0], this.dta[1]);
            String objName = JavXUtil.getString(this.dta, 2, namelen);
            DefaultLogManager.log(3, new StringBuffer().append("DEF OBJECT ").append(objName).toString());
            int indx = namelen + 2;
            int x = JavXUtil.fourBytesToInt(this.dta[indx++], this.dta[indx++], this.dta[indx++], this.dta[indx++]);
            int y = JavXUtil.fourBytesToInt(this.dta[indx++], this.dta[indx++], this.dta[indx++], this.dta[indx++]);
            int w = JavXUtil.fourBytesToInt(this.dta[indx++], this.dta[indx++], this.dta[indx++], this.dta[indx++]);
            int h = JavXUtil.fourBytesToInt(this.dta[indx++], this.dta[indx++], this.dta[indx++], this.dta[indx++]);
            Object obj = null;
            // A bare "*" lets the GUI manager supply the name, which then takes either branch
            // below.
            if (objName.equals("*")) {
                objName = this.guiManager.getObjectNameFromList();
            }
            if (objName.startsWith("*")) {
                obj = doObjCreation(objName);
                if (obj == null) {
                    DefaultLogManager.log(1, new StringBuffer().append("Can't load class: ").append(objName).toString());
                    // Unloadable objects get a cancel reply instead of an acknowledgement, and err
                    // is reset.
                    synCan(65);
                    err = false;
                    return;
                }
            } else {
                Class objClass = null;
                try {
                    objClass = Class.forName(objName);
                } catch (ClassNotFoundException e) {
                    DefaultLogManager.log(1, new StringBuffer().append("Can't load class: ").append(objName).toString());
                    synCan(65);
                    err = false;
                    return;
                }
                try {
                    obj = objClass.newInstance();
                } catch (Exception e2) {
                    // If the class can't be instantiated, the Class object itself is registered.
                    obj = objClass;
                }
            }
            int ocxCtl = this.guiManager.addDefObject(obj, x, y, w, h);
            // The control handle is sent big-endian: 258 becomes {0, 0, 1, 2}.
            data = new byte[]{(byte) ((ocxCtl >> 24) & 255), (byte) ((ocxCtl >> 16) & 255), (byte) ((ocxCtl >> 8) & 255), (byte) (ocxCtl & 255)};
            synAck(data);
        } else {
            super.run();
        }
        // Runs after every packet except the immediate 33/32 acknowledgement.
        if (this.incorrectLic && (this.guiManager instanceof PluginSwingGUIManager)) {
            PvxCanvas highC = ((PluginSwingGUIManager) this.guiManager).getHighCanvas();
            if (highC != null && highC.getTextPlaneView() != null) {
                highC.getTextPlaneView().speedVisible();
            }
        }
    }

    @Override
    public void spawnClient(int sock, Vector callArgs) {
        // Only RIA mode inside an applet spawns servlet sessions; otherwise the base spawn runs.
        if (this.riaHost && JavXUtil.isApplet) {
            if (callArgs != null) {
                // callArgs reach the new session through the params table, which the new instance
                // shares.
                this.params.put("callArgs", callArgs);
            }
            Thread newClient = new Thread() {
                @Override
                public void run() {
                    // spawnCtr is static, so the increment is locked on ConnectionControl.class.
                    synchronized (ConnectionControl.class) {
                        PluginConnectionControl.spawnCtr++;
                    }
                    PvxBaseWindow bsfrm = (PvxBaseWindow) PluginConnectionControl.this.guiManager.getActiveWindows().get("Window1");
                    // The Window1 frame becomes the spawner only when isWindowsTopFrameNull
                    // reports true for it.
                    if (PluginConnectionControl.this.guiManager.isWindowsTopFrameNull(bsfrm)) {
                        PluginConnectionControl.this.spwner = bsfrm;
                    } else {
                        PluginConnectionControl.this.spwner = null;
                    }
                    PluginConnectionControl nwClient = new PluginConnectionControl(PluginConnectionControl.this.applet, PluginConnectionControl.this.params, PluginConnectionControl.this.spwner);
                    int actualSocket;
                    // A PRIAS_SERVERSPAWN value, parsed from its string form, overrides the sock
                    // argument.
                    if (PluginConnectionControl.this.params.containsKey(PRIAS_SERVERSPAWN)) {
                        actualSocket = Integer.parseInt(new StringBuffer().append(PluginConnectionControl.this.params.get(PRIAS_SERVERSPAWN)).toString());
                    } else {
                        actualSocket = sock;
                    }
                    String spawnedHostSessionId = ServletUtil.getSpawnedHostSessionId((JApplet) PluginConnectionControl.this.applet, PluginConnectionControl.this.params, actualSocket);
                    DefaultLogManager.log(3, "Spawn new session");
                    nwClient.connect(PluginConnectionControl.this.guiManagerFactory, spawnedHostSessionId);
                }
            };
            // The spawned connect blocks in its read loop on that thread, so spawnClient returns
            // at once.
            newClient.start();
            return;
        }
        super.spawnClient(sock, callArgs);
    }

    @Override
    protected byte[] handleFINRequest(byte[] data, String paramName) throws UnsupportedEncodingException, Exception {
        if (paramName.startsWith("*RIASESSION_ID")) {
            // The session id is returned as ISO-8859-1 bytes.
            return this.hostSessionId.getBytes("ISO-8859-1");
        }
        return super.handleFINRequest(data, paramName);
    }
}
