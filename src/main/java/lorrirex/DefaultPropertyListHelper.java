package lorrirex;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

/**
 * @see PropertyListHelper
 */
public class DefaultPropertyListHelper implements PropertyListHelper{
	PvxComponent pvxComp;
	/*---Property variables--*/
	String _PropList;//All properties are put in here and seperated
	/**
	 * Every instance starts with this separator until setPropSep replaces it.
	 */
	String _PropSep="\212"; //this is the default property separator, but it can be changed!

	public DefaultPropertyListHelper(PvxComponent initPvxComp){
		super();
		pvxComp=initPvxComp;
	}
	//implement list methods
	public String getPropList(){ return _PropList; }
	public void setPropList(String initPropList){ _PropList=initPropList; }
	public String getPropSep(){
		// An empty separator falls back to the default one; a null separator would throw here.
		if(_PropSep.equals("")){
			return "\212";
		}else{
			return ""+_PropSep;
		}
	}
	public void setPropSep(String sep){
		_PropSep=sep;
	}

}
