package calralia.table;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

import calralia.ElementAttribute;
import calralia.Node;

public class TElementTableTest
{
    @Test
    public void aNumberTypedIntoACellReachesTheElement()
    {
        TElementTable table = new TElementTable();
        Node node = new Node();
        table.getDataBox().addElement(node);
        ElementAttribute width = new ElementAttribute();
        width.setName("width");
        width.setEditable(true);
        table.registerElementClassAttributes(Node.class, Arrays.asList(width));
        table.setElementClass(Node.class);
        table.editCellAt(0, 0);
        ((JTextField) table.getEditorComponent()).setText("40");
        table.getCellEditor().stopCellEditing();
        assertEquals(40, node.getWidth());
    }
}
