package beldavio;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Interface for the jp4GL view.
 * 
 */
public interface TextPlaneView {

  /**
   * Returns the MseI used by the view.
   * 
   * @return MseI used by the view
   */
  public MseI getMse();
  
  /**
   * Sets the MseI used by the view.
   * 
   * @param mse2 MseI to use
   */
  public void setMse(MseI mse2);

  /**
   * Returns the view popx used by the view.
   * 
   * @return int view x
   */
  public int getPopX();
  
  /**
   * Returns the view popy used by the view.
   * 
   * @return int view y
   */
  public int getPopY();


  /**
   * The inset for the left.
   * 
   * @return int the inset
   */
  public abstract int getLeftInset();

  /**
   * Return the right inset.
   * 
   * @return int inset
   */
  public abstract int getRightInset();

  /**
   * Return the top inset.
   * 
   * @return int inset
   */
  public abstract int getTopInset();

  /**
   * Return the bottom inset.
   * 
   * @return int inset
   */
  public abstract int getBottomInset();

  /**
   * Repaints the given area of the view.
   */
  public abstract void repaint(Rectangle rect);

  /**
   * Stops the blinking cursor.
   */
  public abstract void stopCursorTimer();

  /**
   * Starts the blinking cursor.
   */
  public abstract void startCursorTimer();

  /**
   * Plays a beep on the client's computer.
   */
  public void playBeep(String eomNote);

  /**
   * Shows a frame.
   * 
   * @param status short status
   */
  public void showFrm(short status);

  /**
   * Sets the blink rate of the cursor.
   */
  public void speedVisible();

  public void removeAllListeners();

  // UI FRAMING INFORMATION
  public int getFrameState();

  /**
   * May return null. Obj then treats the frame as visible and uses zero insets.
   */
  public Frame getTopFrame();
  
  public Component getTopInternalFrame();

  /**
   * Obj divides this component's bounds by the model's character width and height to get a
   * window's columns and lines, so these bounds must be in the same pixel units.
   */
  public Component getImplComponent();

  public abstract void setDragDrop(int x,int y, int eomState);

  /**
   * Change the size of the menu bar.
   */
  public void sizeMN(final int hight, final int fontsize);

  public abstract Component getStatusBar();

  public abstract void setStatusBarMessage(String msg, int delay);

  public abstract void defineStatusBar(int[] statuses);

  public abstract TextPlaneMouseListener getMouseEventHandler();

  public abstract void addDebugPopUp(boolean have_mk_li);

  public void setTextPlaneModel(TextPlaneModel iTextPlaneModel);

  /**
   * Return if this pane has the focus.
   *
   * @return true if the hasFocus flag is set.  This does not mean that the graphic pane actually is of the focus,
   * but the the last thing to get the focus or to set the focus was us.
   */
  public boolean hasFocusFlag();

  public abstract void setToNull();

  public void setG2DStroke(Graphics g, graphicObj go);

  public void setG2DPaint(Graphics g, Object depth);

  public void drawG2DImage(Graphics g, Image img, int x1, int y1, int x2, int y2, int sx1, int sy1, int sx2, int sy2);

  public void drawG2DUnderLine(Graphics g, FontMetrics fsize, int x, int x2, int y, String str);

  public void drawG2DFocusLines(Graphics g, int x1, int x2, int y1, int y2, float[] dash, float dash_phase);
  
  public void draw4DFrame(Graphics g, int colOffset, int rowOffset, int rowHeight, int colWidth);

  /**
   *  @param str the string you want to know the ascent of.
   *  @param fsze the font.
   *
   *  @return the line ascent in pixels
   */
  public int getLineAscent(Graphics g, FontMetrics fsze, String str);

  public void rotateG2D(Graphics g, double theta, double x, double y);

  public void setPattern(Graphics g, graphicObj ob, int allFlag);

  public void setRectanglePattern(Graphics g, graphicObj ob, int allFlag);

  /**
   * Set The Debug menu 
   */
  public void addDebugWin();

  /**
   * Remove the Debug menu 
   */
  public void removeDebugWin();

  /**
   * Add a status bar to the view
   *
   * @param item what to add to the status bar, JLable, PvxJLabel
   */
  public void addStatusBar(Object item);

  public Component getPopupInvoker();
  
  public void setPopupInvoker(Component myPopupInvoker, int i,int j);

  public Window getTopWindow();
  
  /**
   * @return true is the main window has just been created
   */
  boolean isMakeVisible();

  /**
   * @param makeVisible
   */
  void setMakeVisible(boolean makeVisible);

  void notifyWindowPending();

  /**
   * @return the text plane model
   */
  TextPlaneModel getModel();

  /**
   * @param g the graphics to draw on
   * @param rt the frame object
   */
  void drawCustomFrame(Graphics g, graphicObj rt);

  /**
   * @param rawString the caption
   */
  void setWinCaption(String rawString);

  /**
   * @param title 
   * @param optioninfo 
   */
  void optionMn(String title, String optioninfo);

} /* end interface*/
