package mirilia;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import beldavio.UserLogin;

import util.DefaultLogManager;

/**
 * Logs in to the application server, launches spawned sessions on it, and reconnects a broken
 * session.<br>
 * Each message is a list of text fields, each field ended by 0x8a (as in the port negotiation):
 * <ul>
 * <li>login: <code>LOGIN user password newPassword</code> (newPassword empty unless the server asked
 * for a new one)</li>
 * <li>launch of a spawned session: <code>LAUNCH sessionId n arg1 .. argn</code></li>
 * <li>reconnect: <code>RECONNECT sessionId bytesReceived</code></li>
 * </ul>
 * The server answers <code>OK sessionId allowReconnect state</code> (allowReconnect 0 or 1, state
 * 'H' for a session that starts hidden, else 'N'), to a reconnect <code>OK bytesReceived</code>,
 * <code>ERR message</code>, or to a login <code>CHPW message</code> when the password must change:
 * the user then gives a new one in the change-password form and the login is sent again with it.
 */
public class AppClient {
  public static final char FIELD_END = (char) 0x8a;
  public int allowReconnect;
  public String retMsg = "";
  private static String sessionId = "";
  private static char spawnedState = 'N';
  private IPvxOutputStream out;
  private IPvxReader in;
  private ConnectionControl conCon;
  private boolean invalidLogin;
  private boolean changePassword;
  private Hashtable clientInfo = new Hashtable();

  public AppClient(IPvxOutputStream out, IPvxReader in, Hashtable params, ConnectionControl conCon) {
    this.out = out;
    this.in = in;
    this.conCon = conCon;
  }

  /** 'H' when the server started this session hidden. */
  public static char getSpawnedState() {
    return spawnedState;
  }

  /** Asks the user for the login through the GUI manager's login box and sends it to the server. */
  public boolean connectToAppServer() {
    UserLogin login = new UserLogin();
    conCon.getPvxGuiManager().displayLoginBox(login, new LoginMsgsEntity("Login", "User:", "Password:",
        "OK", "Exit", false));
    if (login.user == null || login.user.equals("")) {
      return false;
    }
    clientInfo.put("user", login.user);
    boolean connected = request(new String[] {"LOGIN", login.user, login.password, ""});
    if (connected || !changePassword) {
      return connected;
    }
    UserLogin change = new UserLogin();
    conCon.getPvxGuiManager().displayLoginBox(change, new LoginMsgsEntity(retMsg, "New:",
        "Confirm:", "OK", "Exit", true));
    if (change.user == null || change.user.equals("") || !change.user.equals(change.password)) {
      retMsg = "The new passwords do not match";
      invalidLogin = true;
      return false;
    }
    return request(new String[] {"LOGIN", login.user, login.password, change.user});
  }

  /** Starts a spawned session on the server with the arguments of the <code>*client;launch</code> call. */
  public boolean launch(Vector callArgs) {
    int n = callArgs == null ? 0 : callArgs.size();
    String[] fields = new String[3 + n];
    fields[0] = "LAUNCH";
    fields[1] = sessionId;
    fields[2] = String.valueOf(n);
    for (int x = 0; x < n; x++) {
      fields[3 + x] = callArgs.elementAt(x) == null ? "" : callArgs.elementAt(x).toString();
    }
    return request(fields);
  }

  public boolean isInvalidLogin() {
    return invalidLogin;
  }

  /**
   * Opens a new socket to the server, tells it how many bytes arrived, and resends what the server
   * did not get of <code>sentBuf</code> (the last bytes sent). The session then goes on on the new
   * socket.
   */
  public boolean reConnect(byte[] sentBuf) {
    Socket sock = null;
    try {
      sock = new Socket(conCon.host, conCon.port);
      SocketUtil util = new SocketUtil(sock);
      out = util.getBufferdOutputStream();
      in = util.getBufferdReader();
      send(new String[] {"RECONNECT", sessionId, String.valueOf(conCon.recvBytes)});
      Vector answer = readAnswer(2);
      if (!"OK".equals(answer.elementAt(0))) {
        retMsg = (String) answer.elementAt(1);
        sock.close();
        return false;
      }
      int missing = conCon.sentBytes - Integer.parseInt((String) answer.elementAt(1));
      int kept = Math.min(conCon.sentBytes, sentBuf.length);
      if (missing > 0 && missing <= kept) {
        out.write(sentBuf, kept - missing, missing);
      }
      out.flush();
      conCon.client = sock;
      conCon.setPipe(in, out, util);
      DefaultLogManager.log(3, conCon + " Reconnected to the Application Server");
      return true;
    } catch (Exception e) {
      DefaultLogManager.log(1, "Reconnect failed: " + e);
      if (sock != null) {
        try {
          sock.close();
        } catch (IOException ignored) {
        }
      }
      return false;
    }
  }

  /** The values of the named client information items, each as 'S' + 2-byte length + text. */
  public byte[] getclientinformation(Vector callArgs) {
    StringBuffer data = new StringBuffer();
    for (int x = 0; x < callArgs.size(); x++) {
      Object value = callArgs.elementAt(x) == null ? null : clientInfo.get(callArgs.elementAt(x));
      String val = value == null ? "" : value.toString();
      data.append('S').append((char) (val.length() >> 8 & 0xff)).append((char) (val.length() & 0xff)).append(val);
    }
    return JavXUtil.getBytes(data.toString());
  }

  /** Keeps client information items given as name, value pairs. */
  public void setclientinformation(Vector callArgs) {
    for (int x = 0; x + 1 < callArgs.size(); x += 2) {
      if (callArgs.elementAt(x) != null) {
        clientInfo.put(callArgs.elementAt(x), callArgs.elementAt(x + 1) == null ? "" : callArgs.elementAt(x + 1));
      }
    }
  }

  private boolean request(String[] fields) {
    try {
      send(fields);
      Vector answer = readAnswer(0);
      if ("OK".equals(answer.elementAt(0))) {
        sessionId = (String) answer.elementAt(1);
        allowReconnect = Integer.parseInt((String) answer.elementAt(2));
        spawnedState = ((String) answer.elementAt(3)).length() > 0 ? ((String) answer.elementAt(3)).charAt(0) : 'N';
        clientInfo.put("sessionid", sessionId);
        if (allowReconnect != 0) {
          conCon.sentBuffer = new byte[ConnectionControl.SENT_BUF_SIZE];
        }
        conCon.sentBytes = 0;
        conCon.recvBytes = 0;
        return true;
      }
      retMsg = (String) answer.elementAt(1);
      changePassword = "CHPW".equals(answer.elementAt(0));
      invalidLogin = !changePassword;
    } catch (IOException e) {
      retMsg = e.getMessage();
      DefaultLogManager.log(1, "Application Server: " + e);
    }
    return false;
  }

  private void send(String[] fields) throws IOException {
    for (int x = 0; x < fields.length; x++) {
      out.write(JavXUtil.getBytes(fields[x]));
      out.write(FIELD_END);
    }
    out.flush();
  }

  /** Reads the answer's fields: OK with 3 more (or <code>okFields</code> in all), or ERR / CHPW and its message. */
  private Vector readAnswer(int okFields) throws IOException {
    Vector fields = new Vector();
    fields.addElement(readField());
    int count = "OK".equals(fields.elementAt(0)) ? (okFields > 0 ? okFields : 4) : 2;
    while (fields.size() < count) {
      fields.addElement(readField());
    }
    return fields;
  }

  private String readField() throws IOException {
    StringBuffer field = new StringBuffer();
    int c;
    while ((c = in.read()) != FIELD_END) {
      if (c == -1) {
        throw new IOException("The Application Server closed the connection");
      }
      field.append((char) c);
    }
    return field.toString();
  }
}
