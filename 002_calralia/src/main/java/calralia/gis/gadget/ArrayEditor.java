package calralia.gis.gadget;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import calralia.Element;
import calralia.table.TElementTable;

/***
 * This class is used for TElementTable to provide cell editor for array
 * property.
 * 
 * <br>
 * The choices offered are read from the edited element's client property
 * named "array.relative", which should hold an Object array.
 */
public class ArrayEditor extends DefaultCellEditor {
    public ArrayEditor() {
        super(new JComboBox());
    }
    
    /**
     * The choices are rebuilt on every edit from the element's "array.relative" property. After
     * refilling, the preselected value is the first choice, or null when there are none; outside a
     * TElementTable the incoming value is passed on unchanged.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JComboBox comboBox = (JComboBox) getComponent();
        comboBox.removeAllItems();
        if (table instanceof TElementTable) {
            TElementTable calraliaTable = (TElementTable) table;
            Element editingElement = calraliaTable.getElementByRowIndex(row);
            if (editingElement != null) {
                Object result = editingElement.getClientProperty("array.relative");
                if ((result instanceof Object[])) {
                    Object[] resultCache = (Object[]) result;
                    for (int i = 0; i < resultCache.length; ++i) {
                        comboBox.addItem(resultCache[i]);
                    }
                }
            }
            value = comboBox.getSelectedItem();
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
