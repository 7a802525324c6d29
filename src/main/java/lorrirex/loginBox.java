/*
 * Shows a modal login dialog with two entry fields and two buttons, and reports the entered values
 * to a UserLogin. The constructor builds the layout with jbInit, sizes and places the dialog, then
 * calls setVisible(true), which blocks until the dialog is disposed. Every way out, OK, Exit or
 * closing the window, goes through the overridden dispose, which passes the stored user, password
 * and change flag to setLogin. So by the time construction returns, setLogin has already run,
 * unless setup throws, in which case the trace is printed and nothing is reported.
 */
package lorrirex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import beldavio.UserLogin;

import mirilia.LoginMsgsEntity;

public class loginBox extends JDialog {
    JLabel user = new JLabel();
    JPasswordField passValue = new JPasswordField();
    JButton okBtn = new JButton();
    JButton exitBtn = new JButton();
    JLabel pass = new JLabel();
    JTextField userValue;
    JCheckBox chngPassBx = new JCheckBox();
    UserLogin userLogin;
    /**
     * These start empty so that closing the window without pressing OK reports empty credentials.
     */
    String userStr = "";
    String password = "";
    String firstLbl;
    String scndLbl;
    String fOkBtnTxt;
    String fExitBtnTxt;
    boolean changePss = false;

    private loginBox(Frame frame, String title, boolean modal, UserLogin inituserLogin, String firstLbl, String scndLbl, String okBtnTxt, String exitBtnTxt, boolean changePassword) {
        super(frame, title, modal);
        // In change-password mode the first field also masks its input.
        if (changePassword)
            userValue = new JPasswordField();
        else
            userValue = new JTextField();
        fOkBtnTxt = okBtnTxt;
        fExitBtnTxt = exitBtnTxt;
        this.firstLbl = firstLbl;
        this.scndLbl = scndLbl;
        this.userLogin = inituserLogin;
        try {
            jbInit();
            setSize(320,220);
            Point loc = getLocation();
            Dimension screenSize = getToolkit().getScreenSize();
            // The offset is half the screen minus the full dialog size, so on a 1920x1080 screen
            // the dialog lands at 640, 320; Math.max clamps a negative result to 0, as on a
            // 600-pixel-wide screen.
            loc.x = Math.max(0, screenSize.width / 2 - 320);
            loc.y = Math.max(0, screenSize.height / 2 - 220);
            setLocation(loc.x, loc.y);
            // Because the dialog is modal, this call blocks until dispose hides it.
            setVisible(true);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public loginBox(UserLogin usrLogin, LoginMsgsEntity loginMsgs) {
        // Passes a null owner frame and always requests a modal dialog.
        this(null, loginMsgs.getTitle(), true, usrLogin, loginMsgs.getFirstLbl(), loginMsgs.getSecLbl(), loginMsgs.getFirstBtnText(), loginMsgs.getSecndBntText(), loginMsgs.isChangePassword());
    }

    /**
     * Sets the size of a button to the optimal size for it's associated text.
     * @param btn The button whose size is being calculated.
     * @param btnText The text associated with the button.
     */
    private void setSizeOfBtn(JComponent btn, String btnText) {
        // Null or empty text keeps the fixed bounds from jbInit; otherwise width is the text width
        // plus left and right insets, and height is the font height plus top and bottom insets.
        if(btnText != null && !btnText.equals("")) {
            Font font = btn.getFont();
            FontMetrics fntMetrics = btn.getFontMetrics(font);
            int strWidth = fntMetrics.stringWidth(btnText);
            int strHeight = fntMetrics.getHeight();
            Insets insts = btn.getInsets();
            if(insts != null) {
                strWidth += insts.left + insts.right;
                strHeight += insts.top + insts.bottom;
            }
            Dimension minimumSize = new Dimension(strWidth, strHeight);
            btn.setMinimumSize(minimumSize);
            btn.setPreferredSize(minimumSize);
            // With the null layout this size is what is shown, replacing the width and height from
            // the earlier setBounds while keeping its location.
            btn.setSize(minimumSize);
        }
    }

    void jbInit() throws Exception {
        this.pass.setPreferredSize(new Dimension(81, 17));
        this.pass.setHorizontalAlignment(SwingConstants.RIGHT);
        this.pass.setText(scndLbl);
        this.pass.setBounds(new Rectangle(13, 71, 74, 29));
        this.exitBtn.setBounds(new Rectangle(210, 149, 56, 28));
        this.exitBtn.setText(fExitBtnTxt);
        this.exitBtn.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                exitBtn_actionPerformed(e);
              }
            });
        this.okBtn.setBounds(new Rectangle(147, 149, 57, 28));
        this.okBtn.setText(fOkBtnTxt);
        this.okBtn.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                okBtn_actionPerformed(e);
              }
            });
        // Enter in either field triggers the OK button.
        getRootPane().setDefaultButton(okBtn);
        this.passValue.setBounds(new Rectangle(98, 72, 193, 29));
        this.user.setPreferredSize(new Dimension(81, 17));
        this.user.setHorizontalAlignment(SwingConstants.RIGHT);
        this.user.setText(firstLbl);
        this.user.setBounds(new Rectangle(10, 34, 75, 29));
        // With a null layout every component relies on the absolute bounds set here.
        this.getContentPane().setLayout(null);
        this.userValue.setBounds(new Rectangle(98, 36, 193, 29));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        this.setResizable(false);
        // These must follow the setBounds calls above, since a later setBounds would overwrite the
        // measured size.
        setSizeOfBtn(okBtn, okBtn.getText());
        setSizeOfBtn(exitBtn, exitBtn.getText());
        setSizeOfBtn(user, user.getText());
        setSizeOfBtn(pass, pass.getText());
        this.getContentPane().add(okBtn, null);
        this.getContentPane().add(user, null);
        this.getContentPane().add(pass, null);
        this.getContentPane().add(userValue, null);
        this.getContentPane().add(passValue, null);
        this.getContentPane().add(exitBtn, null);
    }

    void passValue_actionPerformed(ActionEvent e) {
    }
    void userValue_actionPerformed(ActionEvent e) {
    }
    void okBtn_actionPerformed(ActionEvent e) {
        userStr = userValue.getText();
        password = passValue.getText();
        changePss = chngPassBx.isSelected();
        dispose();
    }

    public void dispose() {
        // Runs on every dispose, including a window close through DISPOSE_ON_CLOSE, so setLogin
        // receives whatever was last stored.
        userLogin.setLogin(userStr, password, changePss);
        super.dispose();
    }
    
    void exitBtn_actionPerformed(ActionEvent e) {
        // Clearing the values before dispose makes Exit report empty credentials and no password
        // change.
        userStr = "";
        password = "";
        changePss = false;
        dispose();
    }
}
