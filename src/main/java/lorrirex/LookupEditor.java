package lorrirex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a lookup or query cell of a PvxGrid with a PvxLookup. As with PvxGrid.BtnEditor, super
 * gets a throwaway JTextField and the lookup panel replaces it. One click starts the edit. Enter
 * in the text ends it. The button ends it with EOM -1, so the grid's event tells the host that a
 * lookup was asked for.
 */
public class LookupEditor extends DefaultCellEditor {
    PvxGrid grid;
    PvxLookup lookup;
    ActionListener txtList;
    ActionListener btnList;

    public LookupEditor(PvxGrid grid, PvxLookup lookup) {
        super(new JTextField());
        this.grid = grid;
        this.lookup = lookup;
        editorComponent = lookup;
        setClickCountToStart(1);
        txtList = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        };
        btnList = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LookupEditor.this.grid.setEOM((byte) -1);
                stopCellEditing();
            }
        };
        lookup.qryTxt.addActionListener(txtList);
        lookup.qryBtn.addActionListener(btnList);
    }

    public Object getCellEditorValue() {
        return lookup.qryTxt.getText();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        lookup.qryTxt.setText(value == null ? "" : value.toString());
        Vector tblrow = (Vector) grid.pvxRows.elementAt(row);
        pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);
        if (pdo.font != null) {
            lookup.qryTxt.setFont(pdo.font);
            lookup.qryBtn.setFont(pdo.font);
        }
        lookup.qryTxt.setHorizontalAlignment(pdo.align);
        if (pdo.icon != null) {
            lookup.qryBtn.setIcon(pdo.icon);
            lookup.qryBtn.setText("");
        } else {
            lookup.qryBtn.setIcon(null);
            lookup.qryBtn.setText("...");
        }
        lookup.qryBtn.setVisible(true);
        return lookup;
    }

    /**
     * Drops the listeners and references when the grid is cleared (PvxGrid.setToNull).
     */
    public void nullLookupEditor() {
        if (lookup != null) {
            lookup.qryTxt.removeActionListener(txtList);
            lookup.qryBtn.removeActionListener(btnList);
        }
        txtList = null;
        btnList = null;
        editorComponent = null;
        lookup = null;
        grid = null;
    }
}
