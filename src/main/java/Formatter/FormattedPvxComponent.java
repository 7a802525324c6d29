/*
 * Callback pair through which a formatted field receives either a checked value or raw text that
 * fails the format.
 */
package Formatter;

import javax.swing.JFormattedTextField;

public interface FormattedPvxComponent {
    public void overrideFormat(String text, JFormattedTextField.AbstractFormatter formatter);

    public void setFmtValue(Object value);
}
