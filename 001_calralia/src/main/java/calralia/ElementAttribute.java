/*
 * Describes one column of an element table: the property it reads, its header text, whether the
 * value is read from the business object, whether cells can be edited, and the class names of its
 * editor and renderer. It only stores these values.
 */
package calralia;

/**
 * One column of an element table: a property of the element, or of its business object.
 */
public class ElementAttribute
{
    private String name;

    private String displayName;

    /**
     * True when name refers to a property of getBusinessObject rather than of the element.
     */
    private boolean businessProperty;

    private boolean editable;

    /**
     * Class names kept as strings; this class neither loads nor checks them.
     */
    private String editorClass;

    private String rendererClass;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean isBusinessProperty()
    {
        return businessProperty;
    }

    public void setBusinessProperty(boolean businessProperty)
    {
        this.businessProperty = businessProperty;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public String getEditorClass()
    {
        return editorClass;
    }

    public void setEditorClass(String editorClass)
    {
        this.editorClass = editorClass;
    }

    public String getRendererClass()
    {
        return rendererClass;
    }

    public void setRendererClass(String rendererClass)
    {
        this.rendererClass = rendererClass;
    }
}
