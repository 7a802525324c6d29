package beldavio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Enumeration;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import util.DefaultLogManager;

/**
 * The text plane of one window: its character cells with their colours, the cursor, the fonts
 * and the named groups of drawings (the ImageVectors of a LinkedList; "*default*" is the first).
 * <p>
 * scanRead and scanR take the bytes that the host sends outside packets: text, CR, LF, BS, HT,
 * and the mnemonics ESC + two characters. Some mnemonics carry arguments: comma-separated
 * decimal numbers, a text argument last (it may hold commas), ended by CR. The forms are listed
 * in the README. Those that act on windows, the view, frames or images run on the GUI manager's
 * event queue; text only changes the cells, and doPaint repaints what changed.
 * <p>
 * Colours are indexes in PvxGUIManager.extendedScreenColours. Graphics coordinates are pixels of
 * the plane.
 */
public class DefaultTextPlaneModel implements TextPlaneModel {
	/** The mnemonics that take arguments up to a CR. */
	private static final String ARG_MNS =
		" PO CO WO WS WD WC WF WZ OP SD SM PB GN GD GS GP GC GF GL GR GE GA GY GT GI GB ";
	/** The mnemonics that call the GUI manager or the view: they run on its event queue. */
	private static final String GUI_MNS = " CS FF WO WS WD WC WF WZ OP SD SM PB GD GI GB ";
	private static final int TEXT = 0;
	private static final int ESC = 1;
	private static final int ESC2 = 2;
	private static final int ARGS = 3;
	/** Columns per tab stop: the four blanks of ConnectionControl.checkForTab. */
	private static final int TAB = 4;
	private static final int FONT_SIZE = 12;
	private static final String DEFAULT = "*default*";

	/** graphicObj types; 5 (arc) and 9 (frame, PvxGUIManager.makeFrame) are graphicObj's own. */
	static final int IMAGE = 1;
	static final int LINE = 2;
	static final int RECT = 3;
	static final int OVAL = 4;
	static final int ARC = 5;
	static final int POLYGON = 7;
	static final int TEXTGO = 8;
	static final int FRAME = 9;

	private PvxHost host;
	private TextPlaneView view;
	private int border;
	private int winNumber;
	private boolean textWindow;
	private boolean printer;
	/** A window with a frame (any title) starts blank; one without takes the text beneath it. */
	private boolean dontInit;

	int winX;
	int winY;
	private int cols;
	private int lines;
	private char[] chars;
	/** Per cell: foreground index << 8 | background index. */
	private int[] attrs;
	int curCol;
	int curLine;
	int fg;
	int bg;
	private int defFg;
	private int defBg;

	private PvxFont defFont;
	private PvxFont winDefFont;
	private Font curFont;
	private int charWidth;
	private int charHeight;
	private int ascent;

	private LinkedList graphics = new LinkedList();
	private ImageVector curVector;
	private float penWidth = 1;
	private int penStyle;
	/** -1: the current foreground. */
	private int penColour = -1;
	private int fillPattern;
	private int fillColour = 7;
	/** -1: none. */
	private int fillColour2 = -1;

	private int state = TEXT;
	private String mnemonic;
	private StringBuffer args = new StringBuffer();

	private Rectangle dirty;
	private int charCtr;
	private boolean blinkOn;
	private boolean backgr;
	private boolean ctrlAdded;
	private boolean titleBar;
	private boolean frameBorder;
	private boolean dialFrm;
	private int curCursor;
	private String nameOfWDWICON = "";

	/**
	 * @param x the window's column
	 * @param y the window's line
	 * @param width columns
	 * @param height lines
	 * @param border the plane's border in pixels
	 * @param cursor the attributes at the cursor: foreground and background colour index; null
	 *        takes the GUI manager's current attributes
	 * @param windowNumber the window's number
	 * @param textWindow a text-only window
	 * @param host the connection
	 * @param title the window's title; null: a window without a frame
	 * @param printer a plane for printing, which shows no cursor
	 * @param view the view that paints this model
	 */
	public DefaultTextPlaneModel(int x, int y, int width, int height, int border, int[] cursor,
			int windowNumber, boolean textWindow, PvxHost host, String title, boolean printer,
			TextPlaneView view) {
		this.host = host;
		this.view = view;
		winX = x;
		winY = y;
		this.border = border;
		winNumber = windowNumber;
		this.textWindow = textWindow;
		this.printer = printer;
		dontInit = title != null;
		if (cursor != null && cursor.length > 1) {
			defFg = cursor[0];
			defBg = cursor[1];
		} else {
			defFg = Math.max(0, PvxGUIManager.getIndexOfColor(mgr().curAttFGCol, 255));
			defBg = PvxGUIManager.getIndexOfColor(mgr().curAttBGCol, 255);
			if (defBg < 0) {
				defBg = 7;
			}
		}
		fg = defFg;
		bg = defBg;
		defFont = new PvxFont(JavXUtil.getDefTextPlanFontName() + "-plain-" + FONT_SIZE);
		winDefFont = new PvxFont(JavXUtil.getDefGraphicFontName() + "-plain-" + FONT_SIZE);
		curFont = Font.decode(defFont.fntSpecs);
		FontMetrics fm = view.getImplComponent().getFontMetrics(curFont);
		charWidth = Math.max(1, fm.charWidth('W'));
		charHeight = Math.max(1, fm.getHeight());
		ascent = fm.getAscent();
		resize(width, height);
		curVector = new ImageVector(DEFAULT, winDefFont.fntSpecs);
		graphics.addElement(curVector);
	}

	// ------------------------------------------------------------ input

	public void scanRead(int ch) {
		if (ch < 0) {
			return;
		}
		Runnable gui;
		synchronized (this) {
			gui = scan(ch & 0xff);
		}
		if (gui != null) {
			try {
				host.getPvxGuiManager().invokeInEventQue(gui);
			} catch (Exception e) {
				DefaultLogManager.log(1, "Mnemonic ESC " + mnemonic + ": " + e);
			}
		}
	}

	public void scanR(int[] chrs, int start) {
		for (int i = start; i < chrs.length; i++) {
			scanRead(chrs[i]);
		}
	}

	/**
	 * One byte through the state machine: text, ESC, the two characters, the arguments.
	 *
	 * @return the work of a finished mnemonic that must run on the event queue, or null
	 */
	private Runnable scan(int ch) {
		switch (state) {
		case ESC:
			mnemonic = String.valueOf((char) ch);
			state = ESC2;
			return null;
		case ESC2:
			mnemonic += (char) ch;
			if (ARG_MNS.indexOf(" " + mnemonic + " ") >= 0) {
				args.setLength(0);
				state = ARGS;
				return null;
			}
			state = TEXT;
			return doMnemonic(mnemonic, "");
		case ARGS:
			if (ch != 13) {
				args.append((char) ch);
				return null;
			}
			state = TEXT;
			return doMnemonic(mnemonic, args.toString());
		}
		if (ch == 27) {
			state = ESC;
			return null;
		}
		markCursor();
		switch (ch) {
		case 13:
			curCol = 0;
			break;
		case 10:
			lineFeed();
			break;
		case 8:
			curCol = Math.max(0, Math.min(curCol, cols) - 1);
			break;
		case 9:
			curCol = Math.min(cols - 1, (curCol / TAB + 1) * TAB);
			break;
		default:
			if (ch >= 32 && ch != 127 && (ch < 128 || ch >= 160)) {
				put((char) ch);
			}
		}
		markCursor();
		return null;
	}

	private Runnable doMnemonic(final String mn, final String arg) {
		if (GUI_MNS.indexOf(" " + mn + " ") >= 0) {
			return new Runnable() {
				public void run() {
					try {
						gui(mn, arg);
					} catch (RuntimeException e) {
						DefaultLogManager.log(1, "Mnemonic ESC " + mn + " " + arg + ": " + e);
					}
				}
			};
		}
		try {
			markCursor();
			plane(mn, arg);
			markCursor();
		} catch (RuntimeException e) {
			DefaultLogManager.log(1, "Mnemonic ESC " + mn + " " + arg + ": " + e);
		}
		return null;
	}

	/**
	 * The mnemonics that change only this model (the caller holds the lock).
	 */
	private void plane(String mn, String a) {
		String[] p = a.split(",", -1);
		switch (mn) {
		case "CR":
			curCol = 0;
			break;
		case "LF":
			lineFeed();
			break;
		case "BR":
			int swap = fg;
			fg = bg;
			bg = swap;
			break;
		case "B?":
			fg = defFg;
			bg = defBg;
			break;
		case "PO":
			curCol = Math.max(0, Math.min(cols - 1, num(p, 0, curCol)));
			curLine = Math.max(0, Math.min(lines - 1, num(p, 1, curLine)));
			break;
		case "CO":
			fg = num(p, 0, fg);
			bg = num(p, 1, bg);
			break;
		case "GN":
			curVector = group(a.length() == 0 ? DEFAULT : a);
			break;
		case "GS":
			String[] s = a.split(",", 2);
			ImageVector shown = graphics.getEntry(s.length > 1 ? s[1] : DEFAULT);
			if (shown != null) {
				shown.setEnabled(num(s, 0, 1) != 0);
				repaintAll();
			}
			break;
		case "GP":
			penWidth = num(p, 0, 1);
			penStyle = num(p, 1, 0);
			penColour = num(p, 2, -1);
			break;
		case "GC":
			fillPattern = num(p, 0, 0);
			fillColour = num(p, 1, fillColour);
			fillColour2 = num(p, 2, -1);
			break;
		case "GF":
			byte[] entry = new byte[a.length() + 2];
			entry[0] = (byte) (a.length() >> 8);
			entry[1] = (byte) a.length();
			for (int i = 0; i < a.length(); i++) {
				entry[i + 2] = (byte) a.charAt(i);
			}
			curVector.resetFont();
			String spec = PvxGUIManager.getFntOpt(entry, curVector, 0, FONT_SIZE);
			if (spec.length() > 0) {
				curVector.setFntSpecs(spec);
			}
			break;
		case "GL":
			int[] v = ints(p);
			if (v.length < 4 || v.length % 2 != 0) {
				throw new IllegalArgumentException("x,y pairs, two at least");
			}
			add(new graphicObj(v, LINE, penWidth, penStyle, pen()));
			break;
		case "GR":
		case "GE":
			add(new graphicObj(num(p, 0, 0), num(p, 1, 0), num(p, 2, 0), num(p, 3, 0),
					mn.equals("GR") ? RECT : OVAL, fillPattern, colour(fillColour), fill2(),
					penWidth, penStyle, pen()));
			break;
		case "GA":
			int x = num(p, 0, 0);
			int y = num(p, 1, 0);
			int w = num(p, 2, 0);
			int h = num(p, 3, 0);
			add(new graphicObj(x, y, w, h, num(p, 4, 0), num(p, 5, 360), x + w / 2, y + h / 2, w / 2,
					ARC, fillPattern, colour(fillColour), fill2(), penWidth, penStyle, pen()));
			break;
		case "GY":
			int[] xy = ints(p);
			if (xy.length < 6 || xy.length % 2 != 0) {
				throw new IllegalArgumentException("x,y pairs, three at least");
			}
			int[] xs = new int[xy.length / 2];
			int[] ys = new int[xy.length / 2];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = xy[2 * i];
				ys[i] = xy[2 * i + 1];
			}
			add(new graphicObj(xs, ys, xs.length, POLYGON, fillPattern, colour(fillColour), fill2(),
					penWidth, penStyle, pen()));
			break;
		case "GT":
			String[] t = a.split(",", 5);
			add(new graphicObj(t.length > 4 ? t[4] : "", curVector.getFntSpecs(), num(t, 0, 0),
					num(t, 1, 0), num(t, 2, 0), num(t, 3, 0), TEXTGO, false, pen(), null,
					curVector.getAmp(), curVector.getFntOpt(), curVector.getWrap(), curVector.getJust(), 0));
			break;
		default:
			char c = mn.charAt(1);
			if (mn.charAt(0) == 'F' && Character.isDigit(c)) {
				fg = c - '0';
			} else if (mn.charAt(0) == 'B' && Character.isDigit(c)) {
				bg = c == '0' ? 0 : c - '0' + 8;
			} else {
				DefaultLogManager.log(2, "Unknown mnemonic ESC " + mn);
			}
		}
	}

	/**
	 * The mnemonics that call the GUI manager or the view, run on the event queue.
	 */
	private void gui(String mn, String a) {
		String[] p = a.split(",", -1);
		// Before another window becomes the high one, what changed here is painted: the reader
		// repaints only the high window's plane.
		if (mn.charAt(0) == 'W' && "OSD".indexOf(mn.charAt(1)) >= 0) {
			doPaint();
		}
		switch (mn) {
		case "CS":
		case "FF":
			synchronized (this) {
				Arrays.fill(chars, ' ');
				Arrays.fill(attrs, fg << 8 | bg);
				curCol = 0;
				curLine = 0;
				graphics.clearImages();
				curVector = group(DEFAULT);
				repaintAll();
			}
			break;
		case "WO":
			String[] w = a.split(",", 7);
			if (w.length < 6) {
				throw new IllegalArgumentException("column,line,width,height,number,options[,title]");
			}
			int[] winOpts = new int[w[5].length()];
			for (int i = 0; i < winOpts.length; i++) {
				winOpts[i] = w[5].charAt(i);
			}
			mgr().addWindow(num(w, 0, 0), num(w, 1, 0), num(w, 2, cols), num(w, 3, lines),
					w.length > 6 ? w[6] : null, num(w, 4, 0), new int[] {fg, bg}, winOpts,
					w[5].indexOf('D') >= 0, w[5].indexOf('T') >= 0);
			break;
		case "WS":
			mgr().gotoWindow(num(p, 0, 1));
			break;
		case "WD":
			mgr().destroyNxtWind(num(p, 0, 255));
			break;
		case "WC":
			view.setWinCaption(a);
			break;
		case "WF":
			view.showFrm((short) num(p, 0, 1));
			break;
		case "WZ":
			synchronized (this) {
				resize(num(p, 0, cols), num(p, 1, lines));
			}
			view.sizeMN(cols, lines);
			break;
		case "OP":
			String[] o = a.split(",", 2);
			view.optionMn(o[0].trim(), o.length > 1 ? o[1].trim() : "");
			break;
		case "SD":
			view.defineStatusBar(ints(p));
			break;
		case "SM":
			String[] m = a.split(",", 2);
			view.setStatusBarMessage(m.length > 1 ? m[1] : "", num(m, 0, 0));
			break;
		case "PB":
			view.playBeep(a);
			break;
		case "GD":
			synchronized (this) {
				ImageVector gone = graphics.getEntry(a.length() == 0 ? DEFAULT : a);
				if (gone != null) {
					for (int i = 0; i < gone.size(); i++) {
						((graphicObj) gone.elementAt(i)).dispose();
					}
					gone.clear();
					if (!gone.getVectorName().equals(DEFAULT)) {
						graphics.removeElement(a);
					}
					if (curVector == gone) {
						curVector = group(DEFAULT);
					}
					repaintAll();
				}
			}
			break;
		case "GI":
			String[] im = a.split(",", 6);
			Image img = mgr().uniGetImage(im.length > 5 ? im[5] : "", false, view.getImplComponent(), false);
			if (img == null || img.getWidth(null) <= 0) {
				DefaultLogManager.log(2, "Image not found: " + a);
				break;
			}
			int ix = num(im, 0, 0);
			int iy = num(im, 1, 0);
			synchronized (this) {
				add(new graphicObj(ix, iy, ix + num(im, 2, img.getWidth(null)),
						iy + num(im, 3, img.getHeight(null)), img, num(im, 4, 0),
						img.getWidth(null), img.getHeight(null), IMAGE));
			}
			break;
		case "GB":
			String[] f = a.split(",", 5);
			String caption = f.length > 4 ? f[4] : "";
			ImageVector frameGroup;
			synchronized (this) {
				frameGroup = group(caption.length() > 0 ? caption : "*frame" + graphics.numElements);
			}
			graphicObj frame = mgr().makeFrame(view, caption, num(f, 0, 0), num(f, 1, 0), num(f, 2, 0),
					num(f, 3, 0), (int) penWidth, false, 0, colour(bg), frameGroup.getAmp(),
					frameGroup.getFntSpecs(), frameGroup.getFntOpt());
			synchronized (this) {
				add(frame);
				curVector = frameGroup;
			}
			break;
		}
	}

	// ------------------------------------------------------------ cells

	/**
	 * New cell arrays of width x height that keep what fits of the old ones.
	 */
	private void resize(int width, int height) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		char[] nChars = new char[width * height];
		int[] nAttrs = new int[width * height];
		Arrays.fill(nChars, ' ');
		Arrays.fill(nAttrs, fg << 8 | bg);
		for (int l = 0; chars != null && l < Math.min(lines, height); l++) {
			System.arraycopy(chars, l * cols, nChars, l * width, Math.min(cols, width));
			System.arraycopy(attrs, l * cols, nAttrs, l * width, Math.min(cols, width));
		}
		chars = nChars;
		attrs = nAttrs;
		cols = width;
		lines = height;
		curCol = Math.min(curCol, cols - 1);
		curLine = Math.min(curLine, lines - 1);
		repaintAll();
	}

	/**
	 * Writes a character at the cursor. After the last column the cursor waits there; the next
	 * character goes to the start of the next line.
	 */
	private void put(char c) {
		if (curCol >= cols) {
			curCol = 0;
			lineFeed();
		}
		int i = curLine * cols + curCol;
		chars[i] = c;
		attrs[i] = fg << 8 | bg;
		markDirty(new Rectangle(curCol * charWidth, curLine * charHeight, charWidth, charHeight));
		curCol++;
		charCtr++;
	}

	/**
	 * The next line; on the last line the text moves up one line.
	 */
	private void lineFeed() {
		if (curLine < lines - 1) {
			curLine++;
			return;
		}
		System.arraycopy(chars, cols, chars, 0, cols * (lines - 1));
		System.arraycopy(attrs, cols, attrs, 0, cols * (lines - 1));
		Arrays.fill(chars, cols * (lines - 1), cols * lines, ' ');
		Arrays.fill(attrs, cols * (lines - 1), cols * lines, fg << 8 | bg);
		repaintAll();
	}

	/**
	 * Copies the cells of src, its column 0 at column dCol, line 0 at line dLine of this plane.
	 */
	private void copyCells(DefaultTextPlaneModel src, int dCol, int dLine) {
		for (int l = 0; l < src.lines; l++) {
			for (int c = 0; c < src.cols; c++) {
				int tl = l + dLine;
				int tc = c + dCol;
				if (tl >= 0 && tl < lines && tc >= 0 && tc < cols) {
					chars[tl * cols + tc] = src.chars[l * src.cols + c];
					attrs[tl * cols + tc] = src.attrs[l * src.cols + c];
				}
			}
		}
	}

	// ------------------------------------------------------------ graphics

	/**
	 * The group with that name, made and added to the list when there is none.
	 */
	private ImageVector group(String name) {
		ImageVector group = graphics.getEntry(name);
		if (group == null) {
			group = new ImageVector(name, winDefFont.fntSpecs);
			graphics.addElement(group);
		}
		return group;
	}

	private PvxGUIManager mgr() {
		return (PvxGUIManager) host.getPvxGuiManager();
	}

	private void add(graphicObj go) {
		curVector.addElement(go);
		repaintAll();
	}

	private Color pen() {
		return colour(penColour < 0 ? fg : penColour);
	}

	private Color fill2() {
		return fillColour2 < 0 ? null : colour(fillColour2);
	}

	private static Color colour(int ix) {
		Color c = null;
		if (ix >= 0 && ix < PvxGUIManager.extendedScreenColours.length) {
			c = PvxGUIManager.extendedScreenColours[ix];
		}
		return c == null ? Color.black : c;
	}

	private static int num(String[] p, int i, int def) {
		if (i >= p.length || p[i].trim().length() == 0) {
			return def;
		}
		return Integer.parseInt(p[i].trim());
	}

	private static int[] ints(String[] p) {
		int[] v = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			v[i] = num(p, i, 0);
		}
		return v;
	}

	// ------------------------------------------------------------ painting

	public void paintPlane(Graphics g, Rectangle clip, boolean hasFocus) {
		synchronized (this) {
			if (chars == null) {
				return;
			}
			g.setColor(colour(defBg));
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
			g.setFont(curFont);
			int l1 = Math.min(lines - 1, (clip.y + clip.height - 1) / charHeight);
			int c0 = Math.max(0, clip.x / charWidth);
			int c1 = Math.min(cols - 1, (clip.x + clip.width - 1) / charWidth);
			for (int l = Math.max(0, clip.y / charHeight); l <= l1; l++) {
				for (int c = c0; c <= c1;) {
					int at = attrs[l * cols + c];
					int e = c + 1;
					while (e <= c1 && attrs[l * cols + e] == at) {
						e++;
					}
					g.setColor(colour(at & 0xff));
					g.fillRect(c * charWidth, l * charHeight, (e - c) * charWidth, charHeight);
					g.setColor(colour(at >> 8));
					g.drawChars(chars, l * cols + c, e - c, c * charWidth, l * charHeight + ascent);
					c = e;
				}
			}
			if (hasFocus && blinkOn && !backgr && !printer) {
				Rectangle cur = cursorRect();
				g.setColor(colour(fg));
				g.fillRect(cur.x, cur.y + charHeight - 2, charWidth, 2);
			}
		}
	}

	public void renderIt(Graphics2D g, ImageVector vector, int index) {
		graphicObj go = (graphicObj) vector.elementAt(index);
		int type = go.getType();
		if (type == IMAGE) {
			int draws = go.getDrawsRequired();
			for (int i = 0; i < draws; i++) {
				go.setCtr(i);
				int dx1 = go.getX();
				int dy1 = go.getY();
				int dx2 = go.getA();
				int dy2 = go.getB();
				int sx1 = go.getSrcX();
				int sy1 = go.getSrcY();
				view.drawG2DImage(g, go.getImage(), dx1, dy1, dx2, dy2, sx1, sy1, go.getSrcA(), go.getSrcB());
			}
			return;
		}
		if (type == FRAME) {
			view.drawCustomFrame(g, go);
			// The 5D and 6D frames draw their own caption.
			if (!(JavXUtil.is5D || JavXUtil.is6D)) {
				drawText(g, go);
			}
			return;
		}
		if (type == TEXTGO) {
			drawText(g, go);
			return;
		}
		int x = go.getX();
		int y = go.getY();
		int fp = go.getFillPattern();
		// 8 is the gradient patterns' "no fill"
		boolean fill = fp != graphicObj.FILLPATTERN_NO_FILL && fp != 8;
		if (fill) {
			if (type == RECT) {
				view.setRectanglePattern(g, go, fp);
				g.fillRect(x, y, go.getA(), go.getB());
			} else {
				view.setPattern(g, go, fp);
				if (type == OVAL) {
					g.fillOval(x, y, go.getA(), go.getB());
				} else if (type == ARC) {
					g.fillArc(x, y, go.getA(), go.getB(), go.colCtr, go.rowCtr);
				} else if (type == POLYGON) {
					g.fillPolygon(go.getArray1(), go.getArray2(), go.getOption());
				}
			}
		}
		g.setColor(go.getPenColor());
		view.setG2DStroke(g, go);
		switch (type) {
		case LINE:
			go.resetInd();
			go.setCtr(2);
			for (int i = go.getDrawsRequired(); i > 0; i--) {
				g.drawLine(go.getXorY(), go.getXorY(), go.getXorY(), go.getXorY());
			}
			break;
		case RECT:
			g.drawRect(x, y, go.getA(), go.getB());
			break;
		case OVAL:
			g.drawOval(x, y, go.getA(), go.getB());
			break;
		case ARC:
			g.drawArc(x, y, go.getA(), go.getB(), go.colCtr, go.rowCtr);
			if (fill) {
				int[] r = go.getArray1();
				g.drawLine(r[0], r[1], r[2], r[3]);
				g.drawLine(r[4], r[5], r[6], r[7]);
			}
			break;
		case POLYGON:
			g.drawPolygon(go.getArray1(), go.getArray2(), go.getOption());
			break;
		}
	}

	/**
	 * Graphic text in its box (justified per the group's options), and a plain frame's caption
	 * over its top edge on the frame's background colour (the pen colour that makeFrame gives).
	 */
	private void drawText(Graphics2D g, graphicObj go) {
		String s = go.getText();
		if (s == null || s.length() == 0) {
			return;
		}
		if (go.getAmp()) {
			s = s.replace("&", "");
		}
		Font f = Font.decode(go.getFntSpecs());
		FontMetrics fm = g.getFontMetrics(f);
		int w = fm.stringWidth(s);
		int x = go.getX();
		int y = go.getY();
		g.setFont(f);
		if (go.getType() == FRAME) {
			x += charWidth;
			y -= fm.getAscent() / 2;
			g.setColor(go.getPenColor());
			g.fillRect(x - 2, y, w + 4, fm.getAscent());
			g.setColor(colour(defFg));
		} else {
			if (go.getJust() == 1) {
				x += (go.getA() - w) / 2;
			} else if (go.getJust() > 1) {
				x += go.getA() - w;
			}
			g.setColor(go.getPenColor());
		}
		g.drawString(s, x, y + view.getLineAscent(g, fm, s));
	}

	private Rectangle cursorRect() {
		return new Rectangle(Math.min(curCol, cols - 1) * charWidth, curLine * charHeight, charWidth, charHeight);
	}

	private void markCursor() {
		markDirty(cursorRect());
	}

	private void markDirty(Rectangle r) {
		dirty = dirty == null ? r : dirty.union(r);
	}

	/**
	 * Graphics may lie outside the cells: the whole view is repainted.
	 */
	private void repaintAll() {
		dirty = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	}

	public synchronized boolean repaintRequired() {
		return dirty != null || ctrlAdded;
	}

	/**
	 * Repaints what changed. Controls just added (kept hidden while they are added), or a window
	 * that has not been shown yet (the view's makeVisible), are shown first: the view's
	 * speedVisible shows, selects and repaints them. A window hidden by showFrm(-1) or being
	 * dropped has makeVisible off and stays hidden.
	 */
	public void doPaint() {
		Rectangle r;
		synchronized (this) {
			r = dirty;
			dirty = null;
			charCtr = 0;
		}
		if (ctrlAdded && view != null) {
			view.speedVisible();
		} else if (r != null && view != null) {
			if (view.isMakeVisible()) {
				view.speedVisible();
			} else {
				view.repaint(r);
			}
		}
	}

	public synchronized int getCharCtr() {
		return charCtr;
	}

	public void flashCursor() {
		Rectangle r;
		synchronized (this) {
			blinkOn = !blinkOn;
			r = cursorRect();
		}
		if (view != null) {
			view.repaint(r);
		}
	}

	public boolean isCursorBlink() {
		return !printer;
	}

	// ------------------------------------------------------------ windows

	/**
	 * Unless the window has a frame (isDontInit), the plane starts with the text of the windows
	 * beneath it: wins is in focus order, the most recent first, so the first one wins.
	 */
	public void initializeTextPlane(PvxWindow[] wins, int x, int y, int width, int height) {
		if (dontInit) {
			return;
		}
		for (int i = wins.length - 1; i >= 0; i--) {
			if (wins[i] == null || wins[i].getCanvas() == null
					|| !(wins[i].getCanvas().getTextPlaneModel() instanceof DefaultTextPlaneModel)) {
				continue;
			}
			DefaultTextPlaneModel under = (DefaultTextPlaneModel) wins[i].getCanvas().getTextPlaneModel();
			if (under == this) {
				continue;
			}
			Point loc = wins[i].getLocation();
			synchronized (under) {
				synchronized (this) {
					copyCells(under, (loc.x - x) / charWidth, (loc.y - y) / charHeight);
					repaintAll();
				}
			}
		}
	}

	/**
	 * Copies the cells, cursor, colours and plain drawings of another plane (PvxGUIManager
	 * .cloneHighWin). Drawings of other classes (the disclosure frames) belong to their view.
	 */
	public void cloneTextPlane(TextPlaneModel model) {
		if (!(model instanceof DefaultTextPlaneModel) || model == this) {
			return;
		}
		DefaultTextPlaneModel src = (DefaultTextPlaneModel) model;
		synchronized (src) {
			synchronized (this) {
				copyCells(src, 0, 0);
				curCol = Math.min(src.curCol, cols - 1);
				curLine = Math.min(src.curLine, lines - 1);
				fg = src.fg;
				bg = src.bg;
				defFg = src.defFg;
				defBg = src.defBg;
				for (Enumeration e = src.graphics.elements(); e.hasMoreElements();) {
					ImageVector from = (ImageVector) e.nextElement();
					ImageVector to = group(from.getVectorName());
					to.setEnabled(from.getEnabled());
					for (int i = 0; i < from.size(); i++) {
						if (from.elementAt(i).getClass() == graphicObj.class) {
							to.addElement(from.elementAt(i));
						}
					}
				}
				repaintAll();
			}
		}
	}

	/**
	 * After a window has been shown or sized: the window that stays on top, or else the high
	 * window, comes back to the front.
	 */
	public void makeSureOnTop() {
		PvxWindow top = PvxGUIManager.WINDOW_ON_TOP;
		PvxCanvas high = mgr().getHighCanvas();
		if (top == null && high != null && high.getTextPlaneModel() != this
				&& mgr().getHighWindow() instanceof PvxWindow) {
			top = (PvxWindow) mgr().getHighWindow();
		}
		if (top != null) {
			top.toFront();
		}
	}

	/**
	 * The view and the controls beside it on its container take the cursor.
	 */
	public void setAllCursors(Cursor cursor) {
		Component plane = view.getImplComponent();
		plane.setCursor(cursor);
		Container parent = plane.getParent();
		if (parent != null) {
			Component[] comps = parent.getComponents();
			for (int i = 0; i < comps.length; i++) {
				comps[i].setCursor(cursor);
			}
		}
	}

	public void setToNull() {
		graphics.clearImages();
		view = null;
	}

	/**
	 * FIB byte 38: 1 text window, 2 title bar, 4 border, 8 in a dialogue frame, 16 controls added.
	 */
	int fibFlags() {
		return (textWindow ? 1 : 0) | (titleBar ? 2 : 0) | (frameBorder ? 4 : 0) | (dialFrm ? 8 : 0)
			| (ctrlAdded ? 16 : 0);
	}

	// ------------------------------------------------------------ plain members

	public int getCharWidth() {
		return charWidth;
	}

	public int getCharHeight() {
		return charHeight;
	}

	public int getMinColumnIx() {
		return 0;
	}

	public int getMinLineIx() {
		return 0;
	}

	public int getMaxColumnIx() {
		return cols - 1;
	}

	public int getMaxLineIx() {
		return lines - 1;
	}

	public int getWinWidth() {
		return cols;
	}

	public int getWinHeight() {
		return lines;
	}

	public int getScrWinWidth() {
		return cols * charWidth;
	}

	public int getPlaneBorder() {
		return border;
	}

	/**
	 * The plane has no scroller of its own.
	 */
	public int getScrOffRow() {
		return 0;
	}

	public int getScrOffCol() {
		return 0;
	}

	/**
	 * The host's graphic units are the plane's pixels.
	 */
	public int getGraphUnitsForServer(int pixels) {
		return pixels;
	}

	public boolean isTextwdw() {
		return textWindow;
	}

	public String getNameOfICON() {
		return "";
	}

	public String getNameOfWDWICON() {
		return nameOfWDWICON;
	}

	public void setNameOfWDWICON(String name) {
		nameOfWDWICON = name;
	}

	public int getWinNumber() {
		return winNumber;
	}

	public boolean isDontInit() {
		return dontInit;
	}

	/**
	 * A background plane shows no cursor.
	 */
	public synchronized void setBackgr(boolean backgr) {
		this.backgr = backgr;
	}

	public int getCurCursor() {
		return curCursor;
	}

	public void setCurCursor(int cursor) {
		curCursor = cursor;
	}

	/**
	 * The plane sits in a dialogue frame. The argument is true only for the debug window and
	 * changes nothing here.
	 */
	public void addDialFrm(boolean debugWin) {
		dialFrm = true;
	}

	/**
	 * An internal frame was added: this plane's own, or a child window on it.
	 */
	public void addInternalFrm(boolean withTitle, boolean border) {
		titleBar = withTitle;
		frameBorder = border;
	}

	public boolean isCtrlAdded() {
		return ctrlAdded;
	}

	public void setCtrlAdded(boolean added) {
		ctrlAdded = added;
	}

	public PvxFont getDefPvxFont() {
		return defFont;
	}

	public PvxFont getWinDefPvxFont() {
		return winDefFont;
	}

	public Font getCurFont() {
		return curFont;
	}

	public String getFS() {
		return curFont.getFamily();
	}

	public Color getCurBGCol() {
		return colour(bg);
	}

	public LinkedList getGraphicsList() {
		return graphics;
	}

	/**
	 * The same list as getGraphicsList.
	 */
	public LinkedList getLnkedList() {
		return graphics;
	}
}
