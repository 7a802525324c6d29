/*
 * Builds a panel pairing a single-line text field with a list box shown in a scroll pane,
 * registers the two with each other, and stacks them vertically with GridBagLayout so the field
 * takes one row and the list the rest. Most text behaviour, such as message, hot key,
 * end-of-message byte and right-mouse handling, is passed to the text field, while property writes
 * are routed to whichever child recognizes the name.
 */
package lorrirex;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatter;

import beldavio.PropertyListHelper;

import mirilia.JavXUtil;

/**
* Variable list box: a text field linked to a list box
**/
public class pvxVarListBox extends JPanel  implements SwingBasicTextComponet
{

   private pvxListBox listBox;
   public pvxSingleLine txtFld;
   public pvxScrollPane areaScrl1;
   int ctlValue;
   int options;
   int height;
   int focusValue=0;
   byte major;
   PropertyListHelper plh;

   /**
    * Comma-separated names reported by getProps; each name, including the last, is followed by a
    * comma.
    */
   private static final String props = "DroppedOn,Item,ItemCount,"+
      "ItemText,Sep,SepLoad,SignalOnExit,Len,SelectLength,SelectOffset,"+
      "SelectText,";

   String origCol, origCols, origLine, origLines;


   public pvxVarListBox(int ctl, int hite, String mess,
                     Font font, int opt, String tip, String tbl, KeyStroke ky,
                     byte maj, MainWindow applet,
                     javax.swing.text.DefaultFormatter fmtr, String afmt)
   {
      major = maj;
      ctlValue = ctl;
      height = hite;
      /**
      * create a text field
      **/
      txtFld = new pvxSingleLine(ctl, mess, font, opt, tip, 10000, "", fmtr,
                                    ky, maj, applet, 0, afmt);
      /**
      * create a list box
      **/
      setListBox(new pvxListBox(ctl, height, mess, font, opt, tip, tbl, ky, maj, applet, 0));
      /**
      * link the two boxes
      **/
      txtFld.addListBox(getListBox());
      // The boxes are registered with each other in both directions before the scroll pane is
      // built around the list box.
      getListBox().addTextBox(txtFld);

      areaScrl1 = new pvxScrollPane(getListBox(), (byte) 108, ctl);

      areaScrl1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      areaScrl1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);


      GridBagLayout gridbagSoft = new GridBagLayout();
      GridBagConstraints constraintsSoft = new GridBagConstraints();
      setLayout(gridbagSoft);
      constraintsSoft.fill = GridBagConstraints.BOTH;
      // The height check also keeps 100/height from dividing by zero. With height 4, the text
      // field gets row 0 and weight 25, and the list spans rows 1 to 3 with weight 75; with height
      // 3 integer division gives 33 and 66.
      if(height > 1)
      {
            //text box sized according to height
            buildConstraints(constraintsSoft,0,0,1,1,100,100/height);
            // Reusing one constraints object is fine because GridBagLayout.setConstraints stores a
            // copy.
            gridbagSoft.setConstraints(txtFld, constraintsSoft);

            buildConstraints(constraintsSoft,0,1,1,height-1,100,(height-1)*100/height);
            gridbagSoft.setConstraints(areaScrl1, constraintsSoft);
      }
      else
      {
            buildConstraints(constraintsSoft,0,0,1,1,100,100);
            gridbagSoft.setConstraints(txtFld, constraintsSoft);

            // A gridheight of 0 is GridBagConstraints.REMAINDER, and zero weight leaves all extra
            // space to the text field.
            buildConstraints(constraintsSoft,0,1,1,0,100,0);
            gridbagSoft.setConstraints(areaScrl1, constraintsSoft);
      }
      this.add(txtFld);
      // With height 1 the scroll pane is never added, so only the text field shows; heights of 0
      // or less still add it, with no weight.
      if(height != 1)
      {
         this.add(areaScrl1);
      }
      getListBox().setVisible(true);
      this.setVisible(true);
   }



   public void removeAllPvxListeners()
   {
      txtFld.removeAllPvxListeners();
	   listBox.removeAllPvxListeners();
   }

	public int getCtl()
	{
		return ctlValue;
}

   public String getProps() { return props; }

   public String getPropVal(String propName, boolean bNumeric)
   {
      return props;
   }
   public void setPropVal(String propName, String writeValue, boolean bNumeric)
   {
      // The text field's property set is checked first, so a name in both sets goes to the text
      // field; a name in neither is ignored.
      if(TextFieldPropUtil.dynProps.containsKey(propName))
      {
         txtFld.setPropVal(propName, writeValue, bNumeric);
         return;
      }
      if(pvxTable.tableProps.containsKey(propName))
      {
         listBox.setPropVal(propName,writeValue, bNumeric);
         return;
      }
   }


   public String getMessage()
   {
      return txtFld.getMessage();
   }
   public void setMessage(String mess)
   {
      txtFld.setMessage(mess);
   }

   public String getCtlString()
   {
      // For control 12 this gives "Ctl12".
      return "Ctl"+ctlValue;
   }
   public void doClick(int time)
   {

   }

   public void setAuto(boolean aut)
   {
      getListBox().setAuto(aut);
   	txtFld.setAuto(aut);
   }
   /**
    * setAuto sets both children, but only the list box's value is read back.
    */
   public boolean getAuto()
   {
   	return getListBox().getAuto();
   }
   public byte getMajor()
   {
      return major;
   }


	void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
	{
		gbc.gridx = gx;		gbc.gridy = gy;		gbc.gridwidth = gw;
		gbc.gridheight = gh;	gbc.weightx = wx;		gbc.weighty = wy;
	}

	public void setFocusVal(int ctl)
	{
		focusValue = ctl;
	}

	public int getFocusVal()
	{
		return focusValue;
	}
	public boolean getSignalOnLostFocus()
	{
		// Bit 0x200 of options holds the signal-on-lost-focus flag; the constructor never assigns
		// options, so it starts cleared.
		if((options&0x200) !=0) return true;
		return false;
   }
	public void setSignalOnLostFocus(boolean signlOnExit)
	{
   	options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 0x200);
	}
   public boolean isLoading()
   {
      return false;
   }

   /**
    * EOM, hot key and right-mouse handling all live in the text field alone.
    */
   public byte getEOM()
   {
      return txtFld.getEOM();
   }
   public void setEOM(byte eo)
   {
      txtFld.setEOM(eo);
   }

   public RightMouseListener getRightMouseListener()
   {
      return txtFld.getRightMouseListener();
   }

   public void addRightMouseListener(int mnu_ctl)
   {
      txtFld.addRightMouseListener(mnu_ctl);
   }

   public void setListBox(pvxListBox listBox)
   {
      this.listBox = listBox;
   }

	public pvxListBox getListBox()
	{
      return listBox;
	}

	public PropertyListHelper getPropertyListHelper()
	{
		return plh;
	}
	public void setPropertyListHelper(PropertyListHelper initPlh)
	{
		plh = initPlh;
	}
	/**
	* set the keystroke
	**/
	public void setHotKeyCh(KeyStroke initkey)
	{
		txtFld.setHotKeyCh(initkey);
	}
	/**
	* get the keystroke name
	**/
	public String getHotKeyCh()
	{
		return txtFld.getHotKeyCh();

	}
	public String getOriginalCol() { return origCol; }
	public String getOriginalCols() { return origCols; }
	public String getOriginalLine() { return origLine; }
	public String getOriginalLines() { return origLines; }
	public void setOriginalCol(String col) { origCol = col; }
	public void setOriginalCols(String cols) { origCols = cols; }
	public void setOriginalLine(String line) { origLine = line; }
	public void setOriginalLines(String lines) { origLines = lines; }

}
