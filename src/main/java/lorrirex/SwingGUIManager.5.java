package lorrirex;

import Formatter.FormatterFactory;

import com.zenvonor.basefeed.IFeedComponent;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.JTextComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxNode;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver
{
	protected static boolean SHOW_PROGRESS_PANEL;

	public MainWindow MainWin;

	InfiniteProgressPanel inProgPanel;


	/**
	 * Keeps the unscaled character-unit geometry on the component as strings.
	 */
	private void initializeOriginalSizes(float origCols, float origLines, float origCol, float origLine, PvxComponent pvxComp)
	{
		PvxComponent xCp = pvxComp;
		xCp.setOriginalCol(Float.toString(origCol));
		xCp.setOriginalCols(Float.toString(origCols));
		xCp.setOriginalLine(Float.toString(origLine));
		xCp.setOriginalLines(Float.toString(origLines));
	}


	/**
	 * Names are used only in the duplicate-control message, and unknown values give an empty name.
	 */
	private String getNameForMajor(byte major)
	{
		String cntrlName;

		switch (major)
		{
		case 66:
			cntrlName = "BUTTON";
			break;
		case 82:
			cntrlName = "RADIO_BUTTON";
			break;
		case 67:
			cntrlName = "CHECK_BOX";
			break;
		case 84:
			cntrlName = "TRISTATE_BUTTON";
			break;
		case 68:
			cntrlName = "DROP_BOX";
			break;
		case (byte) 'd':
			cntrlName = "global DROP_BOX";
			break;
		case 76:
			cntrlName = "global LIST_BOX";
			break;
		case (byte) 'l':
			cntrlName = "LIST_BOX";
			break;
		case 77:
			cntrlName = "MULTI_LINE";
			break;
		case 71:
			cntrlName = "GRID";
			break;

			// global
		case 98:
			cntrlName = "global BUTTON";
			break;
		case 114:
			cntrlName = "global RADIO_BUTTON";
			break;
		case 99:
			cntrlName = "global CHECK_BOX";
			break;
		case 116:
			cntrlName = "global TRISTATE_BUTTON";
			break;
		default:
			cntrlName = "";
			break;
		}
		return cntrlName;
	}


	@Override
	public void updateMNEM_W(MNEM_WSubject subject)
	{
		// Dropping the reference forces showProgressIndicator to create a fresh panel next time.
		inProgPanel = null;		
	}

	/**
	 * Always returns the current container as a layered pane. When speedVisible and
	 * SHOW_PROGRESS_PANEL are set, a visible panel is reused. Otherwise a new one is made the
	 * glass pane of the top JFrame, or failing that the top internal frame. With neither frame, no
	 * panel is made.
	 */
	public JLayeredPane showProgressIndicator(TextPlaneModel canvasModel, TextPlaneView canvasView, boolean isGlobal)
	{
		JLayeredPane lp = (JLayeredPane) getCurrentComponentContainer();
		canvasModel.setCtrlAdded(true);
		
		if (speedVisible)
		{
		    if(SHOW_PROGRESS_PANEL)
            {
		        Component tpComponent = null;
		        if (inProgPanel == null || !inProgPanel.isVisible())
		        {
                    JFrame tpFrame = getTopFrame(canvasView.getImplComponent());
                    if (tpFrame == null)
                    { 
                        JInternalFrame tpInternalFrame = getTopInternalFrame(canvasView.getImplComponent());
                        if (tpInternalFrame == null)
                        {
                	        return lp;
                        }
                        tpComponent = tpInternalFrame;
                        inProgPanel = new InfiniteProgressPanel(pvxHost, tpInternalFrame);
                        tpInternalFrame.setGlassPane(inProgPanel);
                    }
                    else
                    {
                        inProgPanel = new InfiniteProgressPanel(pvxHost, tpFrame);
                        tpFrame.setGlassPane(inProgPanel);
                        tpComponent = tpFrame;
                    }

		            if (inProgPanel != null)
		            {
		                // Registering this manager lets the view's notification clear inProgPanel,
		                // so the next call builds a new panel.
		                if (canvasView instanceof MNEM_WSubject)
		                {
		                    ((MNEM_WSubject) canvasView).addMNEM_WObserver(inProgPanel);
		                    ((MNEM_WSubject) canvasView).addMNEM_WObserver(this);
		                }
		                // Sized to cover the whole frame it overlays.
		                inProgPanel.setSize(tpComponent.getWidth(), tpComponent.getHeight());
		                inProgPanel.start();
		            }
		        }
		        // Applies to a reused panel as well as a new one.
		        if (isGlobal)
		        {
		            inProgPanel.setHasGlobals(true);
		        }
            }
            else if (lp.isVisible())
            {
                lp.setVisible(false);
            }
		}
		return lp;
	}

	/*
	 * data: 2 bytes control value, 2 bytes col (col*100), 2 bytes line (line*100), 2 bytes cols (cols*100),
	 * 2 bytes lines (lines*100), 1 byte hot key, 2 bytes maximum control size, followed by the
	 * control specific strings, font and option fields and 2 bytes for the control popup menu index.
	 * 
	 * @param data
	 */
	@Override
	public void addTextCtrl(byte data[], byte major)
	{
		String message;
		String fntStr;
		String format;
		String tip, tblCon, nll;
		int options = 0;
		long extendedOptions = 0;
		int lenData = data.length;
		int indx, optLen, fntLen;
		int ctlValue = (JavXUtil.byteToInt(data[0], data[1]));
		KeyStroke hotKey = getHotKey((char) data[10]);

		int maxLen = (JavXUtil.byteToInt(data[11], data[12]));
		int sep;
		int mnu_ctl;
		PvxCanvas canvas = MainWin.highWindow.getCanvas();
		TextPlaneModel canvasModel = canvas.getTextPlaneModel();

		// Grid records differ from the others: the strings start at offset 12, the separator comes
		// from data[11], there are no null-value or table strings, and no separator byte follows
		// the tip.
		if (major == 71)
		{
			sep = JavXUtil.byteToInt((byte) 0x00, data[11]);
			indx = 12;
			message = JavXUtil.getStrExprs(data, indx);
			// Each string field takes its length plus two bytes. A message "Name" at offset 13
			// puts the next field at 19.
			indx += message.length() + 2;
			fntLen = JavXUtil.byteToInt(data[indx], data[indx + 1]);
			fntStr = getFntOpt(data, null, indx, ((Font.decode(MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs))).getSize());
			indx += fntLen + 2;
			// The option length is unsigned. getOpt and getExtendedOpt read the same offset, and
			// only the grid passes false for extended options.
			optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
			options = JavXUtil.getOpt(data, false, indx);
			extendedOptions = JavXUtil.getExtendedOpt(data, false, indx);
			indx += optLen + 2;
			format = JavXUtil.getStrExprs(data, indx);
			indx += format.length() + 2;
			tip = JavXUtil.getStrExprs(data, indx);
			indx += tip.length() + 2;
			nll = new String();
			tblCon = new String();
		}
		else
		{
			indx = 13;
			message = JavXUtil.getStrExprs(data, indx);
			indx += message.length() + 2;
			fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
			fntStr = getFntOpt(data, null, indx, ((Font.decode(MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs))).getSize());
			indx += fntLen + 2;
			optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
			options = JavXUtil.getOpt(data, false, indx);
			extendedOptions = JavXUtil.getExtendedOpt(data, true, indx);
			indx += optLen + 2;
			format = JavXUtil.getStrExprs(data, indx);
			indx += format.length() + 2;
			nll = JavXUtil.getStrExprs(data, indx);
			indx += nll.length() + 2;
			tip = JavXUtil.getStrExprs(data, indx);
			indx += tip.length() + 2;
			tblCon = JavXUtil.getStrExprs(data, indx);
			indx += tblCon.length() + 2;
			sep = JavXUtil.byteToInt((byte) 0x00, data[indx]);
			indx++;
		}
		Font fnt, newFont;

		{
			// A null or empty font string falls back to the window's default font.
			if (fntStr == null || fntStr.equals(""))
				fnt = null;
			else
				fnt = Font.decode(fntStr);

			if (fnt == null)
			{
				newFont = Font.decode(canvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs);
			}
			else
			{
				newFont = fnt;
			}
		}
		// This font takes the canvas family at the control's size and is the one measured for row
		// heights.
		Font baseFnt = new Font(canvasModel.getFS(), Font.PLAIN, newFont.getSize());
		mnu_ctl = (JavXUtil.byteToInt(data[indx], data[indx + 1]));

		Hashtable ActiveCtls = null;

		// The high bit of the extended options puts the control in the shared global table rather
		// than the high window's table. Keys are "Ctl" plus the control value, and a repeated
		// value is rejected below.
		boolean isGlobal = (extendedOptions & 0x80000000L) != 0;
		if (isGlobal)
		{
			ActiveCtls = globalCtrls;
		}
		else
		{
			ActiveCtls = getHighActiveCtrls();
		}
		if (!ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue)))
		{
			Object o = null;
			// Geometry is sent as hundredths of a character cell. Col 1050 gives 10.5; with char
			// width 8 and min column 2, x = 84 + 16 = 100.
			float origCol = JavXUtil.byteToFloat(data[2], data[3]) / 100;
			float origLine = JavXUtil.byteToFloat(data[4], data[5]) / 100;
			int x = (int) (origCol * (canvasModel.getCharWidth())) + ((canvasModel.getMinColumnIx()) * (canvasModel.getCharWidth()));
			int y = (int) (origLine * (canvasModel.getCharHeight())) + ((canvasModel.getMinLineIx()) * (canvasModel.getCharHeight()));
			float origCols = JavXUtil.byteToFloat(data[6], data[7]) / 100;
			float origLines = JavXUtil.byteToFloat(data[8], data[9]) / 100;
			int width = (int) (origCols * (canvasModel.getCharWidth()));
			int height = (int) (origLines * (canvasModel.getCharHeight()));

			// Dialogs with a menu are shifted down by the menu bar height.
			if (MainWin.highWindow.isDialWMnu())
				y += JavXUtil.DEFAULT_MENUBAR_H;

			format = format.trim();
			int lenFormat = format.length();
			// Must run before any control is added, because it supplies the layered pane and marks
			// the model as holding controls.
			JLayeredPane lp = showProgressIndicator(canvasModel, canvas.getTextPlaneView(), isGlobal);

			switch (major)
			{
			case 68:
			case 100:

				int numRows = JavXUtil.byteToInt(data[8], data[9]) / 100;
				pvxDropBox db = new pvxDropBox(ctlValue, numRows,message, newFont, options,
				tip, tblCon, hotKey, major, MainWin, mnu_ctl);				
				o = db;

				ActiveCtls.put("Ctl" + Integer.toString(db.ctlValue), db);

				int hitedb;
				if (newFont != null)
				{
					FontMetrics fm = canvas.getTextPlaneView().getImplComponent().getFontMetrics(baseFnt);
					hitedb = fm.getHeight();
				}
				else
				{
					hitedb = canvasModel.getCharHeight();
				}
				
				// param_fm is a percentage of padding added to the row height, and half of it is
				// moved above the row. Height 16 with param_fm 25 gives 20; y moves up 2, then 1
				// is added back and y is clamped at 0.
				hitedb = hitedb + (int) (hitedb * (JavXUtil.param_fm / 100f));
				if (y > 0)
				{
					y = y - (int) (hitedb * (JavXUtil.param_fm / 2f) / 100f);
					y++;
					y = Math.max(0, y);
				}

				// A negative y means the control goes on the main window tool bar, one character
				// row high, instead of the layered pane.
				if (y >= 0)
				{
					db.setBounds(x, y, width, hitedb);
					lp.add(db, JLayeredPane.MODAL_LAYER);
				}
				else
				{
					MainWin.toolBar.add(db);
					db.setBounds(x, 0, width, canvasModel.getCharHeight());
					db.setVisible(true);

				}
				setFocusTraversalKeysEnabled(db);
				break;
			case 71:

				// Grid formats always start with the "[ ]l4" column, and an empty format leaves
				// only that column.
				if (lenFormat > 0)
				{
					format = "[ ]l4," + format;
					format = PvxGrid.prepFormat(format);
				}
				else
					format = "[ ]l4";
				o = new PvxGrid(ctlValue, height / canvasModel.getCharHeight(), message, newFont, options, tip, hotKey, (byte) 71, format, sep, MainWin, mnu_ctl);

				addTextCtrl(ctlValue, (PvxComponent) o, x, y, width, height, ActiveCtls, lp, canvas);
				break;

			case 76:

				// With option 0x10000 and no format, a one-column format is built from the width
				// minus the scroll bar. Width 200, scroll bar 16 and char width 8 give "[]l23".
				if (((options & 0x10000) != 0) && (format.equals("")))
				{
					UIDefaults uiDefaults = UIManager.getDefaults();
					int scbh = uiDefaults.getInt("ScrollBar.width");
					int szCl = (width - scbh) / canvasModel.getCharWidth();
					format = "[]l" + szCl;
				}

				// Option 0x20000 selects a tree. Otherwise an empty format gives a list box and
				// any format gives a table.
				if ((options & 0x20000) == 0)
				{
					if (format.equals(""))
						o = new pvxListBox(ctlValue, height, message, newFont, options, tip, tblCon, hotKey, major, MainWin, mnu_ctl);
					else
						o = new pvxTable(ctlValue, height, message, newFont, options, tip, hotKey, (byte) 126, format, sep, MainWin, mnu_ctl, tblCon);
				}
				else
				{

					PvxTreeNode pvtn = new PvxTreeNode(new PvxNode(1, "top Pvx Node", true), null);
					o = new pvxTree(ctlValue,message, newFont, options, tip, hotKey, (byte) 101, format, sep, MainWin, pvtn, mnu_ctl);
					// The root node exists before the tree, so its back reference is set once the
					// tree is built.
					pvtn.tree = (pvxTree) o;
				}

				addTextCtrl(ctlValue, (PvxComponent) o, x, y, width, height, ActiveCtls, lp, canvas);
				break;

			case 77:
				{
					float fontFactor = JavXUtil.byteToFloat(data[8], data[9]) / 100;

					// The lines field decides single versus multi line. 150 gives 1.5 and a single
					// line; 200 gives 2.0 and a multi line.
					if (fontFactor < 1.9)
					{
						// Option 0x20 makes the single line a password line.
						if ((options & 0x00000020) != 0)
						{
							pvxPassLine ps = new pvxPassLine(ctlValue, message, newFont
							, options, tip, maxLen, nll, hotKey, (byte) 80, MainWin, mnu_ctl);
							
							ps.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());
							
							o = ps;
							ActiveCtls.put("Ctl" + Integer.toString(ps.ctlValue), ps);
							int hiteps;
							if (y >= 0)
							{
								if (baseFnt != null)
								{
									FontMetrics fm = canvas.getTextPlaneView().getImplComponent().getFontMetrics(baseFnt);
									hiteps = fm.getHeight();
								}
								else
								{
									hiteps = canvasModel.getCharHeight();
								}
								height = hiteps + (int) (hiteps * (JavXUtil.param_fm / 100f));
								y = y - (int) (hiteps * (JavXUtil.param_fm / 2f) / 100f);
								ps.setBounds(x, y, width, height);
								lp.add(ps, JLayeredPane.MODAL_LAYER);
							}
							else
							{
								MainWin.toolBar.add(ps);
								ps.setBounds(x, 0, width, canvasModel.getCharHeight());
								ps.setVisible(true);
							}
							setFocusTraversalKeysEnabled(ps);
						}
						else
						{
							DefaultFormatter maskFormatter = FormatterFactory.makeMask(format);
							pvxSingleLine sl = new pvxSingleLine(ctlValue, message, newFont
							, options, tip, maxLen, nll
									, maskFormatter, hotKey,
									(byte) 83, MainWin, mnu_ctl, format);

							sl.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());

							o = sl;
							ActiveCtls.put("Ctl" + Integer.toString(sl.ctlValue), sl);

							int hiteMult;
							if (y >= 0)
							{
								if (baseFnt != null)
								{
									FontMetrics fm = canvas.getTextPlaneView().getImplComponent().getFontMetrics(baseFnt);
									hiteMult = fm.getHeight();
								}
								else
								{
									hiteMult = canvasModel.getCharHeight();
								}
								height = hiteMult + (int) (hiteMult * (JavXUtil.param_fm / 100f));
								y = y - (int) (hiteMult * (JavXUtil.param_fm / 2f) / 100f);
								sl.setBounds(x, y, width, height);
								lp.add(sl, JLayeredPane.MODAL_LAYER);
							}
							else
							{
								MainWin.toolBar.add(sl);
								sl.setBounds(x, 0, width, canvasModel.getCharHeight());
								sl.setVisible(true);
							}
							setFocusTraversalKeysEnabled(sl);
						}
						break;
					}
					else
					{
						// else do multiline, but if nll holds an http, https or file URL then use an HTML line
						if (!nll.equals("") && (nll.startsWith("http://") || nll.startsWith("https://") || nll.startsWith("file://")))
						{
							try
							{
								pvxHtmlLine html = new pvxHtmlLine(ctlValue, message, options, tip, hotKey, (byte) 72, MainWin);

								// A page that fails to load still leaves the HTML control created.
								// Construction failures below add nothing to the table.
								try
								{
									html.setPage(nll);
								}
								catch (Exception ex)
								{
									// ignore page will not load
								}
								html.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());
								o = html;
								pvxScrollPane areaScrHTML = addCompToScrollPane(ctlValue, canvasModel, x, y, width,
									height, lp, html, options);
								// The table holds the scroll pane, not the inner component.
								ActiveCtls.put("Ctl" + Integer.toString(html.ctlValue), areaScrHTML);
							}
							catch (MalformedURLException e)
							{
							}
							catch (IOException e)
							{
							}
							break;
						}
						if (!nll.equals("") && nll.startsWith("~~feed://"))
						{
						    String feeds = nll.substring(9);
                            IFeedComponent panel = getFeedGuiFactory().makeFeedBoundMultiLine(feeds, ctlValue, newFont);
                            o = panel;
							panel.getImplComponent().setVisible(true);
							panel.getImplComponent().setSize(width, height);
							
                            panel.launchFeedReaderThread();
                            pvxScrollPane areaScrHTML = addCompToScrollPane(ctlValue, canvasModel, x, y, width,
		                                height, lp,  (JComponent) panel.getImplComponent(), options);
                            ActiveCtls.put("Ctl" + Integer.toString(ctlValue), areaScrHTML);
                            break;
						}

						pvxMultiLine m = new pvxMultiLine(ctlValue, height, width, message, newFont, options, tip, maxLen, nll, hotKey, major, MainWin, sep, mnu_ctl);

						m.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());

						o = m;
						pvxScrollPane areaScrl = new pvxScrollPane(m, (byte) 77, ctlValue);
						// Option 0x80000 gives no border and no vertical bar. Option 0x10 forces
						// both bars, and otherwise only the vertical bar is always shown.
						if ((m.options & 0x80000) != 0)
						{
							areaScrl.setBorder(null);
							areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
						}
						else
						{
							if ((m.options & 0x10) != 0)
							{
								areaScrl.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
								areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
							}
							else
								areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
						}
						ActiveCtls.put("Ctl" + Integer.toString(m.ctlValue), areaScrl);
						if (y >= 0)
						{
							height = height + (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
							y = y - (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 2f) / 100f);
							areaScrl.setBounds(x, y, width,
							height);
							lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
						}
						else
						{
							MainWin.toolBar.add(areaScrl);
							areaScrl.setBounds(x, 0, width, canvasModel.getCharHeight());
						}
						// Option bit 2 adds the control hidden.
						if ((m.options & 2) != 0)
							areaScrl.setVisible(false);
						else
							areaScrl.setVisible(true);

						setFocusTraversalKeysEnabled(m);
					}
					break;
				}			
			case 108:
			{

				DefaultFormatter maskFormatter = FormatterFactory.makeMask(format);

				o = new pvxVarListBox(ctlValue, height, message, newFont, options, tip, tblCon, hotKey, major,
				MainWin, maskFormatter, format);
				addTextCtrl(ctlValue, (PvxComponent) o, x, y, width, height, ActiveCtls, lp, canvas);
			}

			}			
			
			SwingBasicTextComponet ptc = (SwingBasicTextComponet)o;
			ptc.setPropertyListHelper(new DefaultPropertyListHelper(ptc));
			initializeOriginalSizes(origCols, origLines, origCol, origLine, (PvxComponent) o);

			// Focus is requested on the top frame's current owner, or on the canvas view when
			// there is none. This happens only when no window is on top.
			if (PvxGUIManager.WINDOW_ON_TOP == null && canvas.getTextPlaneView().getTopFrame() != null)
			{
				Component ownr = canvas.getTextPlaneView().getTopFrame().getFocusOwner();
				if (ownr == null)
				{
					// Focus owner is null
					JavXUtil.doRequestFocus(((canvas.getTextPlaneView()).getImplComponent()));
				}
				else
				{
					JavXUtil.doRequestFocus(ownr);
				}
			}
			// Under 6D, enabled editable text components get the standard border and all others
			// the grid header border.
			if (JavXUtil.is6D)
			{
			    if(o instanceof JTextComponent)
			    {
				JTextComponent cmp = (JTextComponent)o;
				if (JavXUtil.is6D)
				{
					if (cmp.isEnabled() && cmp.isEditable())
					{
						cmp.setBorder(SixDConstants.SIX_D_BORDER);
					}
					else
					{
						cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
					}
				}
				
                }
			}
		}
		else
		{
			// Reached only when the control value is already in the selected table.
			String cntrlName = getNameForMajor(major);

			pvxHost.synCan(65, "Failed to create " + cntrlName + ": " + ctlValue + " cause: all ready exists");

		}
	}
	/**
	 * Wraps the component in a scroll pane with as-needed bars, placed like a multi line, and
	 * returns the pane for the control table. Option bit 2 hides it.
	 */
	private pvxScrollPane addCompToScrollPane(int ctlValue, TextPlaneModel canvasModel, int x, int y, int width,
			int height, JLayeredPane lp, JComponent html, int options)
	{
		pvxScrollPane areaScrHTML = new pvxScrollPane(html, (byte) 72, ctlValue);
		areaScrHTML.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrHTML.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		if (y >= 0)
		{
			height = height + (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
			y = y - (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 2f) / 100f);
			areaScrHTML.setBounds(x, y, width, height);
			lp.add(areaScrHTML, JLayeredPane.MODAL_LAYER);
		}
		else
		{
			MainWin.toolBar.add(areaScrHTML);
			areaScrHTML.setBounds(x, 0, width, canvasModel.getCharHeight());
			areaScrHTML.setVisible(true);
		}
		if ((options & 2) != 0)
			areaScrHTML.setVisible(false);
		else
			areaScrHTML.setVisible(true);

		// Focus keys are set on the inner component, not the pane.
		setFocusTraversalKeysEnabled(html);
		return areaScrHTML;
	}

}
