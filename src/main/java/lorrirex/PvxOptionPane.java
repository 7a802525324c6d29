package lorrirex;

import javax.swing.JOptionPane;

/**
 * The host's message box (SwingGUIManager.addOptionMsgBox). A message type or option type of -1
 * gives a plain box with an OK button. With options, the buttons carry those texts and the first
 * one is the default. A long message without line breaks is wrapped at MAX_LINE characters;
 * msgLen is the message's length as the host sent it.
 */
public class PvxOptionPane extends JOptionPane {
    static final int MAX_LINE = 80;
    int msgLen;

    public PvxOptionPane(String message, int messageType, int optionType, String[] options,
                         int msgLen) {
        super(message, messageType, optionType, null, options, options == null ? null : options[0]);
        this.msgLen = msgLen;
        // The super constructor built the message area before msgLen was known.
        updateUI();
    }

    /**
     * A message up to MAX_LINE characters long stays on one line.
     */
    public int getMaxCharactersPerLineCount() {
        if (msgLen <= MAX_LINE) {
            return Integer.MAX_VALUE;
        }
        return MAX_LINE;
    }
}
