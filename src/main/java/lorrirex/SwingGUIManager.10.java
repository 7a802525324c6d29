package lorrirex;
import com.zenvonor.basefeed.IFeedGuiFactory;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.InternalFrameUI;

import beldavio.IFrameManager;
import beldavio.IWebXClient;
import beldavio.Obj;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.TextPlaneView;
import beldavio.graphicObj;
import mirilia.JavXUtil;
import mirilia.LoginMsgsEntity;
import mirilia.PvxHost;

import lorrirex.disclosure.DefaultSwingFrameManager;
import lorrirex.disclosure.SwingGraphicObj;

import util.DefaultLogManager;

public class SwingGUIManager extends PvxGUIManager
                             implements MNEM_WObserver
{
    public MainWindow MainWin;
    IFeedGuiFactory fFeedGuiFactory;

    static InfiniteProgressPanel fIndefProgPanel;
    static Component             fOrigGlassPane;
    

    /*
        Returns a Point object with x = columns & y = rows viewable within the
        given PvxWindow
     */
    public Point getViewableColumnsRow(PvxWindow pvxObject){
        int vwCols=0, vwRows=0;
        PvxCanvas tp = getHighCanvas();
        java.awt.Frame topFrm = tp.getTextPlaneView().getTopFrame();

        Insets frmInsets;
        if(topFrm != null){
            frmInsets= topFrm.getInsets();
        } else{
            frmInsets = new Insets(0,0,0,0);
        }

        if(pvxObject instanceof JavXInternalFrame){
            vwCols = 18; vwRows =  6;
            JavXInternalFrame topIntrnal = (JavXInternalFrame) pvxObject;
            Rectangle bounds = getTranslatedBounds(topIntrnal);
            vwCols = bounds.width;
            vwCols /= tp.getTextPlaneModel().getCharWidth();
            int tpRows = bounds.height;
            vwRows = (tpRows / tp.getTextPlaneModel().getCharHeight());
        }
        else if(topFrm!=null){
            vwCols = topFrm.getWidth() -
                       (frmInsets.left + frmInsets.right);
            vwCols /= tp.getTextPlaneModel().getCharWidth();
            int tpRows = topFrm.getHeight() - frmInsets.top;

            if(topFrm instanceof JavXDialogFrame){
                JavXDialogFrame jd = (JavXDialogFrame)topFrm;
                if(jd.isDialWMnu() && jd.getJMenuBar()!=null){
                    tpRows -= jd.getJMenuBar().getHeight();
                }
                if(jd.statBar){
                    tpRows -= jd.statusBar.getHeight();
                }
            }
            else if(topFrm instanceof MainWindow){
                MainWindow mw = (MainWindow)topFrm;
                if(mw.getMenuBar()!=null){
                    tpRows -= JavXUtil.DEFAULT_MENUBAR_H;
                }
                if(mw.statusBar!=null){
                    tpRows -= mw.statusBar.getHeight();
                }
            }
            SecurityManager security = System.getSecurityManager();
            if (security != null &&
                !security.checkTopLevelWindow(topFrm)) {
                //running as applet
                tpRows -= MainWindow.appletWarningBar;
            }

            vwRows = (tpRows / tp.getTextPlaneModel().getCharHeight());
        }
        return new Point(vwCols, vwRows);
    }

    public Obj getObj(PvxComponent pvxObject, int status){
        if(pvxObject instanceof javax.swing.ButtonGroup){
            pvxObject=(PvxComponent)
                ((javax.swing.ButtonGroup)pvxObject)
                        .getElements().nextElement();
        }
        else if ((pvxObject instanceof pvxDropBox)&&
                 ((pvxDropBox)pvxObject).isPopupVisible()){
            status |= 1;
        }

        return super.getObj(pvxObject, status);
    }

    public void displayLoginBox(beldavio.UserLogin usrLogin,
                                          LoginMsgsEntity loginMsgs){
        new loginBox(usrLogin, loginMsgs);
    }

    public int readScrollBar(PvxComponent comp, int maxValue, int markerIncr,
                                  int bttnIncr){
        return ((pvxScroll)comp).getPvxValue(maxValue, markerIncr, bttnIncr);
    }

    public void writeScrollBar(PvxComponent comp, int newValue, int maxValue){
        ((pvxScroll)comp).setPvxValue(newValue,maxValue);
    }

    public static final void pvxBitMapPostion(AbstractButton aButton,
                                              boolean onLeft){
        if(onLeft){
            aButton.setHorizontalTextPosition(SwingConstants.LEFT);
            aButton.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else{
            aButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            aButton.setHorizontalAlignment(SwingConstants.LEFT);
        }
    }

    public static final void pvxTextIconLayout(AbstractButton aButton){
        Icon           cmpIcon = aButton.getIcon();
        boolean        radioAlign = false;

        if(cmpIcon == null){
            if (aButton.getHorizontalTextPosition() !=
                javax.swing.SwingConstants.CENTER){
                return;
            }
        /*
            There is no icon so we will get the default RadioButton,
            CheckButton or something else.
        */
            if(aButton instanceof JCheckBox)   //Default icon empty square box
                cmpIcon = UIManager.getIcon("CheckBox.icon");
            else if (aButton instanceof JRadioButton)
                cmpIcon = UIManager.getIcon("RadioButton.icon");

            /*
            Force the radio button to the end of the space alotted to the
            programmer.
            */
            radioAlign = true;
        }

        if(cmpIcon == null) return;

        String btnText      = aButton.getText();
        if(btnText.equals("")) return;

        Font   btnFont      = aButton.getFont();
        if(btnFont ==null) return;
        Insets btnMargin    = aButton.getMargin();
        if(btnMargin==null) return;

        FontMetrics fntMetrc  = aButton.getFontMetrics(btnFont);
        int         btnWid    = aButton.getWidth();
        int         strLen    = fntMetrc.stringWidth(btnText);  //length of str
        int         bmpWid    = cmpIcon.getIconWidth();
        Insets      insts     = aButton.getInsets();
        int totIns            = insts.left + insts.right;
        int totMargin         =
            btnMargin.left + btnMargin.right;
        int spaceBetween;

        if(radioAlign){
            spaceBetween    = btnWid -(strLen + bmpWid);
            spaceBetween   -= totMargin;
            spaceBetween   -= totIns;
        }
        else{
            /*
            In this version calculate the length between the left
            of the text and the center so we can get a positive
            number when we subtract the two width's. If this number
            is positive that will be the max gap between the left of
            the string and the right of the bmp inorder for all text
            elements to all be aligned stright down.
            */
            int halfCmpWidth = (btnWid /2) + (strLen/2);
            spaceBetween = halfCmpWidth - (strLen + bmpWid);
        }

        if(spaceBetween > 0){
            aButton.setIconTextGap(spaceBetween);
        }

    }

    public Image getSysImage(String imgName, Component compToDraw){
        Image retImg = null;
        String iconName = "";
        String newIcon;
        ImageIcon icon;
        int eqPos = imgName.indexOf('=');
        if(eqPos>0){
            newIcon = imgName.substring(eqPos+1);
            imgName = imgName.substring(0, eqPos);
            Image bmp = uniGetImage(newIcon, false, compToDraw);
            icon = new ImageIcon(bmp);
            if(imgName.equals("stop")){
                iconName="OptionPane.errorIcon";
            }
            else if(imgName.equals("question")){
                iconName = "OptionPane.questionIcon";
            }
            else if(imgName.equals("exclamation")){
                iconName = "OptionPane.warningIcon";
            }
            else if(imgName.equals("info")){
                iconName = "OptionPane.informationIcon";
            }
            UIManager.put(iconName,icon);
            retImg = icon.getImage();
        }
        else{
            if(imgName.equals("stop")){
                iconName = "Error.gif";
            }
            else if(imgName.equals("question")){
                iconName = "Question.gif";
            }
            else if(imgName.equals("exclamation")){
                iconName = "Warn.gif";
            }
            else if(imgName.equals("info")){
                iconName = "Inform.gif";
            }
            if(iconName.length()>0){
                icon = new ImageIcon(
                        UIManager.getLookAndFeel().getClass()
                        .getResource("icons/"+ iconName) );
                retImg = icon.getImage();
            }
        }
        return retImg;
    }

    public TextPlaneView makeTextPlaneView(PvxCanvas init_canvas,
                                           java.awt.Component statBar,
                                           PvxHost init_applet){
        return new SwingDefaultTextPlaneView(init_canvas, statBar, init_applet);
    }

    public String[] getAvailableFontNames(){
        return GraphicsEnvironment.getLocalGraphicsEnvironment().
                               getAvailableFontFamilyNames();
    }

    public String getFileBox(String dir, String win, boolean write){
        String retVal = "";
        if(dir.equals("")) dir = null;
        JFileChooser chooser= new JFileChooser(dir);
        if(!win.equals("")){
          chooser.setDialogTitle(win);
        }
        int choice;
        if(write){
          choice = chooser.showSaveDialog(getHighCanvas().
                   getTextPlaneView().getTopFrame());
        }
        else{
          choice = chooser.showOpenDialog(getHighCanvas().
                   getTextPlaneView().getTopFrame());
        }
        if(choice == JFileChooser.APPROVE_OPTION){
          retVal = chooser.getSelectedFile().getAbsolutePath();
        }
        return retVal;
    }

    public void setWDWICON(Object img){
        super.setWDWICON(img);
        MainWin.setIconImage(wdwIcon);
    }

    public void setBoundsOfButton(pvxButton btn,
                                     int x, int y, int width, int height){
        if(height < 0){
            int ctlValue = btn.getCtl();
            Object obj =
                findPvxCtrl("Ctl"+Integer.toString(ctlValue-3000));
            if(obj==null){
                JLayeredPane lp = (JLayeredPane) getCurrentComponentContainer();
                Component[] comps =
                    lp.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
                ArrayList compsToLeft = new ArrayList();
                int btnHeight = btn.getHeight();
                int minRange = getHighCanvas().getTextPlaneModel().
                                    getCharHeight();
                for(int idx=0;idx<comps.length;idx++){
                    Component nxtComp = comps[idx];
                    int cmp1X = nxtComp.getX() + nxtComp.getWidth();
                    int cmp1Y = nxtComp.getY();
                    int yRange = (btnHeight>0 ? y + btnHeight : y+minRange);
                    if ((cmp1X <= x)&&
                        (cmp1Y <= yRange)){
                        compsToLeft.add(nxtComp);
                    }
                }
                if (compsToLeft.size()>0){
                    Object[] compsToSort = compsToLeft.toArray();
                    ButtonAdjSorter btnSorter = new ButtonAdjSorter(x, y);
                    Arrays.sort(compsToSort, btnSorter);
                    Component closestComp = (Component)compsToSort[0];
                    height = closestComp.getHeight();
                    y = closestComp.getY();
                }
                else{ //nothing to left to base sizing off
                    height = 0 - height;
                }
            }
            else{
                Component comp = (Component)obj;
                height = comp.getHeight();
                y = comp.getY();
            }
        }
        btn.setBounds(x,y,width,height);
    }

    class ButtonAdjSorter implements java.util.Comparator{
    /*
    logical code being used to sort list of components is not quiet correct,
    so in the case below:

    button1
               button2

    when adding a button to the right of button1 and above button2 if button1
    is lined up with button2 it will take button1 otherwise it takes button2
    */
        int targetX;
        int targetY;
        public ButtonAdjSorter(int x, int y){
            targetX = x; targetY = y;
        }

        public int compare(Object o1, Object o2){
          /*
            In order to achieve a figured -1,0,1 comparison
            subtract second element from first
           */
            Component c1 = (Component)o1;
            Component c2 = (Component)o2;
            int dbXC1 =  targetX - (c1.getX() + c1.getWidth());
            int dbXC2 =  targetX - (c2.getX() + c2.getWidth());
            int dbYC1 = targetY - c1.getY();
            int dbYC2 = targetY - c2.getY();
//Cheater absolute values
            if(dbYC1 < 0)  dbYC1 = 0-dbYC1;
            if(dbYC2 < 0)  dbYC2 = 0-dbYC2;

            int point1=dbXC1+dbYC1;
            int point2=dbXC2+dbYC2;
            return point1-point2;
        }

    }
    public Image getBMP(String bmp, boolean textCtrl, Component compToDraw)
    {
        Image pvxBMP = null;
        if(bmp.indexOf('.') < 0){
            bmp = bmp.toLowerCase(JavXUtil.local);
            final String TRANS = ",t";
            if(bmp.endsWith(TRANS))
                bmp = bmp.substring(0,
                                    bmp.length() - TRANS.length());
            final String SYS_IMAGE = "sys_";
            if(bmp.startsWith(SYS_IMAGE))
                return getSysImage(bmp.substring(SYS_IMAGE.length()),
                                   compToDraw); //strip SYS_
            bmp += ".gif";
        }
        pvxBMP = getInternalBmpFromJar(bmp);
		return(pvxBMP);
    }

    public static Image getInternalBmpFromJar(String bmp)
    {
        InputStream imageStream = getInternalImageStream(bmp);
        Image retVal = null;
        if(imageStream != null)
        {
          try{
            byte[] imageBytes = loadImageData( imageStream );
            //todo see if this should use something like Toolkit.getDefaultToolkit().getImage(imageBytes)
            ImageIcon imgIcon = new ImageIcon( imageBytes );
            retVal = imgIcon.getImage();
          }
          catch (IOException ioe)
          {
          }
        }
        return( retVal );
    }

    public static java.io.InputStream getInternalImageStream( String imgName )
    {
        return  SwingGUIManager.class.getResourceAsStream( "images/" + imgName );
    }

    public static byte[] loadImageData( java.io.InputStream imageSource )
    throws java.io.IOException
    {
        final int nAMOUNT_TO_READ = 1024;
        byte[] buff = new byte[ nAMOUNT_TO_READ ];
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream( nAMOUNT_TO_READ );
        
        int nAmountRead;
        while( true )
        {
            nAmountRead = imageSource.read( buff );
            if( -1 == nAmountRead )
                break;

            baos.write( buff, 0, nAmountRead );
        }

        byte[] imageData = baos.toByteArray();
        
        return( imageData );
    }

    public graphicObj makeFrame(TextPlaneView canvas, String title,
        int frmX1, int frmY1, int frmX2, int frmY2, int penWid,boolean elevtd,
        int frmStyle, java.awt.Color adjCurBG, boolean amp,
        String fntSpecs, String fntOpt){

        if(!(JavXUtil.is5D || JavXUtil.is6D))
            return super.makeFrame(canvas, title, frmX1,  frmY1,  frmX2,
                                   frmY2,  penWid,  elevtd,  frmStyle,
                                   adjCurBG,  amp,  fntSpecs,
                                   fntOpt);

         SwingGraphicObj sgo = new SwingGraphicObj(canvas,
                  title,
                  frmX1,
                  frmY1,
                  frmX2,
                  frmY2,
                  penWid,
                  elevtd,
                  9,
                  adjCurBG,
                  amp,
                  fntSpecs,
                  fntOpt);
         return sgo;
    }

    public void setWindowBorderVisible(boolean vis, int winNumb){
        if(winNumb==-1){
            Enumeration curActiveWinds = getActiveWindows().elements();
            while(curActiveWinds.hasMoreElements()){
                Object object=curActiveWinds.nextElement();
                if(object instanceof JavXInternalFrame){
                    JavXInternalFrame curWind =
                        (JavXInternalFrame)object;
                    curWind.setFrameHasTitleBar(vis);//msg will cause render
                }
            } //while
            return;
        }
//for now punt on other windows
    }

    public Rectangle getTranslatedBounds(Component jc){
        Rectangle rVal = super.getTranslatedBounds(jc);
        if(jc instanceof JavXInternalFrame){
            JavXInternalFrame intrnlFrm = (JavXInternalFrame)jc;
            Insets frmInsets = intrnlFrm.getInsets();
            final int intstWidth =
                    frmInsets.left + frmInsets.right;
            if(rVal.width > intstWidth)
                rVal.width -= intstWidth;
            final int intstHeight = frmInsets.top + frmInsets.bottom;
            if(rVal.height > intstHeight)
                rVal.height -= intstHeight;
            InternalFrameUI curui = intrnlFrm.getUI();
            if((curui instanceof pvxTitleBarIntFrm)&&
                (rVal.height > 22)){
                rVal.height -= 22; //room taken by the title bar
            }
        }
        return rVal;
    }

    public IFrameManager getFrameManager(){
        return new DefaultSwingFrameManager(this);
    }

    public IWebXClient getWebExClient(){
        return new com.zenvonor.webxclient.DefaultWebClient();
    }

    public IFeedGuiFactory getFeedGuiFactory(){
        if(fFeedGuiFactory == null){
            try{
                fFeedGuiFactory = (IFeedGuiFactory)
                                  Class.forName("com.zenvonor.webxclient.feedread.DefaultFeedGuiFactory").newInstance();
            }
            catch (Exception cnfe){
                    DefaultLogManager.log(1,
                        "Feed Factory: com.zenvonor.webxclient.feedread.DefaultFeedGuiFactory not found");
            }
        }
        return fFeedGuiFactory;
    }

    public Object makeSysObject(String objName){
        Object obj = null;
        if(objName.toUpperCase(JavXUtil.local).startsWith("*WEBCLIENT")){
            obj = getWebExClient();
        }
        else if(objName.toUpperCase(JavXUtil.local).startsWith("*FRAMEMANAGER")){
            obj = getFrameManager();
        }
        else if((objName.toUpperCase(JavXUtil.local).startsWith("*APPLET"))&&
                applet instanceof JApplet){
            obj = new com.zenvonor.browserintegration.WebBrowserWrapper((JApplet)applet);
        }

        return obj;
    }

    public void systemHelp(String value, String helpKey, boolean print)
                          throws Exception
    {
        JFrame tpFrame = null;
        java.awt.Desktop desktop = java.awt.Desktop.getDesktop();

        File fle = new File(value);
        if(!fle.exists()&&helpKey!=null){
            tpFrame = getTopFrame(
                                  getHighCanvas().getTextPlaneView().
                                  getImplComponent());
            if(tpFrame==null&&applet!=null&&applet instanceof JFrame){
                tpFrame = (JFrame)applet;
            }
            fle = com.zenvonor.webxclient.DownLoadUtil.download(fle.getAbsolutePath(),
                                                            helpKey);
        }
        if(fle.exists()){
            if(print){
                desktop.print(fle);
            }
            else{
                desktop.open(fle);
            }
        }
        else if(JavXUtil.isApplet){
            Runtime run = Runtime.getRuntime();
            run.exec(value);
        }
    }

    private static void showRecProgressIndicator(JFrame applet, String msg){
        if(applet!=null&&fIndefProgPanel==null){
            fIndefProgPanel =
                    new InfiniteProgressPanel(applet, msg);
            fOrigGlassPane = applet.getGlassPane();
            applet.setGlassPane(fIndefProgPanel);
            fIndefProgPanel.setSize(applet.getWidth(),applet.getHeight());
            fIndefProgPanel.setVisible(true);
            fIndefProgPanel.start();
        }
    }

    private static void removeRecProgressIndicator(JFrame applet){
        if(fIndefProgPanel!=null){
            fIndefProgPanel.interrupt();
            fIndefProgPanel.setVisible(false);
            fIndefProgPanel = null;
        }
        if(fOrigGlassPane!=null){
            applet.setGlassPane(fOrigGlassPane);
            fOrigGlassPane = null;
        }
    }

}
