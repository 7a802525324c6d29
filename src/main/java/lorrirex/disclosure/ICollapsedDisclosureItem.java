/*
 * Absolute and button-relative Y of an item hidden by a collapse.
 */
package lorrirex.disclosure;

/**
 * ICollapsedDisclosureItem
 */

public interface ICollapsedDisclosureItem {



    void setRelative_Y(int y);

    int getRelative_Y();

    public void set_Y(int y);
    public int get_Y();


}
