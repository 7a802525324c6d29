package lorrirex;

import java.awt.Point;

import beldavio.ConcretePvxFocusSubject;

/**
 * A list control (list box, table, grid or tree): it can be loaded in a batch and be the target
 * of a drop, and its SwingListKeyEventHandler sends its events through its focus subject.
 */
public interface SwingListTextComponent extends SwingBasicTextComponet {
    boolean isLoading();

    void load(MNEM_WSubject subject);

    void setDroppedOn(Point location);

    int getDroppedOn();

    void setFocusSubject(ConcretePvxFocusSubject focusSubject);

    ConcretePvxFocusSubject getFocusSubject();
}
