/*
 * Runs one client session against a host: connect opens the socket, retrying while it is refused,
 * and handleConnection sets up the streams, an optional application-server login or spawn
 * handshake, and then the read loop. readSyncPkt parses each sync packet (three 22 bytes, a 2,
 * major, minor, length, checksum, payload) into the shared fields major, minor and dta. It then
 * either calls run() on the reader thread or hands the instance to the GUI manager's
 * invokeInEventQue. run() switches on major and minor to drive controls, menus, local files,
 * printing, client calls and info requests, and ends with synAck unless turbo or err suppress it.
 * Any stream failure ends in freeUpFrame, which uses the static spawnCtr and activeConCons, shared
 * by all spawned sessions, to decide whether the whole program stops.
 */
package mirilia;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import beldavio.AbstractGUIManagerFactory;
import beldavio.AbstractMultiMediaPlayer;
import beldavio.BaseApplet;
import beldavio.GUIManagerI;
import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxCtlEventSubject;

import norsalio.AbstractPvxFile;
import norsalio.AbstractPvxFileFactory;
import norsalio.PvxPrintFile;

import calmefen.PvxVariant;

import util.DefaultLogManager;

/** Controls a connection to the host: reads the packets the host sends and passes them on to the GuiManager.<br>
 * A new ConnectionControl is started for each spawned session.<br>
 */
public class ConnectionControl extends PvxHost {
  /**
   * Key put into the shared params by a spawn_rmt call just before spawning; initApplicationServer
   * removes it, so only the next session to connect skips the application-server login.
   */
  public static final String HTHOSTSPAWN = "hthostspawn";
  /**
   * handleConnection removes this key when its value is "true"; nothing else in this class reads
   * it.
   */
  public static final String SERVERSPAWN = "*serverspawn";
  /**
   * Holds the socket text of a *windxprias.utl;spawn_rmt call; handleConnection of the spawned
   * session sends it in the spawn handshake and then removes it.
   */
  public static final String PRIAS_SERVERSPAWN = "*priasspawn";
  /**
   * major and minor are set by readSyncPkt for the packet in hand; run() strips the turbo bit 128
   * from major, and handleGroupDirective and setFocusFlg read the stripped value from this field.
   */
  protected int major, minor, retcode;
  /**
   * Control number handed to the GUI manager for the media player's PUT and WINDOW commands.
   */
  protected int MEDIA_PLAYER_CTL = 100001;
  //Handles of the local files
  protected int fileHandles[];
  /**
   * Payload of the last packet that had a length and a major other than 0xd0 or 0x50; a packet
   * without payload leaves the previous bytes here, and the F/p print path replaces it with the
   * reformatted print data.
   */
  protected byte dta[];

  /**
   * When non-null, the write methods keep the last SENT_BUF_SIZE bytes sent here, and freeUpFrame
   * hands it to the application client to reconnect.
   */
  protected byte[] sentBuffer;
  protected char[] dataBuf;
  public static boolean pvx_frms = false;
  /**
   * Set by each spawn_rmt call from its second argument; static, so every session sees the last
   * value.
   */
  public static boolean spwEmbed = false;
  public static boolean DEBUG = false;
  public static boolean RECORDING = false;
  public static boolean tabAsEnter = false;
  /**
   * Set by spawn_rmt when its fourth argument is the Integer 1, otherwise false.
   */
  public static boolean spawnHideClientMainWindow = false;
  /**
   * Number of live sessions across all instances, starting at 1 for the first. Each spawn thread
   * adds one before connecting and every freeUpFrame call takes one away; reaching zero destroys
   * the applet or exits. doAppClientLaunch reads a value above 1 as a spawned session.
   */
  public static int spawnCtr = 1;
  /**
   * Sessions that have connected; changed only under the ConnectionControl class lock in
   * registerNewConnection and freeUpFrame, and emptied by containerTerminatedExit.
   */
  protected static ArrayList<ConnectionControl> activeConCons = new ArrayList<ConnectionControl>();
  protected AppClient appClient;
  
  public String host;
  public int port;

  /**
   * Host version from the first two payload bytes of the SPACE packet; handleFINRequest tries the
   * newer key check when it is at least 9 and the older one when at least 8.
   */
  private int fHostVersion;
  
  /**
   * May be handed in by the constructor; connect only opens a socket of its own while this is
   * null.
   */
  protected Socket client;
  protected SocketUtil s;
  /**
   * Replaced together with out on each login retry and by setPipe, so code reads them through
   * these fields rather than keeping copies.
   */
  public IPvxReader intry;
  public IPvxOutputStream out;

  
  protected URL urlConnection;
  public boolean webstart;
  public boolean Jkio;
  /**
   * readLoop keeps handleConnection looping until freeUpFrame clears it. err, once set during a
   * packet, suppresses run's closing ack and any further synCan, and run's finally clears it.
   * endSession, set by the z packet or a force_quit statement, makes freeUpFrame deregister the
   * session instead of trying a reconnect.
   */
  public boolean readLoop, err, printIt, endSession;
  /**
   * Set when the major had bit 128 set or for the P packet; while set, neither the closing ack nor
   * synCan is sent.
   */
  protected boolean turbo;
  public PvxBaseWindow applet, spwner;
  protected static final int SENT_BUF_SIZE = 65000;
  protected Hashtable pvxBMPs = new Hashtable();
  /**
   * Keyed by "Printable" plus the host channel; F/C removes the entry when no local file is open
   * on that channel.
   */
  protected Hashtable printPlanes;

  /**
   * Replaced in setParams by the caller's table; spawnClient passes the same table on, so every
   * spawned session reads and changes one shared Hashtable.
   */
  public Hashtable params = new Hashtable(15);
  /**
   * Counted only when an application client exists or sentBuffer is kept, the cases where a
   * reconnect may need them.
   */
  public int recvBytes, sentBytes;
  /**
   * Indexed by the handle sent back to the host on open; getOpenLocalFileNumber never hands out
   * index 0.
   */
  protected AbstractPvxFile[] localFiles = new AbstractPvxFile[255];
  /**
   * The three factories are static and loaded by class name on first use, so the first session to
   * open a file of a kind fixes the factory for all later sessions.
   */
  protected static AbstractPvxFileFactory serialFactory;
  protected static AbstractPvxFileFactory kioFactory;
  protected static AbstractPvxFileFactory objectFactory;
  protected static String kioFactoryClassName;
  protected static String serialFactoryClassName;
  protected static String multiMediaPlayerClassName;
  protected static String objectReaderFactoryClassName;
  protected AbstractGUIManagerFactory guiManagerFactory;
  protected GUIManagerI guiManager;
  protected AbstractMultiMediaPlayer multiMediaPlayer;
  /**
   * Set by initSession when the sendrcpj parameter is true; while set, the '*' reply has its last
   * byte replaced by 106, and the SPACE packet clears it.
   */
  private boolean fSendLowerCaseJ = false;
  private boolean validUltraFX;
  private boolean fHandshakeComplete;
  //Other Statics
  public static JavXUtil javXUtil = JavXUtil.getInstance();
  /**
   * Bit that the newer key check in handleFINRequest looks for in the unscrambled package number.
   */
  private static final int SEC_NET_BUNDLE = 0x200000;
  public boolean fIsUltraFX;
  /**
   * Seed last sent by getWindxSeed; mashWindxKey scrambles with it and treats zero as no seed sent
   * yet.
   */
  long RandKey;
  
  

  /**
   * Stores the connection target and windows; a null prnt switches the static JavXUtil.isApplet
   * flag off for every session. setParams then overwrites the static flags and factory names from
   * prms, so the newest session's parameters win. No socket is opened until connect.
   */
  public ConnectionControl(String host, int port, PvxBaseWindow prnt,
  Hashtable prms, PvxBaseWindow spwner, Socket clnt) {
    if (prnt == null) {
      JavXUtil.isApplet = false;
    } else {
      JavXUtil.isApplet = true;
      applet = prnt;
    }
    client = clnt;
    this.host = host;
    this.port = port;
    this.spwner = spwner;
    
    setParams(prms);
  }

  /**
   * Logs fixed start-up lines at level 3 and changes no state.
   */
  public static void printReleaseInfo() {
    DefaultLogManager.log(3, "Starting JavX ");
    DefaultLogManager.log(3, "JavX Version: 3000000");
    DefaultLogManager.log(3, "Release Date: 25 Sep 2009");
  }

  /**
   * Sets up the <code>ConnectionControl</code> with information it needs to execute such as logging and any defaults the
   * user specified
   */
  private void setParams(Hashtable prms) {
    // The caller's table is kept, not copied, so later removals such as sendrcpj or the spawn keys
    // are seen by everyone holding it.
    params = prms;
    // Absent means true; when present, only the text "true" in any case gives true, as new
    // Boolean(String) does.
    if (params.containsKey("pvx_frms")) {
      pvx_frms = new Boolean( (String) params.get("pvx_frms")).booleanValue();
    } else {
      pvx_frms = true;
    }

    if (params.containsKey("debug")) {
      DEBUG = new Boolean( ( (String) params.get("debug")).trim()).booleanValue();
    }
    // startdebug overrides debug and also switches JavXUtil.TRACE, which makes the read and write
    // methods log every byte in hex.
    if (params.containsKey("startdebug")) {
      DEBUG = new Boolean( ( (String) params.get("startdebug")).trim()).
          booleanValue();
      JavXUtil.TRACE = DEBUG;
    }

    if (params.containsKey("webstart")) {
      webstart = new Boolean( ( (String) params.get("webstart")).trim()).
          booleanValue();
    }
    
    // These names are static, so the last session constructed decides which classes the lazily
    // loaded factories come from.
    if (params.containsKey("kiofactoryclassname")) {
      kioFactoryClassName = ( (String) params.get("kiofactoryclassname")).trim();
    } else {
      kioFactoryClassName = "JkioFileFactory";
    }

    if (params.containsKey("serialfactoryclassname")) {
      serialFactoryClassName = ( (String) params.get("serialfactoryclassname")).trim();
    } else {
      serialFactoryClassName = "norsalio.PvxSerialFileFactory";
    }
    if (params.containsKey("multimediaplayerclassname")) {
      multiMediaPlayerClassName = ( (String) params.get("multimediaplayerclassname")).trim();
    } else {
        // An empty name makes the m (multimedia) packet skip the player and reply with two zero
        // bytes.
        multiMediaPlayerClassName = "";
    }
    if (params.containsKey("objectreaderfactoryclassname")) {
        objectReaderFactoryClassName = ( (String) params.get("objectreaderfactoryclassname")).trim();
    } 
  }

  /**
   * Will call the <code>initSession</code> in the <code>GuiManager</code> and handle the parameter <code>sendrcpj</code> if set from the <code>ConnectionControl</code> constructor
   */
  public void initSession() {
    // Needs guiManager, so initGuiManager must have run; handleConnection calls this after the
    // optional spawn handshake and before the first packet is read.
    guiManager.initSession(applet);
    if (applet != null) {
      guiManager.setTopContainer(applet);
    }
    // The mere presence of sendrcpj marks the session fIsUltraFX; only a true value sets
    // fSendLowerCaseJ and removes the key from the shared params, so a later session sharing the
    // table does not set it again.
    if (params.containsKey("sendrcpj")) {
        fIsUltraFX = true;
        String doRcpJ = params.get("sendrcpj") + "";
        if (Boolean.parseBoolean(doRcpJ)) {
            fSendLowerCaseJ = true;
            
            params.remove("sendrcpj");
        }
    }
  }


  /**
   * Static and synchronized on the class, the same lock freeUpFrame uses when removing; a session
   * already listed is not added twice.
   */
  public static synchronized void registerNewConnection(ConnectionControl newConCon) {
    if (!activeConCons.contains(newConCon)) {
      activeConCons.add(newConCon);
    }
  }

  /**
   * Opens a connection to the socket specified in the <code>ConnectionControl</code> constructor and runs the
   * read loop. The connection is retried while it is refused.
   * @param init_guiManagerFactory the factory used to make the <code>GuiManager</code>, or null to keep the current one
   */
  public synchronized void connect(AbstractGUIManagerFactory init_guiManagerFactory) {
    // The GUI manager must exist first because the retry loop below reports progress through it.
    initGuiManager(init_guiManagerFactory);
    int ctr = 0;
    // Up to 100 attempts 250 ms apart, about 25 seconds. The first four refusals (ctr 0 to 3) are
    // silent, the fifth opens the progress indicator and each later one updates it. Cancelling
    // sets ctr to timeToTry, so the loop ends with client still null.
    int timeToTry = 100;
    int silentTrys = 4;
    try {
      for (; client == null && ctr < timeToTry; ctr++) {
        try {
          // Only a refused connection is retried; an unknown host or another IOException leaves
          // the loop at once through the outer catches.
          client = new Socket(host, port);
        } catch (ConnectException ce) {
          String msg = "Trying to connect on Socket = " + port + " Attempt " +
              ctr + " of " + timeToTry;
          if (ctr == silentTrys) {
            guiManager.progressIndcator("Connecting", msg, -1);
          } else if (ctr > silentTrys) {
            boolean isCanceld = guiManager.updateProgressIndcator(msg, ctr);
            if (isCanceld) {
              ctr = timeToTry;
            }
          }
          
          try {
            // wait needs the monitor, which is held because connect is synchronized; a notify on
            // this instance cuts the pause short.
            wait(250);
          } catch (java.lang.InterruptedException e) {
          }
        }
      }
      guiManager.updateProgressIndcator("", -1);
      // Still null after all attempts or a cancel: the failure is shown and freeUpFrame ends the
      // session, which exits the program if it was the last.
      if (client == null) {
        DefaultLogManager.log(1, " Could not connect to host");
        guiManager.messageBox("Connection Error","Unable to connect to host on Socket " + port);
        freeUpFrame();
        return;
      }
      // Turns off Nagle's algorithm so the small ack and event frames go out without delay.
      client.setTcpNoDelay(true);
      registerNewConnection(this);
      // Blocks in the read loop for the life of the session.
      handleConnection();
    } catch (UnknownHostException uhe) {
      DefaultLogManager.log(1, "Unknown host: " + host);
      uhe.printStackTrace();
    } catch (IOException ioe) {
      DefaultLogManager.log(1, "IOException: " + ioe);
      ioe.printStackTrace();
      if (client != null) {
        try {
          client.close();
        } catch (IOException ce) {
        }
      }
    }
  }

  protected void initGuiManager(AbstractGUIManagerFactory init_guiManagerFactory) {
    // A null factory keeps the one from an earlier call, so the first call must pass one; any
    // failure to build the manager destroys the applet or exits the JVM.
    if (init_guiManagerFactory != null) {
      guiManagerFactory = init_guiManagerFactory;
    }
      // Clears err, which may still be set from an earlier session of this instance.
      err = false;
      try {
          guiManager = guiManagerFactory.makeGUIManager(this);
      } catch (Exception cnfe) {
        DefaultLogManager.log(1, "Can\'t run makeGUIManager");
        if (applet != null) {
          applet.destroy();
        } else {
          System.exit( -1);
        }
      }
  }

  /** Opens the streams of the socket.
   *  Sets up the <code>AppClient</code> if necessary
   */
  public void handleConnection() throws IOException {
    s = new SocketUtil(client);
    out = s.getBufferdOutputStream();
    // The streams must exist before initApplicationServer, which talks over them and may replace
    // them.
    intry = s.getBufferdReader();
    initApplicationServer();
    if (params.containsKey(SERVERSPAWN) && ( (String) params.get(SERVERSPAWN)).
        equals("true")) {
      params.remove(SERVERSPAWN);
    }
    // Spawn handshake for the prias variant: the version text, the text "spawned" and the spawn
    // port are each sent followed by byte 138, then the reply is read and dropped.
    if (params.containsKey(PRIAS_SERVERSPAWN)) {
      String spwnPort = params.get(PRIAS_SERVERSPAWN) + "";
      params.remove(PRIAS_SERVERSPAWN);
      byte verion[] = "V3".getBytes("ISO-8859-1");
      byte spawnFlag[] = "spawned".getBytes("ISO-8859-1");
      byte spawnPort[] = spwnPort.getBytes("ISO-8859-1");
      out.write(verion);
      out.write( (char) 138);
      out.write(spawnFlag);
      out.write( (char) 138);
      out.write(spawnPort);
      out.write( (char) 138);
      out.flush();
      // Discards a run of digits, the first non-digit and one more character: for a reply "12X;" r
      // goes 1, 2, X, the loop stops on X and the final read takes the ';'. The loop also stops
      // early when nothing more is ready.
      char r = (char) intry.read();
      for (; intry.ready() && Character.isDigit(r);
           r = (char) intry.read()) {}
      intry.read();
    }
    // initSession runs after the handshake, so the GUI is set up only once the spawned session has
    // been answered.
    initSession();
    readLoop = true;
    while (readLoop) {
      if (JavXUtil.TRACE) {
        DefaultLogManager.log(3, "");
      }
      // One packet or keystroke per pass; freeUpFrame clears readLoop on teardown.
      readSyncPkt();
    }
  }

  /** Creates the <code>AppClient</code> and launches it when connecting through the application server
   *
   */
  protected void initApplicationServer() throws IOException,
      java.net.UnknownHostException {
    // The applicationserver parameter must be present; it is read as text and compared ignoring
    // case.
    if ( ( (String) params.get("applicationserver")).equalsIgnoreCase("true")) {
      // A spawned session finds the key left by spawn_rmt and consumes it, so later sessions
      // sharing params log in normally.
      if (params.containsKey(HTHOSTSPAWN) && ( (String) params.get(HTHOSTSPAWN)).equals("true")) {
        params.remove(HTHOSTSPAWN);
      } else {
        appClient = new AppClient(out, intry, params, this);
        boolean connected = doAppClientLaunch();
        // Retries only while the client reports an invalid login: the message is shown, both
        // streams closed, a new socket and streams opened and a fresh AppClient tried. Any other
        // failure leaves the loop with connected false.
        while (!connected && appClient.isInvalidLogin()) {
          DefaultLogManager.log(1,
                                "Attempt to connect to ProvideX Application Server failed");
          guiManager.addOptionMsgBox("OK", appClient.retMsg, "Error");
          out.close();
          intry.close();
          client = new Socket(host, port);
          s = new SocketUtil(client);
          out = s.getBufferdOutputStream();
          intry = s.getBufferdReader();
          appClient = new AppClient(out, intry, params, this);
          connected = doAppClientLaunch();
        }
        // freeUpFrame runs before the throw, so the session counter is already reduced when
        // connect's catch logs the IOException.
        if (!connected) {
          freeUpFrame();
          throw new IOException("Attempt to connect to ProvideX Application Server failed");
        }
        DefaultLogManager.log(3,
                              toString() +
                              " Connected to ProvideX Application Server");
      }
    }
  }

  /**
   * Launches the <code>appSever</code> and attempts to connect.  The <code>AppClient</code> object must be instantiated before calling this method
   *
   * @return boolean     Returns <code>true</code> if connection was established else <code>false</code>
   */
  public boolean doAppClientLaunch() {
    boolean connected = false;
    // A count above 1 means a spawned session, since the spawn thread increments spawnCtr before
    // connecting; it launches with the call arguments spawnClient stored in params, while the
    // first session connects to the application server.
    if (spawnCtr > 1) {
      connected = appClient.launch( (Vector) params.get("callArgs"));
    } else {
      connected = appClient.connectToAppServer();
    }
    return connected;
  }

  /** Sets the input and output streams and the socket used by this ConnectionControl.
   *
   */
  public void setPipe(IPvxReader in, IPvxOutputStream ou, SocketUtil sock) {
    // Only the streams and the socket helper change; client and the byte counters stay as they
    // were.
    intry = in;
    out = ou;
    s = sock;
  }

  @Override
  public void synAck() {
    write(22);
    write(6);
    write(0);
    write(0);
    writeflush();
  }

  /**
   * Same header as synAck(byte[]) for a two-byte payload: length 2, a fixed two-byte checksum
   * field, then the data bytes 0xFF 0xFF. Sent after a successful local file write.
   */
  public void synAckFile() {
    write(22);
    write(6);
    write(0);
    write(2);
    write(-80);
    write(1);
    write(-1);
    write(-1);
    writeflush();
  }

  /** Sends the <code>byte[]</code> to the host in an acknowledge packet
   *
   * @param data value to send back
   */
  @Override
  public void synAck(byte[] data) {
    int trueLen = data.length;
    // Payloads over 32767 bytes use the second byte -122 (6 with bit 128 set) and a four-byte
    // length; for 40000 bytes that is 0x86 then 00 00 9C 40. This mirrors readSyncPkt, which reads
    // four length bytes when the minor is above 127.
    if (trueLen > Short.MAX_VALUE) {
      write(22);
      write(-122);
      write( (byte) (trueLen >> 24 & 0xff));
      write( (byte) (trueLen >> 16 & 0xff));
      write( (byte) (trueLen >> 8 & 0xff));
      write( (byte) (trueLen & 0xff));
    } else {
      short dataLen = (short) trueLen;
      write(22);
      write(6);
      write( (byte) (dataLen >> 8 & 0xff));
      write( (byte) (dataLen & 0xff));
    }
    // The 16-bit checksum over the whole payload, seeded with 0, goes high byte first; an empty
    // array sends only the header, the same bytes as synAck().
    if (trueLen > 0) {
      int checkSum = getCrc16(data, trueLen, 0);
      write( (byte) (checkSum >> 8 & 0xff));
      write( (byte) (checkSum & 0xff));
    }
    write(data);
    writeflush();
  }

  @Override
  public void synNak() {
    // Negative acknowledgement of just 22 and 21; waitForData sends it when the host stops
    // sending.
    write(22);
    write(21);
    writeflush();
  }

  public void notiyAppletIsDestroyed() {
    // Ends every registered session, not only this one, unless this session already ended or never
    // got an output stream.
    if (!endSession && out != null) {
      containerTerminatedExit();
    }
  }

  @Override
  public void synCan(int errNumber, String desc) {
    DefaultLogManager.log(2, "Error Number: " + errNumber + " cause: " + desc);
    // Sent at most once per packet: turbo packets, an err already set or the code JavXUtil.ignErr
    // send nothing. The code goes out as one byte, so numbers above 255 keep only their low 8
    // bits, and 300 sends 44.
    if (!turbo && !err && errNumber != JavXUtil.ignErr) {
      write(22);
      write(24);
      write( (byte) errNumber);
      writeflush();
      // Setting err stops run from also acknowledging this packet; run's finally clears it.
      err = true;
    }
  }

  @Override
  public void synCan(int errNumber) {
    // The description only reaches the log.
    synCan(errNumber, "Unknown");
  }

  /**
   * Returns at once when input is ready, else polls every 100 ms for up to 400 rounds, about 40
   * seconds; synchronized because wait needs the monitor. False on timeout or interrupt.
   */
  public synchronized boolean waitForSynChar() throws IOException {
    if (intry.ready()) {
      return true;
    }
    try {
      for (int x = 0; x < 400; x++) {
        wait(100);
        if (intry.ready()) {
          return true;
        }
      }
    } catch (InterruptedException e) {}
    return false;
  }

  @Override
  public boolean isSynPacket() {
    try {
      // Peeks without consuming: expects two 22 bytes then a 2, and the finally reset rewinds to
      // the mark whatever the outcome.
      intry.mark(3);
      for (int x = 0; x < 2; x++) {
        if (!waitForSynChar() || rawRead() != 22) {
          return false;
        }
      }
      if (waitForSynChar() && rawRead() == 2) {
        return true;
      } else {
        return false;
      }
    } catch (IOException e) {
      return false;
    } finally {
      try {
        intry.reset();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Reads one payload or header byte. If a run of 22 bytes followed by 2 appears, a header split
   * into the data, the major, minor, two length and two checksum bytes are skipped and the byte
   * after them returned: 22 22 22 2 M m 00 05 c c X returns X. A shorter run is rewound and its
   * first 22 returned. A stream failure returns freeUpFrame's result.
   */
  @Override
  public int read() {
    try {
      intry.mark(4);
      int synCtr = 1;
      int rchr = rawRead();
      // The run is only followed while bytes are already ready, so a split header whose bytes have
      // not arrived yet is not detected.
      while (rchr == 22 && synCtr < 4 && intry.ready()) {
        synCtr++;
        rchr = rawRead();
      }
      if (synCtr == 4 && rchr == 2) {
        //Split packet
        if (JavXUtil.TRACE) {
          DefaultLogManager.log("-Split Packet ");
        }
        rchr = rawRead(); //major
        rchr = rawRead(); //minor
        int len = ( (rawRead() & 0xff) << 8) | rawRead();
        int sentCrc = ( (rawRead() & 0xff) << 8) | rawRead();
        rchr = rawRead();
      } else if (synCtr > 1) {
        if (appClient != null)
          recvBytes -= synCtr; //decrease this by the number of bytes that did not make it into a packet
        reset();
        rchr = rawRead();
      }
      return rchr;
    } catch (IOException ioe) {
      return freeUpFrame();
    }
  }

  /**
   * Returns the next byte, waiting through waitForData when none is ready; unlike rawRead it
   * throws IOException when the host goes quiet.
   */
  public int nonBlockingRawRead() throws IOException {
    int ri = -1;
    if (intry.ready()) {
      ri = rawRead();
    } else {
      ri = waitForData();
    }
    return ri;
  }

  /**
   * Polls every 500 ms for up to 20 rounds, about 10 seconds; on timeout it sends synNak and
   * throws, treating silence as a hung-up host.
   */
  public synchronized int waitForData() throws IOException {
    boolean ready = false;
    int ri = -1;
    try {
      for (int x = 0; x < 20; x++) {
        wait(500);
        ready = intry.ready();
        if (ready) {
          break;
        }
      }
    } catch (InterruptedException e) {}
    if (ready) {
      ri = rawRead();
      return ri;
    }
    //The remote caller has hung up
    synNak();
    throw new IOException();
  }

  /**
   * Peeks at the next four characters and reports whether all are spaces; the mark and reset leave
   * them unread. A stream failure ends the session and answers false.
   */
  @Override
  public boolean checkForTab() {
    boolean tab = false;
    try {
      intry.mark(4);
      tab = trueTabRead();
    } catch (IOException jio) {
      freeUpFrame();
      tab = false;
    } finally {
      try {
        intry.reset();
      } catch (IOException e) {}
    }
    return tab;
  }

  private boolean trueTabRead() throws IOException {
    return intry.read() == ' ' && intry.read() == ' ' && intry.read() == ' ' &&
        intry.read() == ' ';
  }

  /**
   * Reads one byte with no sync handling and counts it only when an application client exists.
   * With tracing on, 0x100 | b forces a leading 1 that substring(1) drops, so 0x0A is logged as
   * "10a" cut to "0a"; letters and digits are also logged as characters.
   */
  public int rawRead() {
    try {
      int ri = intry.read();
      if (appClient != null) {
        recvBytes++;
      }
      if (JavXUtil.TRACE) {
        byte b = (byte) ri;
        String hex = Integer.toString(0x100 | b & 0xff, 16).substring(1);
        DefaultLogManager.log(hex);
        if (Character.isLetterOrDigit( (char) ri)) {
          DefaultLogManager.log("-(" + ( (char) ri) + ") ");
        }
      }
      return ri;
    } catch (IOException ioe) {
      return freeUpFrame();
    }
  }

  /**
   * Reads exactly len characters, looping over short reads; later reads store from index numRed,
   * so the call works as intended with startPos 0, the only value used here. End of stream
   * mid-read ends the session and returns -1, and recvBytes grows only once the whole block is in.
   */
  public int read(char[] chrs, int startPos, int len) {
    try {
      int numRed = intry.read(chrs, startPos, len);
      while (numRed < len) {
        int leftToRead = len - numRed;
        int red = intry.read(chrs, numRed, leftToRead);
        if (red < 0) {
          return freeUpFrame();
        }
        numRed += red;
      }
      if (appClient != null) {
        recvBytes += numRed;
      }
      if (JavXUtil.TRACE) {
        for (int x = 0; x < len; x++) {
          byte b = (byte) chrs[x];
          String hex = Integer.toString(0x100 | b & 0xff, 16).substring(1);
          DefaultLogManager.log(hex);
          if (Character.isLetterOrDigit(chrs[x])) {
            DefaultLogManager.log("-(" + chrs[x] + ") ");
          }
        }
        DefaultLogManager.log(3, "");
      }
      return numRed;
    } catch (IOException ioe) {
      return freeUpFrame();
    }
  }

  /**
   * Passes the mark through to the reader; an IOException ends the session.
   */
  public void mark(int x) {
    try {
      intry.mark(x);
    } catch (IOException ioe) {
      freeUpFrame();
    }

  }

  /**
   * Rewinds to the last mark; readSyncPkt and read use it to give back the bytes of a broken sync
   * run.
   */
  public void reset() {
    try {
      intry.reset();
    } catch (IOException ioe) {
      freeUpFrame();
    }
  }

  /**
   * Records the byte in sentBuffer when kept: once sentBytes passes 64999 the buffer shifts left
   * by one and the byte takes the last slot, so it holds the last 65000 bytes while sentBytes
   * keeps the running total. The byte is then written and, with tracing, logged with a "<<"
   * prefix.
   */
  @Override
  public void write(int b) {
    try {
      if (sentBuffer != null) {
        if (sentBytes > SENT_BUF_SIZE - 1) {
          System.arraycopy(sentBuffer, 1, sentBuffer, 0, SENT_BUF_SIZE - 1);
          sentBuffer[SENT_BUF_SIZE - 1] = (byte) b;
        } else {
          sentBuffer[sentBytes] = (byte) b;
        }
        sentBytes++;
      } else if (appClient != null) {
        sentBytes++;
      }
      out.write(b);
      if (JavXUtil.TRACE) {
        byte ob = (byte) b;
        DefaultLogManager.log(3, "");
        String hex = Integer.toString(0x100 | ob & 0xff, 16).substring(1);
        DefaultLogManager.log("<< " + hex);
        if (Character.isLetterOrDigit( (char) ob)) {
          DefaultLogManager.log(3, "-(" + ( (char) ob) + ") ");
        } else {
          DefaultLogManager.log(3, "");
        }
      }
    } catch (IOException ioe) {
      freeUpFrame();
    }
  }

  /**
   * Records the array in sentBuffer before sending: an array that fits is appended at sentBytes,
   * one longer than the buffer leaves only its last 65000 bytes, and otherwise the buffer shifts
   * left by the array length and the array fills the end. The trace is logged before the bytes are
   * written.
   */
  @Override
  public void write(byte[] bs) {
    try {
      if (sentBuffer != null) {
        int bsLen = bs.length;
        if (sentBytes + bsLen > SENT_BUF_SIZE) {
          if (bsLen > SENT_BUF_SIZE) {
            System.arraycopy(bs, bsLen - SENT_BUF_SIZE, sentBuffer, 0,
                             SENT_BUF_SIZE);
          } else {
            System.arraycopy(sentBuffer, bsLen, sentBuffer, 0,
                             SENT_BUF_SIZE - bsLen);
            System.arraycopy(bs, 0, sentBuffer, SENT_BUF_SIZE - bsLen, bsLen);
          }
        } else {
          System.arraycopy(bs, 0, sentBuffer, sentBytes, bsLen);
        }
        sentBytes += bsLen;
      } else if (appClient != null) {
        sentBytes += bs.length;
      }
      if (JavXUtil.TRACE) {
        int len = bs.length;
        DefaultLogManager.log(3, "");
        DefaultLogManager.log("<< ");
        for (int x = 0; x < len; x++) {
          byte b = bs[x];
          String hex = Integer.toString(0x100 | b & 0xff, 16).substring(1);
          DefaultLogManager.log(hex);
          if (Character.isLetterOrDigit( (char) b)) {
            DefaultLogManager.log("-(" + ( (char) b) + ") ");
          }
        }
        DefaultLogManager.log(3, "");
      }
      out.write(bs);
    } catch (IOException ioe) {
      freeUpFrame();
    }
  }

  /**
   * Nothing reaches the host until this flush; every packet-building method ends with it.
   */
  @Override
  public void writeflush() {
    try {
      out.flush();
    } catch (IOException ioe) {
      freeUpFrame();
    }
  }

  /**
   * Tears down the session after end of stream or an I/O failure and returns -1, which read
   * methods pass on as end of data. An ended session is deregistered; otherwise, with a kept
   * sentBuffer and reconnects allowed, a successful reconnect resumes by returning the next byte.
   * Then the GUI session ends, streams close, spawnCtr drops and the read loop stops. Every call
   * counts as one session ending.
   */
  public int freeUpFrame() {
    if (endSession) {
      synchronized (ConnectionControl.class) {
        if (activeConCons.contains(this)) {
          activeConCons.remove(this);
        }
      }
    } else if (sentBuffer != null) {
      if (appClient.allowReconnect != 0) {
        if (appClient.reConnect(sentBuffer)) {
          return read();
        }
      }
    }
    try {
      // guiManager is null when it could not be built; the streams are closed either way.
      if (guiManager != null) {
        guiManager.endSession(applet);
      }
      intry.close();
      out.close();
      DefaultLogManager.log(3, toString() + " Bye");
    } catch (IOException ioe) {
      DefaultLogManager.log(1, "IOException: " + ioe);
      ioe.printStackTrace();
    } catch (Exception e) {}
    finally {
      // The finally runs even when closing failed, so the counter always drops and the loop always
      // stops.
      int ctr;
      synchronized (ConnectionControl.class) {
        ctr = --spawnCtr;
      }
      readLoop = false;
      // With two sessions spawnCtr is 2: the first to end leaves 1 and the other keeps running,
      // the second brings it to 0 and stops the program, resetting the count to 1 when only the
      // applet is destroyed.
      if (ctr == 0) {
        if (applet != null) {
          applet.destroy();
          spawnCtr = 1;
        } else {
          System.exit(0);
        }
      } else if (spwner != null && applet != null) {
        applet.setSelectedFrame(spwner);
      }
    }
    return -1;
  }

  /**
   * Static and not synchronized: ends every registered session through its output stream, ignoring
   * IOExceptions, and the finally empties the list even when a call throws.
   */
  public static void containerTerminatedExit() {
    if (activeConCons != null) {
      if (!activeConCons.isEmpty()) {
        int numbCons = activeConCons.size();
        DefaultLogManager.log(1,
                               "Container terminating, session count: " +
                               numbCons);
        try {
          for (int i = 0; i < numbCons; i++) {
            ConnectionControl conCon = activeConCons.get(i);
            DefaultLogManager.log(1, "Dropping session (" + i + ") : " +
                                  conCon.toString());
            if (conCon.out != null) {
              try {
                conCon.out.endSession();
              } catch (IOException e) {}
            }
          }
        } finally {
          activeConCons.clear();
        }
      }
    }
  }
  
  /**
   * An IOException counts as nothing ready.
   */
  @Override
  public boolean ready() {
    try {
      return intry.ready();
    } catch (IOException ioe) {
      return false;
    }
  }

  /**
   * Handles one unit of input. A pending repaint is done when no input waits, or forced once 10000
   * or more characters went to the screen while input keeps coming. A full sync run starts a
   * packet, a lone byte is a keystroke for handleMnemonic, -1 ends the session, and a short run of
   * 22s is rewound. Errors are logged, and only an IOException ends the session.
   */
  public void readSyncPkt() {
    try {
      if (!intry.ready()) {
        if (guiManager.isRepaintRequired()) {
          guiManager.doRepaint();
        }
      } else if(guiManager.getCharsSentToScreen() >= 10000){
        guiManager.doRepaint();
      }
      intry.mark(3);
      int synCtr = 1;
      int rchr = rawRead();
      while (rchr == 22 && waitForSynChar()) {
        synCtr++;
        rchr = rawRead();
      }
      if (synCtr == 4 && rchr == 2) {
        // Header fields are read through read(), which skips a sync header split into the stream.
        major = read();
        minor = read();
        int len = ( (read() & 0xff) << 8) | read();
        // A minor above 127 flags a four-byte length: the bit is removed and two more bytes extend
        // it, so minor 0xC3 with length bytes 00 01 86 A0 becomes minor 0x43 and length 100000.
        if (minor > 127) {
          minor -= 128;
          len = (len&0xffff)<< 16;
          len |= ((read() & 0xff) << 8)|read();
        }
        // Consumed so the payload starts at the next byte.
        int sentCrc = ( (read() & 0xff) << 8) | read();
        // Majors 0xd0 and 0x50 (the P packet, with or without the turbo bit) carry no payload here
        // even with a length, and neither does a zero length, so dta keeps its earlier content.
        if (len != 0 && major != 0xd0 && major != 0x50) {
          dta = new byte[len];
          char[] chrs = new char[len];
          // A negative count means the stream ended and freeUpFrame has already run.
          if (read(chrs, 0, len) < 0) {
            return;
          }
          // Each char is narrowed to a byte, keeping only its low 8 bits.
          for (int i = 0; i < len; i++) {
            dta[i] = (byte) chrs[i];
          }
        }
        //spawn and launch calls are run on this thread
        if (major == 36 && minor == 67) {

          // Spawn and launch calls run synchronously on this reader thread, so their ack and the
          // new session's thread start before the next packet is read; the call name is the
          // length-prefixed string at the start of the payload.
          int firstStrLen = JavXUtil.byteToInt(dta[0], dta[1]);
          String mxCallStr = new String(dta, 2, firstStrLen, "ISO-8859-1");
          String callStr = mxCallStr.toLowerCase(JavXUtil.local);
          if (callStr.equals("*windx.utl;spawn_rmt")
              || callStr.equals("*windxprias.utl;spawn_rmt")
              || callStr.equals("*client;launch")) {
            this.run();
            return;
          }
        }
        // Every other packet is handed to the GUI manager along with this instance, which holds it
        // in major, minor and dta.
        guiManager.invokeInEventQue(this);
      } else if (synCtr == 1) {
        if (rchr == -1) { //end of stream
          freeUpFrame();
        } else {
          guiManager.handleMnemonic(rchr);
        }
      } else {
        //We ended up in the keyboard buffer
        if (appClient != null) { //We only track this if we need it to do reconnects
          recvBytes -= synCtr; //decrease this by the number of bytes that did not make it into a packet
        }
        // Rewinds so only the first byte of the broken run is handled now; the rest is read again
        // on later passes, so 22 22 X ends as three separate keystrokes.
        reset();
        rchr = rawRead();
        guiManager.handleMnemonic(rchr);
      }
    } catch (OutOfMemoryError oom) {
      DefaultLogManager.log(1, "OutOfMemoryError: " + oom);
    } catch (IOException ioe) {
      DefaultLogManager.log(1, "IOException: " + ioe);
      ioe.printStackTrace();
      freeUpFrame();
    } catch (Exception ite) {
      DefaultLogManager.log(1, "Exception: " + ite);
      ite.printStackTrace();
    }
  }

  /**
   * Acts on the packet held in major, minor and dta and builds the reply in data; at the end an
   * ack carrying data, or an empty one, is sent unless the packet was turbo or err was set. A
   * NullPointerException cancels with 65 and other exceptions with 11, and err is always cleared
   * for the next packet. Spawn and launch calls reach it directly from readSyncPkt; other packets
   * arrive through invokeInEventQue.
   */
  @Override
  public void run() {
    try {
      int ln;
      byte[] data = null;
      turbo = false;
      // Bit 128 of major marks a turbo packet, which gets no ack; the field keeps the stripped
      // value for the helper methods.
      if (major > 127) { //TURBO
        turbo = true;
        major -= 128;
      }
      // Local byte copies shadow the fields inside the try; values above 127 are already stripped,
      // so the switch sees the plain major.
      byte major = (byte) this.major;
      byte minor = (byte) this.minor;
      boolean brk = false;
      switch (major) {
        case 32: //SPACE
          byte[] addr;
          try {
            addr = InetAddress.getLocalHost().getAddress();
          } catch (Exception e) {
            addr = "127.1.1.1".getBytes();
          }
          byte[] clientVer = new byte[addr.length + 1];
          clientVer[0] = (byte)'J';
          for (int x = 0; x < addr.length; x++) {
            clientVer[x + 1] = addr[x];
          }
	        // The host version comes from the first two payload bytes.
	        setHostVersion(JavXUtil.byteToInt(dta[0], dta[1]));
          // Clearing it here means only '*' packets received before the SPACE packet get the byte
          // 106 at their end.
          if (fSendLowerCaseJ) {
              fSendLowerCaseJ = false;
          }
          data = clientVer;
          break;
        case 36: //$
          // '$P' does nothing and gets an empty ack.
          if (minor == 80) { //P
            break;
          }
          // A length-prefixed call name, then arguments starting at pos. A nonzero first byte is a
          // type tag with the length in the next two bytes and pos moves by length + 3; a zero
          // first byte is read into a two-byte length and pos moves by length + 2. 'S' makes a
          // String, another tag an Integer, a zero length null: name "abc", then 'S' with length 2
          // and "hi", adds "hi" and moves pos from 5 to 10.
          int firstStrLen = JavXUtil.byteToInt(dta[0], dta[1]);
          Vector callArgs = new Vector();
          String mxCallStr = new String(dta, 2, firstStrLen, "ISO-8859-1");
          String callStr = mxCallStr.toLowerCase(JavXUtil.local);
          // echoLen marks where the arguments start; many replies echo the bytes from here back to
          // the host.
          int pos = 2 + firstStrLen;
          int strLen, echoLen = pos;
          for (; pos < dta.length; pos += strLen + ( (dta[pos] == 0 ? 2 : 3))) {
            if (dta[pos] == 0) {
              strLen = JavXUtil.byteToInt(dta[pos], dta[pos + 1]);
            } else {
              strLen = JavXUtil.byteToInt(dta[pos + 1], dta[pos + 2]);
            }
            if (strLen != 0) {
              if (dta[pos] == 'S') {
                callArgs.addElement(new String(dta, pos + 3, strLen));
              } else {
                // Text that is not a number throws NumberFormatException, which ends as synCan 11
                // in run's catch.
                callArgs.addElement(new Integer(new String(dta, pos + 3,
                    strLen)));
              }
            } else {
              callArgs.addElement(null);
            }
          }
          switch (minor) {
            case 67: //C
              data = doLocalExecutionCall(data, callArgs,mxCallStr, callStr, echoLen);
              break;
            case 69: //E
              // A statement beginning "perform" and ending ;force_quit" with its quote marks the
              // session ended, acks the echoed arguments at once and sets err so run sends no
              // second ack.
              if (callStr.startsWith("perform") &&
                  callStr.endsWith(";force_quit\"")) {
                  endSession = true;
                data = new byte[dta.length - echoLen];
                System.arraycopy(dta, echoLen, data, 0, data.length);
                synAck(data);
                err = true; //no other ack until end session
                break;
              }
              // The text after the first nine characters is split on commas; each 'bx' or 'b0'
              // entry sets JavXUtil.b0: no '=' gives 1, "=0" gives 0, any other value 1, and '='
              // with nothing after leaves 0. The last entry wins, so set_param 'bx'=0,'b0' ends
              // with 1; callStr is lower case, so 'BX' matches too.
              if (callStr.startsWith("set_param")) {
                callStr = callStr.substring(9);
                StringTokenizer toke = new StringTokenizer(callStr,
                    ",");
                while (toke.hasMoreTokens()) {
                  String prm = toke.nextToken().trim();
                  if (prm.toLowerCase().startsWith("'bx'") || prm.toLowerCase().startsWith("'b0'")) {
                    int nwBx = 0;
                    if (prm.indexOf('=')>-1){
                      StringTokenizer vle = new StringTokenizer(prm,"=");
                      if (vle.countTokens()>1){
                        vle.nextToken();
                        String value = vle.nextToken().trim();
                        if (!value.equals("0")){
                          nwBx = 1;
                        }
                      }
                    } else {
                      nwBx = 1;
                    }
                    JavXUtil.b0 = nwBx;
                  }
                }
                break;
              }

              // Uses the original-case text after nine characters with tokens name, from, id,
              // preinput, control: "on event Click from 5 preinput 7" adds a listener for Click on
              // Ctl5 firing 7. Too few tokens throw and end as synCan 11.
              if (callStr.startsWith("on event")) {
                callStr = mxCallStr.substring(9);
		StringTokenizer toke = new StringTokenizer(callStr," ");
                String eventName=toke.nextToken();
                if (toke.nextToken().equalsIgnoreCase("from")){
                  String com_id = "Ctl"+(toke.nextToken());
                  if (toke.nextToken().equalsIgnoreCase("preinput")){
                      String ctlToFire=toke.nextToken();
                      guiManager.addPvxOCXListener(eventName, com_id, ctlToFire);
                  }
                }
                break;
              }

              // erase, directory, serial and refile take the rest of the original-case text as a
              // file name, turning every double quote into a space and trimming. A failed
              // precondition cancels with 12: erase and refile need the file to exist, directory
              // and serial need it absent.
              if ( callStr.startsWith("erase")) {
                String fileName = mxCallStr.substring(6);
                fileName = fileName.replace('\"',' ');
                fileName = fileName.trim();
                File eraseFile = new File(fileName);
                if (eraseFile.exists()) {
                  eraseFile.delete();
                } else {
		  synCan(12);
                }
                break;
              }
              
              if ( callStr.startsWith("directory")) {
                String fileName = mxCallStr.substring("directory".length());
                fileName = fileName.replace('\"',' ');
                fileName = fileName.trim();
                File directoryFile = new File(fileName);
                if (directoryFile.exists()) {
		  synCan(12);
                } else {
                  directoryFile.mkdir();
                }
                break;
              }
              if ( callStr.startsWith("serial")) {
                String fileName = mxCallStr.substring(6);
                fileName = fileName.replace('\"',' ');
                fileName = fileName.trim();
                File serialFile = new File(fileName);
                if (serialFile.exists()) {
		  synCan(12);
                } else {
                  serialFile.createNewFile();
                }
                break;
              }
              // An existing file is deleted and recreated empty; a directory is answered with 13
              // instead.
              if ( callStr.startsWith("refile")) {
                String fileName = mxCallStr.substring(6);
                fileName = fileName.replace('\"',' ');
                fileName = fileName.trim();
                File refileFile = new File(fileName);
                if (!refileFile.exists()) {
		  synCan(12);
                } else {
		  if (refileFile.isDirectory()){
		    synCan(13);
		  }
                  else {
		    refileFile.delete();
                    refileFile.createNewFile();
		  }
                }
              }
              // Statements matching none of the forms above are acked with no data.
              break;
            case 73: //I shell
              // A shell command is refused with 98 in an applet; otherwise the original-case text
              // goes to Runtime.exec and is not waited for.
              if (JavXUtil.isApplet) {
                synCan(98);
              } else {
                Runtime.getRuntime().exec(mxCallStr);
              }
              break;
            default:
              synCan(98); //not valid call
          } //end callonclient
          break;
        case 43: //+
	  // Clipboard access is refused with 98 when the GUI manager denies it; R replies with the
	  // clipboard content, W stores the payload, and other minors only get an empty ack.
	  if (getPvxGuiManager().canAccessClipBoard()) {
	    switch (minor) {
	      case 82: //R
		data = getPvxGuiManager().clipBoardRead();
		break;
	      case 87: //W
		getPvxGuiManager().clipBoardWrite(dta);
		break;
	    }
	  } else {
	    synCan(98);
	  }
	  break;
        case 42: //*
          // With fSendLowerCaseJ set, a copy of the value gets 106 as its last byte, leaving the
          // manager's array untouched; an empty value throws and cancels with 11.
          data = guiManager.getMSEValue();
          if(fSendLowerCaseJ){
            byte[] tmpData = new byte[data.length];
            System.arraycopy(data,0,tmpData,0,data.length);
            tmpData[tmpData.length-1]=106;
            data=tmpData;
          }
          break;
        // The control groups chain by fall-through: each inner switch sets brk when it handled the
        // minor, otherwise the outer case drops into the next group, so a '-' packet with minor
        // '=' reaches the grid group's loadTxtCtrl. With JavXUtil.ECOM_PRO_ONLY set, '$' breaks
        // out without brk in every group, so it is ignored; without it '$' falls into the '&' add.
        case 45: //-
        case 124: //|
          switch (minor) {
            case 36: //$
              if(JavXUtil.ECOM_PRO_ONLY){
                break;
              } 
            case 38: //&
              guiManager.addScrollBar(dta, major);
              brk = true;
              break;
            case 82: //R
              data = readScrollBar(dta);
              brk = true;
              break;
            case 87: //W
              writeScrollBar(dta);
              brk = true;
              break;
          }
          if (brk) {
            break;
          }
        // Grid commands; the control id comes from getCtlString and row and column values from
        // byte pairs starting at index 2.
        case 71: //G
          switch (minor) {
            case 33: //!
              data = guiManager.gridSelect(dta);
              brk = true;
              break;
            case 61: //=
              guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
              brk = true;
              break;
            case 65: //A
              guiManager.gridAuto(JavXUtil.getCtlString(dta, major));
              brk = true;
              break;
            case 70: //F
              data = guiManager.gridFind(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]));
              brk = true;
              break;
            case 71: //G
              guiManager.gridGoto(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]));
              brk = true;
              break;
            case 76: //L
              guiManager.gridLock(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]), false);
              brk = true;
              break;
            case 82: //R
              data = guiManager.gridRead(dta);
              brk = true;
              break;
            case 85: //U
              guiManager.gridLock(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]), true);
              brk = true;
              break;
            case 87: //W
              guiManager.gridWrite(dta);
              brk = true;
              break;
            case 97: //a
              guiManager.gridAdd(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]));
              brk = true;
              break;
            case 99: //c
              guiManager.gridClear(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]),
                  JavXUtil.byteToInt(dta[6], dta[7]),
                  JavXUtil.byteToInt(dta[8], dta[9]));
              brk = true;
              break;
            case 100: //d
              guiManager.gridDel(JavXUtil.getCtlString(dta, major),
                  JavXUtil.byteToInt(dta[2], dta[3]),
                  JavXUtil.byteToInt(dta[4], dta[5]));
              brk = true;
              break;
          }
          if (brk) {
            break;
          }
        // Text controls; unmatched minors fall to the button group below.
        case 68: //D
        case 76: //L
        case 77: //M
        case 100: //d
        case 108: //l
          switch (minor) {
            case 36: //$
              if(JavXUtil.ECOM_PRO_ONLY){
                break;
              }
            case 38: //&
              guiManager.addTextCtrl(dta, major);
              brk = true;
              break;
            case 70: //F
              data = guiManager.findInCtrl(JavXUtil.getCtlString(dta, major),
                      JavXUtil.byteToInt(dta[2], dta[3]));
              brk = true;
              break;
            case 82: //R
              // Byte 2 selects the read: 'S' reads text, a null result becoming the three bytes 0,
              // -1, -1; 'N' reads raw bytes; any other tag leaves data null for an empty ack.
              if (dta[2] == 'S') {
                data = guiManager.readTxtCtrl(JavXUtil.getCtlString(dta, major));
                if (data == null) {
                  data = new byte[3];
                    data[0] = (byte)0;
                    data[1] = (byte)-1;
                    data[2] = (byte)-1;
                }
              } else if (dta[2] == 'N') {
                data = guiManager.readTxtCtrlBytes(JavXUtil.getCtlString(dta, major));
              }
              brk = true;
              break;
            // Focus flag with its value in bytes 2 and 3.
            case 83:
              setFocusFlg(dta, false);
              brk = true;
              break;
            case 87: //W
              guiManager.writeTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
              brk = true;
              break;
          }
          if (brk) {
            break;
          }
        // Last group of the chain; it always breaks, so minors it does not know just get an empty
        // ack.
        case 66: //B
        case 67: //C
        case 82: //R
        case 84: //T
          switch (minor) {
            case 36: //$
          if(JavXUtil.ECOM_PRO_ONLY){
            break;
          }
            case 38: //&
              guiManager.addCtrl(dta, major);
              break;
            case 45: //- REMOVE
              // Removes from the current high window, unlike the lower-case group, which passes
              // null.
              guiManager.removeCtrl(JavXUtil.getCtlString(dta, major),guiManager.getHighWindow());
              break;
            case 61: //=
              guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
              break;
            case 68: //D
              guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), false);
              break;
            case 69: //E
              guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), true);
              break;
            case 70: //F
              String rctl = JavXUtil.getCtlString(dta, major);
              guiManager.radioButtonOff(rctl);
              break;
            case 71: //G
              guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major));
              break;
            case 76: //L
              guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), false);
              break;
            case 78: //N
              guiManager.buttonON(JavXUtil.getCtlString(dta, major));
              break;
            case 82: //R
              data = guiManager.getTriState(JavXUtil.getCtlString(dta, major));
              // A missing tri-state reads as two zero bytes.
              if (data == null) {
                data = new byte[2];
                data[0] = 0;
                data[1] = 0;
              }
              break;
            case 83: //S
              setFocusFlg(dta, true);
              break;
            case 85: //U
              guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), true);
              break;
            case 87: //W PROPERTY
              // Active controls of the top window are checked first, then global ones; a control
              // in neither is left alone.
              Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
              String ctl2 = JavXUtil.getCtlString(dta, major);
              if (highActiveCtrls.containsKey(ctl2)) {
                //we check first for the most common case, an active ctrl
                doWriteCtrl(highActiveCtrls, ctl2);
                break;
              }
              Hashtable globalCtrls = guiManager.getGlobalCtrls();
              if (globalCtrls.containsKey(ctl2)) {
                doWriteCtrl(globalCtrls, ctl2);
             }
              break;
            case 104: //h
              guiManager.hideCtrl(JavXUtil.getCtlString(dta, major));
              break;
            case 115: //s
              guiManager.showCtrl(JavXUtil.getCtlString(dta, major));
              break;
          }
          break;

        case 46: //.
          break;
      // '<', '>', 'h' and 's' apply one enable, disable, hide or show to a list of controls
      // through handleGroupDirective.
      case 62: //>
              handleGroupDirective();
      break;
        case 60: //<
          handleGroupDirective();
          break;
        case 63: //?
          switch (minor) {
            // The reply is the text of the option chosen in the message box; other '?' minors get
            // an empty ack.
            case 32: //MESSAGEBOX
              String selectedValue = addMsgBox(dta, major);
              data = selectedValue.getBytes();
              break;
          }
          break;
        case 70: //F
          // IOExceptions whose message starts "PVXERROR: " carry an error number after those ten
          // characters: number 2 goes back as a two-byte reply instead of a cancel, others cancel
          // with their number. Any other IOException cancels with 11 and other exceptions with 18.
          try {
            switch (minor) {
              case 67: //C close
                // The host channel in the first two bytes indexes localFiles; the channel's
                // fileHandles slot is cleared whether or not anything was open on it.
                int hostCh = JavXUtil.byteToInt(dta[0], dta[1]);
                if (localFiles[hostCh] != null) {
                  localFiles[hostCh].close(dta);
                  localFiles[hostCh] = null;
                } else if (printPlanes != null
                    && printPlanes.containsKey("Printable" + Integer.toString(hostCh))) {
                  printPlanes.remove("Printable" + Integer.toString(hostCh));
                }
                fileHandles[hostCh] = 0;
                break;
              case 75: //K key access
                int chh = JavXUtil.byteToInt(dta[0], dta[1]);
                if (localFiles[chh] == null) {
                  synCan(11);
                  break;
                }
                // Key access and read replies are the file's bytes prefixed by 0xFF 0xFF; a null
                // or empty result cancels with 11.
                byte[] redData = localFiles[chh].keyAccess(dta);
                if (redData == null || redData.length < 1) {
                  synCan(11);
                  break;
                }
                int redLen = redData.length;
                data = new byte[redLen + 2];
                System.arraycopy(redData, 0, data, 2, redLen);
                data[0] = (byte) 0xff;
                data[1] = (byte) 0xff;
                break;

              case 82: //R // Read

                chh = JavXUtil.byteToInt(dta[0], dta[1]);
                if (localFiles[chh] == null) {
                  synCan(11);
                } else {
                  redData = localFiles[chh].read(dta);
                  if (redData == null || redData.length < 1) {
                    synCan(11);
                    break;
                  }
                  redLen = redData.length;
                  data = new byte[redLen + 2];
                  System.arraycopy(redData, 0, data, 2, redLen);
                  data[0] = (byte) 0xff;
                  data[1] = (byte) 0xff;
                }
                break;
              case 87: //W // Write
                //Fall through on purpose
              case 112: //p // Print
                // For print, formatDataForPrint expands the escapes and rewrites the length, then
                // eight bytes are inserted after the two channel bytes, two 32s and six 0xFF, with
                // the payload from index 2 following. A 20-byte payload becomes 28 bytes.
                if (minor == 112) {
                  dta = formatDataForPrint(dta);
                  byte printDta[] = new byte[dta.length + 8];
                  printDta[0] = dta[0];
                  printDta[1] = dta[1];
                  printDta[2] = 32; //pspace
                  printDta[3] = 32; //pspace
                  printDta[4] = (byte) 0xff; /*rn*/
                  printDta[5] = (byte) 0xff; // rn
                  printDta[6] = (byte) 0xff; //rr ff ff for win32
                  printDta[7] = (byte) 0xff; // sp
                  printDta[8] = (byte) 0xff; //status
                  printDta[9] = (byte) 0xff; //status
                  //               rn rn rr rr rr rr st st dt dt dt
                  System.arraycopy(dta, 2, printDta, 10, dta.length - 2);
                  dta = printDta;
                }

                int ch = JavXUtil.byteToInt(dta[0], dta[1]);
                if (localFiles[ch] == null) {
                  synCan(11); //file not open
                } else {
                  localFiles[ch].write(dta);
                  synAckFile();
                }
                // The file-write ack or the cancel has already been sent, so err stops run from
                // sending another.
                err = true;
                break;
             case 79: //O
               int x;
               StringBuffer prog;
               String progStr, origStr;
               // fileNum is the first free fileHandles slot, opt the first payload byte, and the
               // reply is four bytes.
               int fileNum = getFileNumber();
               int opt = dta[0];
               data = new byte[4];
              if (dta.length > 5 && fileNum < 255) {
                prog = new StringBuffer();
                for (x = 0; x < dta.length; x++) {
                  prog.append( (char) dta[x]);
                }
                // The name is the payload as characters without its first five and last two; a
                // 12-byte payload gives characters 5 to 9.
                origStr = prog.toString().substring(5, prog.length() - 2);
                progStr = origStr.toLowerCase(JavXUtil.local);
                // Outside an applet the name *winprt* opens a print file stored under fileNum,
                // replying with that number, then 4 and 0.
                if (progStr.equals("*winprt*") && !JavXUtil.isApplet) {
                  data[0] = (byte) (fileNum >> 8 & 0xff);
                  data[1] = (byte) (fileNum & 0xff);
                  data[2] = (byte) 4;
                  data[3] = (byte) 0;
                  fileHandles[fileNum] = fileNum;
                  localFiles[fileNum] = new PvxPrintFile();
                  break;
                }
                else if (opt == 32 || opt == 80 || opt == 76 || opt == 73 ) { //open read x50x20 or read extension
                  AbstractPvxFileFactory fileFactory = null;
                  if (progStr.startsWith("[java object]")) {
                      if (objectFactory == null){
                          try {
                             // Loaded once by class name; a missing class is logged and leaves the
                             // factory null, which cancels below with 98 unless err is set.
                             objectFactory = (AbstractPvxFileFactory) Class.forName(objectReaderFactoryClassName).newInstance();
                         } catch (ClassNotFoundException cnfe) {
                             DefaultLogManager.log(1,"objectReaderFactoryClassName: " + objectReaderFactoryClassName + " not found");
                         }
                     }
                 fileFactory = objectFactory;
                  } else {
                       File fle = new File(origStr);
                       boolean jkioReadable = false;
                      if (!fle.exists()) {
                        synCan(12);
                        break;
                      }
                      if (fle.isFile()) {
                        JavXUtil.byteToInt(data[1], data[2]);
                      }

                      if (jkioReadable) {
                        if (kioFactory == null) {
                          try {
                            kioFactory = (AbstractPvxFileFactory) Class.forName(kioFactoryClassName).newInstance();
                          } catch (ClassNotFoundException cnfe) {
                              DefaultLogManager.log(1, "KioFactoryClass: " + kioFactoryClassName + " not found");
                          }
                        }
                        fileFactory = kioFactory;
                      } else {
                        // Loaded once, like the object factory, and shared by all sessions.
                        if (serialFactory == null) {
                            try {
                                serialFactory = (AbstractPvxFileFactory) Class.forName(serialFactoryClassName).newInstance();
                            } catch (ClassNotFoundException cnfe) {
                                DefaultLogManager.log(1, "serialFactoryClass: " + serialFactoryClassName + " not found");
                            }
                        }
                      fileFactory = serialFactory;
                    }
                  }
                  if (fileFactory == null) {
                    if (!err) {
		      synCan(98);
                    }
                    break;
                  }
                  // The handle is the first free localFiles slot; 256 means slots 1 to 254 are all
                  // taken and cancels with 12.
                  int fh = getOpenLocalFileNumber();
                  if (fh > 255) {
                    synCan(12);
                    break;
                  }
                  AbstractPvxFile lFile = fileFactory.makeFile(dta);
                  if (lFile == null) {
                    synCan(12);
                    break;
                  } else {
                    try {
                      // On success the file is stored under fh, the fileNum slot is marked used
                      // and the reply carries fh in two bytes followed by 4 and 0; any failure to
                      // open cancels with 12.
                      lFile.open(dta);
                      localFiles[fh] = lFile;
                      fileHandles[fileNum] = 1;
                      data[0] = (byte) (fh >> 8 & 0xff);
                      data[1] = (byte) (fh & 0xff);
                      data[2] = (byte) 4;
                      data[3] = (byte) 0;
                    } catch (Exception opne) {
                      synCan(12);
                    } 
                  }
                  break;
                } else {
                  synCan(12);
                  break;
                }
              }
              // Reached for a payload of five bytes or fewer, or when no fileHandles slot is free.
              synCan(98);
              break;
          } //end switch minor
          } catch (IOException e) {
            if (e.getMessage().startsWith("PVXERROR: ")) {
              String errMsg = e.getMessage();
              if (errMsg.equals("PVXERROR: 2")) {
                errMsg = errMsg.substring(10);
                int errNumb = JavXUtil.stringToInt(errMsg);
                data = new byte[2];
                data[0] = (byte) (errNumb >> 8 & 0xff);
                data[1] = (byte) errNumb;
              } else {
                errMsg = errMsg.substring(10);
                int errNumb = JavXUtil.stringToInt(errMsg);
                synCan(errNumb);
              }
            } else {
              synCan(11);
            }
          } catch (Exception e) {
            synCan(18);
          }
          break;
        case 102: //f
          switch (minor) {
            case 98: //b attributes access
              data = guiManager.getFIBValue();
              break;
	    case 102: //f font names or sizes
	      // An argument length of zero asks for font names: names containing '.', "BOLD" or
	      // "ITALIC" are skipped and the rest joined with a comma after each. Otherwise the sizes
	      // 4 to 127 are listed the same way, ending "127,".
	      int fntArgLen = JavXUtil.byteToInt(dta[2], dta[3]);
	      if (fntArgLen == 0) {
                String[] fntAvlAry = guiManager.getAvailableFontNames();
                int lenAry = fntAvlAry.length;
		StringBuffer fntAvlBuf = new StringBuffer();
		for (int i=0; i<lenAry; i++) {
		  if (fntAvlAry[i].indexOf('.')<0) {
		    if (fntAvlAry[i].toUpperCase(JavXUtil.local).indexOf("BOLD")<0) { // bold
		      if (fntAvlAry[i].toUpperCase(JavXUtil.local).indexOf("ITALIC")<0) { // italic
			  fntAvlBuf.append(fntAvlAry[i] + ",");
		      }
		    }
		  }
		}
		data = fntAvlBuf.substring(0,fntAvlBuf.length()).getBytes();
              } else {
		//all of the sizes
                StringBuffer fntAvlBuf = new StringBuffer();
		for (int i=4; i<128; i++) {
		  fntAvlBuf.append(Integer.toString(i));
		  fntAvlBuf.append(',');
		}
		data = fntAvlBuf.toString().getBytes();
	      }
	      break;
              case 104: //h
              // Text height and width go back as four bytes, high byte first.
              int txHite = guiManager.getTxWorH(dta, false);
              data = new byte[4];
              data[0] = (byte) (txHite >> 24 & 0xff);
              data[1] = (byte) (txHite >> 16 & 0xff);
              data[2] = (byte) (txHite >> 8 & 0xff);
              data[3] = (byte) (txHite & 0xff);
              break;
            case 110: //n
              // A payload longer than two bytes names a parameter, upper-cased, for
              // handleFINRequest; otherwise the channel in bytes 0 and 1 selects the window's
              // value (0) or an open local file's, and a closed channel cancels with 11.
              if (dta.length > 2) {
                String paramName = JavXUtil.getStrExprs(dta, 2).toUpperCase(JavXUtil.local);
                DefaultLogManager.log(2, "FIN PARAM: " + paramName);
                data = handleFINRequest(data, paramName);
                break;
              }
              int finVal = JavXUtil.byteToInt(dta[0], dta[1]);
              if (finVal == 0) {
                data = guiManager.getFINValue();
                break;
              }
              if (localFiles[finVal] == null) {
                synCan(11);
                break;
              }
              data = localFiles[finVal].getFIN();
              break;
              case 119: //w
              int txWid = guiManager.getTxWorH(dta, true);
              data = new byte[4];
              data[0] = (byte) (txWid >> 24 & 0xff);
              data[1] = (byte) (txWid >> 16 & 0xff);
              data[2] = (byte) (txWid >> 8 & 0xff);
              data[3] = (byte) (txWid & 0xff);
              break;
          }
          break;
        case 78: //N
          // Menu bar commands; 'r' adds a menu bar from null data and 'R' replies with the menu
          // bar state from the GUI manager.
          switch (minor) {
            case 36: //$
          if(JavXUtil.ECOM_PRO_ONLY){
            break;
          }  
            case 38: //&
              guiManager.addMenuBar(dta);
              break;
            case 45: //- REMOVE
              guiManager.removeMenuBar();
              break;
            case 64: //@
              guiManager.addPopupMenu(dta);
              break;
            case 68: //D
              menuBarDisable(dta);
              break;
            case 69: //E
              menuBarEnable(dta);
              break;
            case 71: //G
              guiManager.gotoMenuBar();
              break;
            case 78: //N
              menuBarOnOff(dta, false);
              break;
            case 82: //R
              data = guiManager.readMenuBar();
              break;
            case 89: //Y
              menuBarOnOff(dta, true);
              break;
            case 99: //c
              guiManager.clearMenuBar();
              break;
            case 114: //r
              guiManager.addMenuBar(null);
              break;
          }
          break;
        case 72: //H
          StringBuffer prog = new StringBuffer();
          // The first two bytes give the length of the topic text. Topics starting http, https,
          // ftp, file or javascript go to getURLResource; anything else is a help file, optionally
          // followed by a length-prefixed help key. Errors are only logged, so the packet is still
          // acked.
          ln = JavXUtil.byteToInt(dta[0], dta[1]);
          for (int x = 0; x < ln; x++) {
            prog.append( (char) dta[x + 2]);
          }
          String progStr = prog.toString();
          String lwProgStr = progStr.toLowerCase(JavXUtil.local);
          try {
            if (lwProgStr.toString().startsWith("http://") ||
                lwProgStr.toString().startsWith("javascript:") ||
                lwProgStr.toString().startsWith("file://") ||
                lwProgStr.toString().startsWith("https://") ||
                lwProgStr.toString().startsWith("ftp://")) {
              getPvxGuiManager().getURLResource(progStr);
            } else {
              int indx = 2 + ln;
              String helpKey = null;
              if (dta.length>indx+1){
                int lenOfKey=JavXUtil.byteToInt(dta[indx],dta[indx+1]);
                if (lenOfKey>0) {
                  byte[] helpKeyBytes = new byte[lenOfKey];
                  System.arraycopy(dta,indx+2,helpKeyBytes,0,helpKeyBytes.length);
                  helpKey = new String(helpKeyBytes);
                }
              }
              getPvxGuiManager().systemHelp(progStr,helpKey,false);
            }
          } catch (Exception e) {
            DefaultLogManager.log(1, "System_Help error: " + e.getMessage());
          }
          break;
        case 79: //O
          String ctlObj = JavXUtil.getCtlString(dta, major);
          data = guiManager.getOBJValue(dta, ctlObj);
          break;
        case 126: //~
          if(minor==43) { //+
            // Drag source, drop target and the control to fire come as three two-byte numbers.
            int dragCtl = JavXUtil.byteToInt(dta[0],dta[1]);
            int dropCtl = JavXUtil.byteToInt(dta[2],dta[3]);
            int ddFireCtl = JavXUtil.byteToInt(dta[4],dta[5]);
            guiManager.setDragDrop(dragCtl,dropCtl,ddFireCtl);
          }
          break;
        case 89: //Y
          // 'Y-' removes the object control named by the four-byte number, cancelling with 65 when
          // it is neither active nor global.
          if(minor==45){ //-
            int ctl = JavXUtil.fourBytesToInt(dta[0],dta[1],dta[2],dta[3]);
            String objKey="Ctl"+ctl;
            if (!guiManager.getHighActiveCtrls().containsKey(objKey) && !guiManager.getGlobalCtrls().containsKey(objKey)){
              synCan(65);
              break;
            }
            guiManager.removeCtrl(objKey,guiManager.getHighWindow());
            break;
          }
          // Other 'Y' minors read the control from bytes 1 to 4 and treat the property as numeric
          // when byte 0 is 'N'.
          int ctl = JavXUtil.fourBytesToInt(dta[1], dta[2], dta[3], dta[4]);
	  boolean bNumeric;
	  if (dta[0]=='N') {
	    bNumeric=true;
	  } else {
	    bNumeric=false;
	  }
          switch (minor) {
            case 36: //$
          if(JavXUtil.ECOM_PRO_ONLY){
            break;
          } 
            case 38: //& DEF OBJECT: name length, name, then x y w h as 4 bytes each
              // '&' ignores ctl and reads a length-prefixed class name, then x, y, w and h as four
              // bytes each; Java evaluates the indx++ arguments left to right, so they are taken
              // in order. The reply is the new control number in four bytes, and an object that
              // cannot be made cancels with 65.
              int namelen = JavXUtil.byteToInt(dta[0], dta[1]);
              String objName = JavXUtil.getString(dta, 2, namelen);
              DefaultLogManager.log(3, "DEF OBJECT " + objName);
                int indx = namelen+2;
                int x = JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                int y = JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                int w = JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                int h = JavXUtil.fourBytesToInt(dta[indx++],dta[indx++],dta[indx++],dta[indx++]);
                Object obj = doObjCreation(objName);
                if (obj==null) {
                  DefaultLogManager.log(1, "Can't load class: " + objName);
                  synCan(65);
                  break;
                }
                int ocxCtl = guiManager.addDefObject(obj,x,y,w,h);
                data = new byte[4];
                data[0] = (byte)(ocxCtl >> 24 & 0xff);
                data[1] = (byte)(ocxCtl >> 16 & 0xff);
                data[2] = (byte)(ocxCtl >> 8 & 0xff);
                data[3] = (byte)(ocxCtl & 0xff);
                break;


            case 82: //R OBJ read attrb x52
              // Reads go back as ISO-8859-1 text; writes get an empty ack.
              String vd = getAttrb(ctl, dta, false, bNumeric);
              data = vd.getBytes("ISO-8859-1");
              break;
            case 87: //W OBJ write attrb x57
              getAttrb(ctl, dta, true, bNumeric);
              break;
          }
          break;
        case 80: //P Turbo
          // Turbo: no ack is sent, and the next byte from the stream is taken as a keystroke.
          turbo = true;
          guiManager.handleMnemonic(read());
          break;
        case 104: //h
          handleGroupDirective();
          break;
        case 109: //m MULTIMEDIA PLAYER
          // With no player class configured nothing is done beyond the two-zero-byte reply. The
          // player is made once by class name and, when it is a PvxCtlEventSubject, gets this
          // instance as an observer.
          if (!multiMediaPlayerClassName.equals("")) {
              if (multiMediaPlayer == null) {
                try {
                    multiMediaPlayer =  (AbstractMultiMediaPlayer) Class.forName(multiMediaPlayerClassName).newInstance();
                    if ( multiMediaPlayer instanceof PvxCtlEventSubject) {
                        multiMediaPlayer.addPvxCtlEventObservers(this);
                    }
                } catch (ClassNotFoundException cnfe) {
                    DefaultLogManager.log(1, "MultiMediaPlayer: " + multiMediaPlayerClassName + " not found");
                }
            }
 
          switch (minor) {
            case 32: //SPACE
                int retCode = 0;
                // Parses COMMAND name [options] from the length-prefixed text; a command without a
                // name does nothing.
                String packet = JavXUtil.getString(dta,2,JavXUtil.byteToInt(dta[0],dta[1]));
                StringTokenizer toke = new StringTokenizer(packet," ");
                int tokeCnt = toke.countTokens();
                if (tokeCnt>0) {
                    String command = toke.nextToken().toUpperCase();
                    if (tokeCnt>1) {
                        String filename = toke.nextToken().trim();
                        if (command.equals("OPEN")){
                            // OPEN name alias a sets the alias a; "open x alias" gives "", and a
                            // third word other than alias is itself taken as the alias.
                            String alias = "";
                            if (tokeCnt>2){
                                alias = toke.nextToken().trim();
                                if (alias.equalsIgnoreCase("alias")){
                                    if (tokeCnt > 3){
                                        alias = toke.nextToken().trim();
                                    } else {
                                        alias = "";
                                    }
                                }
                            }
                            retCode = multiMediaPlayer.open(filename,alias);
                        } else if (command.equals("CLOSE")){
                            retCode = multiMediaPlayer.close(filename);
                            guiManager.focusOnTextPlane();
                        } else if (command.equals("PAUSE")){
                            retCode = multiMediaPlayer.stop(filename);
                        } else if (command.equals("PLAY")){
                            String nextToke = "";
                            // Without NOTIFY the notify control is -33000; with it, the control
                            // comes from the last two payload bytes.
                            int notify = -33000;
                            if (tokeCnt>2){
                                nextToke = toke.nextToken().trim();
                                if (nextToke.equalsIgnoreCase("NOTIFY")){
                                    notify = JavXUtil.byteToInt(dta[dta.length-2],dta[dta.length-1]);
                                }
                            }
                            retCode = multiMediaPlayer.play(filename, notify);
                        } else if (command.equals("PUT")){

                          retCode = getPvxGuiManager().putMediaPlayer(retCode,toke,tokeCnt,filename,multiMediaPlayer,MEDIA_PLAYER_CTL);
                        } else if (command.equals("WHERE")){
                            String where = multiMediaPlayer.getLocationOfPlayer(filename);
                            int whereLen = where.length();
                            data = new byte[whereLen+2];
                            data[0]=0;
                            data[1]=0;
                            System.arraycopy(where.getBytes("ISO-8859-1"),0,data,2,whereLen);
                        } else if (command.equals("WINDOW")){
                          getPvxGuiManager().windowMediaPlayer(toke,tokeCnt,filename,multiMediaPlayer,MEDIA_PLAYER_CTL);
                        } else if (command.equals("REWIND")){
                            retCode = multiMediaPlayer.seek(filename,0);
                        } else if (command.equals("SEEK")){
                            if (tokeCnt>2){
                                String nextToke = toke.nextToken().trim();
                                if (nextToke.equalsIgnoreCase("TO")){
                                    if (tokeCnt>3){
                                        nextToke = toke.nextToken().trim();
                                        // SEEK TO n seeks to n; text that is not a number throws
                                        // and cancels with 11.
                                        int tim = Integer.parseInt(nextToke);
                                        retCode = multiMediaPlayer.seek(filename,tim);
                                    }
                                }
                            }
                        } else if (command.equals("STOP")){
                            retCode = multiMediaPlayer.stop(filename);
                        }
                    }
                }
                // Any nonzero result from the player becomes the cancel code.
                if (retCode!=0){
                    synCan(retCode);
                }
             break; //end space
          } //end minor
          }
          // Commands without reply data answer with two zero bytes.
          if (data == null) {
            data = new byte[2];
            data[0] = 0;
            data[1] = 0;
          }
          break;
        case 83: //S
          switch (minor) {
            case 32: //FOCUS
              // "Ctl0" means the text plane; other controls take focus only when the top window
              // has active controls.
              if (JavXUtil.getCtlString(dta, major).equals("Ctl0")) {
                guiManager.focusOnTextPlane();
              } else {
                if (!guiManager.getHighActiveCtrls().isEmpty()) {
                  guiManager.setFocus(JavXUtil.getCtlString(dta, major));
                }
              }
              break;
            case 82: //R
              // Replies with the number of the control holding focus, or two zero bytes.
              data = new byte[2];
              if (guiManager.getHighCtrl() != null) {
                int ctlVal = guiManager.getHighCtrl().getCtl();
                data[0] = (byte) (ctlVal >> 8 & 0xff);
                data[1] = (byte) (ctlVal & 0xff);
              } else {
                data[0] = 0;
                data[1] = 0;
              }
              break;
          }
          break;
        // Lower-case group for global controls: remove passes no window, and W sets a button state
        // from byte 3 only for global controls.
        case 98:
        case 99:
        case 114:
        case 116:
          switch (minor) {
            case 36: //$
          if(JavXUtil.ECOM_PRO_ONLY){
            break;
          }
            case 38: //&
              guiManager.addCtrl(dta, major);
              break;
            case 45: //- REMOVE
              guiManager.removeCtrl(JavXUtil.getCtlString(dta, major),null);
              break;
            case 68: //D
              guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), false);
              break;
            case 69: //E
              guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), true);
              break;
            case 71: //G
              guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major));
              break;
            case 76: //L
              guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), false);
              break;
            case 78: //N
              guiManager.buttonON(JavXUtil.getCtlString(dta, major));
              break;
            case 82: //R
              data = guiManager.getTriState(JavXUtil.getCtlString(dta, major));
              break;
            case 85: //U
              guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), true);
              break;
            case 87: //W
              String ctl1 = JavXUtil.getCtlString(dta, major);
              if (guiManager.getGlobalCtrls().containsKey(ctl1)) {
                PvxComponent jc = (PvxComponent) guiManager.getGlobalCtrls().get(ctl1);
                if (jc instanceof PvxButtonComponent) {
                  String text = (char) dta[3] + "";
                  ( (PvxButtonComponent) jc).setPvxState(text);
                }
              }
              break;
            case 104: //h
              guiManager.hideCtrl(JavXUtil.getCtlString(dta, major));
              break;
            case 115: //s
              guiManager.showCtrl(JavXUtil.getCtlString(dta, major));
              break;
          }
          break;
        case 115: //s
          handleGroupDirective();
          break;
        case 122: //z
          // Marks the session ended so the next freeUpFrame deregisters it; the packet itself is
          // acked normally.
          endSession = true;
          break;
      default:
        synCan(98); //not valid call
      } //end switch major

      // The single closing acknowledgement; err or turbo set anywhere above suppresses it.
      if (!turbo && !err) {
        if (data != null) {
          synAck(data);
        } else {
          synAck();
        }
      }
    } catch (NullPointerException ne) {
      // major and minor here are the fields, with the turbo bit removed once run got past its
      // first step.
      synCan(65,"NullPointerException Major: " + ((char)major) + " Minor: " + ((char)minor));
    } catch (Exception exc) {
      synCan(11, "Exception Major: " + ((char)major) + " Minor: " + ((char)minor));
  } finally {
    // Cleared for the next packet even when a handler set it to block the ack.
    err = false;
  }
} //end run


  /**
   * Applies enable ('<'), disable ('>'), hide ('h') or show ('s'), chosen by the major field, to
   * each control listed in dta. The first two bytes give the end offset of the list, and
   * three-byte entries start at 2: a two-byte control number and a sub-control byte, added as ":n"
   * when positive. An end offset of 8 gives entries at 2 and 5, and sub-control 2 on control 7
   * names Ctl7:2.
   */
  private void handleGroupDirective() throws Exception {
      int len4 = JavXUtil.byteToInt(dta[0], dta[1]);
      for (int x = 2; x < len4; ) {
          int ctl = JavXUtil.byteToInt(dta[x++], dta[x++]);
          String ctlS = "Ctl" + Integer.toString(ctl);
          int subCtl = dta[x++];
          if (subCtl>0) {
              ctlS += (":" + subCtl);
          }
          switch (major) {
              case 60: //<
                  guiManager.enableCtrl(ctlS, true);
                  break;
              case 62: //>
                  guiManager.enableCtrl(ctlS, false);
                  break;
              case 104: //h
                  guiManager.hideCtrl(ctlS);
                  break;
              case 115: //s
                  guiManager.showCtrl(ctlS);
                  break;
          }
      }
  }
 
/**
 * Answers a named request with reply bytes, or null for an empty ack. "*Id" sends a fresh seed and
 * "*iD" checks a key returned by the host against it and marks the handshake complete; other names
 * return parameters, colours, local file names, Java system properties, GUI manager values or the
 * applet state. Names are matched upper-cased, but key texts are re-read from dta in their
 * original case.
 */
protected byte[] handleFINRequest(byte[] data, String paramName) throws UnsupportedEncodingException, Exception {
     if (paramName.startsWith("*ID")) {
         // Get the Windx Seed (i.e.handshake part 1)
         String trueFin = JavXUtil.getStrExprs(dta, 2);
         // Case matters here: "*Id" asks for a seed, "*iD" brings a key back.
         if (trueFin.equals("*Id")) { 
             data = getWindxSeed();
         } else if (trueFin.startsWith("*iD")) { //Unencrypt the package number with the key
             setValidUltraFXPkg(false);
             int hostVersion = getHostVersion();
             // Newer check: the text after '=' is split on '-', its first piece turned back into a
             // number and unscrambled with the seed, and bit SEC_NET_BUNDLE marks the package
             // valid. At least two pieces are needed.
             if (hostVersion >= 9) {
                 //Try V9 compatible package first
                 int eq = trueFin.indexOf('=');
                 if (eq > 0){
                     trueFin = trueFin.substring(eq + 1); //step right past the =
                     StringTokenizer toke = new StringTokenizer(trueFin, "-");
                     if (toke.countTokens() > 1) {
                         String specialLicValue = toke.nextToken();
			 toke.nextToken();
                         int converted = recvWindxKeyStr(specialLicValue);
                         int unencryptedPkgNumb = mashWindxKey(converted);
                         if ((unencryptedPkgNumb & SEC_NET_BUNDLE) != 0) {
                             setValidUltraFXPkg(true);
                         }
                     }
                 }
             }
             
             // Older check, tried only when the newer one did not pass: trueFin, already cut after
             // '=' when the newer check ran, must contain '='; it is split on '-', two pieces
             // skipped, and each later piece unscrambled until one equals 20016.
             if (!isValidUltraFXPkg() && hostVersion >= 8) {
                 //Conditionally try V8 compatible package, looking for 20016
                 int eq = trueFin.indexOf('=');
                 if (eq > 0){
                     StringTokenizer toke = new StringTokenizer(trueFin, "-");
                     if (toke.countTokens() > 1) {
                        toke.nextToken();
			toke.nextToken();
                        while (toke.hasMoreTokens()) {
                              String partOne = toke.nextToken();
                              int converted = recvWindxKeyStr(partOne);
                              int unencryptedPkgNumb = mashWindxKey(converted);
			      if (unencryptedPkgNumb == 20016) {
				setValidUltraFXPkg(true);
				break;
			      }
			}
                     }
                 }
             }
             // Set whichever check passed; isValidUltraFXPkg holds the outcome.
             setHandshakeComplete(true);
         }
     } else if (paramName.startsWith("GETPARAM")) {
         // Drops "GETPARAM" and the character after it, nine in all, and looks the lower-cased
         // name up in params; a name not found there goes to the GUI manager with the
         // original-case text.
         paramName = paramName.substring(9).toLowerCase(JavXUtil.local);
         if (params.containsKey(paramName)) {
             data = ((String)params.get(paramName)).getBytes("ISO-8859-1");
         } else {
           data = guiManager.getFINValue(JavXUtil.getStrExprs(dta,2));
         }
     } else if (paramName.startsWith("DEFTEXTPLANFONTNAME")) {
         data = JavXUtil.getDefTextPlanFontName().getBytes("ISO-8859-1");
     } else if (paramName.startsWith("GUIFACTORYCLASSNAME")) {
	 // The whole lower-cased request text is the params key, so a key missing from params throws
	 // and cancels with 65.
	 String uikey = paramName.toLowerCase(JavXUtil.local);
	 String uival = params.get(uikey).toString();
	 data = uival.getBytes("ISO-8859-1");
     } else if (paramName.startsWith("COLOR")) {
         // COLOR and COLOUR both pass the index text after the word to the GUI manager.
         String optionClr = paramName.substring(5).trim();
         data = guiManager.getColourAtIndex(optionClr).getBytes("ISO-8859-1");
     } else if (paramName.startsWith("SPAWNCOUNT")) {
         data = (spawnCtr + "").getBytes("ISO-8859-1");
     } else if (paramName.startsWith("COLOUR")) {
         String optionClr = paramName.substring(6).trim();
         data = guiManager.getColourAtIndex(optionClr).getBytes("ISO-8859-1");
     } else if (paramName.startsWith("FILENAME")) {
         // FILENAME, PATHNAME and NAME read the channel from bytes 0 and 1 and cancel with 11 when
         // nothing is open there.
         int ch = JavXUtil.byteToInt(dta[0], dta[1]);
         if (localFiles[ch] == null) {
             synCan(11);
         } else {
             data = javXUtil.getBytes(localFiles[ch].getName());
         }
     } else if (paramName.equals("PATHNAME") || paramName.equals("NAME")) {
         int ch = JavXUtil.byteToInt(dta[0], dta[1]);
         if (localFiles[ch] == null) {
             synCan(11);
         } else {
             data = javXUtil.getBytes(localFiles[ch].getAbsolutePath());
         }
     } else if (paramName.startsWith("GETVMVENDOR")) {
         data = System.getProperty("java.vm.vendor").getBytes();
     } else if (paramName.startsWith("GETVMVERSION")) {
         data = System.getProperty("java.vm.version").getBytes();
     } else if (paramName.startsWith("GETVMNAME")) {
         data = System.getProperty("java.vm.name").getBytes();
     } else if (paramName.startsWith("GETCLIENTVM")) {
         data = System.getProperty("java.vm.name").getBytes();
     } else if (paramName.startsWith("GETCLIENTOS")) {
         data = JavXUtil.clientOS.getBytes();
     } else if (paramName.startsWith("GETLOOKANDFEEL")) {
         data = guiManager.getLookAndFeelName().getBytes();
     } else if (paramName.startsWith("GETCLASSPATH")) {
         data = System.getProperty("java.class.path").getBytes();
     } else if (paramName.startsWith("GETLIBRARYPATH")) {
         data = System.getProperty("java.library.path").getBytes();
     } else if (paramName.startsWith("GETJAVAHOME")) {
         data = System.getProperty("java.home").getBytes();
     } else if (paramName.startsWith("GETTEMPDIR")) {
         data = System.getProperty("java.io.tmpdir").getBytes();
     } else if (paramName.startsWith("GETJAVAPROPERTY")) {
         // Returns the value of the named java property, or all of them for *
         String propKey = paramName.substring(15).trim();
         // paramName is upper case, so the key is lower-cased again before lookup and only
         // lower-case property names match. "*" lists every property as "[Key: k] = v," and an
         // unknown key gives an empty reply.
         Properties props = System.getProperties();
         String rStr = "";
         if (propKey.equals("*")) {
             StringBuffer buf = new StringBuffer();
             for (Enumeration enm = props.propertyNames(); enm.hasMoreElements(); ) {
                 Object key = enm.nextElement();
                 Object val = props.get(key);
                 buf.append("[Key: " + key+ "] = " + val + ",");
             }
             rStr = buf.toString();
         } else if (props.containsKey(propKey.toLowerCase(JavXUtil.local))) {
             rStr = (String) props.get(propKey.toLowerCase(JavXUtil.local));
         }
         data = rStr.getBytes("ISO-8859-1");
     } else if (paramName.startsWith("GETJAVA_UIDEFAULTS")) {
         // Returns the value of the named java UI default; its key keeps the host's case
         String propKey = JavXUtil.getStrExprs(dta, 2).substring(18).trim();
         // The key was re-read from dta so it keeps its case; the first 18 characters are the
         // request name.
         data = guiManager.getUIDefaults(propKey).getBytes("ISO-8859-1");
     } else if (paramName.startsWith("ISAPPLET")) {
         // 2 for a signed applet, 1 for an unsigned one, 0 outside an applet.
         if (JavXUtil.isApplet) {
             if (guiManager.isSigned()) {
                 data = "2".getBytes();
             } else {
                 data = "1".getBytes();
             }
         } else {
             data = "0".getBytes();
         }
     } else {
                 data = guiManager.getFINValue(paramName);
               }
                       
           return data;

    }

  /* This method attempts to create the object named by the string
   * @param objName
   * @return Object an object reference of the newly made object
   */
  public Object doObjCreation(String objName) {
    Object obj = null;
    if (objName.equals("*")) {
      objName = guiManager.getObjectNameFromList();
    }
    if (objName.startsWith("*")) {
      if (objName.toUpperCase(JavXUtil.local).startsWith("*ARRAY,")) {
        StringTokenizer toke = new StringTokenizer(objName, ",");
        toke.nextToken();
        String dataType = toke.nextToken();
        String dimSize = toke.nextToken();
        // A size that is not a number, or a missing part, throws to run, which cancels with 11.
        int size = Integer.parseInt(dimSize);
        String lc_typeOfArray = dataType.toLowerCase();
        if (lc_typeOfArray.equals("int")) {
          obj = Array.newInstance(Integer.TYPE, size);
        } else if (lc_typeOfArray.equals("byte")) {
          obj = Array.newInstance(Byte.TYPE, size);
        } else if (lc_typeOfArray.equals("double")) {
          obj = Array.newInstance(Double.TYPE, size);
        } else if (lc_typeOfArray.equals("float")) {
          obj = Array.newInstance(Float.TYPE, size);
        }
        else if (lc_typeOfArray.equals("short")) {
          obj = Array.newInstance(Short.TYPE, size);
        }
        else if (lc_typeOfArray.equals("long")) {
          obj = Array.newInstance(Long.TYPE, size);
        }
        else if (lc_typeOfArray.equals("boolean")) {
          obj = Array.newInstance(Boolean.TYPE, size);
        } else {
          Class type = null;
          try {
            type = Class.forName(dataType);
          } catch (ClassNotFoundException e) {
            return null;
          }
          // When the array cannot be made, obj stays null and the caller cancels with 65.
          try {
            obj = Array.newInstance(type, size);
          } catch (Exception e) {
          }
        }
      } else if (objName.toUpperCase(JavXUtil.local).startsWith("*VARIANT")) {
        obj = new PvxVariant();
      } else if (objName.startsWith("*Integer.TYPE")) {
        obj = Integer.TYPE;
      } else if (objName.startsWith("*Byte.TYPE")) {
        obj = Byte.TYPE;
      } else if (objName.startsWith("*Double.TYPE")) {
        obj = Double.TYPE;
      } else if (objName.startsWith("*Float.TYPE")) {
        obj = Float.TYPE;
      }
      else if (objName.startsWith("*Short.TYPE")) {
        obj = Short.TYPE;
      } else if (objName.startsWith("*Long.TYPE")) {
        obj = Long.TYPE;
      } else if (objName.startsWith("*Boolean.TYPE")) {
        obj = Boolean.TYPE;
      } else  {
        obj = guiManager.makeSysObject(objName);
      }
    } else {
      Class objClass = null;
      try {
        objClass = Class.forName(objName);
      } catch (ClassNotFoundException e) {
        return null;
      }
      try {
        obj = objClass.newInstance();
      } catch (Exception e) {
        obj = objClass;
      }
    }
    return obj;
  }

  /* Sets the state of a button control from the packet data
   * @param highActiveCtrls the Hashtable of the Ctrls
   * @param ctl2 the string of the component to write to
   */
  private void doWriteCtrl(Hashtable highActiveCtrls, String ctl2) {
    // The state is the single character at dta[3]; controls that are not buttons are left
    // unchanged.
    PvxComponent jc1 = (PvxComponent) highActiveCtrls.get(ctl2);
    if (jc1 instanceof PvxButtonComponent) {
      String text1 = (char) dta[3] + "";
      ( (PvxButtonComponent) jc1).setPvxState(text1);
    }
  }


  /* Handles a call on the client sent by the host.
   * Built in calls such as get_val, get_file_box, get_num, get_tcb, get_addr, spawn_rmt and the
   * *client calls are answered here. Any other call is looked up in the parameters; its value may
   * name a java class to run, a string ($) or a number to return.
   * @return the data to send back to the host, or null
   */
  public byte[] doLocalExecutionCall(byte[] data, Vector callArgs, String mxCallStr, String callStr,
                                     int echoLen) throws Exception {
    DefaultLogManager.log(3, "Executing on client: " + callStr);

    // Replies with the first argument's value as 'S', a two-byte length and the text, after echoed
    // argument bytes: the first six for who, ssn and rld, all of them otherwise, with "arg(-1)"
    // and unknown names giving an empty string. A value "abc" after six echoed bytes makes 12
    // bytes; a non-String first argument leaves data null.
    if (callStr.equals("*windx.utl;get_val")) {
      if (!callArgs.isEmpty()) {
        if (callArgs.firstElement() instanceof String) {
          String retStr = "";
          int echoArgs = dta.length - echoLen;
          if (!( (String) callArgs.elementAt(0)).equalsIgnoreCase("arg(-1)")){
              if ( ( (String) callArgs.elementAt(0)).equalsIgnoreCase("who")) {
                  // Outside an applet and with the webstart parameter false, the operating-system
                  // user name is returned; otherwise the fixed text "javx".
                  if (!JavXUtil.isApplet && !webstart) {
                      try {
                          echoArgs = 6;
                          retStr = System.getProperty("user.name");
                      } catch (Exception e) {
                          DefaultLogManager.log(1, " e =" + e.getMessage() );
                      }
                  } else {
                      echoArgs = 6;
                      retStr = "javx";
                  }
              } else if ( ( (String) callArgs.elementAt(0)).equalsIgnoreCase(
                      "ssn")) {
                  echoArgs = 6;
                  retStr = "0" + "3000000".substring(0, 3) +
                           "0010000000";
              } else if ( ( (String) callArgs.elementAt(0)).equalsIgnoreCase(
                      "rld")) {
                  echoArgs = 6;
                  retStr = "25 Sep 2009";
              }
          }
          int dataLen = echoArgs;
          int retStrLen = retStr.length() + 3;
          dataLen += retStrLen;
          data = new byte[dataLen];
          System.arraycopy(dta, echoLen, data, 0, echoArgs);
          byte[] retBytes = retStr.getBytes();
          data[echoArgs] = (byte) 'S';
          data[echoArgs + 1] = (byte) (retBytes.length >> 8 & 0xff);
          data[echoArgs + 2] = (byte) (retBytes.length);
          System.arraycopy(retBytes, 0, data, echoArgs + 3, retBytes.length);
        }
      }
    } else if (callStr.startsWith("*windx.utl;get_file_box")) {
        // A name starting get_file_box_write passes write as true; String arguments 1 and 2 give
        // the directory and window, and the reply is 'S' (0x53), the byte length and the returned
        // text.
        boolean write = false;
        if (callStr.startsWith("*windx.utl;get_file_box_write")){
            write = true;
        }
        String dir = "";
        String win = "";
        if (callArgs.size()>1){
            if (callArgs.elementAt(1)!=null && callArgs.elementAt(1) instanceof String){
                dir = (String)callArgs.elementAt(1);
            }
            if (callArgs.size()>2 &&  callArgs.elementAt(2)!=null && callArgs.elementAt(2) instanceof String){
                win = (String)callArgs.elementAt(2);
            }
        }
        String retVal = guiManager.getFileBox(dir,win,write);
        byte[] retValBytes = retVal.getBytes();
        int retLen = retValBytes.length;
        data = new byte[retLen + 3];
        data[0] = (byte) 0x53;
        data[1] = (byte) (retLen >> 8 & 0xff);
        data[2] = (byte) (retLen);
        System.arraycopy(retValBytes,
                         0, data, 3, retLen);
    } else if (callStr.equals("*windx.utl;get_num") && !callArgs.isEmpty()
        && callArgs.firstElement() instanceof String) {
          String getVal = callArgs.elementAt(0).toString().toLowerCase();
          // Only the three selectors below get prebuilt reply arrays; any other leaves data null
          // for an empty ack.
          if (getVal.equals("tcb(29)") ) {
            data = new byte[20];
            data[0] = 83;
            data[1] = 0;
            data[2] = 7;
            data[3] = 116;
            data[4] = 99;
            data[5] = 98;
            data[6] = 40;
            data[7] = 50;
            data[8] = 57;
            data[9] = 41;
            data[10] = 78;
            data[11] = 0;
            data[12] = 7;
            System.arraycopy("3000000".getBytes("ISO-8859-1"), 0, data, 13, 7);
          }else if (getVal.equals("tcb(82)")){
            data = new byte[14];
            data[0] = 83;
            data[1] = 0;
            data[2] = 7;
            data[3] = 116;
            data[4] = 99;
            data[5] = 98;
            data[6] = 40;
            data[7] = 56;
            data[8] = 50;
            data[9] = 41;
            data[10] = 78;
            data[11] = 0;
            data[12] = 1;
            data[13] = '2';
          }else if (getVal.equals("tcb(25)")){
            data = new byte[16];
            data[0] = 83;
            data[1] = 0;
            data[2] = 7;
            data[3] = 116;
            data[4] = 99;
            data[5] = 98;
            data[6] = 40;
            data[7] = 50;
            data[8] = 53;
            data[9] = 41;
            data[10] = 78;
            data[11] = 0;
            data[12] = 3;
            data[13] = '5';
            data[14] = '0';
            data[15] = '0';
          }

    } else if (callStr.equals("*javx.utl;set_onexit_url")) {
    	// The exit URL is passed on only when the window is a BaseApplet; the arguments are echoed
    	// either way.
    	if (applet instanceof BaseApplet){
  	      String onurl = (String)callArgs.elementAt(0);
  	      ((BaseApplet)applet).setOnExitURL(onurl);
    	}
      data = new byte[dta.length - echoLen];
      System.arraycopy(dta, echoLen, data, 0, data.length);
    } else if (callStr.equals("*javx.utl;print_file")){
        String fileToPrint = (String)callArgs.elementAt(0);
        String remoteLocation = null;
        if (callArgs.size()>1){
            // A null second argument becomes the text "null" through string concatenation.
            remoteLocation = callArgs.elementAt(1)+"";
        }
        getPvxGuiManager().systemHelp(fileToPrint,remoteLocation,true);
        data = new byte[dta.length - echoLen];
        System.arraycopy(dta, echoLen, data, 0, data.length);
    } else if (callStr.equals("*windx.utl;spawn_rmt") || callStr.equals("*windxprias.utl;spawn_rmt")) {//SPAWN
      // Argument 0 is the socket as text, "#EMBED" as argument 1 sets spwEmbed, and the Integer 1
      // as argument 3 hides the client main window. The call is acked before spawning with err
      // set, and HTHOSTSPAWN tells the new session to skip the login.
      String sock = (String) callArgs.elementAt(0);
      if (callArgs.size()>1 && callArgs.elementAt(1) instanceof String){
              if (((String) callArgs.elementAt(1)).equals("#EMBED")) {
                  spwEmbed = true;
              } else {
                  spwEmbed = false;
              }
      } else {
          spwEmbed = false;
      }
      if (callArgs.size()>3 && callArgs.elementAt(3) instanceof Integer) {
              spawnHideClientMainWindow = ( ( Integer ) callArgs.elementAt(3)).intValue() == 1;
      } else {
          spawnHideClientMainWindow = false;
      }
      
      data = new byte[dta.length - echoLen];
      System.arraycopy(dta, echoLen, data, 0, data.length);
      synAck(data);
      err = true; //no other ack until session is spawned
      
      params.put(HTHOSTSPAWN, "true");
      
      // The prias variant reuses this port and passes the socket text through params for the
      // spawned session's handshake; the other parses it as the port to connect to.
      if (callStr.equals("*windxprias.utl;spawn_rmt")) {
        params.put(PRIAS_SERVERSPAWN,sock);
        spawnClient(port, null);
      } else {
        spawnClient(Integer.parseInt(sock), null);
      }
    } else if (callStr.equals("*windx.utl;get_tcb")){
        // Argument 0 must be an Integer; 25 and 29 have fixed answers and every other number
        // answers "0", as an 'N' field.
        int num = ((Integer)callArgs.elementAt(0)).intValue();
        String retVal = "0";
        switch (num) {
	  case 25:
	    retVal = "500";
	    break;
	  case 29:
            retVal = "3000000";
            break;
          default:
            break;
        }
        int retLen = retVal.length();
        data = new byte[retLen + 3];
        data[0] = (byte) 'N';
        data[1] = (byte) (retLen >> 8 & 0xff);
        data[2] = (byte) (retLen);
        System.arraycopy(retVal.getBytes(),
                         0, data, 3, retLen);
    } else if (callStr.equals("*windx.utl;get_addr")) {
      String addrStr = new String(InetAddress.getLocalHost().toString());
      int slashDlm = addrStr.indexOf('/');
      if (slashDlm > 0) {
        addrStr = addrStr.substring(slashDlm + 1) + ";" + port + ";" +
            addrStr.substring(0, slashDlm);
      }
      int addrLen = addrStr.length();
      data = new byte[addrLen + 3];
      data[0] = (byte) 'S';
      data[1] = (byte) (addrLen >> 8 & 0xff);
      data[2] = (byte) (addrLen);
      for (int i = 0; i < addrLen; i++) {
        data[i + 3] = (byte)addrStr.charAt(i);
      }
      return data;
    } else if (callStr.equals("*starttimer")) {
      // The timer calls return no data; the elapsed time is not sent to the host.
      Stopwatch.start();
    } else if (callStr.equals("*stoptimer")) {
      Stopwatch.stop();
    } else if (callStr.equals("*gettime")) {
      Stopwatch.getElapsedTime();
    } else if (callStr.startsWith("[system.out.println]")) {
      if(DefaultLogManager.DO_LOGGING){
        // callStr is lower case, so the text after the 20-character prefix is printed in lower
        // case.
        DefaultLogManager.log(3, callStr.substring(20));
      }else{
        System.out.println(callStr.substring(20));
      }
    } else if (callStr.equals("*client;getclientinformation")) {
      // The client calls need an application-server connection and cancel with 65 without one.
      if (appClient == null) {
        synCan(65); //not connected to the application server
      } else {
        data = appClient.getclientinformation(callArgs);
      }
    } else if (callStr.equals("*client;setclientinformation")) {
      if (appClient == null) {
        synCan(65);
      } else {
        appClient.setclientinformation(callArgs);
        data = new byte[dta.length - echoLen];
        System.arraycopy(dta, echoLen, data, 0, data.length);
      }
    } else if (callStr.equals("*client;launch")) {
      if (appClient == null) {
        synCan(65);
      } else {
	// Acks first with err set, then spawns a session on this port with the arguments stored in
	// params for doAppClientLaunch.
	data = new byte[dta.length - echoLen];
	System.arraycopy(dta, echoLen, data, 0, data.length);
	synAck(data);
	err = true; //no other ack until session is spawned
	spawnClient(getPort(), callArgs);
      }
    } else if (callStr.startsWith("*win/calendar;call_dll")) {
      if (callArgs.size()>0) {
        int ctrl_x = 0;
        int ctrl_y = 0;
        if (callArgs.elementAt(0) != null && callArgs.elementAt(0) instanceof Integer){
          ctrl_x = ((Integer)callArgs.elementAt(0)).intValue();
        }
        if (callArgs.size()>1)   {
          if (callArgs.elementAt(1) != null && callArgs.elementAt(1) instanceof Integer){
            ctrl_y = ((Integer)callArgs.elementAt(1)).intValue();
          }
        }
        // Integer arguments 0 and 1 give x and y, else 0. The window size is read from bytes 24 to
        // 27 of window ctl0's value as two unsigned 16-bit numbers, so 0x03 0x20 gives 800, and
        // the window is resized; with no arguments data stays null.
        byte[] obj0 = new byte[4];

        byte[] winVals = guiManager.getOBJValue(obj0,"ctl0");
        int winWid = winVals[24]<<8 & 0xFF00;
        winWid |= winVals[25]&0xFF;
        int winHeight = winVals[26]<<8 & 0xFF00;
        winHeight |= winVals[27]&0xFF;

        data = new byte[dta.length - echoLen];
        System.arraycopy(dta, echoLen, data, 0, data.length);
        guiManager.sizeWindow(ctrl_x, ctrl_y, winWid, winHeight);
      }
    } else {
      // Any other call is looked up in params with ';' turned into ',', first as given and then
      // lower-cased. An empty value echoes the arguments, "[java]" runs runLocalProgram,
      // "[CallableLocalProgram]class" calls that class with the arguments, "$text" replies the
      // text as a string and any other value as a number. A key "lib,go" with value "$ok" replies
      // 'S', 0, 2, 'o', 'k'.
      callStr = JavXUtil.replaceAll(mxCallStr,";",",");
      String foundCallStr=null;
      if (params.containsKey(callStr)){
        foundCallStr=callStr;
      } else if (params.containsKey(callStr.toLowerCase(JavXUtil.local))) {
        foundCallStr=callStr.toLowerCase(JavXUtil.local);
      }
      if (foundCallStr != null) {
        callStr = foundCallStr;
        String value = params.get(callStr).toString();
        if (value.equals("")) { //NO OP
          data = new byte[dta.length - echoLen];
          System.arraycopy(dta, echoLen, data, 0, data.length);
        } else if (value.startsWith("[java]")) {
          data = runLocalProgram(value, callArgs,callStr);
          
        } else if(value.startsWith("[CallableLocalProgram]")){
        	
        	String javaClass = value.substring("[CallableLocalProgram]".length());
        	Class objClass = Class.forName(javaClass);
    	    // The class needs a public no-argument constructor; a load or construction failure
    	    // throws and cancels with 11.
    	    Object obj = objClass.newInstance();
    	    if(obj instanceof CallableLocalProgram){
    	    	CallableLocalProgram clp = (CallableLocalProgram)obj;
    	    	Vector retArgs = clp.call(callArgs);
    	    	data = getReturnArray(retArgs);
    	    	
    	    	
    	    }else{
                DefaultLogManager.log(1, "Local Execution callStr: " + callStr + " not recognized");
                DefaultLogManager.log(1, javaClass + " is not an instanceof CallableLocalProgram");
    	    	synCan(98);
    	    }
        } else if (value.startsWith("$")) {
          value = value.substring(1);
          int addrLen = value.length();
          data = new byte[addrLen + 3];
          data[0] = (byte) 'S';
          data[1] = (byte) (addrLen >> 8 & 0xff);
          data[2] = (byte) (addrLen);
          System.arraycopy(value.getBytes("ISO-8859-1"), 0, data, 3, addrLen);
        } else {
          int addrLen = value.length();
          data = new byte[addrLen + 3];
          data[0] = (byte) 'N';
          data[1] = (byte) (addrLen >> 8 & 0xff);
          data[2] = (byte) (addrLen);
          System.arraycopy(value.getBytes("ISO-8859-1"), 0, data, 3, addrLen);
        }
      } else {
        // Unknown calls log the key to add to params and cancel with 98.
        sendLocalExecutionErrorMsg(callStr);
        synCan(98);
      }
    }
    return data;
  }

  /**
   * Starts a new session on the given socket in its own thread.
   */
  public void spawnClient(final int sock, final Vector callArgs) {
    // Stored in the shared params, where the new session's doAppClientLaunch finds it.
    if (callArgs != null) {
        params.put("callArgs", callArgs);
    }
    Thread newClient = new Thread() {
        @Override
        public void run() {
          // Incremented before connect so the new session's doAppClientLaunch sees a count above
          // 1.
          synchronized (ConnectionControl.class) {
            spawnCtr++;
          }
          ConnectionControl nwClient = null;
          // In an applet, Window1 becomes this session's spwner when isWindowsTopFrameNull says
          // so, otherwise spwner is cleared. The new session shares host, params and the GUI
          // manager factory; the thread is not joined, so the spawning session keeps reading.
          if (javXUtil.isApplet) {
            PvxBaseWindow bsfrm = (PvxBaseWindow)(guiManager.getActiveWindows().get("Window1"));
            if (guiManager.isWindowsTopFrameNull(bsfrm)){
              spwner = bsfrm;
            } else {
              spwner = null;
            }
            nwClient = new ConnectionControl(host, sock, applet, params,spwner,null);
          } else {
            nwClient = new ConnectionControl(host, sock,null,params, null, null);
          }
          DefaultLogManager.log(3, "Spawn new session");
          nwClient.connect(guiManagerFactory);
        }
    };
    newClient.start();
  }

  public boolean getIsApplet() {
    return javXUtil.isApplet;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public int getNumBytesSent() {
    return sentBytes;
  }

  public int getNumBytesRecvd() {
    return recvBytes;
  }

  /**
   * Returns the first zero slot from 1, creating the 255-slot array on first use, or 255 when
   * every slot is taken; callers treat 255 as full. With slot 1 in use and slot 2 free it returns
   * 2.
   */
  public int getFileNumber() {
    if (fileHandles == null) {
      fileHandles = new int['\u00ff'];
      javXUtil.fill(fileHandles, 0, fileHandles.length,0);
    }
    int x = 1;
    for (; x < 255 && fileHandles[x] != 0; x++) {
    }
    return x;
  }

  /**
   * Returns the first null slot from 1, or 256 when slots 1 to 254 are all taken.
   */
  public int getOpenLocalFileNumber() {
    int llen = localFiles.length;
    for (int i = 1; i < llen; i++) {
      if (localFiles[i] == null) {
        return i;
      }
    }
    return llen+1;
  }

  /**
   * Reads three length-prefixed strings in turn, message, title and option text, moving past each
   * by its length plus two; an empty title becomes "Error". Returns the GUI manager's answer text.
   */
  private String addMsgBox(byte[] data, byte major) {
    int indx = 0;
    String message = javXUtil.getStrExprs(data, indx);
    indx += message.length() + 2;
    message = javXUtil.formatString(message);
    String title = javXUtil.getStrExprs(data, indx);
    indx += title.length()+2;
    String optString = javXUtil.getStrExprs(data, indx);
    indx += optString.length() + 2;
    if (title.equals("")) {
      title = "Error";
    }
    return guiManager.addOptionMsgBox(optString,message,title);
  }

  /** This closes all <code>localFiles</code>
   *
   */
  @Override
  public void closeAllFiles() {
    for (int i = 0; i < localFiles.length; i++) {
      if (localFiles[i] != null) {
        try {
          // Each file is closed with null data and errors are ignored so the rest still close;
          // fileHandles is left as it is.
          localFiles[i].close(null);
        } catch (Exception e) {
        }
        localFiles[i] = null;
      }
    }
  }
  /** Responds to a popup window
   *
   * @param ctl the id of the popup menu
   * @param id the string that was associated with the menu or "" empty
   */
  @Override
  public void sendPopupResponse(int ctl,String id) {
    // An 'N' result replies with the control number in two bytes; otherwise with the menu id text,
    // or an empty ack for "".
    if (guiManager.finalizeUpPopup() == 'N') {
      byte[] returnData = new byte[2];
      returnData[0] = (byte) (ctl >> 8 & 0xff);
      returnData[1] = (byte) (ctl & 0xff);
      synAck(returnData);
    } else {
      if (id.equals("")) {
        synAck();
      } else {
        synAck(id.getBytes());
      }
    }
  }

  /**
   * Checks or unchecks a <code>menu item</code>
   * @param data    <code>byte array</code> of the form <code>MenuBarIndex1</code>,<code>MenuBarIndex2</code>,<code>...</code>,<code>MenuBArIndexn</code>
   * @param select  <code>boolean</code> if <code>true</code> then <code>menu items</code> listed will become selected, otherwise         <code>false</code> will uncheck thems
   */
  public void menuBarOnOff(byte[] data, boolean select) {
    // The whole id string goes to the GUI manager in one call.
    String mnItId = JavXUtil.arrayToString(data, 0);
    guiManager.setMenuBarOn(mnItId, select);
  }
          
  /**
   * Disalbes a <code>menu item</code>
   * @param data    <code>byte array</code> of the form <code>MenuBarIndex1</code>,<code>MenuBarIndex2</code>,<code>...</code>,<code>MenuBArIndexn</code>
   */
  public void  menuBarDisable(byte[] data) {
    String mnItId = JavXUtil.arrayToString(data, 0);
    // Comma-separated ids are disabled one by one, so "1,3,4" makes three calls.
    if (mnItId.indexOf(',') != -1) {
      StringTokenizer toke = new StringTokenizer(mnItId, ",");
      int tokeCt = toke.countTokens();
      for (int tkindx = tokeCt; tkindx > 0; tkindx--) {
        guiManager.menuEnable(toke.nextToken(), false);
      }
    } else {
      guiManager.menuEnable(mnItId, false);
    }
  }

  /**
   * Enables a <code>menu item</code>
   * @param data    <code>byte array</code> of the form <code>MenuBarIndex1</code>,<code>MenuBarIndex2</code>,<code>...</code>,<code>MenuBArIndexn</code>
   */
  public void menuBarEnable(byte[] data) {
    String mnItId = JavXUtil.arrayToString(data, 0);
    // Same splitting as menuBarDisable, enabling instead.
    if (mnItId.indexOf(',') != -1) {
      StringTokenizer toke = new StringTokenizer(mnItId, ",");
      int tokeCt = toke.countTokens();
      for (int tkindx = tokeCt; tkindx > 0; tkindx--) {
        guiManager.menuEnable(toke.nextToken(), true);
      }
    } else {
      guiManager.menuEnable(mnItId, true);
    }
  }
  

  /** Sets the focus flag of a control and forwards it to the <code>guiManager</code>.
   *  For major <code>R</code> the sub control in <code>dta[2]</code> is added to the control name.
   * @param dta the packet data
   * @param btn <code>true</code> if the focus value is at bytes 3 and 4, otherwise at bytes 2 and 3
   */
  private void setFocusFlg(byte[] dta, boolean btn) throws Exception {
    int ct = JavXUtil.byteToInt(dta[0], dta[1]);
    String ctl = "Ctl" + Integer.toString(ct);
    // Major 82 with sub-control byte 1 on control 9 gives "Ctl9:1".
    if(major==82) ctl += (":"+dta[2]);
    int focusVal;
    if(btn) focusVal = JavXUtil.byteToInt(dta[3],dta[4]);
    else focusVal = JavXUtil.byteToInt(dta[2],dta[3]);
    guiManager.setFocusFlag(ctl,focusVal);
  }

  /** This method forwards the <code>readScrollBar</code> instruction to the <code>guiManager</code>
   * @param data   <code>byte[]</code> of 14 bytes: ctl, max value, marker increment and button increment
   * @return  A <code>byte[]</code> of the value of the scroll bar, or null
   */
  private byte[] readScrollBar(byte[] data) {
    byte[] returnData = null;
    // Only a payload of exactly 14 bytes is read; other lengths return null for an empty ack. The
    // reply is the value in four bytes, high first, and a missing control cancels with 65.
    if (data.length == 14) {
      int ctl = JavXUtil.byteToInt(data[0], data[1]);
      int maxValue = JavXUtil.fourBytesToInt(data[2], data[3], data[4], data[5]);
      int markerIncr = JavXUtil.fourBytesToInt(data[6], data[7], data[8], data[9]);
      int bttnIncr = JavXUtil.fourBytesToInt(data[10], data[11], data[12], data[13]);

      PvxComponent scrll = (PvxComponent) guiManager.findPvxCtrl("Ctl" + ctl);
      if (scrll != null) {
        returnData = new byte[4];
        int value = guiManager.readScrollBar(scrll, maxValue, markerIncr,
                                             bttnIncr);
        returnData[0] = (byte) (value >> 24 & 0xff);
        returnData[1] = (byte) (value >> 16 & 0xff);
        returnData[2] = (byte) (value >> 8 & 0xff);
        returnData[3] = (byte) (value & 0xff);
      } else {
        synCan(65);
      }
    }
    return returnData;
  }

  /**
   * This method forwards the <code>writeScrollBar</code> instruction to the <code>guiManager</code>
   * @param data   <code>byte[]</code> of 10 bytes: ctl, new value and max value
   */
  private void writeScrollBar(byte[] data) {
    Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
    // Needs exactly 10 bytes and a control among the top window's active controls; anything else
    // cancels with 65.
    if (data.length == 10) {
      int ctl = JavXUtil.byteToInt(data[0], data[1]);
      int newValue = JavXUtil.fourBytesToInt(data[2], data[3], data[4], data[5]);
      int maxValue = JavXUtil.fourBytesToInt(data[6], data[7], data[8], data[9]);

      PvxComponent scrll = (PvxComponent) highActiveCtrls.get("Ctl" + ctl);
      if (scrll != null) {
        guiManager.writeScrollBar(scrll, newValue, maxValue);
      } else {
        synCan(65);
      }
    } else {
      synCan(65);
    }
  }

  /**
   * Reads or writes a property of the object control <code>ctl</code>.
   * Hex text between two <code>$</code> signs in the property name is decoded and quoted.
   * @param ctl         <code>int</code>  - the control number that will be used to locate the component
   * @param data        <code>byte[]</code> the packet; the property name starts at byte 7 and its length is in bytes 5 and 6,
   *                    the value to write follows the name
   * @param write       <code>boolean</code> if set to <code>true</code> the property is set otherwise it is read
   * @param bNumeric    <code>boolean</code> <code>true</code> if the property is numeric
   * @return            <code>String</code> the value read, or an empty string
   */
  public String getAttrb(int ctl, byte[] data, boolean write, boolean bNumeric) {
    String ctlValue = "Ctl" + ctl;
    String writeValue = "";
    String returnVal = "";
    Object theComp = guiManager.findPvxCtrl(ctlValue);
    // The name length is an unsigned two-byte value at bytes 5 and 6, and the name starts at byte
    // 7.
    String propName = (new String(data, 7, javXUtil.byteTo_UInt(data[5],
        data[6]))).trim();
    if (DefaultLogManager.DO_LOGGING) {
      String compName;
      if (theComp != null) {
        compName = theComp.getClass().getName();
      } else {
        compName = "Component not found";
      }
      if (write) {
        String proVal = JavXUtil.arrayToString(data, 7 + JavXUtil.byteTo_UInt(data[5], data[6]));
        DefaultLogManager.log(3, ctl + " Set: " +
                              propName+" value: "+proVal+" Comp: "+ compName);
      } else {
        DefaultLogManager.log(3, ctl + " Get: " +
                              propName +" Comp: "+compName);
      }
    }
    if (theComp != null) {
        if (propName != null){
            propName = propName.trim();
        }
        // For string properties the '$' is removed: with a '(' before the last ')' the first '$'
        // goes, so "Item$(3)" becomes "Item(3)"; otherwise the last character is dropped, so
        // "Text$" becomes "Text".
        if (!bNumeric && propName.length() > 1) {
            int opnBrc = propName.indexOf('(');
            int clsBrc = propName.lastIndexOf(')');
            if (opnBrc != -1 && opnBrc < clsBrc) {
                int dlrPos = propName.indexOf('$');
                propName = propName.substring(0, dlrPos) +
                    propName.substring(dlrPos + 1);
            } else {
                propName = propName.substring(0, propName.length() - 1);
            }
        }
        String origPropName = propName;
        // Each $hex$ pair is replaced by its decoded text in double quotes, so for a numeric
        // property Find($4142$) becomes Find("AB"); an odd last digit is ignored. Any bad hex
        // digit restores the whole name and stops decoding.
        int opnDlr = propName.indexOf('$');
        int clsDlr= propName.indexOf('$',opnDlr+1);
        boolean stopProcessing = false;
        while (opnDlr!=-1&& clsDlr!=-1) {
           String hxTrans=propName.substring(opnDlr+1,clsDlr);
           int strLen = hxTrans.length();
           char[] bArray = new char[strLen/2];
           int x = 0;
           int cindx =0;
           while (cindx<bArray.length && x<strLen) {
             char c1 = hxTrans.charAt(x++);
             char c2 = hxTrans.charAt(x++);
             String b = new String(c1+""+c2);
              try {
                short iByet = Short.parseShort(b, 16);
                bArray[cindx] = (char) iByet;
                cindx++;
             } catch (NumberFormatException nfe) {
               //Revert propName back to the original
               propName = origPropName; 
               stopProcessing = true;
               break;
             }  
           }
           if (stopProcessing) {
             break;
           }
           hxTrans=new String(bArray);
           String tmp = propName.substring(0,opnDlr)+("\""+hxTrans+"\"");
           int lenTmp=tmp.length();
           propName = tmp+propName.substring(clsDlr+1);
           // The next search starts past the quoted text, so decoded characters are not examined
           // again.
           opnDlr = propName.indexOf('$',lenTmp+1);
           clsDlr= propName.indexOf('$',opnDlr+1);
        }
        propName = propName.trim();
      if (write) { // SET value if property <> *
        // Writing to "*" is skipped; otherwise the value is the text after the name.
        if (propName.equals("*")) {
          return "";
        }
        writeValue = JavXUtil.arrayToString(data, 7 + JavXUtil.byteTo_UInt(data[5], data[6]));
        guiManager.setComponentPropertyValue(propName, writeValue, theComp, bNumeric);
      } else {
        returnVal = guiManager.getComponentPropertyValue(propName, theComp, bNumeric);
      }
      if (DefaultLogManager.DO_LOGGING && !write) {
        DefaultLogManager.log(3, "Get return: " +
                              returnVal);
      }
    } else {
      // A missing control cancels with 65 and returns an empty string.
      synCan(65,
             "Attribute get failed because " + ctlValue +
             " not found. Property: " + propName);
    }
    return returnVal;
  }

  /**
   * Upper-cases the property name; nothing else is done.
   */
  public void callObjectMethod(String propName, String writeValue, Object component,
                               boolean bNumeric) {
    propName = propName.toUpperCase(JavXUtil.local);


  }

  
  public AppClient getAppClient(){
    return appClient;
  }
  
  /**
   * Event callback from subjects this instance observes, such as the media player; the control
   * number is sent as an event.
   */
  @Override
  public void ctlEventUpdate(int ctlValue) {
    sendCtl(ctlValue);
  }

  /**
   * Sends a <code>CTL</code> value to the host.<br>
   * Nothing is sent while an option pane is visible; an open popup is answered first.
   * @param ctlValue <code>int</code> the <code>ctl</code> that should be sent to the host
   *
   */
  @Override
  public void sendCtl(int ctlValue) {
    DefaultLogManager.log(3,"Event/CTL: "+ctlValue);
    if (guiManager.isOptionPanVis()) {
      return;
    }
    if (guiManager.isPopupVis()) {
      sendPopupResponse(0, "");
    }
    // The event frame is 0, 128 and the control number in two bytes, so control 300 sends 00 80 01
    // 2C; an open popup is answered with control 0 first.
    write(0);
    write((byte) 128);
    write( (byte) (ctlValue >> 8 & 0xff));
    write( (byte) (ctlValue & 0xff));
    writeflush();
  }

  /*
   * Getter and setter
   */
  @Override
  public GUIManagerI getPvxGuiManager() {
    return guiManager;
  }

  /**
   * Lets other objects set or clear err for the current packet, and so whether run sends its
   * closing ack.
   */
  @Override
  public void doNotSynAck(boolean set_err) {
    err = set_err;
  }

  @Override
  public Hashtable getParams() {
    return params;
  }

  /** This formats data that is send to the printer
   *
   * @param origDta  the pvxProtocol packet that may or may not contain x1B
   * @return         the reformated byte[] with x1B sequences replaced with characters known to the system
   */
  public byte[] formatDataForPrint(byte[] origDta) {
    StringBuffer buf = new StringBuffer();
    int len = origDta.length;
    int x;
    for (x = 0; x < len; x++) {
      // Reads from the dta field, taking only the length from origDta, so callers pass dta. An
      // escape byte 27 and the next two characters are replaced: CR by a carriage return, FF by a
      // form feed, LF by the platform's line end; any other pair is dropped.
      if (dta[x] == 27) {
        x++;
        int ch1 = dta[x++];
        int ch2 = dta[x];
        switch (ch1) {
          case 'C':

            switch (ch2) {
              case 'R':
                buf.append('\r');
            }
            break;
          case 'F':
            switch (ch2) {
              case 'F':
                buf.append('\f');
            }
            break;
          case 'L':
            switch (ch2) {
              case 'F':
                if (javXUtil.isLinux) {
                  buf.append('\n');
                } else if (javXUtil.isWindows) {
                  buf.append('\r');
                  buf.append('\n');
                } else if (javXUtil.isMac) {
                  buf.append('\r');
                }

            }
            break;
          default:
        }
      } else {
        buf.append( (char) dta[x]);
      }
    }
    // The length field at bytes 2 and 3 is rewritten to the count after the four header bytes: on
    // Linux, channel, length, then a, 27, L, F, b becomes a, newline, b, so the field becomes 3.
    len = buf.length() - 4;
    byte[] retVal = javXUtil.getBytes(buf.toString());
    retVal[2] = (byte) (len >> 8 & 0xff);
    retVal[3] = (byte) (len);
    return retVal;
  }

  /**
   * Runs a <code>[java]</code> call on the client.
   * <code>value</code> has the form <code>[java]classname,methodName(...)</code>; an instance of the class is made,
   * the method is called with the call arguments and its result is returned, as a string ('S') when
   * the method name ends in $ (which is dropped), otherwise as a number ('N').
   *
   * @param value the value of the call in the parameters
   * @param callArgs the arguments of the call
   * @param callStr the call name, used in the error message
   * @return the data to send back to the host, or null on error
   */
  public byte[] runLocalProgram(String value,Vector callArgs,String callStr) {
    String javaClass = value.substring(6);
    StringBuffer methodArguments = new StringBuffer("(");
    String mthArgTypes = "";
    // The text after "[java]" is split at its first comma into class and method; without a comma
    // the call fails with 98.
    int posCln = javaClass.indexOf(',');
    if (posCln > 0) {
      String methodName = javaClass.substring(posCln + 1);
      javaClass = javaClass.substring(0, posCln);
      int opnBrc = methodName.indexOf('(');
      if (opnBrc > 0) {
        int clsBrc = methodName.lastIndexOf(')');
        if (clsBrc > 0) {
          mthArgTypes = methodName.substring(opnBrc + 1, clsBrc);
        }
        methodName = methodName.substring(0, opnBrc);
        // Arguments become call text: null as "", Strings in double quotes and others by toString,
        // joined by ", ". Method calc$ with arguments "x" and 5 becomes calc("x", 5) returning a
        // string.
        for (Iterator callArgsIt = callArgs.iterator(); callArgsIt.hasNext(); ) {
          Object nxtArgElm = callArgsIt.next();
          if (nxtArgElm == null) {
            String argValue = "\"\"";
            methodArguments.append(argValue);
          } else if (nxtArgElm instanceof String) {
            String argValue = nxtArgElm.toString();
            methodArguments.append("\"");
            methodArguments.append(argValue);
            methodArguments.append("\"");
          } else {
            String argValue = nxtArgElm + "";
            methodArguments.append((argValue));
          }
          if (callArgsIt.hasNext()) {
            methodArguments.append(", ");
          }
        }
        methodArguments.append(")");
      }

      try {
        Class objClass = null;
        objClass = Class.forName(javaClass);
        Object obj = objClass.newInstance();
        // The method is run by registering a temporary object control and reading a property whose
        // name is the call text; the control is removed afterwards. Any failure logs and cancels
        // with 98.
        int ocxCtl = guiManager.addDefObject(obj, 0, 0, 0, 0);

        boolean bNumeric = true;
        if (methodName.endsWith("$")){
          bNumeric = false;
          methodName = methodName.substring(0,methodName.length()-1);
        }
        methodName += methodArguments.toString().trim();
        String ctlforOcx = "Ctl" + ocxCtl;
        Object aObj = guiManager.findPvxCtrl(ctlforOcx);
        value = (bNumeric ? "" : "$") + guiManager.getComponentPropertyValue(methodName, aObj,
            bNumeric);
        guiManager.removeCtrl(ctlforOcx,guiManager.getHighWindow());
        guiManager.removePvxCtrl(ctlforOcx);
      } catch (Exception e) {
        sendLocalExecutionErrorMsg(callStr);
        synCan(98);
        return null;
      }

      int retLen;
      byte rType = 0;
      // The reply is 'S' for string methods or 'N' otherwise, then a two-byte length and the text.
      if (value.startsWith("$")){
        rType = (byte) 'S';
        value = value.substring(1);
      } else {
        rType = (byte) 'N';
      }
      retLen = value.length();
      byte[] data = new byte[retLen + 3];
      data[0] = rType;
      data[1] = (byte) (retLen >> 8 & 0xff);
      data[2] = (byte) (retLen);
      System.arraycopy(value.getBytes(),
                       0, data, 3, retLen);
      return data;
    }

    sendLocalExecutionErrorMsg(callStr);
    synCan(98);
    return null;
  }

  /**
   * Logs the params key that would make the call known: ';' turned into ',', trimmed and
   * lower-cased, so "*MyLib;Run" suggests "*mylib,run", the form doLocalExecutionCall tries
   * second.
   */
  private void sendLocalExecutionErrorMsg(String callStr) {
    String mappedCallStr = JavXUtil.replaceAll(callStr,";",",");
    mappedCallStr = mappedCallStr.trim();
    mappedCallStr = mappedCallStr.toLowerCase();
    
    DefaultLogManager.log(1, "Failed to Execute: " + callStr + " not recognized"
    + " add: " + mappedCallStr+ " to args");
  }
  /**
   * Encodes return values in order: null as 'S' with length 0, Strings as 'S' plus two-byte length
   * and bytes, Numbers as 'N' plus their text. ["ok", 7] gives 'S' 0 2 o k 'N' 0 1 '7', nine
   * bytes; an empty vector gives null, answered with an empty ack.
   */
  private byte[] getReturnArray(Vector retArgs){
      byte[] rVal = null;
            Vector rVectVal = new Vector();
            int retLen = 0;
            if (!retArgs.isEmpty()){
              int numbCallArgs = retArgs.size();
              for(int x = 0; x < numbCallArgs; x++){
                Object obj = retArgs.get(x);
                byte [] variableVal = null;
                if (obj == null) {
                        variableVal = new byte[3];
                        variableVal[0] = (byte)'S';
                        variableVal[1] = 0;
                        variableVal[2] = 0;
                }
                else if (obj instanceof String){
                  String varStr = obj.toString();
                  int strLen = varStr.length();
                  variableVal = new byte[strLen + 3];
                  variableVal[0] = (byte) 'S';
                  variableVal[1] = (byte) (strLen >> 8 & 0xff);
                  variableVal[2] = (byte) (strLen & 0xff);
                  System.arraycopy(
                    JavXUtil.getBytes(varStr), 0, variableVal, 3,
                    strLen);

                }
                else if (obj instanceof Number){
                  Number varNumb = (Number)obj;
                  String varStr = varNumb.toString();
                  int strLen = varStr.length();
                  variableVal = new byte[strLen + 3];
                  variableVal[0] = (byte) 'N';
                  variableVal[1] = (byte) (strLen >> 8 & 0xff);
                  variableVal[2] = (byte) (strLen & 0xff);
                  System.arraycopy(
                    JavXUtil.getBytes(varStr), 0, variableVal, 3,
                    strLen);
                }
                retLen += variableVal.length;
                rVectVal.add(variableVal);
              }
            }
            if (!rVectVal.isEmpty()) {
                rVal = new byte[retLen];
                int numbByteArrays = retArgs.size();
                int insrtPos = 0;
                for (int x = 0; x < numbByteArrays; x++) {
                    byte[] rb = (byte[]) rVectVal.get(x);
                    System.arraycopy(rb, 0, rVal, insrtPos, rb.length);
                    insrtPos += rb.length;
                }
                return rVal;
            } else {
                return rVal;
            }

  }
  
  
   /* Setter and getter -- Host Version */
    void setHostVersion(int hostVersion) {
        this.fHostVersion = hostVersion;
    }

    public int getHostVersion(){
        return fHostVersion;
    }
    
    /**
     * Low 32 bits of the clock in milliseconds; calls within one millisecond return the same
     * value.
     */
    int rand(){
        return (int)System.currentTimeMillis();
    }
  
    /**
     * Mixes three clock readings and repeats until the value is above 0xFFFFFFF, which also
     * rejects negatives because the comparison is done as a long. The seed is kept in RandKey for
     * the reply check and sent as eight characters.
     */
    byte[] getWindxSeed(){
        int ulRnd = 0;
        do {
            // Get random number
            ulRnd = rand() & 0x7FFF;
            ulRnd = (ulRnd << 8) ^ (rand() & 0xFFFF);
            ulRnd = (ulRnd << 8) ^ (rand() & 0xFFFF);
        } while (ulRnd <= 0xFFFFFFFL);
        RandKey = ulRnd;
        byte[] retVal = SendWindxKeyStr( ulRnd );
        return retVal;
    }

    /**
     * Writes the key's eight 4-bit groups from the lowest, right to left, each as 'A' plus its
     * position plus the group value: 0x10000000 gives "BBCDEFGH".
     */
    byte[] SendWindxKeyStr(int ulKey ) { 
        int n = 7; // Desired length of string - eight bytes
        // Convert all of them
        byte[] retVal = new byte[8];
        for (; n >= 0; n--) {
            // Convert each four bits into a displayable character
            retVal[n] = (byte) ((65 + n ) + (byte) (ulKey & 0x000F));
            ulKey = ulKey >> 4;
        }
        return retVal;
    }
    
    /**
     * Undoes SendWindxKeyStr: for each of the first eight characters it subtracts 'A' plus the
     * position and shifts the group in, so "BBCDEFGH" gives 0x10000000. A shorter string throws
     * and the request cancels with 11.
     */
    int recvWindxKeyStr(String bufferToConvert) {
        int ulKey = 0;

        // Convert eight bytes into a number
        for (int n = 0; n < 8; n++) { // 8
            ulKey = (ulKey << 4);
            // reverse the process of SendWindxKeyStr
             byte c = (byte) (bufferToConvert.charAt(n)-(0x41+n));
             ulKey = (ulKey | (c));
        }
        return ulKey;
    }
    /**
     * XORs the key with the seed shifted right by 0 to 9 places; the mask depends only on the
     * seed, so applying it twice gives the key back. Without a seed the result is 0.
     */
    private int mashWindxKey(int ulKey){
        int ulRnd = (int) RandKey;
        if (ulRnd == 0) {
           return 0;
        }
        int n = 0;
        for (n = 0; n < 10; n++) {
            ulKey = ulKey ^ ulRnd;
            ulRnd = ulRnd >> 1;
        }
        return ulKey;
    }
    
        /**
         * Table-driven 16-bit checksum over the first l bytes of p, starting from h: each byte is
         * XORed with the running value and its two 4-bit halves looked up in the two tables.
         * synAck sends the result high byte first.
         */
        private int getCrc16(byte[] p, int l, int h) {
    
        final int[] crctab1 = {0x0000, 0xC0C1, 0xC181, 0x0140, 0xC301, 0x03C0, 0x0280, 0xC241, 0xC601, 0x06C0, 0x0780, 0xC741, 0x0500, 0xC5C1, 0xC481, 0x0440};
        final int[] crctab2 = {0x0000, 0xCC01, 0xD801, 0x1400, 0xF001, 0x3C00, 0x2800, 0xE401, 0xA001, 0x6C00, 0x7800, 0xB401, 0x5000, 0x9C01, 0x8801, 0x4400};
    
        int y = 0;
        // Keep to 16 bits
        h &= 0x0000FFFF;
    
        while (l-- != 0) {
            byte tmp = (byte) (((byte) p[y++]) ^ h);
            tmp &= 0x0000FFFF;
            h = (h >> 8) ^ crctab1[(tmp & 0x0f)] ^ crctab2[(tmp >> 4) & 0x0f];
            h &= 0x0000FFFF;
        } // while
        return h;
   }

    private void setValidUltraFXPkg(boolean validUltraFX) {
        this.validUltraFX = validUltraFX;
    }

    /**
     * Outcome of the last "*iD" key check.
     */
    public boolean isValidUltraFXPkg() {
        return validUltraFX;
    }
    public void setHandshakeComplete(boolean fHandshakeComplete) {
        this.fHandshakeComplete = fHandshakeComplete;
    }

    public boolean isHandshakeComplete() {
        return fHandshakeComplete;
    }
}
