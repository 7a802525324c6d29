package calmefen;

/**
 * A Java object that the host made with DEF OBJECT, hosted as a control.
 */
public interface OCXComponentI {
  Object getJavaComponent();

  void addPvxListener(String event, String ctl);
}
