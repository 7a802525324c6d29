/*
 * Edits a PvxGrid cell with a text field, check box or combo box. At the start of each edit,
 * getTableCellEditorComponent finds the cell's pvxCellData in grid.pvxRows and keeps it in
 * curCell. The text field's key listener reads curCell to decide whether to upper-case typed keys.
 * A mask cell has its formatter installed there, and getCellEditorValue later reads that formatter
 * back to build the value.
 */
package lorrirex;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import Formatter.FormatterUtil;

/**
 * A cell editor of a PvxGrid. A text editor takes the cell's font and alignment and upper-cases
 * what is typed into an Uppercase cell. A JFormattedTextField editor takes the cell's mask, and
 * gives back the value as a masked single line does (pvxSingleLine.getFmtText).
 */
public class PvxDefaultCellEditor extends DefaultCellEditor {
    PvxGrid grid;
    /** The cell being edited. */
    pvxTable.pvxCellData curCell;

    public PvxDefaultCellEditor(PvxGrid grid, JTextField textField) {
        super(textField);
        this.grid = grid;
        textField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                // curCell is null until the first edit starts, and then holds the cell of the
                // latest edit.
                if (curCell != null && curCell.uppercase) {
                    evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
                }
            }
        });
    }

    public PvxDefaultCellEditor(PvxGrid grid, JCheckBox checkBox) {
        super(checkBox);
        this.grid = grid;
    }

    public PvxDefaultCellEditor(PvxGrid grid, JComboBox comboBox) {
        super(comboBox);
        this.grid = grid;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // row and column index grid.pvxRows directly, so they must match that Vector's row and
        // column order.
        Vector tblrow = (Vector) grid.pvxRows.elementAt(row);
        curCell = (pvxTable.pvxCellData) tblrow.elementAt(column);
        if (comp instanceof JTextField) {
            JTextField txt = (JTextField) comp;
            if (curCell.font != null) {
                txt.setFont(curCell.font);
            }
            txt.setHorizontalAlignment(curCell.align);
            DefaultFormatter mask = curCell.getMaskFormatter();
            if (txt instanceof JFormattedTextField && mask != null) {
                JFormattedTextField ftf = (JFormattedTextField) txt;
                ftf.setFormatterFactory(new DefaultFormatterFactory(mask));
                // setValue runs the value through the mask, and a value the mask rejects leaves
                // the text empty.
                ftf.setValue(value);
                // A value the mask rejects is shown as it is, as pvxSingleLine.overrideFormat does.
                String valStr = (value == null) ? "" : value.toString();
                if (ftf.getText().equals("") && !valStr.equals("")) {
                    // For example, "ABC" under a digits-only mask comes back empty and is then set
                    // as raw text. allowsInvalid is turned off again so that what the user types
                    // is still checked.
                    mask.setAllowsInvalid(true);
                    ftf.setText(valStr);
                    mask.setAllowsInvalid(false);
                }
            }
        }
        return comp;
    }

    public Object getCellEditorValue() {
        if (editorComponent instanceof JFormattedTextField) {
            JFormattedTextField ftf = (JFormattedTextField) editorComponent;
            JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
            if (formatter != null) {
                try {
                    // commitEdit parses the typed text into the value; if parsing fails, the field
                    // keeps its previous value.
                    ftf.commitEdit();
                } catch (ParseException e) {
                    // The text stays as typed.
                }
                return FormatterUtil.getStringVal(formatter, ftf.getText(), ftf.getValue());
            }
        }
        // A check box gives a Boolean, a combo box its selected item, and a plain text field its
        // text.
        return super.getCellEditorValue();
    }
}
