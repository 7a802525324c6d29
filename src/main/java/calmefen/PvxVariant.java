package calmefen;

/**
 * The object made by DEF OBJECT "*VARIANT": it holds one value of any type, which the host sets and
 * reads by the property name Value.
 */
public class PvxVariant {
  private Object value;

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
