package lorrirex;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * a Document for the pvxEntry control that can force
 * entered text to upper case.
 */
public class LimitedPlainDocument extends PlainDocument {

    private int options;

    /**
     * Constructor is passed the entry options.
     *@param opt option flags of the entry
     */
    public LimitedPlainDocument(int opt) {
    	setOptions(opt);
   }


    /**
     * Every insertion, typed or pasted, passes through here. The whole inserted string is
     * upper-cased when option bit 0x40 is set.
     */
    public void insertString(int offs,String str, AttributeSet a)
                                            throws BadLocationException
    {
        //if the upper case option is set, insert the upper-cased string

    	if((getOptions() & 0x40)!=0){

            str=str.toUpperCase();
        }

      super.insertString(offs,str,a);
    }
    public void setOptions(int options){
    	this.options=options;
    }
    public int getOptions(){
    	return options;
    }
}
