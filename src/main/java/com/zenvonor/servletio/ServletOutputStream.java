/*
 * Buffers bytes written by the client and sends them to the servlet as PVX_WRITE requests for one
 * session, at most 8192 bytes per buffered chunk. flush and close push the buffer out. endSession
 * ends the whole servlet session and clears sessionID, after which writes and flushes throw or are
 * ignored.
 */
package com.zenvonor.servletio;

import java.io.IOException;

import javax.swing.JApplet;

import mirilia.IPvxOutputStream;

public class ServletOutputStream implements IPvxOutputStream {
	JApplet applet;
	protected byte[] buf;
	protected int count;
	private static final int DEFAULT_SIZE = 8192;

	String sessionID;

	public ServletOutputStream(JApplet applet, String hostSessionId) {
		this.applet = applet;
		this.buf = new byte[DEFAULT_SIZE];

		this.sessionID = hostSessionId;
	}

	private void doRemoteWrite(byte[] b, int off, int len) throws IOException {
		byte[] toSend = new byte[len];
		System.arraycopy(b, off, toSend, 0, toSend.length);

		ServletUtil.doRemoteIoOperation(this.applet, ServletUtil.PVX_WRITE, this.sessionID, toSend);
	}
	
	@Override
	public void close() throws IOException {
		if (this.sessionID == null) return;
		flush();
		ServletUtil.doRemoteIoOperation(this.applet, ServletUtil.PVX_CLOSE_WRITER, this.sessionID, null);
	}

	@Override
	public synchronized void flush() throws IOException {
		if (this.sessionID == null) throw new IOException();

		flushBuffer();
	}

	@Override
	public synchronized void write(int b) throws IOException {

		if (this.sessionID == null) throw new IOException();
		if (this.count >= this.buf.length) {
			flushBuffer();
		}
		this.buf[(this.count++)] = ((byte) b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		if (this.sessionID == null) throw new IOException();

		write(b, 0, b.length);
	}

	private void flushBuffer() throws IOException {
		if (this.sessionID == null) throw new IOException();

		if (this.count > 0) {
			doRemoteWrite(this.buf, 0, this.count);
			this.count = 0;
		}
	}

	@Override
	public synchronized void write(byte[] b, int off, int len)
			throws IOException {
		if (this.sessionID == null) return;

		// Writes of at least 8192 bytes skip the buffer: pending bytes are sent first to keep
		// their order, then the data goes out directly. Otherwise, e.g. with 8000 bytes buffered
		// and len 500, only 192 fit, so the buffer is sent and the 500 bytes start a new one.
		if (len >= this.buf.length) {
			flushBuffer();
			doRemoteWrite(b, off, len);
			return;
		}
		if (len > this.buf.length - this.count) {
			flushBuffer();
		}
		System.arraycopy(b, off, this.buf, this.count, len);
		this.count += len;
	}

	@Override
	public void endSession() throws IOException {
		// A single connection attempt, together with the fTerminated flag set by endSession, means
		// the final CLIENT_ERROR message is tried once and no reconnect dialog appears.
		ServletUtil.setClientTimeout(0);
		ServletUtil.endSession();
		byte[] msg = {22, 24, -122};
		ServletUtil.doRemoteIoOperation(this.applet, ServletUtil.CLIENT_ERROR, this.sessionID, msg, false);
		this.sessionID = null;
	}
}
