/*
 * HostStandIn: a plain stand-in for the application host that this thin client serves.
 * The host program itself can't be had here. This stand-in is written from this project's
 * own code (mirilia.SocketUtil.getNtPort; mirilia.ConnectionControl readSyncPkt, run, synAck,
 * synCan, synNak, getCrc16). It answers the port negotiation,
 * plays the packets and raw bytes of a script that the user writes, and prints every answer
 * of the client decoded. It computes nothing on the client's behalf and gives no canned
 * answers; it sends only what the script says (so no package key for the '*ID' handshake).
 *
 * Usage: java -cp target/classes hoststandin.HostStandIn [--port N] [--session-port M] [--hold] [--ssl DIR]
 *        [--appserver USER:PASSWORD [--change-password]] [--spawn PORT SCRIPT]... [--http PORT] script.txt
 * --http PORT: the session goes through the application server's servlet instead of a socket; the
 * stand-in plays it at http://127.0.0.1:PORT/PvxAppServlet (the client's riaserver=http://127.0.0.1:PORT/)
 * with the commands of com.zenvonor.servletio.ServletUtil. Each POST holds a serialized command, then
 * (but for PVX_INITHOST) the session id and the SHA-1 digest of the id and the salt that the servlet
 * shares with the client, then the payload if any; one serialized object answers it. PVX_INITHOST
 * opens the session ("ssfalse-" server time-out in ms "-" id); the script's bytes go out as the answers
 * to PVX_READ (held until some are there, empty after HOLD_MS, null once the script has ended), and
 * PVX_ISREADY says whether some are waiting; the bytes of PVX_WRITE and CLIENT_ERROR are what the
 * client sends, PVX_CLOSE_WRITER and CLIENT_ERROR end it; SET_TIMEOUT sets the server time-out.
 * Each command is printed as "http COMMAND ..."; a wrong session id or digest is refused (403).
 * --ssl DIR: listen over TLS with a key pair that keytool makes now in DIR (host.p12); DIR/trust.p12
 * holds its certificate for the client's javax.net.ssl.trustStore (password changeit).
 * --appserver USER:PASSWORD: play the application server's side of the login instead of the port
 * negotiation (the client's applicationserver=true; the byte form is mirilia.AppClient's): a wrong
 * user or password is answered ERR and the client's next connection is taken; with --change-password
 * the first right login is answered CHPW and the client sends it again with a new password; the step
 * "break" drops the connection and takes the client's reconnect, resending what it missed.
 * --spawn PORT SCRIPT (repeatable): a session that the client spawns plays SCRIPT: the stand-in listens
 * on PORT for it (*windx.utl;spawn_rmt PORT connects there), and a connection on the first port that
 * names PORT in the "V3|spawned|PORT|" preamble (*windxprias.utl;spawn_rmt PORT) is answered
 * "PORT|" plus one more 0x8a (the client reads the digits, their end and one more byte) and plays it too.
 * Its lines are printed with "[PORT] " in front.
 *
 * Script, one step a line ('#' lines and blank lines are ignored):
 *   pkt M N DATA   send a packet (major M, minor N), then wait for the client's reply and print it
 *   send M N DATA  send a packet, don't wait
 *   raw DATA       send DATA unframed (text screen bytes, ESC mnemonics)
 *   expect         wait for the next reply (ack, nak, cancel)
 *   event          wait for one item the client sends on its own; events K waits for K
 *   sleep MS       pause, printing what the client sends meanwhile
 *   hold           after the script, keep printing until the client closes
 *   close          close the connection
 *   break          (--appserver) drop the connection; the client reconnects and gets what it missed
 *   break MS       (--http) stop the HTTP side for MS ms, printing what the client sends meanwhile
 * M and N are one char, \xNN or \s. DATA is the rest of the line after one space, with escapes
 * \xNN \e \n \r \t \\ \s, \#NNN (2-byte number), \$NNN (4-byte number), \"text" (2-byte length + text).
 */
package hoststandin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HostStandIn {

  static final long WAIT_MS = 30000;

  private final int port;
  private final int sessionPort;
  private final List<Step> steps = new ArrayList<Step>();
  private final PrintStream out;
  private boolean hold;
  private File sslDir;
  private String appUser, appPassword;
  private boolean askNewPassword;
  /* app-server mode: bytes sent to the client since the login, and the count of bytes received */
  private ByteArrayOutputStream sentLog;
  private volatile long received;
  private volatile int generation;
  private OutputStream os;
  private final Map<Integer, HostStandIn> spawns = new LinkedHashMap<Integer, HostStandIn>();
  private final BlockingQueue<Socket> incoming = new LinkedBlockingQueue<Socket>();
  private boolean spawned;
  private volatile boolean connected;
  static final char FIELD_END = (char) 0x8a;
  static final String SESSION_ID = "S1";
  static final String STORE_PASS = "changeit";
  private ServerSocket listener;
  private ServerSocket sessionListener;
  private volatile Socket socket;
  private Thread thread;
  private final BlockingQueue<Item> queue = new LinkedBlockingQueue<Item>();
  /* --http: the servlet's side (see the top of this file) */
  static final String SERVLET_SALT = "SALT_PLACEHOLDER"; // the salt that the servlet shares with the client
  static final long HOLD_MS = 10000;
  private int httpPort = -1;
  private volatile HttpServer http;
  private volatile long serverTimeout = 10000;
  private volatile long lastRequest;
  private final CountDownLatch opened = new CountDownLatch(1);
  private final Pipe toClient = new Pipe();
  private final Pipe fromClient = new Pipe();

  /**
   * @param port where the client connects (0 = a free port, see getPort)
   * @param sessionPort -1: the session stays on the first socket; otherwise the negotiation
   *        answers this port and the session is served there (0 = a free port)
   * @param scriptLines the script, one step a line
   * @param out where the exchange is printed
   */
  public HostStandIn(int port, int sessionPort, List<String> scriptLines, PrintStream out) {
    this.port = port;
    this.sessionPort = sessionPort;
    this.out = out;
    for (int i = 0; i < scriptLines.size(); i++) {
      try {
        Step s = parseStep(scriptLines.get(i));
        if (s != null) {
          s.lineNo = i + 1;
          steps.add(s);
        }
      } catch (IllegalArgumentException e) {
        throw new IllegalArgumentException("script line " + (i + 1) + ": " + e.getMessage());
      }
    }
  }

  public void setHold(boolean hold) {
    this.hold = hold;
  }

  /** Play the application server's login with this user and password (see the top of this file). */
  public void setAppServer(String user, String password, boolean askNewPassword) {
    appUser = user;
    appPassword = password;
    this.askNewPassword = askNewPassword;
  }

  /** A session spawned by the client, on this port, plays this script (see the top of this file). */
  public void addSpawn(int spawnPort, List<String> script) {
    final String prefix = "[" + spawnPort + "] ";
    HostStandIn child = new HostStandIn(spawnPort, -1, script, new PrintStream(out, true) {
      public void println(String x) {
        super.println(prefix + x);
      }
    });
    child.spawned = true;
    spawns.put(spawnPort, child);
  }

  /** Play the servlet at http://127.0.0.1:port/PvxAppServlet instead of a socket (see the top of this file). */
  public void setHttp(int port) {
    httpPort = port;
  }

  /** Listen over TLS with a key pair made in dir (see the top of this file). */
  public void setSsl(File dir) {
    sslDir = dir;
  }

  /** Listens on 127.0.0.1 and serves one session in a background thread. */
  public void start() throws IOException {
    InetAddress lo = InetAddress.getByName("127.0.0.1");
    if (httpPort >= 0) {
      startHttp();
    } else {
      ServerSocketFactory sockets = sslDir == null ? ServerSocketFactory.getDefault() : sslSockets();
      listener = sockets.createServerSocket(port, 1, lo);
      if (sessionPort >= 0 && sessionPort != listener.getLocalPort()) {
        sessionListener = sockets.createServerSocket(sessionPort, 1, lo);
      }
    }
    thread = new Thread(new Runnable() {
      public void run() {
        serve();
      }
    }, "HostStandIn");
    thread.setDaemon(true);
    out.println(httpPort >= 0 ? "host stand-in serving http://127.0.0.1:" + getPort() + "/PvxAppServlet"
        : "host stand-in listening on 127.0.0.1:" + getPort()
        + (sessionListener != null ? ", session port " + getSessionPort() : ""));
    for (HostStandIn child : spawns.values()) {
      child.start();
      child.accept(false);
    }
    thread.start();
  }

  /* Takes the listener's connections, while it is open: into the incoming queue, or, with
     preamble, as spawned sessions that name their port. */
  private void accept(final boolean preamble) {
    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          while (true) {
            Socket s = listener.accept();
            if (preamble) {
              handOver(s);
            } else {
              incoming.put(s);
            }
          }
        } catch (Exception e) {
          // the listener closed
        }
      }
    }, "HostStandIn-accept");
    t.setDaemon(true);
    t.start();
  }

  /* ConnectionControl.handleConnection's spawn preamble: V3, spawned, the port, each ended by 0x8a */
  private void handOver(Socket s) throws IOException {
    InputStream in = s.getInputStream();
    String v = field(in);
    String what = field(in);
    String spawnPort = field(in);
    out.println("<- " + v + " " + what + " " + spawnPort);
    HostStandIn child = spawns.get(Integer.valueOf(spawnPort.trim()));
    if (child == null) {
      out.println("no spawn script for port " + spawnPort);
      s.close();
      return;
    }
    byte[] a = (spawnPort + "\u008a\u008a").getBytes(StandardCharsets.ISO_8859_1);
    s.getOutputStream().write(a);
    s.getOutputStream().flush();
    out.println("-> " + describe(a));
    child.incoming.add(s);
  }

  public int getPort() {
    return httpPort >= 0 ? httpPort : listener.getLocalPort();
  }

  /* A key pair for 127.0.0.1 made now by keytool; nothing of it is kept between runs. */
  private ServerSocketFactory sslSockets() throws IOException {
    sslDir.mkdirs();
    File key = new File(sslDir, "host.p12");
    File cert = new File(sslDir, "host.cer");
    File trust = new File(sslDir, "trust.p12");
    key.delete();
    cert.delete();
    trust.delete();
    keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
        "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
        "-keystore", key.getPath(), "-storepass", STORE_PASS);
    keytool("-exportcert", "-alias", "host", "-keystore", key.getPath(), "-storepass", STORE_PASS,
        "-file", cert.getPath());
    keytool("-importcert", "-noprompt", "-alias", "host", "-file", cert.getPath(), "-storetype", "PKCS12",
        "-keystore", trust.getPath(), "-storepass", STORE_PASS);
    try (InputStream in = new FileInputStream(key)) {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      ks.load(in, STORE_PASS.toCharArray());
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, STORE_PASS.toCharArray());
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), null, null);
      out.println("TLS: the client trusts this host with -Djavax.net.ssl.trustStore=" + trust.getAbsolutePath()
          + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASS);
      return ctx.getServerSocketFactory();
    } catch (Exception e) {
      throw new IOException("TLS set-up failed: " + e, e);
    }
  }

  private static void keytool(String... args) throws IOException {
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
    cmd.addAll(Arrays.asList(args));
    try {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String msg = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
      if (p.waitFor() != 0) {
        throw new IOException("keytool " + args[0] + ": " + msg);
      }
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
  }

  /** The port that the negotiation answers. */
  public int getSessionPort() {
    return sessionListener != null ? sessionListener.getLocalPort() : getPort();
  }

  /** Waits up to ms (0 = for ever) for the session and the spawned ones to end; true when they have. */
  public boolean join(long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    thread.join(ms);
    for (HostStandIn child : spawns.values()) {
      if (child.connected && child.thread.isAlive()) {
        child.join(ms == 0 ? 0 : Math.max(1, end - System.currentTimeMillis()));
      }
    }
    return !thread.isAlive();
  }

  /** Closes the listeners and the connection. */
  public void close() {
    if (!spawned) {
      for (HostStandIn child : spawns.values()) {
        child.close();
      }
    }
    closeQuietly(listener);
    closeQuietly(sessionListener);
    closeQuietly(socket);
    if (http != null) {
      http.stop(0);
    }
  }

  private void serve() {
    try {
      if (http != null) {
        opened.await();
        connected = true;
        play(fromClient.in(), toClient.out());
        // the session ends when the client has closed it and sends no more
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!(fromClient.ended && System.currentTimeMillis() - lastRequest > 1000) && System.currentTimeMillis() < end) {
          Thread.sleep(100);
        }
        return;
      }
      Socket first = spawned ? incoming.take() : listener.accept();
      socket = first;
      connected = true;
      out.println("client connected from " + first.getRemoteSocketAddress());
      if (!spawns.isEmpty() && appUser == null) {
        accept(true); // spawned sessions may come back on this port with their preamble
      }
      if (spawned) {
        // a spawned session starts without the negotiation
      } else if (appUser != null) {
        while (!login(socket)) {
          socket.close();
          socket = listener.accept();
          out.println("client connected again from " + socket.getRemoteSocketAddress());
        }
      } else {
        negotiate(first);
      }
      if (appUser != null || spawned) {
        // the session goes on on this socket
      } else if (sessionListener != null) {
        first.close();
        socket = sessionListener.accept();
        out.println("client connected to session port " + getSessionPort());
      } else {
        Thread.sleep(300); // the client reads the port through a BufferedInputStream
      }
      socket.setTcpNoDelay(true);
      play(socket.getInputStream(), socket.getOutputStream());
    } catch (Exception e) {
      if (!(e instanceof SocketException && listener.isClosed())) {
        out.println("ERROR " + e);
      }
    } finally {
      if (spawned) {
        closeQuietly(socket);
      } else {
        closeQuietly(listener);
        closeQuietly(sessionListener);
        closeQuietly(socket);
        for (HostStandIn child : spawns.values()) {
          if (!child.connected) {
            child.close();
          }
        }
      }
      out.println("session ended");
      out.flush();
    }
  }

  /* SocketUtil.getNtPort: the client sends its connect string and reads back a port + 0x8a */
  private void negotiate(Socket s) throws IOException {
    InputStream in = s.getInputStream();
    ByteArrayOutputStream got = new ByteArrayOutputStream();
    int b = in.read();
    s.setSoTimeout(200);
    try {
      while (b >= 0) {
        got.write(b);
        b = in.read();
      }
    } catch (SocketTimeoutException e) {
      // the bytes stopped
    }
    s.setSoTimeout(0);
    byte[] cs = got.toByteArray();
    StringBuilder txt = new StringBuilder();
    for (byte c : cs) {
      txt.append((c & 0xff) == 0x8a ? '|' : (char) (c & 0xff));
    }
    out.println("<- CONNECT \"" + txt + "\" " + describe(cs));
    String answer = Integer.toString(getSessionPort());
    byte[] a = (answer + "\u008a").getBytes(StandardCharsets.ISO_8859_1);
    s.getOutputStream().write(a);
    s.getOutputStream().flush();
    out.println("-> PORT " + answer + " " + describe(a));
  }

  /* mirilia.AppClient's login: LOGIN user password newPassword, each field ended by 0x8a;
     answered OK sessionId allowReconnect state, or ERR message */
  private boolean login(Socket s) throws IOException {
    InputStream in = s.getInputStream();
    String kind = field(in);
    String user = field(in);
    String password = field(in);
    String newPassword = field(in);
    out.println("<- " + kind + " user \"" + user + "\" password \"" + password + "\""
        + (newPassword.isEmpty() ? "" : " new password \"" + newPassword + "\""));
    while (kind.equals("LOGIN") && user.equals(appUser) && password.equals(appPassword)
        && askNewPassword && newPassword.isEmpty()) {
      answer(s, "CHPW", "Your password has expired");
      kind = field(in);
      user = field(in);
      password = field(in);
      newPassword = field(in);
      out.println("<- " + kind + " user \"" + user + "\" password \"" + password + "\""
          + (newPassword.isEmpty() ? "" : " new password \"" + newPassword + "\""));
    }
    if (kind.equals("LOGIN") && user.equals(appUser) && password.equals(appPassword)) {
      if (!newPassword.isEmpty()) {
        appPassword = newPassword;
        askNewPassword = false;
      }
      answer(s, "OK", SESSION_ID, "1", "N");
      sentLog = new ByteArrayOutputStream();
      received = 0;
      return true;
    }
    answer(s, "ERR", "Invalid user or password");
    return false;
  }

  /* The client's reconnect after "break": RECONNECT sessionId bytesReceived; answered OK bytesReceived,
     then what the client missed is sent again */
  private void reconnect() throws IOException {
    listener.setSoTimeout((int) WAIT_MS);
    socket = listener.accept();
    listener.setSoTimeout(0);
    InputStream in = socket.getInputStream();
    String kind = field(in);
    String id = field(in);
    long got = Long.parseLong(field(in));
    out.println("<- " + kind + " session \"" + id + "\" received " + got);
    long receivedNow = received;
    os = socket.getOutputStream();
    answer(socket, "OK", Long.toString(receivedNow));
    byte[] sent = sentLog.toByteArray();
    out.println("-> again " + (sent.length - got) + " bytes that the client missed");
    os.write(sent, (int) got, sent.length - (int) got);
    os.flush();
    startReader(in);
  }

  private static String field(InputStream in) throws IOException {
    StringBuilder f = new StringBuilder();
    for (int b = in.read(); b != FIELD_END; b = in.read()) {
      if (b < 0) {
        throw new EOFException("in the login");
      }
      f.append((char) b);
    }
    return f.toString();
  }

  private void answer(Socket s, String... fields) throws IOException {
    StringBuilder a = new StringBuilder();
    for (String f : fields) {
      a.append(f).append(FIELD_END);
    }
    byte[] b = a.toString().getBytes(StandardCharsets.ISO_8859_1);
    s.getOutputStream().write(b);
    s.getOutputStream().flush();
    out.println("-> " + String.join(" ", fields));
  }

  /* The servlet on 127.0.0.1; a restart after "break" takes the same port. */
  private void startHttp() throws IOException {
    HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
    h.createContext("/PvxAppServlet", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        try {
          command(ex);
        } catch (Exception e) {
          out.println("http ERROR " + e);
          ex.sendResponseHeaders(500, -1);
        } finally {
          ex.close();
        }
      }
    });
    h.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "HostStandIn-http");
      t.setDaemon(true);
      return t;
    }));
    httpPort = h.getAddress().getPort();
    http = h;
    h.start();
  }

  /* One POST of ServletUtil.doRemoteIoOperation: the command, the session id and digest (but
     PVX_INITHOST), the payload if any; answered with one serialized object. */
  private void command(HttpExchange ex) throws Exception {
    List<Object> req = new ArrayList<Object>();
    try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
      while (true) {
        req.add(in.readObject());
      }
    } catch (EOFException e) {
      // the end of the request
    }
    lastRequest = System.currentTimeMillis();
    String cmd = (String) req.get(0);
    boolean init = cmd.equals("PVX_INITHOST");
    Object payload = req.size() > (init ? 1 : 3) ? req.get(init ? 1 : 3) : null;
    if (!init && !(SESSION_ID.equals(req.get(1)) && Arrays.equals((byte[]) req.get(2),
        MessageDigest.getInstance("SHA-1").digest((req.get(1) + SERVLET_SALT).getBytes(StandardCharsets.ISO_8859_1))))) {
      out.println("http " + cmd + " refused: wrong session id or digest");
      ex.sendResponseHeaders(403, -1);
      return;
    }
    Object answer = null;
    String shown = "";
    switch (cmd) {
      case "PVX_INITHOST":
        answer = "ssfalse-" + serverTimeout + "-" + SESSION_ID;
        shown = " (" + ((Map) payload).size() + " parameters) -> \"" + answer + "\"";
        opened.countDown();
        break;
      case "PVX_READ":
        answer = toClient.take(HOLD_MS, ex.getHttpContext().getServer());
        if (ex.getHttpContext().getServer() != http) {
          return; // "break" has cut it off
        }
        shown = answer == null ? " -> null: the end" : " -> " + describe((byte[]) answer);
        break;
      case "PVX_ISREADY":
        answer = toClient.ready();
        shown = " -> " + answer;
        break;
      case "PVX_WRITE":
      case "CLIENT_ERROR":
        shown = " " + describe((byte[]) payload);
        break;
      case "SET_TIMEOUT":
        serverTimeout = (Long) payload;
        shown = " " + payload + " ms: the server time-out";
        break;
      case "HEARTBEAT":
      case "PVX_CLOSE_READER":
      case "PVX_CLOSE_WRITER":
        break;
      default:
        out.println("http " + cmd + " refused: unknown command");
        ex.sendResponseHeaders(400, -1);
        return;
    }
    out.println("http " + cmd + shown);
    if (payload instanceof byte[]) {
      fromClient.put((byte[]) payload);
    }
    if (cmd.equals("PVX_CLOSE_WRITER") || cmd.equals("CLIENT_ERROR")) {
      fromClient.end();
    }
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (ObjectOutputStream oos = new ObjectOutputStream(b)) {
      oos.writeObject(answer);
    }
    ex.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
    ex.sendResponseHeaders(200, b.size());
    ex.getResponseBody().write(b.toByteArray());
  }

  private void send(byte[] b) throws IOException {
    if (sentLog != null) {
      sentLog.write(b, 0, b.length);
    }
    os.write(b);
    os.flush();
  }

  private void startReader(final InputStream in) {
    final int gen = ++generation;
    Thread reader = new Thread(new Runnable() {
      public void run() {
        readLoop(new FilterInputStream(in) {
          public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            received += Math.max(n, 0);
            return n;
          }
        }, gen);
      }
    }, "HostStandIn-reader");
    reader.setDaemon(true);
    reader.start();
  }

  /** Plays the script on a connection and prints what the client answers. */
  void play(InputStream in, OutputStream os) throws IOException, InterruptedException {
    this.os = os;
    startReader(in);
    boolean closed = false;
    for (int i = 0; i < steps.size() && !closed; i++) {
      Step st = steps.get(i);
      switch (st.kind) {
        case "pkt":
        case "send":
          out.println("-> " + st.kind + " " + showByte(st.major) + " " + showByte(st.minor)
              + " " + describe(st.data));
          send(frame(st.major, st.minor, st.data));
          if (st.kind.equals("pkt")) {
            closed = waitFor(true, 1);
          }
          break;
        case "raw":
          out.println("-> raw " + describe(st.data));
          send(st.data);
          break;
        case "break":
          if (http != null) {
            out.println("-> break: the HTTP side stops for " + st.count + " ms");
            HttpServer stopped = http;
            http = null; // a held PVX_READ of the stopped server takes nothing
            stopped.stop(0);
            closed = drain(System.currentTimeMillis() + st.count);
            startHttp();
            out.println("-> the HTTP side is back");
            break;
          }
          out.println("-> break: the connection drops");
          generation++;
          socket.setSoLinger(true, 0);
          socket.close();
          reconnect();
          break;
        case "expect":
          closed = waitFor(true, 1);
          break;
        case "event":
          closed = waitFor(false, st.count);
          break;
        case "sleep":
          closed = drain(System.currentTimeMillis() + st.count);
          break;
        case "hold":
          hold = true;
          break;
        case "close":
          out.println("-> close");
          closed = true;
          hold = false;
          break;
      }
      if (closed && i + 1 < steps.size() && !st.kind.equals("close")) {
        out.println("script stopped at line " + st.lineNo + ": the client closed the connection");
      }
    }
    if (!closed) {
      if (hold) {
        out.println("holding the session until the client closes");
        drain(Long.MAX_VALUE);
      } else {
        drain(0);
      }
    }
    out.flush();
    this.os.close();
  }

  /* Takes items from the reader until count replies (or events) came; true at end of stream. */
  private boolean waitFor(boolean reply, int count) throws InterruptedException {
    long end = System.currentTimeMillis() + WAIT_MS;
    while (count > 0) {
      Item it = queue.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
      if (it == null) {
        out.println("TIMEOUT waiting for " + (reply ? "a reply" : "an event") + " (" + WAIT_MS / 1000 + " s)");
        return false;
      }
      out.println(it.line);
      if (it.eof) {
        return true;
      }
      if (it.reply == reply) {
        count--;
      }
    }
    return false;
  }

  /* Prints what arrives until the time given; true at end of stream. */
  private boolean drain(long until) throws InterruptedException {
    while (true) {
      long left = until - System.currentTimeMillis();
      Item it = left > 0 ? queue.poll(left, TimeUnit.MILLISECONDS) : queue.poll();
      if (it == null) {
        return false;
      }
      out.println(it.line);
      if (it.eof) {
        return true;
      }
    }
  }

  /* Decodes all that the client sends (ConnectionControl.synAck/synNak/synCan, sendCtl, keys, mouse). */
  private void readLoop(InputStream raw, int gen) {
    PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(raw), 2);
    String why = "";
    try {
      int b;
      while ((b = in.read()) >= 0) {
        if (b == 0x16) {
          int t = in.read();
          if (t == 0x06 || t == 0x86) {
            int len = t == 0x06 ? (need(in) << 8) | need(in)
                : (need(in) << 24) | (need(in) << 16) | (need(in) << 8) | need(in);
            if (len == 0) {
              queue.put(new Item(true, false, "<- ACK"));
            } else {
              int crc = (need(in) << 8) | need(in);
              byte[] d = new byte[len];
              for (int i = 0; i < len; i++) {
                d[i] = (byte) need(in);
              }
              int ours = crc16(d);
              queue.put(new Item(true, false, "<- ACK " + describe(d)
                  + (crc == ours ? "" : String.format(" (CRC %04x, expected %04x)", crc, ours))));
            }
          } else if (t == 0x15) {
            queue.put(new Item(true, false, "<- NAK"));
          } else if (t == 0x18) {
            queue.put(new Item(true, false, "<- CAN " + need(in)));
          } else {
            if (t >= 0) {
              in.unread(t);
            }
            queue.put(new Item(false, false, "<- CHAR 0x16"));
          }
        } else if (b == 0) {
          int t = need(in);
          if (t == 0x80) {
            queue.put(new Item(false, false, "<- CTL " + (short) ((need(in) << 8) | need(in))));
          } else if (t == 0xff) {
            queue.put(new Item(false, false, String.format("<- MOUSE 0x%02x", need(in))));
          } else {
            queue.put(new Item(false, false, "<- KEY mod=" + t + " code=" + need(in)));
          }
        } else {
          String c = b >= 0x20 && b < 0x7f ? " '" + (char) b + "'" : "";
          queue.put(new Item(false, false, String.format("<- CHAR 0x%02x", b) + c));
        }
      }
    } catch (IOException e) {
      why = " (" + e.getMessage() + ")";
    } catch (InterruptedException e) {
      return;
    }
    if (gen != generation) {
      return; // a connection dropped on purpose
    }
    queue.add(new Item(false, true, "<- EOF: the client closed the connection" + why));
  }

  private static int need(InputStream in) throws IOException {
    int b = in.read();
    if (b < 0) {
      throw new EOFException("in the middle of an item");
    }
    return b;
  }

  /* 16 16 16 02, major, minor, length (2 bytes, or 4 with minor+128 when long), CRC, data */
  static byte[] frame(int major, int minor, byte[] data) {
    ByteArrayOutputStream b = new ByteArrayOutputStream(data.length + 14);
    b.write(0x16);
    b.write(0x16);
    b.write(0x16);
    b.write(0x02);
    b.write(major);
    int len = data.length;
    if (len > Short.MAX_VALUE) {
      b.write(minor + 128);
      b.write(len >> 24);
      b.write(len >> 16);
    } else {
      b.write(minor);
    }
    b.write(len >> 8);
    b.write(len);
    int crc = crc16(data);
    b.write(crc >> 8);
    b.write(crc);
    b.write(data, 0, len);
    return b.toByteArray();
  }

  /* CRC-16 as ConnectionControl.getCrc16(data, len, 0) gives it: reflected 0xA001, start 0 */
  static int crc16(byte[] data) {
    int crc = 0;
    for (byte d : data) {
      crc ^= d & 0xff;
      for (int k = 0; k < 8; k++) {
        crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
      }
    }
    return crc;
  }

  private static Step parseStep(String line) {
    if (line.endsWith("\r")) {
      line = line.substring(0, line.length() - 1);
    }
    if (line.trim().isEmpty() || line.trim().startsWith("#")) {
      return null;
    }
    int sp = line.indexOf(' ');
    String kind = sp < 0 ? line : line.substring(0, sp);
    String rest = sp < 0 ? "" : line.substring(sp + 1);
    Step s = new Step(kind);
    switch (kind) {
      case "pkt":
      case "send":
        String[] t = rest.split(" ", 3);
        if (t.length < 2) {
          throw new IllegalArgumentException(kind + " needs a major and a minor");
        }
        s.major = oneByte(t[0]);
        s.minor = oneByte(t[1]);
        s.data = unescape(t.length > 2 ? t[2] : "");
        break;
      case "raw":
        s.data = unescape(rest);
        break;
      case "events":
      case "sleep":
        try {
          s.count = Integer.parseInt(rest.trim());
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException(kind + " needs a number");
        }
        if (kind.equals("events")) {
          s.kind = "event";
        }
        break;
      case "event":
        s.count = 1;
        break;
      case "break":
        s.count = rest.trim().isEmpty() ? 0 : Integer.parseInt(rest.trim());
        break;
      case "expect":
      case "hold":
      case "close":
        break;
      default:
        throw new IllegalArgumentException("unknown step '" + kind + "'");
    }
    return s;
  }

  private static int oneByte(String tok) {
    byte[] b = unescape(tok);
    if (b.length != 1) {
      throw new IllegalArgumentException("major and minor are one char, \\xNN or \\s: '" + tok + "'");
    }
    return b[0] & 0xff;
  }

  /* The escapes of the script: \xNN \e \n \r \t \\ \s \#NNN \$NNN \"text" */
  static byte[] unescape(String s) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int i = 0;
    while (i < s.length()) {
      char c = s.charAt(i++);
      if (c != '\\') {
        if (c > 255) {
          throw new IllegalArgumentException("char beyond ISO-8859-1: " + c);
        }
        b.write(c);
        continue;
      }
      if (i >= s.length()) {
        throw new IllegalArgumentException("'\\' at the end of the line");
      }
      char e = s.charAt(i++);
      switch (e) {
        case 'x':
          if (i + 2 > s.length()) {
            throw new IllegalArgumentException("\\x needs two hex digits");
          }
          try {
            b.write(Integer.parseInt(s.substring(i, i + 2), 16));
          } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("\\x needs two hex digits");
          }
          i += 2;
          break;
        case 'e': b.write(0x1b); break;
        case 'n': b.write(0x0a); break;
        case 'r': b.write(0x0d); break;
        case 't': b.write(0x09); break;
        case '\\': b.write('\\'); break;
        case 's': b.write(' '); break;
        case '#':
        case '$':
          int j = i;
          if (j < s.length() && s.charAt(j) == '-') {
            j++;
          }
          while (j < s.length() && Character.isDigit(s.charAt(j))) {
            j++;
          }
          long v;
          try {
            v = Long.parseLong(s.substring(i, j));
          } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("\\" + e + " needs a decimal number");
          }
          i = j;
          if (e == '$') {
            b.write((int) (v >> 24));
            b.write((int) (v >> 16));
          }
          b.write((int) (v >> 8));
          b.write((int) v);
          break;
        case '"':
          int q = s.indexOf('"', i);
          if (q < 0) {
            throw new IllegalArgumentException("\\\" without its closing \"");
          }
          byte[] str = unescape(s.substring(i, q));
          b.write(str.length >> 8);
          b.write(str.length);
          b.write(str, 0, str.length);
          i = q + 1;
          break;
        default:
          throw new IllegalArgumentException("unknown escape \\" + e);
      }
    }
    return b.toByteArray();
  }

  static String showByte(int b) {
    return b >= 0x20 && b < 0x7f ? "'" + (char) b + "'" : String.format("0x%02x", b);
  }

  /* "n bytes: hex |text|", the first 256 bytes of it */
  static String describe(byte[] d) {
    StringBuilder hex = new StringBuilder();
    StringBuilder txt = new StringBuilder();
    for (int i = 0; i < d.length && i < 256; i++) {
      int v = d[i] & 0xff;
      hex.append(String.format(" %02x", v));
      txt.append(v >= 0x20 && v < 0x7f ? (char) v : '.');
    }
    return d.length + (d.length == 1 ? " byte" : " bytes") + (d.length == 0 ? "" : ":" + hex + " |" + txt + "|")
        + (d.length > 256 ? " ..." : "");
  }

  private static void closeQuietly(Closeable c) {
    try {
      if (c != null) {
        c.close();
      }
    } catch (IOException e) {
      // already gone
    }
  }

  /* Bytes that one side writes and the other takes: the script's for PVX_READ, PVX_WRITE's for the reader. */
  class Pipe {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private volatile boolean ended;

    synchronized void put(byte[] b) {
      buf.write(b, 0, b.length);
      notifyAll();
    }

    synchronized void end() {
      ended = true;
      notifyAll();
    }

    synchronized boolean ready() {
      return buf.size() > 0;
    }

    /* What has come, waiting up to ms: empty if nothing came, null at the end. An exchange of a
       server that has stopped meanwhile takes nothing. */
    synchronized byte[] take(long ms, HttpServer server) throws InterruptedException {
      long until = System.currentTimeMillis() + ms;
      while (buf.size() == 0 && !ended && server == http && System.currentTimeMillis() < until) {
        wait(until - System.currentTimeMillis());
      }
      if (buf.size() == 0 || server != http) {
        return ended ? null : new byte[0];
      }
      byte[] b = buf.toByteArray();
      buf.reset();
      return b;
    }

    InputStream in() {
      return new InputStream() {
        private byte[] got = new byte[0];
        private int pos;

        public int read() throws IOException {
          byte[] one = new byte[1];
          return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException {
          try {
            while (got != null && pos >= got.length) {
              got = take(HOLD_MS, http);
              pos = 0;
            }
          } catch (InterruptedException e) {
            throw new InterruptedIOException();
          }
          if (got == null) {
            return -1;
          }
          int n = Math.min(len, got.length - pos);
          System.arraycopy(got, pos, b, off, n);
          pos += n;
          return n;
        }
      };
    }

    OutputStream out() {
      return new OutputStream() {
        public void write(int b) {
          put(new byte[] {(byte) b});
        }

        public void write(byte[] b, int off, int len) {
          put(Arrays.copyOfRange(b, off, off + len));
        }

        public void close() {
          end();
        }
      };
    }
  }

  static class Step {
    String kind;
    int lineNo;
    int major;
    int minor;
    byte[] data;
    int count;

    Step(String kind) {
      this.kind = kind;
    }
  }

  static class Item {
    final boolean reply;
    final boolean eof;
    final String line;

    Item(boolean reply, boolean eof, String line) {
      this.reply = reply;
      this.eof = eof;
      this.line = line;
    }
  }

  public static void main(String[] args) throws Exception {
    int port = 9000;
    int sessionPort = -1;
    boolean hold = false;
    File ssl = null;
    String[] appserver = null;
    boolean changePassword = false;
    int servletPort = -1;
    List<String> spawnArgs = new ArrayList<String>();
    String script = null;
    try {
      for (int i = 0; i < args.length; i++) {
        if (args[i].equals("--port")) {
          port = Integer.parseInt(args[++i]);
        } else if (args[i].equals("--session-port")) {
          sessionPort = Integer.parseInt(args[++i]);
        } else if (args[i].equals("--hold")) {
          hold = true;
        } else if (args[i].equals("--appserver")) {
          appserver = args[++i].split(":", 2);
        } else if (args[i].equals("--change-password")) {
          changePassword = true;
        } else if (args[i].equals("--spawn")) {
          spawnArgs.add(args[++i]);
          spawnArgs.add(args[++i]);
        } else if (args[i].equals("--http")) {
          servletPort = Integer.parseInt(args[++i]);
        } else if (args[i].equals("--ssl")) {
          ssl = new File(args[++i]);
        } else if (script == null && !args[i].startsWith("--")) {
          script = args[i];
        } else {
          throw new IllegalArgumentException(args[i]);
        }
      }
    } catch (RuntimeException e) {
      script = null;
    }
    if (script == null) {
      System.err.println("Usage: java hoststandin.HostStandIn [--port N] [--session-port M] [--hold] [--ssl DIR] [--appserver USER:PASSWORD [--change-password]] [--spawn PORT SCRIPT] [--http PORT] script.txt");
      System.exit(2);
    }
    HostStandIn h;
    try {
      h = new HostStandIn(port, sessionPort,
          Files.readAllLines(Paths.get(script), StandardCharsets.ISO_8859_1), System.out);
    } catch (IllegalArgumentException e) {
      System.err.println(script + ": " + e.getMessage());
      System.exit(2);
      return;
    }
    h.setHold(hold);
    h.setSsl(ssl);
    h.setHttp(servletPort);
    for (int i = 0; i < spawnArgs.size(); i += 2) {
      h.addSpawn(Integer.parseInt(spawnArgs.get(i)),
          Files.readAllLines(Paths.get(spawnArgs.get(i + 1)), StandardCharsets.ISO_8859_1));
    }
    if (appserver != null) {
      h.setAppServer(appserver[0], appserver.length > 1 ? appserver[1] : "", changePassword);
    }
    h.start();
    h.join(0);
    h.close();
  }
}
