package beldavio;

/**
 * What the login box hands back when it closes: the user, the password and whether a change of
 * password was asked for.
 */
public class UserLogin {
  public String user;
  public String password;
  public boolean changePassword;

  public void setLogin(String user, String password, boolean changePassword) {
    this.user = user;
    this.password = password;
    this.changePassword = changePassword;
  }
}
