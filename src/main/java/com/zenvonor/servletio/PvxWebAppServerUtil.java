package com.zenvonor.servletio;

import java.applet.Applet;

public class PvxWebAppServerUtil {

	String sessionId;
	Applet applet;

	public PvxWebAppServerUtil(Applet initApplet, String hostSessionId){
		sessionId = hostSessionId;
		applet = initApplet;
	}

	/**
	 * Changes the server timeout, given in seconds.
	 * The heart beat rate is some value less than this value to ensure
	 * the heart beat does not time out.
	 */
	public void setServerTimeout(int seconds)
	{
		long timeout = seconds * 1000;
		ServletUtil.changeHeartRate(applet, sessionId, timeout);
	}

	/**
	 * Changes the client timeout reconnection period. The client
	 * will look for the server to be restored during this time 
	 * before returning a failed connection.
	 * 
	 * @param seconds The time in seconds to spend attempting to regain
	 * a connection to the server.
	 */
	public void setClientTimeout(int seconds)
	{
		ServletUtil.setClientTimeout(seconds);
	}


}
