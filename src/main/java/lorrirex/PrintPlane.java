package lorrirex;

/**
 * The printable plane of a dialog window (JavXDialogFrame and SwingNoTitleBarDialogue hold one in
 * printableCvs). Printing itself is done by the text plane view.
 */
public interface PrintPlane {
}
