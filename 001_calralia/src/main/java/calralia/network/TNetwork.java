/*
 * Caches one LinkUI per link, and on any data box, element property, viewport, zoom or sub-network
 * change it invalidates every cached link shape and then revalidates and repaints the canvas. Its
 * listeners are attached to the current data box and are moved over when the box is replaced.
 * Painting and hit-testing both go through isVisible and getLinkUI, so what is drawn and what can
 * be clicked follow the same filters and paths. Interaction modes, toolbars and canvas markers are
 * all installed on the one canvas this component owns.
 */
package calralia.network;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

import calralia.CalraLiaUtil;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxSelectionModel;
import calralia.Element;
import calralia.Generator;
import calralia.Link;
import calralia.PopupMenuGenerator;
import calralia.ShapeNode;
import calralia.SubNetworkPersistentFilter;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.TView;
import calralia.VisibleFilter;
import calralia.network.background.Background;
import calralia.network.inputhandler.InputHandler;
import calralia.network.ui.LinkUI;

/**
 * A view of a data box: a toolbar above a scroll pane whose view is the canvas, inside a layered
 * pane that gadgets can float over. It shows the elements of the current sub-network that pass
 * its visible filters, at its zoom.
 */
public class TNetwork extends JComponent implements TView
{
    private TDataBox dataBox;

    private final NetworkRenderer canvas = new NetworkRenderer(this);

    private final JScrollPane canvasScrollPane = new JScrollPane(canvas);

    private final JToolBar toolbar = new JToolBar();

    /**
     * A JLayeredPane has no layout manager, so the scroll pane is stretched over the whole pane by
     * hand; components added on other layers keep their own bounds.
     */
    private final JLayeredPane layeredPane = new JLayeredPane()
    {
        public void doLayout()
        {
            canvasScrollPane.setBounds(0, 0, getWidth(), getHeight());
        }
    };

    /**
     * Replaced by a fresh group each time a toolbar is built, so buttons of an earlier toolbar
     * drop out of it.
     */
    private ButtonGroup defaultButtonGroup = new ButtonGroup();

    /**
     * Holds one LinkUI per link, created on first use; an entry is removed when its element leaves
     * the box, and the map is emptied when the box is cleared or replaced.
     */
    private final Map linkUIs = new HashMap();

    /**
     * Order matters: the constructor puts the sub-network filter first, and isVisible stops at the
     * first filter that rejects an element.
     */
    private final List visibleFilters = new ArrayList();

    private final List canvasMarkers = new ArrayList();

    private final List interactionListeners = new ArrayList();

    private InteractionMode interactionMode;

    private Background networkBackground;

    private Background currentBackground;

    private TSubNetwork currentSubNetwork;

    /**
     * Canvas pixels per model unit; 1 draws elements at their model size.
     */
    private double zoom = 1;

    private boolean enableMouseWheelToZoom = true;

    private boolean enableAutoAdjustCanvasSize = true;

    private boolean enableAutoScroll = true;

    private int parallelLinkOffset = 10;

    private int parallelLinkGap = 10;

    private int straightLinkOffset = 15;

    private int straightLinkGap = 10;

    private PopupMenuGenerator popupMenuGenerator;

    private PaintAttachmentFilter paintAttachmentFilter;

    private boolean alarmBalloonVisible = true;

    private Generator alarmColorGenerator;

    private Generator alarmLabelGenerator;

    private Generator elementBodyColorGenerator;

    private Generator elementLabelGenerator;

    private Generator elementSelectColorGenerator;

    private Generator elementStateOutlineColorGenerator;

    private Object elementBoundsInvalidatableFilter;

    private Object elementPropertyChangeRepaintFilter;

    private final DataBoxListener dataBoxListener = new DataBoxListener()
    {
        public void elementAdded(DataBoxEvent e)
        {
            changed();
        }

        public void elementRemoved(DataBoxEvent e)
        {
            // Drops the cached UI of the removed element, which does nothing when it was not a
            // link.
            linkUIs.remove(e.getElement());
            changed();
        }

        public void elementsCleared(DataBoxEvent e)
        {
            linkUIs.clear();
            changed();
        }
    };

    /**
     * Any property change of any element in the box goes through changed(), so link shapes are
     * recomputed and the canvas size is rechecked.
     */
    private final PropertyChangeListener elementListener = evt -> changed();

    /**
     * A selection change only alters colours and borders, so a repaint is enough, with no shape
     * invalidation.
     */
    private final ChangeListener selectionListener = e -> canvas.repaint();

    public TNetwork()
    {
        this(new TDataBox());
    }

    public TNetwork(TDataBox dataBox)
    {
        setLayout(new BorderLayout());
        toolbar.setFloatable(false);
        add(toolbar, BorderLayout.NORTH);
        layeredPane.add(canvasScrollPane, JLayeredPane.DEFAULT_LAYER);
        add(layeredPane, BorderLayout.CENTER);
        // Each wheel notch multiplies the zoom by 1.1 to the power of minus the rotation: a
        // rotation of -1 turns 1.0 into 1.1, and +1 turns it into about 0.909.
        canvas.addMouseWheelListener(e -> {
            if (enableMouseWheelToZoom)
                setZoom(zoom * Math.pow(1.1, -e.getWheelRotation()));
        });
        addPropertyChangeListener("viewport", evt -> changed());
        // The filter builds its check from currentSubNetwork at each call, so switching
        // sub-networks changes what is visible without replacing the filter.
        visibleFilters.add((VisibleFilter) element -> new SubNetworkPersistentFilter(currentSubNetwork).isPersistent(element));
        // Must come after the fields above are set, since it registers the listeners and calls
        // changed(); the box passed in must not be null.
        setDataBox(dataBox);
        setInteractionMode(InteractionModeFactory.getDefaultMode(this));
        // If no "default" toolbar has been registered, the toolbar ends up empty and hidden.
        setToolbarByName("default");
    }

    public TDataBox getDataBox()
    {
        return dataBox;
    }

    public void setDataBox(TDataBox dataBox)
    {
        // Detaches all three listeners from the old box first, so it no longer triggers repaints
        // of this network.
        TDataBox old = this.dataBox;
        if (old != null)
        {
            old.removeDataBoxListener(dataBoxListener);
            old.removeElementPropertyChangeListener(elementListener);
            old.getSelectionModel().removeChangeListener(selectionListener);
        }
        this.dataBox = dataBox;
        // Cached UIs belong to links of the old box, so they are discarded and rebuilt on demand
        // for the new one.
        linkUIs.clear();
        dataBox.addDataBoxListener(dataBoxListener);
        dataBox.addElementPropertyChangeListener(elementListener);
        dataBox.getSelectionModel().addChangeListener(selectionListener);
        firePropertyChange("databox", old, dataBox);
        changed();
    }

    /**
     * Shapes are invalidated before revalidate and repaint, so the next preferred-size computation
     * and paint see fresh link paths.
     */
    private void changed()
    {
        for (Iterator it = linkUIs.values().iterator(); it.hasNext();)
            ((LinkUI) it.next()).invalidateShape();
        canvas.revalidate();
        canvas.repaint();
    }

    public DataBoxSelectionModel getSelectionModel()
    {
        return dataBox.getSelectionModel();
    }

    /** The UI that draws a link, made once from the class its getUIClassID() names. */
    public LinkUI getLinkUI(Link link)
    {
        // A link's UI class must have a public constructor taking (TNetwork, Link); if it can't be
        // loaded or built, the error is reported and the base LinkUI is used and cached, so the
        // failure is reported once per link.
        LinkUI ui = (LinkUI) linkUIs.get(link);
        if (ui == null)
        {
            try
            {
                ui = (LinkUI) Class.forName(link.getUIClassID()).getConstructor(TNetwork.class, Link.class).newInstance(this, link);
            }
            catch (ReflectiveOperationException ex)
            {
                CalraLiaUtil.handleError("No link UI " + link.getUIClassID(), ex);
                ui = new LinkUI(this, link);
            }
            linkUIs.put(link, ui);
        }
        return ui;
    }

    /** Whether the element passes every visible filter, the first of which keeps the current sub-network's. */
    public boolean isVisible(Element element)
    {
        // Stops at the first rejecting filter.
        for (Iterator it = visibleFilters.iterator(); it.hasNext();)
            if (!((VisibleFilter) it.next()).isVisible(element))
                return false;
        return true;
    }

    /** The top-most visible element at a point of the canvas: nodes, painted over the links, before links. */
    public Element getElementPhysicalAt(Point point)
    {
        // Converts the canvas point to model units, e.g. (300,150) at zoom 1.5 becomes (200,100);
        // links are tested against a 5-by-5 square around it, giving about 2 units of tolerance.
        Point2D p = new Point2D.Double(point.x / zoom, point.y / zoom);
        Rectangle near = new Rectangle((int) p.getX() - 2, (int) p.getY() - 2, 5, 5);
        List elements = dataBox.getAllElements();
        // Pass 0 tries non-links and pass 1 tries links, each from the end of the list backwards,
        // so among overlapping elements the later one, which is painted on top, wins.
        for (int pass = 0; pass < 2; pass++)
            for (int i = elements.size() - 1; i >= 0; i--)
            {
                Element e = (Element) elements.get(i);
                if (!isVisible(e) || (e instanceof Link) != (pass == 1))
                    continue;
                // A link is hit when its path stroked at width 1 touches the square, a ShapeNode
                // when its shape contains the point, and anything else when its bounds contain it.
                if (e instanceof Link ? new BasicStroke(1).createStrokedShape(getLinkUI((Link) e).getPath()).intersects(near)
                        : e instanceof ShapeNode ? ((ShapeNode) e).getShape().contains(p) : e.getBounds().contains(p))
                    return e;
            }
        return null;
    }

    public Color getSelectColor(Element element)
    {
        Object color = elementSelectColorGenerator == null ? null : elementSelectColorGenerator.generate(element);
        // Falls back to blue when there is no generator or it yields something other than a Color.
        return color instanceof Color ? (Color) color : Color.BLUE;
    }

    public JComponent getCanvas()
    {
        return canvas;
    }

    /**
     * Returns the same canvas as getCanvas(), typed as the renderer.
     */
    public NetworkRenderer getRenderer()
    {
        return canvas;
    }

    public JScrollPane getCanvasScrollPane()
    {
        return canvasScrollPane;
    }

    public JLayeredPane getLayeredPane()
    {
        return layeredPane;
    }

    public ButtonGroup getDefaultButtonGroup()
    {
        return defaultButtonGroup;
    }

    /** Shows the toolbar registered under the name; ids with no registered button are left out. */
    public void setToolbarByName(String name)
    {
        // Clearing the toolbar and replacing the group together keeps the group in step with the
        // buttons actually shown.
        toolbar.removeAll();
        defaultButtonGroup = new ButtonGroup();
        String[] ids = NetworkToolBarFactory.getToolbar(name);
        for (int i = 0; i < ids.length; i++)
        {
            Class type = NetworkToolBarFactory.getButtonClass(ids[i]);
            if (type == null)
                continue;
            try
            {
                // A button class needs a public constructor taking a TNetwork; a failure is
                // reported and that id is skipped.
                Component button = (Component) type.getConstructor(TNetwork.class).newInstance(this);
                // Only an AbstractButton whose "buttonGroupName" client property is "default"
                // joins the group, so those buttons toggle exclusively.
                if (button instanceof AbstractButton && "default".equals(((AbstractButton) button).getClientProperty("buttonGroupName")))
                    defaultButtonGroup.add((AbstractButton) button);
                toolbar.add(button);
            }
            catch (ReflectiveOperationException ex)
            {
                CalraLiaUtil.handleError("Cannot make toolbar button " + ids[i], ex);
            }
        }
        // Hidden when no button could be made.
        toolbar.setVisible(toolbar.getComponentCount() > 0);
        toolbar.revalidate();
        toolbar.repaint();
    }

    public InteractionMode getInteractionMode()
    {
        return interactionMode;
    }

    /** Installs the mode's handlers on the canvas in place of the previous mode's. */
    public void setInteractionMode(InteractionMode mode)
    {
        // Removes the old handlers before adding the new ones, so no handler receives events
        // twice; a null mode leaves the canvas with no handlers.
        if (interactionMode != null)
        {
            InputHandler[] old = interactionMode.getHandlers();
            for (int i = 0; i < old.length; i++)
            {
                canvas.removeMouseListener(old[i]);
                canvas.removeMouseMotionListener(old[i]);
            }
        }
        interactionMode = mode;
        if (mode != null)
        {
            InputHandler[] handlers = mode.getHandlers();
            for (int i = 0; i < handlers.length; i++)
            {
                // Each handler is registered both as a mouse listener and as a mouse-motion
                // listener.
                canvas.addMouseListener(handlers[i]);
                canvas.addMouseMotionListener(handlers[i]);
            }
        }
        // Repaints because handlers that are canvas markers are painted by the renderer.
        canvas.repaint();
    }

    public void addInteractionListener(InteractionListener listener)
    {
        interactionListeners.add(listener);
    }

    public void removeInteractionListener(InteractionListener listener)
    {
        interactionListeners.remove(listener);
    }

    public void fireInteraction(InteractionEvent event)
    {
        // Iterates over a copy, so a listener may add or remove listeners while the event is being
        // delivered.
        for (Iterator it = new ArrayList(interactionListeners).iterator(); it.hasNext();)
            ((InteractionListener) it.next()).interactionPerformed(event);
    }

    public void addCanvasMarker(CanvasMarker marker)
    {
        canvasMarkers.add(marker);
        canvas.repaint();
    }

    public void removeCanvasMarker(CanvasMarker marker)
    {
        canvasMarkers.remove(marker);
        canvas.repaint();
    }

    /**
     * Package-private and returns the live list, which the renderer reads on every paint.
     */
    List getCanvasMarkers()
    {
        return canvasMarkers;
    }

    public Background getCurrentBackground()
    {
        return currentBackground;
    }

    public void setCurrentBackground(Background background)
    {
        // Changes only what is shown; the network background keeps its value, so the shown
        // background can differ from it.
        currentBackground = background;
        canvas.repaint();
    }

    public Background getNetworkBackground()
    {
        return networkBackground;
    }

    /** Sets the network's background, which is also the one shown from then on. */
    public void setBackground(Background background)
    {
        // Overloads, and does not replace, JComponent.setBackground(Color), which still sets the
        // component's colour.
        networkBackground = background;
        setCurrentBackground(background);
    }

    public TSubNetwork getCurrentSubNetwork()
    {
        return currentSubNetwork;
    }

    public void setCurrentSubNetwork(TSubNetwork subNetwork)
    {
        TSubNetwork old = currentSubNetwork;
        currentSubNetwork = subNetwork;
        // Clears the selection so that elements the new sub-network hides don't stay selected.
        getSelectionModel().clearSelection();
        firePropertyChange("currentSubNetwork", old, subNetwork);
        changed();
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        double old = this.zoom;
        this.zoom = zoom;
        // The property event is fired only when the value actually changes, but changed() runs
        // every time.
        firePropertyChange("zoom", old, zoom);
        changed();
    }

    public List getVisibleFilters()
    {
        return visibleFilters;
    }

    public void addVisibleFilter(VisibleFilter filter)
    {
        visibleFilters.add(filter);
        canvas.repaint();
    }

    public void setEnableMouseWheelToZoom(boolean enable)
    {
        enableMouseWheelToZoom = enable;
    }

    public boolean isEnableAutoAdjustCanvasSize()
    {
        return enableAutoAdjustCanvasSize;
    }

    public void setEnableAutoAdjustCanvasSize(boolean enable)
    {
        enableAutoAdjustCanvasSize = enable;
        // Revalidates so the canvas recomputes its preferred size under the new setting.
        canvas.revalidate();
    }

    public boolean isEnableAutoScroll()
    {
        return enableAutoScroll;
    }

    public void setEnableAutoScroll(boolean enable)
    {
        // Read by EagerMoveInputHandler on each drag event.
        enableAutoScroll = enable;
    }

    public int getParallelLinkOffset()
    {
        return parallelLinkOffset;
    }

    public int getParallelLinkGap()
    {
        return parallelLinkGap;
    }

    public int getStraightLinkOffset()
    {
        return straightLinkOffset;
    }

    public int getStraightLinkGap()
    {
        return straightLinkGap;
    }

    public PopupMenuGenerator getPopupMenuGenerator()
    {
        return popupMenuGenerator;
    }

    public void setPopupMenuGenerator(PopupMenuGenerator generator)
    {
        popupMenuGenerator = generator;
    }

    public PaintAttachmentFilter getPaintAttachmentFilter()
    {
        return paintAttachmentFilter;
    }

    public void setPaintAttachmentFilter(PaintAttachmentFilter filter)
    {
        paintAttachmentFilter = filter;
        canvas.repaint();
    }

    public boolean isAlarmBalloonVisible()
    {
        return alarmBalloonVisible;
    }

    public void setAlarmBalloonVisible(boolean visible)
    {
        alarmBalloonVisible = visible;
    }

    public Generator getAlarmColorGenerator()
    {
        return alarmColorGenerator;
    }

    public void setAlarmColorGenerator(Generator generator)
    {
        alarmColorGenerator = generator;
    }

    public Generator getAlarmLabelGenerator()
    {
        return alarmLabelGenerator;
    }

    public void setAlarmLabelGenerator(Generator generator)
    {
        alarmLabelGenerator = generator;
    }

    public Generator getElementBodyColorGenerator()
    {
        return elementBodyColorGenerator;
    }

    public void setElementBodyColorGenerator(Generator generator)
    {
        // The renderer asks this generator for the fill of each non-ShapeNode element on every
        // paint, hence the repaint.
        elementBodyColorGenerator = generator;
        canvas.repaint();
    }

    public Generator getElementLabelGenerator()
    {
        return elementLabelGenerator;
    }

    public void setElementLabelGenerator(Generator generator)
    {
        // Its result, when not null, becomes the text of the label attachment painted under each
        // element.
        elementLabelGenerator = generator;
        canvas.repaint();
    }

    public Generator getElementSelectColorGenerator()
    {
        return elementSelectColorGenerator;
    }

    public void setElementSelectColorGenerator(Generator generator)
    {
        // Read through getSelectColor for the outline of selected elements.
        elementSelectColorGenerator = generator;
        canvas.repaint();
    }

    public Generator getElementStateOutlineColorGenerator()
    {
        return elementStateOutlineColorGenerator;
    }

    public void setElementStateOutlineColorGenerator(Generator generator)
    {
        elementStateOutlineColorGenerator = generator;
    }

    public Object getElementBoundsInvalidatableFilter()
    {
        return elementBoundsInvalidatableFilter;
    }

    public void setElementBoundsInvalidatableFilter(Object filter)
    {
        elementBoundsInvalidatableFilter = filter;
    }

    public Object getElementPropertyChangeRepaintFilter()
    {
        return elementPropertyChangeRepaintFilter;
    }

    public void setElementPropertyChangeRepaintFilter(Object filter)
    {
        elementPropertyChangeRepaintFilter = filter;
    }
}
