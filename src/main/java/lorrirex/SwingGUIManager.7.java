package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import beldavio.PvxCanvas;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneView;
import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver{
    public MainWindow MainWin;

    public PvxPopup popup=null;

    private JComponent createMenuComponent(Hashtable topMenu,Hashtable menuItems,int ctlValue,boolean menuBar){
        JComponent mb;
        if(menuBar)
        mb=new JMenuBar();
        else
        mb=new PvxPopup(MainWin);
        if(topMenu.containsKey("Menu")){
            Vector topMenuItems=(Vector)topMenu.get("Menu");
            Enumeration e=topMenuItems.elements();
            while(e.hasMoreElements()){
                pvxMenu m=(pvxMenu)e.nextElement();
                // An empty top entry becomes a separator on a popup and is skipped on a menu bar.
                if(m.getText().equals("")){
                    if(mb instanceof PvxPopup)
                    ((PvxPopup)mb).addSeparator();
                    continue;
                }
                // 1000001 marks a menu that has no control value yet
                if(m.ctlValue==1000001)
                m.ctlValue=ctlValue;
                setItemsOnMenu(m,menuItems,ctlValue);
                // A top entry with no group of its own becomes a plain item carrying its text,
                // control value, mnemonic and icon.
                if(m.getItemCount()==0){
                    pvxMenuItem pvxmi=new pvxMenuItem(m.getText(),MainWin,menuBar);
                    pvxmi.setCtl(m.ctlValue,""+(char)m.getMnemonic());
                    pvxmi.setMnemonic((char)m.getMnemonic());
                    pvxmi.setIcon(m.getIcon());
                    mb.add(pvxmi);
                }else
                mb.add(m);
            }//while
            return mb;
        }else
        return mb;
    }

    /**
     * Parses one bracketed group starting at the '[' at colBrc and stores its entries in
     * menuItems. The rest of the string is passed back under the "dataStr" key. With menu true the
     * entries become pvxMenu objects under "Menu"; otherwise they become pvxMenuItem objects under
     * the key before ":[". Returns false after synCan(87) when no '[' or ']' is found.
     */
    private boolean getMenuHash(String dataStr,int colBrc,boolean menu,Hashtable menuItems,boolean putOnMenuBar){
        if(colBrc<0){
            pvxHost.synCan(87);
            return false;
        }
        Vector menuItemVec=new Vector();
        Vector topMenu=new Vector();
        String menuItemKey="";
        String menuItem="";
        int cNumb;
        int prevCloseBrc,closeBrc,menuItemLen,mark,comma,cma;
        // The key lies between the character after the previous ']' and the ':' before '['. In
        // "[File,Edit],FILE:[Open,Close]" with colBrc 17, the previous ']' is at 10 and the key is
        // "FILE".
        prevCloseBrc=dataStr.lastIndexOf(']',colBrc);
        if(menu)
        menuItemKey="Menu";
        else if(prevCloseBrc==-1)
        menuItemKey=dataStr.substring(0,colBrc-1);
        else
        menuItemKey=dataStr.substring(prevCloseBrc+2,colBrc-1);
       
        cNumb=menuItemKey.indexOf("#");
        // Drops the text between '#' and the next comma, so "AB#5,CD" gives the key "ABCD"; a
        // comma must follow the '#'.
        if(cNumb!=-1){
            String prefix=menuItemKey.substring(0,cNumb).trim();
            cma=menuItemKey.indexOf(',',cNumb);
            menuItemKey.substring(cNumb+1,cma).trim();
            String suffix=menuItemKey.substring(cma+1).trim();
            menuItemKey=prefix+suffix;
        }
        
        closeBrc=dataStr.indexOf(']',colBrc);
        if(closeBrc<0){
            pvxHost.synCan(87);
            return false;
        }
        comma=dataStr.indexOf(',',colBrc);
        if(comma==-1||closeBrc==-1){
            if(comma==-1&&closeBrc==-1){
                pvxHost.synCan(87);
                return false;
            }
            if(closeBrc==-1){
                pvxHost.synCan(87);
                return false; 
            }
            // No comma follows, so the group holds a single entry ending at the ']'.
            menuItemLen=closeBrc;
            menuItem=dataStr.substring(colBrc+1,menuItemLen);
            if(menu){
                topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                menuItems.put(menuItemKey,topMenu);
            }else{
                // An empty entry is kept as the placeholder string "sep" rather than as a menu
                // item.
                if(menuItem.equals(""))
                menuItemVec.add("sep");
                else
                menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                menuItems.put(menuItemKey,menuItemVec);
            }
            dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
        }else{
            menuItemLen=Math.min(comma,closeBrc);
            // Several entries. Each pass stores the entry ending at the current comma, then finds
            // the next comma and ']'. The loop stops once the next comma lies past the ']', and
            // the last entry is stored after it, so "[Open,Close]" yields "Open" then "Close".
            if(comma<closeBrc){
                mark=colBrc+1;
                menuItem=dataStr.substring(mark,menuItemLen);
                while(comma<closeBrc && comma!=-1){
                    if(menu){
                        topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                        menuItems.put(menuItemKey,topMenu);
                    }else{
                        if(menuItem.equals(""))
                        menuItemVec.add("sep");
                        else
                        menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                        menuItems.put(menuItemKey,menuItemVec);
                    }
                    closeBrc=dataStr.indexOf(']',comma+1);
                    mark=comma;
                    comma=dataStr.indexOf(',',mark+1);
                    if(comma!=-1&&closeBrc!=-1){
                        menuItemLen=Math.min(comma,closeBrc);
                        menuItem=dataStr.substring(mark+1,menuItemLen);
                    }else{
                        // One of the two indexes is -1 here, so the larger one is the one that was
                        // found.
                        menuItemLen=Math.max(comma,closeBrc);
                        menuItem=dataStr.substring(mark+1,menuItemLen);
                    }
                }
                if(menu){
                    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,topMenu);
                }else{
                    if(menuItem.equals(""))
                    menuItemVec.add("sep");
                    else
                    menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,menuItemVec);
                }
                dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            }else{
                menuItem=dataStr.substring(colBrc+1,closeBrc);
                if(menu){
                    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,topMenu);
                }else{
                    if(menuItem.equals(""))
                    menuItemVec.add("sep");
                    else
                    menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,menuItemVec);
                }
                dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            }//else
        }//else
        // Callers read the shortened string back from this key. They must remove it before the
        // table is turned into menus, since every other value is a Vector.
        menuItems.put("dataStr",dataStr);
        return true;
    }

    /**
     * Cuts the group ending at menuItemLen out of dataStr, keeping everything up to the previous
     * ']'. "[File,Edit],FILE:[Open,Close],EDIT:[Cut]" with prevCloseBrc 10 and menuItemLen 28
     * becomes "[File,Edit],EDIT:[Cut]".
     */
    public String menuDataStr(String dataStr,int prevCloseBrc,int menuItemLen){
        if(prevCloseBrc==-1){
            // A ']' in the last or second to last position leaves nothing to parse, so the result
            // is empty.
            if(menuItemLen+1>dataStr.length()-1)
            dataStr="";
            else{
                dataStr=dataStr.substring(menuItemLen+1);
                // A group at the start leaves its separating comma in front, which is dropped.
                if(dataStr.charAt(0)==',')
                dataStr=dataStr.substring(1);
            }
        }else
        dataStr=dataStr.substring(0,prevCloseBrc+1)+dataStr.substring(menuItemLen+1);
        return dataStr;
    }

    /**
     * Fills m from the group whose key is m's ID in upper or lower case. Each item takes ctlValue
     * and m's ID. An item whose own ID names another group becomes a submenu filled the same way.
     */
    private void setItemsOnMenu(pvxMenu m,Hashtable menuItems,int ctlValue){
        String hotKey=m.menItID;
        Vector menuIt=null;
        if(menuItems.containsKey(hotKey.toUpperCase(JavXUtil.local)))
        menuIt=(Vector)menuItems.get(hotKey.toUpperCase(JavXUtil.local));
        else if(menuItems.containsKey(hotKey.toLowerCase(JavXUtil.local)))
        menuIt=(Vector)menuItems.get(hotKey.toLowerCase(JavXUtil.local));
        if(menuIt!=null){
            Enumeration menuVec=menuIt.elements();
            while(menuVec.hasMoreElements()){
                try{
                    Object nxtElm=menuVec.nextElement();
                    if(nxtElm instanceof pvxMenuItem){
                        pvxMenuItem pvxmi=(pvxMenuItem)nxtElm;
                        pvxmi.setCtl(ctlValue,hotKey);
                        String subMenuId=pvxmi.menItID;
                        if(menuItems.containsKey(subMenuId.toUpperCase(JavXUtil.local))||menuItems.containsKey(subMenuId.toLowerCase(JavXUtil.local))){
                            pvxMenu subMenu=new pvxMenu(pvxmi.getText(),MainWin,true);
                            subMenu.setMnemonic(pvxmi.getMnemonic());
                            subMenu.menItID=subMenuId;
                            setItemsOnMenu(subMenu,menuItems,ctlValue);
                            m.add(subMenu);
                        }else
                        m.add(pvxmi);
                    }
                }catch(ClassCastException cce){
                    m.addSeparator();
                }
            }//while
        }
    }

    /**
     * Searches menu and its submenus for an item whose ID or text equals mnItId, ignoring case.
     * When mnItId ends in 'M', any item whose second to last ID character equals that of mnItId
     * also matches, so "FAM" finds an item with ID "BAR". IDs shorter than two characters return
     * null.
     */
    private JComponent getIDdMnu(String mnItId,JMenu menu){
        int mnItIdLen=mnItId.length();
        if(mnItIdLen<2)return null;
        char m=mnItId.toUpperCase().charAt(mnItIdLen-1);
        char chr2=mnItId.toUpperCase().charAt(mnItId.length()-2);
        for(int i=0;i<menu.getItemCount();i++){
            if(menu.getItem(i) instanceof pvxMenuItem){
                pvxMenuItem mnIt=(pvxMenuItem)menu.getItem(i);
                String mID=mnIt.menItID;
                if(mID.equalsIgnoreCase(mnItId)||mnIt.getText().equalsIgnoreCase(mnItId))
                return mnIt;
                if(m=='M'&&mID.length()>=2)
                if(mID.toUpperCase().charAt(mID.length()-2)==chr2)
                return mnIt;
            }else if(menu.getItem(i) instanceof pvxMenu){
                pvxMenu topMnu=(pvxMenu)menu.getItem(i);
                if(topMnu.menItID.equalsIgnoreCase(mnItId))
                return topMnu;
                JComponent mnuComp=getIDdMnu(mnItId,(JMenu)menu.getItem(i));
                if(mnuComp instanceof pvxMenuItem){
                    pvxMenuItem retPvMnuItem=(pvxMenuItem)mnuComp;
                    String mID=retPvMnuItem.menItID;
                    if(retPvMnuItem!=null&&mID.equalsIgnoreCase(mnItId))
                    return retPvMnuItem;
                    if(m=='M'&&mID.length()>=2)
                    if(mID.toUpperCase().charAt(mID.length()-2)==chr2)
                    return retPvMnuItem;
                }//if
            }//else if
        }//for
        return null;
    }

    /**
     * Depth first: the first entry holding findCtl wins, and topMnu itself is checked before its
     * children.
     */
    public JMenuItem getMenuWithCtl(pvxMenu topMnu,int findCtl){
        JMenuItem curItm;
        if(topMnu.ctlValue==findCtl)
        return topMnu;
        else{
            for(int i=0;i<topMnu.getItemCount();i++){
                curItm=topMnu.getItem(i);
                if(curItm instanceof pvxMenu){
                    curItm=getMenuWithCtl((pvxMenu)curItm,findCtl);
                    if(curItm!=null)
                    return curItm;
                }else if(curItm instanceof pvxMenuItem){
                    pvxMenuItem itm=(pvxMenuItem)curItm;
                    if(itm.ctlValue==findCtl)
                    return itm;
                }
            }//for
        }//else
        return null;
    }

    public JMenuItem getMenuItem(String mnItId){
        JMenuBar menBar=getTopMenuBar();
        if (menBar != null){
            // An ID containing '#' is looked up by control number, read from the text after its
            // first character.
            if(mnItId.indexOf("#")!=-1){
                int findCtl=JavXUtil.stringToInt(mnItId.substring(1));
                Component itm;
                if(menBar == null)
                return null;
                for(int x=0;x<menBar.getMenuCount();x++){
                    itm=menBar.getComponentAtIndex(x);
                    if(itm instanceof pvxMenu){
                        itm=getMenuWithCtl((pvxMenu)itm,findCtl);
                        if(itm!=null)
                        return(JMenuItem)itm;
                    }else if(itm instanceof pvxMenuItem){
                        pvxMenuItem mnIt=(pvxMenuItem)itm;
                        if(mnIt.ctlValue==findCtl)
                        return mnIt;
                    }//else if
                }//for
                return null;
            }
            if(menBar == null)
            return null;
            for(int x=0;x<menBar.getMenuCount();x++){
                if(menBar.getComponentAtIndex(x) instanceof pvxMenu){
                    pvxMenu topMnu=(pvxMenu)menBar.getMenu(x);
                    if(topMnu.menItID.equalsIgnoreCase(mnItId))
                    return topMnu;
                    JComponent mnuComp=getIDdMnu(mnItId,(JMenu)menBar.getMenu(x));
                    if(mnuComp instanceof JMenuItem)
                    return(JMenuItem)mnuComp;
                }else if(menBar.getComponentAtIndex(x) instanceof pvxMenuItem){
                    pvxMenuItem mnIt=(pvxMenuItem)menBar.getComponentAtIndex(x);
                    if(mnIt.menItID.equalsIgnoreCase(mnItId))
                    return mnIt;
                }//else if
            }//for
            return null;
        }//if
        return null;
    }

    @Override
    public void menuEnable(String mnItId,boolean enable){
        int nPos=mnItId.indexOf("#");
        // With '#', the ID may list several comma-separated entries, each looked up and changed on
        // its own.
        if(nPos!=-1){
            if(mnItId.indexOf(',')==-1)
            mnItId=mnItId+",";
            StringTokenizer toke=new StringTokenizer(mnItId,",");
            while(toke.hasMoreElements()){
                String mnItIdStr=((String)toke.nextToken()).trim();
                if(getMenuItem(mnItIdStr)!=null)
                getMenuItem(mnItIdStr).setEnabled(enable);
            }//while
            return;
        }//if
        if(getMenuItem(mnItId)!=null)
        getMenuItem(mnItId).setEnabled(enable);
    }

    @Override
    public void setMenuBarOn(String mnItId,boolean on){
        int nPos=mnItId.indexOf("#");
        if(nPos!=-1){
            if(mnItId.indexOf(',')==-1)
            mnItId=mnItId+",";
            StringTokenizer toke=new StringTokenizer(mnItId,",");
            while(toke.hasMoreElements()){
                String mnItIdStr=((String)toke.nextToken()).trim();
                if(getMenuItem(mnItIdStr)!=null)
                getMenuItem(mnItIdStr).setSelected(on);
            }//while
            return;
        }//if
        if(getMenuItem(mnItId)!=null)
        getMenuItem(mnItId).setSelected(on);
    }

    @Override
   public void addPopupMenu(byte[] data){
        Hashtable menuItems=new Hashtable();
        Hashtable topMenu=new Hashtable();
        String dataStr;
        // Cleared first so that an early return on a parse error leaves no earlier popup in place.
        popup=null;
        int x,y;
        int ctlValue=1000001;
        char numCtl=(char)data[0];
        PvxCanvas canvas=MainWin.highCanvas;
        TextPlaneView planeView = canvas.getTextPlaneView();
         if(canvas.getTextPlaneModel().isCtrlAdded())
            planeView.speedVisible();
		
        // Bytes 1-2 and 3-4 hold the position in hundredths of a character cell. A decoded 250
        // with an 8 pixel cell width gives x = 2.5 * 8 = 20.
        x=(int)((JavXUtil.byteToFloat(data[1],data[2])/100.0f)*canvas.getTextPlaneModel().getCharWidth());
        y=(int)((JavXUtil.byteToFloat(data[3],data[4])/100.0f)*canvas.getTextPlaneModel().getCharHeight());
        dataStr=JavXUtil.arrayToString(data,5);
        // Groups written "KEY:[...]" are consumed before the plain "[...]" top group, whatever
        // their order. The loop stops once at most one character is left.
        while(dataStr.length()>1){
            int colBrc=dataStr.indexOf(":[");
            // A ":[" at index 0 has no key in front of it, so it is parsed as the top group.
            // getMenuHash takes the index of '[', one past the ':'.
            if(colBrc > 0){
                if(!getMenuHash(dataStr,colBrc+1,false,menuItems,false))
                return;
                dataStr=(String)menuItems.get("dataStr");
            }else{
                colBrc=dataStr.indexOf('[');
                if(!getMenuHash(dataStr,colBrc,true,topMenu,false))
                return;
                dataStr=(String)topMenu.get("dataStr");
            }//else
        }//while

        if(menuItems.containsKey("dataStr"))
        menuItems.remove("dataStr");
        if(topMenu.containsKey("dataStr"))
        topMenu.remove("dataStr");
        popup=(PvxPopup)createMenuComponent(topMenu,menuItems,ctlValue,false);
        // With 'N', entries still holding 1000001 are numbered from 1 upward.
        if(numCtl=='N'){
            assignCtlsToPopup(0,popup.getSubElements());
            popup.setNumCtl(numCtl);
        }
        // A zero position opens the popup at the location stored with the popup invoker. The
        // invoker is cleared afterwards so a later popup does not reuse it.
        if(x==0&&y==0)
        popup.show(planeView.getPopupInvoker(),planeView.getPopX(),planeView.getPopY());
        else
        popup.show(planeView.getImplComponent(),x,y);
        if(popup!=null){
           popup.setVisible(true);
            popup.requestFocus(true);
          }
        setPopupVis(true);
        pvxHost.doNotSynAck(true);

        planeView.setPopupInvoker(null,0,0);
        
    }
  
    /**
     * Numbers entries level by level, since a pvxMenu's sub element is its JPopupMenu, whose sub
     * elements form the next level. For a popup holding A (with a1, a2) and B, A gets 1, B 2, a1 3
     * and a2 4. Returns the last number given out.
     */
    public int assignCtlsToPopup(int ctlValue,MenuElement[] mns){
        if(mns.length>0){
            int totalChildrem=0;
            MenuElement[] subsChildren,totSubs,element;
            ArrayList childrenVec=new ArrayList();
            for(int indx=0;indx<mns.length;indx++){
                if(mns[indx] instanceof JPopupMenu){
                    JPopupMenu pvxMnuComp=(JPopupMenu)mns[indx];
                    pvxMnuComp.getComponent();
                    if(pvxMnuComp.getSubElements().length>0){
                        totalChildrem=totalChildrem+pvxMnuComp.getSubElements().length;
                        subsChildren=pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }//if
                }else if(mns[indx] instanceof pvxMenu){
                    pvxMenu pvxMnuComp=(pvxMenu)mns[indx];
                    if(pvxMnuComp.ctlValue==1000001)
                    pvxMnuComp.ctlValue=++ctlValue;
                    if(pvxMnuComp.getSubElements().length>0){
                        totalChildrem=totalChildrem+pvxMnuComp.getSubElements().length;
                        subsChildren=pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }//if
                }else if(mns[indx] instanceof pvxMenuItem){
                    pvxMenuItem pvxMnuComp=(pvxMenuItem)mns[indx];
                    if(pvxMnuComp.ctlValue==1000001)
                    pvxMnuComp.ctlValue=++ctlValue;
                }//if
            }//for
            int numSubs=childrenVec.size();
            if(numSubs>0){
                // All children of the current level are joined into one array so the next call
                // numbers them in one run.
                totSubs=new MenuElement[totalChildrem];
                int destPos=0;
                for( int cx=0;cx<numSubs;cx++){
                    element=(MenuElement[])childrenVec.get(cx);
                    System.arraycopy(element,0,totSubs,destPos,element.length);
                    destPos=destPos+element.length;
                }//for
                ctlValue=assignCtlsToPopup(ctlValue,totSubs);
                return ctlValue;
            }else
            return ctlValue;
        }else
        return ctlValue;
    }
    
    @Override
    public void destroyPopupMenu(){
        if(popup!=null){
            popup.removeAll();
            popup.setVisible(false);
            popup=null;
        }//
    }

    @Override
       public char finalizeUpPopup(){
        setPopupVis(false);
        popup.setResponded(true);
        return popup.getNumCtl();
    }

    @Override
    public void gotoMenuBar(){
        JMenuBar mnuBar = getTopMenuBar();
        if(mnuBar != null)
      mnuBar.getMenu(0).setSelected(true);
    }

    @Override
    public void removeMenuBar(){
        JMenuBar mnuBar = getTopMenuBar();
    if(mnuBar != null){
      mnuBar.removeAll();

      Container mnuParent = mnuBar.getParent();
      mnuParent.remove(mnuBar);
      JMenuBar filler = new JMenuBar();
      if(mnuParent instanceof JFrame)
        ((JFrame)mnuParent).setJMenuBar(filler);
      else if(mnuParent instanceof JApplet)
        ((JApplet)mnuParent).setJMenuBar(filler);

      // Layout is redone before the status bar is repositioned, so its position reflects the space
      // the bar no longer takes.
      mnuParent.validate();
      if(mnuParent instanceof MainWindow)
        ((MainWindow)mnuParent).positionStatBar((MainWindow)mnuParent);
    }
  }

  public JMenuBar getTopMenuBar(){
    JMenuBar retVal = null;
    JFrame tfmr = (JFrame)MainWin.highCanvas.getTextPlaneView().getTopFrame();
    if(tfmr==null){
      // Without a top frame, a menu bar is returned only for an applet running with dials.
      if(JavXUtil.isApplet && isDialsOnApplet && applet instanceof JApplet) {
        retVal = ((JApplet)applet).getJMenuBar();
      }
    }else
      retVal = (JMenuBar) tfmr.getJMenuBar();
    return retVal;
  }

    @Override
    public void clearMenuBar(){
        JMenuBar menBar = getTopMenuBar();
    if (menBar!=null) {
      menBar.removeAll();
      menBar.setVisible(false);
      Container mnuParent = menBar.getParent();
      if(mnuParent instanceof JFrame)
        ((JFrame)mnuParent).setJMenuBar(null);
      else if(mnuParent instanceof JApplet)
        ((JApplet)mnuParent).setJMenuBar(null);
        }
    }
}
