package beldavio;

/**
 * Holds a control's property list and its separator.
 */
public interface PropertyListHelper {
  String getPropList();

  String getPropSep();

  void setPropList(String propList);

  void setPropSep(String sep);
}
