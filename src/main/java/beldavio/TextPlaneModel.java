package beldavio;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The character cells, cursor, colours, fonts and drawings of one window's text plane.
 * scanRead/scanR interpret the text and the mnemonics that the host sends.
 */
public interface TextPlaneModel {
  // geometry
  int getCharWidth();

  int getCharHeight();

  int getMinColumnIx();

  int getMinLineIx();

  int getMaxColumnIx();

  int getMaxLineIx();

  int getWinWidth();

  int getWinHeight();

  int getScrWinWidth();

  int getPlaneBorder();

  int getScrOffRow();

  int getScrOffCol();

  int getGraphUnitsForServer(int pixels);

  // window and frame
  boolean isTextwdw();

  void cloneTextPlane(TextPlaneModel model);

  String getNameOfICON();

  String getNameOfWDWICON();

  void setNameOfWDWICON(String name);

  int getWinNumber();

  boolean isDontInit();

  void initializeTextPlane(PvxWindow[] windows, int x, int y, int width, int height);

  void setBackgr(boolean backgr);

  void setCurCursor(int cursor);

  void addDialFrm(boolean dialFrm);

  void addInternalFrm(boolean withTitle, boolean border);

  void makeSureOnTop();

  // controls
  boolean isCtrlAdded();

  void setCtrlAdded(boolean added);

  // fonts and colours
  PvxFont getDefPvxFont();

  PvxFont getWinDefPvxFont();

  Font getCurFont();

  String getFS();

  Color getCurBGCol();

  // painting
  LinkedList getGraphicsList();

  void paintPlane(Graphics g, Rectangle clip, boolean hasFocus);

  void renderIt(Graphics2D g, ImageVector vector, int index);

  boolean repaintRequired();

  void doPaint();

  int getCharCtr();

  // input and cursor
  void scanRead(int ch);

  void scanR(int[] chars, int start);

  void flashCursor();

  boolean isCursorBlink();

  int getCurCursor();

  void setAllCursors(Cursor cursor);

  void setToNull();
}
