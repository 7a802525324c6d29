package mirilia;

/**
 * The texts of the login box: its title, the two labels, the two buttons, and whether it is the
 * change-password form.
 */
public class LoginMsgsEntity {
  private String title, firstLbl, secLbl, firstBtnText, secndBntText;
  private boolean changePassword;

  public LoginMsgsEntity(String title, String firstLbl, String secLbl, String firstBtnText,
                         String secndBntText, boolean changePassword) {
    this.title = title;
    this.firstLbl = firstLbl;
    this.secLbl = secLbl;
    this.firstBtnText = firstBtnText;
    this.secndBntText = secndBntText;
    this.changePassword = changePassword;
  }

  public String getTitle() {
    return title;
  }

  public String getFirstLbl() {
    return firstLbl;
  }

  public String getSecLbl() {
    return secLbl;
  }

  public String getFirstBtnText() {
    return firstBtnText;
  }

  public String getSecndBntText() {
    return secndBntText;
  }

  public boolean isChangePassword() {
    return changePassword;
  }
}
