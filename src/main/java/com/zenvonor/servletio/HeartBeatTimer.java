/*
 * Sends a HEARTBEAT request for one session on its own Timer at a fixed rate until stop cancels
 * that timer.
 */
package com.zenvonor.servletio;

import java.applet.Applet;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatTimer extends TimerTask {

	String sessionId;
	Applet applet;
	Timer hearBeatTimer;

	public HeartBeatTimer(long hearBeatTime, String sessId, Applet initApplet){
		sessionId = sessId;
		applet = initApplet;
		hearBeatTimer = new Timer();
		// The period is 80% of the given time, e.g. 10000 ms gives a first run after 8000 ms and
		// then one every 8000 ms.
		hearBeatTime = (long) (hearBeatTime * 0.8);
		hearBeatTimer.scheduleAtFixedRate(this, hearBeatTime, hearBeatTime);
	}

	@Override
	public void run() {
		try {
			ServletUtil.doRemoteIoOperation(applet, ServletUtil.HEARTBEAT, sessionId, null);
		} catch (IOException e) {
			// A failed heart beat is ignored.
		}
	}

	public void stop(){
		hearBeatTimer.cancel();
	}

}
