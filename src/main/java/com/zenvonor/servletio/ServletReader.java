package com.zenvonor.servletio;

import java.io.IOException;

import javax.swing.JApplet;

import mirilia.IPvxReader;

/**
 * Reads what the host sends through the PvxAppServlet; the twin of ServletOutputStream.
 * <p>
 * PVX_READ answers with a byte[]: the next bytes from the host (the servlet may hold the request
 * until some are there), an empty array when none came yet (the request is sent again), or null
 * when the host has ended the session. PVX_ISREADY answers with a Boolean at once. Each byte is
 * one char, 0-255. mark/reset work as in BufferedReader.
 * <p>
 * A hosting page may also hand data in itself through readRemoteHostCallback, and announce it
 * through isReaderReadyCallback.
 */
public class ServletReader implements IPvxReader {
	JApplet applet;
	String sessionID;

	private char[] buf = new char[0];
	private int pos;
	private int markPos = -1;
	private int markLimit;
	private boolean eof;
	private boolean pageReady;

	public ServletReader(JApplet applet, String hostSessionId) {
		this.applet = applet;
		this.sessionID = hostSessionId;
	}

	/** Appends chars to the buffer, keeping those from the mark on while it is valid. */
	private void append(char[] chrs, int off, int len) {
		if (this.markPos >= 0 && this.pos - this.markPos > this.markLimit) {
			this.markPos = -1;
		}
		int keep = this.markPos >= 0 ? this.markPos : this.pos;
		char[] nb = new char[this.buf.length - keep + len];
		System.arraycopy(this.buf, keep, nb, 0, this.buf.length - keep);
		System.arraycopy(chrs, off, nb, this.buf.length - keep, len);
		this.buf = nb;
		this.pos -= keep;
		if (this.markPos >= 0) {
			this.markPos -= keep;
		}
	}

	/** Blocks until there is more to read; false at the end of the session. */
	private boolean fill() throws IOException {
		while (this.pos >= this.buf.length) {
			if (this.eof || this.sessionID == null) {
				return false;
			}
			Object reply = ServletUtil.doRemoteIoOperation(this.applet, ServletUtil.PVX_READ, this.sessionID, null);
			this.pageReady = false;
			if (reply == null) {
				this.eof = true;
			} else if (reply instanceof byte[]) {
				byte[] data = (byte[]) reply;
				char[] chrs = new char[data.length];
				for (int i = 0; i < data.length; i++) {
					chrs[i] = (char) (data[i] & 0xff);
				}
				append(chrs, 0, chrs.length);
			} else {
				throw new IOException("Unexpected reply to " + ServletUtil.PVX_READ + ": " + reply.getClass().getName());
			}
		}
		return true;
	}

	@Override
	public synchronized int read() throws IOException {
		if (!fill()) {
			return -1;
		}
		return this.buf[this.pos++];
	}

	@Override
	public synchronized int read(char[] cbuf, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (!fill()) {
			return -1;
		}
		int n = Math.min(len, this.buf.length - this.pos);
		System.arraycopy(this.buf, this.pos, cbuf, off, n);
		this.pos += n;
		return n;
	}

	/** Does not wait for the host: true when chars are buffered or the servlet has some. */
	@Override
	public synchronized boolean ready() throws IOException {
		if (this.pos < this.buf.length || this.pageReady) {
			return true;
		}
		if (this.eof || this.sessionID == null) {
			return false;
		}
		Object reply = ServletUtil.doRemoteIoOperation(this.applet, ServletUtil.PVX_ISREADY, this.sessionID, null);
		return Boolean.TRUE.equals(reply);
	}

	@Override
	public synchronized void mark(int readAheadLimit) throws IOException {
		this.markPos = this.pos;
		this.markLimit = readAheadLimit;
	}

	@Override
	public synchronized void reset() throws IOException {
		if (this.markPos < 0) {
			throw new IOException("Mark invalid");
		}
		this.pos = this.markPos;
	}

	@Override
	public void close() throws IOException {
		if (this.sessionID == null) return;
		ServletUtil.doRemoteIoOperation(this.applet, ServletUtil.PVX_CLOSE_READER, this.sessionID, null);
	}

	/** Data from the host that the page fetched itself; it is read after what is buffered. */
	@Override
	public synchronized void readRemoteHostCallback(char[] data) {
		if (data != null) {
			append(data, 0, data.length);
		}
	}

	/** The page's answer whether the host has data; ready() reports it until the next fetch. */
	@Override
	public synchronized void isReaderReadyCallback(boolean ready) {
		this.pageReady = ready;
	}
}
