/*
 * Receives a GhostDropEvent when a ghost drag ends with a mouse release.
 */
package lorrirex.disclosure.dragdrop;

public interface GhostDropListener {
    void ghostDropped(GhostDropEvent ghostDropEvent);
}
