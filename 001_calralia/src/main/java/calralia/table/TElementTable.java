/*
 * Shows the elements of one class from the table's own data box as rows, with columns from the
 * attribute list registered for that class. The inner model rebuilds its rows when the box adds,
 * removes or clears elements, and when the class or its attributes change. Any element property
 * change repaints every cell. Cells are read and written through JavaBeans properties of the
 * element or its business object. Element attributes without a matching accessor fall back to
 * client properties.
 */
package calralia.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import calralia.CalraLiaUtil;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.Element;
import calralia.ElementAttribute;
import calralia.PopupMenuGenerator;
import calralia.TDataBox;
import calralia.TView;

/**
 * A table of the data box's elements of one class, one column for each attribute registered for
 * that class: a property of the element (or its client property), or of its business object.
 */
public class TElementTable extends JTable implements TView
{
    /**
     * Created with the table and never replaced, so the listeners added in the constructor stay
     * attached for the table's whole life.
     */
    private final TDataBox dataBox = new TDataBox();

    /**
     * Maps a class to its attribute list. Only the entry for exactly elementClass is used, with no
     * lookup along superclasses.
     */
    private final Map classAttributes = new HashMap();

    /**
     * Rows include subclasses too, since updateRows tests isInstance; the default admits every
     * Element.
     */
    private Class elementClass = Element.class;

    /**
     * Combined with each attribute's own flag in isCellEditable; changing it fires no table event.
     */
    private boolean editable = true;

    private PopupMenuGenerator popupMenuGenerator;

    private Object tableHeaderPopupMenuFactory;

    private final ElementTableModel tableModel = new ElementTableModel();

    public TElementTable()
    {
        setModel(tableModel);
        dataBox.addDataBoxListener(new DataBoxListener()
        {
            public void elementAdded(DataBoxEvent e)
            {
                tableModel.updateRows();
            }

            public void elementRemoved(DataBoxEvent e)
            {
                tableModel.updateRows();
            }

            public void elementsCleared(DataBoxEvent e)
            {
                tableModel.updateRows();
            }
        });
        // Repaints all cells but keeps the row list, so rows change only on additions, removals,
        // clears and class changes.
        dataBox.addElementPropertyChangeListener(evt -> tableModel.fireTableDataChanged());
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // Press and release both go to showPopup, because platforms differ on which
                // reports isPopupTrigger.
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
    }

    private void showPopup(MouseEvent e)
    {
        if (e.isPopupTrigger() && popupMenuGenerator != null)
        {
            // The generator receives this table as the component, together with the triggering
            // event.
            JPopupMenu menu = popupMenuGenerator.generate(this, e);
            if (menu != null && menu.getComponentCount() > 0)
                menu.show(this, e.getX(), e.getY());
        }
    }

    public TDataBox getDataBox()
    {
        return dataBox;
    }

    public void setElementClass(Class elementClass)
    {
        this.elementClass = elementClass;
        updateColumns();
    }

    public void registerElementClassAttributes(Class type, List attributes)
    {
        // Copies the list, so later changes to the caller's list do not alter the columns;
        // registering a class again replaces its list.
        classAttributes.put(type, new ArrayList(attributes));
        updateColumns();
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public void setPopupMenuGenerator(PopupMenuGenerator generator)
    {
        popupMenuGenerator = generator;
    }

    public void setTableHeaderPopupMenuFactory(Object factory)
    {
        tableHeaderPopupMenuFactory = factory;
    }

    /** The element shown in a row, or null for a row that does not exist. */
    public Element getElementByRowIndex(int row)
    {
        List rows = tableModel.rows;
        return row < 0 || row >= rows.size() ? null : (Element) rows.get(row);
    }

    private List attributes()
    {
        List list = (List) classAttributes.get(elementClass);
        // With no list registered for the class, the table has zero columns.
        return list == null ? Collections.EMPTY_LIST : list;
    }

    private void updateColumns()
    {
        // Rows are rebuilt first so that column types are taken from the new rows. The structure
        // event makes JTable recreate its columns, dropping editors and renderers set earlier,
        // which is why the loop sets them again.
        tableModel.updateRows();
        tableModel.fireTableStructureChanged();
        List list = attributes();
        // Column i shows attribute i, because the model's columns come from the same list.
        for (int i = 0; i < list.size() && i < getColumnModel().getColumnCount(); i++)
        {
            ElementAttribute attribute = (ElementAttribute) list.get(i);
            try
            {
                if (attribute.getEditorClass() != null)
                    getColumnModel().getColumn(i).setCellEditor((TableCellEditor) Class.forName(attribute.getEditorClass()).getConstructor().newInstance());
                if (attribute.getRendererClass() != null)
                    getColumnModel().getColumn(i).setCellRenderer((TableCellRenderer) Class.forName(attribute.getRendererClass()).getConstructor().newInstance());
            }
            catch (ReflectiveOperationException ex)
            {
                CalraLiaUtil.handleError("Cannot make the editor or renderer of " + attribute.getName(), ex);
            }
        }
    }

    /** The bean whose property an attribute names: the element's business object or the element. */
    private static Object owner(Element element, ElementAttribute attribute)
    {
        return attribute.isBusinessProperty() ? element.getBusinessObject() : element;
    }

    private static PropertyDescriptor property(Object bean, String name)
    {
        // An element without a business object reaches here as null, so its business attributes
        // read as null.
        if (bean == null)
            return null;
        try
        {
            // Searched on every cell read and write; Introspector caches bean info per class.
            PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
                if (properties[i].getName().equals(name))
                    return properties[i];
        }
        catch (IntrospectionException ex)
        {
            CalraLiaUtil.handleError("Cannot read the properties of " + bean.getClass(), ex);
        }
        // Null when no property has that name or introspection fails.
        return null;
    }

    private class ElementTableModel extends AbstractTableModel
    {
        /** The data box's elements of the element class, taken again when the box or the class changes. */
        private List rows = new ArrayList();

        void updateRows()
        {
            // A new list is filled in the data box's iteration order and then swapped in.
            List updated = new ArrayList();
            for (Iterator it = dataBox.getAllElements().iterator(); it.hasNext();)
            {
                Object e = it.next();
                if (elementClass.isInstance(e))
                    updated.add(e);
            }
            rows = updated;
            fireTableDataChanged();
        }

        public int getRowCount()
        {
            return rows.size();
        }

        public int getColumnCount()
        {
            // Columns always follow attributes(), so they change with elementClass and
            // registration.
            return attributes().size();
        }

        public String getColumnName(int column)
        {
            return ((ElementAttribute) attributes().get(column)).getDisplayName();
        }

        /** The type of the column's property in the first row, boxed, so that the table edits it as that type. */
        public Class getColumnClass(int column)
        {
            Element element = getElementByRowIndex(0);
            ElementAttribute attribute = (ElementAttribute) attributes().get(column);
            PropertyDescriptor p = element == null ? null : property(owner(element, attribute), attribute.getName());
            // wrap maps a primitive to its wrapper, int to Integer for example, so JTable uses its
            // number editor and renderer. An empty table or an unknown property gives Object.
            return p == null || p.getPropertyType() == null ? Object.class : MethodType.methodType(p.getPropertyType()).wrap().returnType();
        }

        public boolean isCellEditable(int row, int column)
        {
            return editable && ((ElementAttribute) attributes().get(column)).isEditable();
        }

        public Object getValueAt(int row, int column)
        {
            Element element = getElementByRowIndex(row);
            ElementAttribute attribute = (ElementAttribute) attributes().get(column);
            Object bean = owner(element, attribute);
            PropertyDescriptor p = property(bean, attribute.getName());
            // Without a readable property, an element attribute falls back to the client property
            // of the same name; a business attribute yields null.
            if (p == null || p.getReadMethod() == null)
                return attribute.isBusinessProperty() ? null : element.getClientProperty(attribute.getName());
            try
            {
                return p.getReadMethod().invoke(bean);
            }
            catch (ReflectiveOperationException ex)
            {
                CalraLiaUtil.handleError("Cannot read " + attribute.getName(), ex);
                return null;
            }
        }

        public void setValueAt(Object value, int row, int column)
        {
            Element element = getElementByRowIndex(row);
            ElementAttribute attribute = (ElementAttribute) attributes().get(column);
            Object bean = owner(element, attribute);
            PropertyDescriptor p = property(bean, attribute.getName());
            try
            {
                // The value goes through as given, so a wrong argument type raises
                // IllegalArgumentException, which is reported like a reflection failure.
                if (p != null && p.getWriteMethod() != null)
                    p.getWriteMethod().invoke(bean, value);
                else if (!attribute.isBusinessProperty())
                    element.putClientProperty(attribute.getName(), value);
            }
            catch (ReflectiveOperationException | IllegalArgumentException ex)
            {
                CalraLiaUtil.handleError("Cannot set " + attribute.getName(), ex);
            }
            // Fired even after a failed write, so the cell is redrawn from the value actually
            // held.
            fireTableRowsUpdated(row, row);
        }
    }
}
