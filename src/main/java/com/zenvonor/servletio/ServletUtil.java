/*
 * Sends requests from the applet to the PvxAppServlet beside its code base as Java-serialized
 * objects and reads one serialized reply back. doRemoteIoOperation drives each request: it retries
 * the connection and, on failure, asks the user whether to reconnect while a progress overlay
 * covers the applet. Session setup parses the server's reply into a session id and starts a
 * HeartBeatTimer kept in heartbeats. endSession stops these timers and sets fTerminated, which
 * suppresses reconnect prompts until getHostSessionId runs again.
 */
package com.zenvonor.servletio;

import java.applet.Applet;
import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

import lorrirex.InfiniteProgressPanel;

import util.DefaultLogManager;

public class ServletUtil {
	private static final String RECONNECTING_MSG = "Reconnecting, next timeout: ~";
	private static final int RETRY_WAIT_TIME = 100;
	private static int MAX_CONNECT_ATTEMPS = 300; // 30 seconds at the retry wait time.
	private static final String SECR_SALT = "SALT_PLACEHOLDER";
	private static final String HTTPS_SESSION = "sstrue-";
	private static final String HTTP_SESSION = "ssfalse-";
	public static final String PVX_READ = "PVX_READ";
	public static final String PVX_WRITE = "PVX_WRITE";
	public static final String PVX_ISREADY = "PVX_ISREADY";
	public static final String PVX_SPAWNED_INITHOST = "PVX_SPAWNED_INITHOST";
	public static final String PVX_INITHOST = "PVX_INITHOST";
	public static final String CLIENT_ERROR = "CLIENT_ERROR";
	public static final String PVX_CLOSE_WRITER = "PVX_CLOSE_WRITER";
	public static final String PVX_CLOSE_READER = "PVX_CLOSE_READER";
	public static final String SET_TIMEOUT = "SET_TIMEOUT";
	public static final String HEARTBEAT = "HEARTBEAT";
	private static InfiniteProgressPanel fIndefProgPanel;
	private static boolean fTerminated;

	static HashMap<String,HeartBeatTimer> heartbeats = new HashMap();
	
 	private static HttpURLConnection getServletConnection(Applet applet)
			throws MalformedURLException, IOException {
		HttpURLConnection urlConection = null;
		URL urlServlet = null;

		// The servlet URL is resolved against the applet's code base; a read timeout of 0 means
		// reads wait without limit.
		urlServlet = new URL(applet.getCodeBase(), "PvxAppServlet");
		urlConection = (HttpURLConnection) urlServlet.openConnection();

		urlConection.setDoInput(true);
		urlConection.setDoOutput(true);
		urlConection.setUseCaches(false);
		urlConection.setRequestProperty("Content-Type",
				"application/x-java-serialized-object");
		urlConection.setReadTimeout(0);

		return urlConection;
	}
 	
 	
 	/**
 	 * Converts seconds into attempts of 100 ms each, e.g. 5 seconds gives 50 attempts; zero still
 	 * allows one attempt, so a request is tried once.
 	 */
 	public static void setClientTimeout(int seconds) {
		if (seconds == 0) {
			MAX_CONNECT_ATTEMPS = 1;
		}
		else {
			MAX_CONNECT_ATTEMPS = (seconds * 1000) / RETRY_WAIT_TIME;
		}
 	}
 	
	
	public static String getSpawnedHostSessionId(Applet applet, Hashtable params, int sock)
	{
		String newSessionId = null;
		try {
			params.put("port", ""+sock);
			// The port is stored in the caller's params table before the table is sent; any
			// failure, a malformed reply included, is printed and yields null.
			String initConnectionReply = (String) doRemoteIoOperation(applet, PVX_SPAWNED_INITHOST, null, params);
			newSessionId = initIsSecureAndHeartBeat(applet, initConnectionReply);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  return newSessionId;
	}
	
 	public static String getHostSessionId(Applet applet, Hashtable params) {
 		// Clears fTerminated so that a new session gets reconnect prompts again after an earlier
 		// endSession.
 		fTerminated = false;
 		
 		String newSessionId = null;
		try {
			String initConnectionReply = (String) doRemoteIoOperation(applet, PVX_INITHOST, null, params);
			newSessionId = initIsSecureAndHeartBeat(applet, initConnectionReply);
		} catch (Exception e){
			e.printStackTrace();
		}
	return newSessionId;
 	}
 	
	private static String initIsSecureAndHeartBeat(Applet applet, String initConnectionReply){
		String timeoutAndSessionId = initIsSecureSession(initConnectionReply);
		String newSessionId = initHeartBeatTimer(timeoutAndSessionId, applet);
		return newSessionId;
	}
 	
 /** Checks to see if the session is running via HTTPS
  * 
  * @param sessionId is the session Id provided by the server.
  * @return returns the corrected session Id, less the prefix
  */
 private static final String initIsSecureSession(String sessionId)
 {
   String sessId = null;
   // For example, "sstrue-60000-abc" becomes "60000-abc" and marks communication as secure; the
   // "ssfalse-" prefix is stripped without setting that flag, and other replies pass through
   // unchanged.
   if (sessionId.startsWith(HTTPS_SESSION))
   {
    sessId = sessionId.substring(HTTPS_SESSION.length());
    DefaultLogManager.IS_SECURE_COM = true;
   }
   else if (sessionId.startsWith(HTTP_SESSION))
   {
     sessId = sessionId.substring(HTTP_SESSION.length());
   }
   else
   {
     sessId = sessionId;
   }
   return sessId;
 }
 
 private static final String initHeartBeatTimer(String sessionId, Applet applet){
   //Extract HeartBeat
   int posHeartBeat = sessionId.indexOf('-');
   String heartBeat = sessionId.substring(0, posHeartBeat);

   long hearBeatTime = Long.parseLong(heartBeat);
   
   //extract sesId
   String sessId = sessionId.substring(posHeartBeat+1);
   
   heartbeats.put(sessId,new HeartBeatTimer(hearBeatTime,sessId, applet));
    
   return sessId;
 }
 
 public static void endSession(){
	 fTerminated = true;
	 // The session is over, so its heart beats stop.
	 for (HeartBeatTimer heartbeat : heartbeats.values()) {
		 heartbeat.stop();
	 }
	 heartbeats.clear();
 }

	protected static final Object doRemoteIoOperation(Applet applet,
			String command, String sessionId, Object toSend) throws IOException {
		return doRemoteIoOperation(applet, command, sessionId, toSend, true);
	}
	
	protected static final Object doRemoteIoOperation(Applet applet,
			String command, String sessionId, Object toSend, boolean waitOnError) throws IOException {
		HttpURLConnection con;
		Object retVal = null;
		con = getServletConnection(applet);

		if (con != null) {
			// Holding the connection's monitor is required for con.wait in
			// establisServerConnection; a new connection is opened for each call.
			synchronized (con) {
				try {
					sendObjectToServer(command, sessionId, toSend, con, waitOnError);

					// Once a send gets through, any reconnect overlay is removed before waiting
					// for the reply.
					removeRecProgressIndicator((JApplet) applet);
					retVal = readObjectFromServer(con);
				} catch (Exception e) {
					retVal = e;
					
					// A failed readiness check just answers false, without prompting the user.
					if (command == PVX_ISREADY){
						retVal = new Boolean(false);
					} 
					else if (!fTerminated){
						// Unless the session was ended, the overlay is shown and the user is
						// asked. Yes repeats the whole request recursively with waiting enabled;
						// No leaves the exception to be thrown below.
						showRecProgressIndicator((JApplet) applet);
						int usrResp = JOptionPane.showConfirmDialog(null, "Server connection interrupted, wait for reconnect?", "Communication Error", JOptionPane.YES_NO_OPTION);
						if (usrResp == JOptionPane.YES_OPTION){
							retVal = doRemoteIoOperation(applet, command, sessionId, toSend);
						} 

					}
					
				} finally {
					con.disconnect();
					removeRecProgressIndicator((JApplet) applet);
				}
			}
		}

		// Failures reach the caller as IOException: an IOException is rethrown as it is, and any
		// other exception becomes a new IOException without a message.
		if ((retVal instanceof Exception)) {
			if ((retVal instanceof IOException)) {
				throw ((IOException) retVal);
			}

			throw new IOException();
		}

		return retVal;
	}

	/**
	 * Installs the overlay only once and saves the original glass pane so
	 * removeRecProgressIndicator can restore it.
	 */
	private static synchronized void showRecProgressIndicator(JApplet applet) {
		if (fIndefProgPanel == null) {
			fIndefProgPanel = new InfiniteProgressPanel(applet,	RECONNECTING_MSG);
			fOrigGlassPane = applet.getGlassPane();
			applet.setGlassPane(fIndefProgPanel);
			fIndefProgPanel.setSize(applet.getWidth(), applet.getHeight());
			fIndefProgPanel.setVisible(true);
			fIndefProgPanel.start();
		}
	}

	private static synchronized void removeRecProgressIndicator(JApplet applet) {
		if (fIndefProgPanel != null) {
			fIndefProgPanel.interrupt();
			fIndefProgPanel.setVisible(false);
			fIndefProgPanel = null;
		}
		if (fOrigGlassPane != null) {
			applet.setGlassPane(fOrigGlassPane);
			fOrigGlassPane = null;
		}
	}

	private static Object readObjectFromServer(HttpURLConnection con)
			throws Exception {
		Object retval = null;

		// Reads exactly one object, then drains the rest of the stream to its end before closing
		// it.
		InputStream instr = con.getInputStream();
		ObjectInputStream inputFromServlet = new ObjectInputStream(instr);

		try {
			retval = inputFromServlet.readObject();
			while (instr.read() != -1)
				;
		} finally {
			if (inputFromServlet != null)
				inputFromServlet.close();
			if (instr != null)
				instr.close();
		}
		return retval;
	}

	private static void sendObjectToServer(String command, String sessionId,
			Object toSend, HttpURLConnection con, boolean waitOnError) throws Exception {
		OutputStream outstream = null;
		ObjectOutputStream oos = null;

		try {
			outstream = establisServerConnection(con, outstream, waitOnError);
			oos = new ObjectOutputStream(outstream);
			// The request body is, in order, the command; then, when an id is given, the session
			// id and the SHA digest of the id followed by SECR_SALT; then the payload when it is
			// not null.
			oos.writeObject(command);

			MessageDigest md = MessageDigest.getInstance("SHA");

			if (sessionId != null) {
				String hshKey = sessionId + SECR_SALT;
				byte[] digest = md.digest(hshKey.getBytes());
				oos.writeObject(sessionId);
				oos.writeObject(digest);
			}

			if (toSend != null) {
				oos.writeObject(toSend);
			}

			oos.flush();
		} finally {
			if (outstream != null)
				outstream.close();
			if (oos != null)
				oos.close();
		}
	}
	
	private static OutputStream establisServerConnection(HttpURLConnection con, OutputStream outstream, boolean waitOnError) {
		long lstTime = -1;
		long avrgTimeout = 0;
		// Tries getOutputStream up to MAX_CONNECT_ATTEMPS times, waiting 100 ms on the connection
		// after each failure. Without waitOnError the loop stops after the first failure; with it,
		// an ended session stops the loop before any attempt. Returns null when no attempt
		// succeeds.
		for (int x = 0; x < MAX_CONNECT_ATTEMPS; x++) {
			if (fTerminated && waitOnError) break;
			try {
				outstream = con.getOutputStream();
				break;
			} catch (Exception e) {
				if (waitOnError) {
					try {
						if (fIndefProgPanel != null) {
							long curTime = System.currentTimeMillis();
							String tmeMsg = RECONNECTING_MSG; 
							if (lstTime > 0 && curTime > lstTime) {
								// Estimates the time left from the last interval, e.g. 300
								// attempts, x = 10 and 150 ms since the previous pass give 290 ×
								// 250 ms = 72.5 s, shown as 1.21 minutes because it exceeds 60
								// seconds. The first pass only records the time.
								int remainingIterations = MAX_CONNECT_ATTEMPS - x;
								avrgTimeout = (curTime - lstTime);
								float timeBetweenIterations = RETRY_WAIT_TIME + avrgTimeout;
								float timeRemaining = (remainingIterations * timeBetweenIterations) / 1000;
								String unitMeasure;
								if (timeRemaining > 60){
									timeRemaining = timeRemaining/60;
									unitMeasure =  "minutes";
								}
								else
									unitMeasure =  "seconds";
								
								tmeMsg = String.format(RECONNECTING_MSG + "%.2f " + unitMeasure, timeRemaining);
							}
							lstTime = curTime;
							fIndefProgPanel.setText(tmeMsg);
						}
						con.wait(RETRY_WAIT_TIME);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					outstream = null;					
				} else {
					break; // Stop trying when not waiting on errors.
				}
			}
		}
		return outstream;
	}

	public static void changeHeartRate(Applet applet,String sessionId, long timeout) {
		// Only known sessions are changed: the old timer is stopped and replaced by one whose
		// period is 80% of the new timeout, and the server is sent the timeout with SET_TIMEOUT.
		// If sending that notice fails, the error is only printed.
		if (heartbeats.containsKey(sessionId)){
			HeartBeatTimer heartbeat = heartbeats.get(sessionId);
			heartbeat.stop();
			heartbeats.remove(sessionId);
			heartbeats.put(sessionId, new HeartBeatTimer(timeout, sessionId, applet));
			try {
				doRemoteIoOperation(applet, ServletUtil.SET_TIMEOUT, sessionId, new Long(timeout));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

 	/**
 	 * Glass pane displaced by the reconnect overlay, kept until removeRecProgressIndicator puts it
 	 * back.
 	 */
 	private static Component fOrigGlassPane;
}
