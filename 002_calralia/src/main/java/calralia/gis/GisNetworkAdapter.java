/*
 * Binds a TNetwork to a tile-based geographic map so that elements are drawn at positions derived
 * from their geographic coordinates. installAdapter creates a TileMap and its wheel and
 * double-click listeners, then applyInstallState(true) hides the scroll bars, registers map,
 * viewport, data-box and network listeners, installs a Voronoi map background and switches to the
 * GIS toolbar; a refresh timer is started last. Map changes, element additions, "geocoordinates"
 * property changes and some selection interactions all pass through locateElement or
 * setGeographicalCoordinateIfPermitted, which delegate to GisToolkits. Map changes in modes other
 * than pan or default only set a synchronized dirty flag, which the timer polls. unInstallAdapter
 * reverses the install and then drops the map.
 */
package calralia.gis;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import calralia.internal.gis.background.VoronoiMapBackground;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxQuickFinder;
import calralia.DataBoxSelectionModel;
import calralia.Element;
import calralia.Generator;
import calralia.GeoCoordinate;
import calralia.Link;
import calralia.PolyLine;
import calralia.ShapeNode;
import calralia.TDataBox;
import calralia.CalraLiaUtil;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.filter.PanActionFilter;
import calralia.gis.filter.RelocatePermissionFilter;
import calralia.gis.filter.VoronoiElementFilter;
import calralia.gis.gadget.VoronoiDiagram;
import calralia.geo.feature.GeoFeature;
import calralia.impl.core.gis.listener.MouseWheelZoomListener;
import calralia.gis.map.MapRenderer;
import calralia.gis.map.TileMap;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.network.InteractionEvent;
import calralia.network.InteractionListener;
import calralia.network.InteractionModeFactory;
import calralia.network.TNetwork;
import calralia.network.background.Background;

public class GisNetworkAdapter {

    private TNetwork network;

    private GeographyMap map;

    private ComponentListener viewportListener;

    private MapListener mapListener;

    private DataBoxListener dataBoxListener;

    private InteractionListener interactionListener;

    private PropertyChangeListener dataBoxPropertyListener;

    private PropertyChangeListener elementPropertyListener;

    private Timer refreshTimer;

    /**
     * Timer period in milliseconds: a deferred relocation runs on the first tick after the dirty
     * flag is set on which the network is showing.
     */
    private static final int REFRESH_INTERVAL = 100;

    /**
     * Written by the map listener and cleared by the timer callback; both accessors are
     * synchronized, so reads and writes happen under the adapter's monitor.
     */
    private boolean dirty;

    /**
     * Created in installBackground and set to null in cleanupBackground; while it is null,
     * isVoronoiGraphVisible returns false and refreshVoronoiDiagram adds no sites.
     */
    private VoronoiDiagram voronoiDiagram;

    private VoronoiElementFilter voronoiElementFilter;

    /**
     * When set, generate(null) is called on every Voronoi refresh and its result, cast to Shape,
     * becomes the diagram's clip shape.
     */
    private Generator voronoiBoundsShapeGenerator;

    private boolean zoomInByDoubleClick;

    /**
     * Finds elements whose "calralia.selectedfeature.shape" client property is TRUE; it exists
     * only between install and uninstall and locates highlight shapes for removal.
     */
    private DataBoxQuickFinder selectedShapeFinder;

    private MouseWheelListener mouseWheelListener;

    private PanActionFilter panActionFilter;

    /**
     * Defaults to false, in which case every element is located and every coordinate write goes
     * ahead without consulting relocatePermissionFilters.
     */
    private boolean locateWithFilter;

    /**
     * Created lazily by the first add; the constructor adds the visibility filter, so the list is
     * non-null once construction finishes.
     */
    private List relocatePermissionFilters;

    private MouseAdapter mouseClickListener;

    /**
     * Listeners are only created here and are registered later by installAdapter; map stays null
     * until then.
     */
    public GisNetworkAdapter(TNetwork network) {
        this.network = network;

        createDataBoxListener();

        createPropertyListeners();

        addVisibilityRelocateFilter();
    }

    private void addVisibilityRelocateFilter() {
        // Objects that are not Elements are always permitted; an Element is permitted only while
        // network.isVisible reports it visible, so with filtering on, hidden elements are neither
        // moved nor given new coordinates.
        addRelocatePermissionFilter(new RelocatePermissionFilter() {

            @Override
            public boolean permit(Object obj) {
                if (obj instanceof Element) {
                    return network.isVisible((Element) obj);
                }
                return true;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void addRelocatePermissionFilter(RelocatePermissionFilter filter) {
        // A filter already in the list, by equals, is not added again, so registering the same
        // instance twice leaves a single entry.
        if (relocatePermissionFilters == null) {
            relocatePermissionFilters = new Vector();
        }
        if (!relocatePermissionFilters.contains(filter)) {
            relocatePermissionFilters.add(filter);
        }
    }

    public void removeRelocatePermitionFilter(RelocatePermissionFilter filter) {
        if (relocatePermissionFilters.contains(filter)) {
            relocatePermissionFilters.remove(filter);
        }
    }

    /**
     * Every filter must permit; the first refusal returns false at once. With only the
     * constructor's filter, the result equals network.isVisible(element).
     */
    public boolean isPermitRelocate(Element element) {
        int length = relocatePermissionFilters.size();
        for (int i = 0; i < length; i++) {
            RelocatePermissionFilter filter =
                    (RelocatePermissionFilter) relocatePermissionFilters.get(i);
            if (!filter.permit(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set true, when this network do the relocating ,will use the filter to check
     * if this element need to relocate.
     */
    public void setLocateWithFilter(boolean v) {
        this.locateWithFilter = v;
    }

    /**
     * The generator is consulted on each Voronoi refresh and not at the time it is set.
     */
    public void setVoronoiGraphBoundsShapeGenerator(Generator generator) {
        this.voronoiBoundsShapeGenerator = generator;
    }

    public GeographyMap getMap() {
        return map;
    }

    /**
     * The map is nulled only after applyInstallState(false), because removeMapListener reads it
     * through getMap(); the timer is stopped last.
     */
    public void unInstallAdapter() {

        applyInstallState(false);

        map = null;
        stopRefreshTimer();

    }

    public void setVoronoiElementFilter(VoronoiElementFilter filter) {
        this.voronoiElementFilter = filter;
    }

    public void setVoronoiDiagram(VoronoiDiagram diagram) {
        // Has an effect only when the current background is a VoronoiMapBackground; the
        // voronoiDiagram field is left as it is, so getVoronoiDiagram still returns the diagram
        // created at install.
        Background background = network.getCurrentBackground();
        if (background instanceof VoronoiMapBackground)
           ((VoronoiMapBackground) background).setVoronoiDiagram(diagram);
    }

    private synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private synchronized boolean isDirty() {
        return dirty;
    }

    private void startRefreshTimer() {
        // A Swing Timer fires on the event dispatch thread. While the network is not showing, the
        // flag stays set and the relocation is retried on later ticks; if no map is present,
        // nothing happens.
        refreshTimer = new Timer(REFRESH_INTERVAL, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (map != null) {
                    if (isDirty() && network.isShowing()) {
                        reLocateElements();
                        setDirty(false);
                    }
                }
            }

        });
        refreshTimer.start();
    }

    private void stopRefreshTimer() {
        refreshTimer.stop();
        refreshTimer = null;
    }

    private void createDataBoxListener() {
        // With a null network, dataBoxListener stays null.
        if (network != null) {
            dataBoxListener = new DataBoxListener() {
                // Acts only while the network is showing. An element that already holds a
                // GeoCoordinate under "geocoordinates" is positioned from it; any other element is
                // handed to GisToolkits.setGeographicalCoordinate, subject to the relocate
                // filters.
                public void elementAdded(DataBoxEvent e) {
                    if (network.isShowing()) {
                        Element element = e.getElement();
                        Object o = element.getClientProperty("geocoordinates");
                        if (o instanceof GeoCoordinate) {
                            locateElement(element, map);
                        } else {
                            setGeographicalCoordinateIfPermitted(map, element);
                        }
                    }
                }

                public void elementRemoved(DataBoxEvent e) {
                }

                public void elementsCleared(DataBoxEvent e) {
                }

            };
        }
    }

    private void createPropertyListeners() {

        if (network == null) {
            return;
        }

        dataBoxPropertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Swapping the network's data box fires "databox"; all elements are relocated so
                // that they match the current map.
                if ("databox".equals(evt.getPropertyName())) {
                    if (network.isShowing()) {
                        reLocateElements();
                    }
                }
            }
        };

        elementPropertyListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a "geocoordinates" change moves the element, and it is positioned on the
                // map returned by getMap() at the time of the event.
                if (network.isShowing()) {
                    String propertyName = CalraLiaUtil.getPropertyName(evt);
                    Element element = (Element) evt.getSource();
                    if ("geocoordinates".equals(propertyName)) {
                        locateElement(element, getMap());
                    }
                }
            }
        };

        interactionListener = new InteractionListener() {

            @Override
            public void interactionPerformed(InteractionEvent event) {

                int type = event.getType();

                // For interaction types 5, 9 or 3, the event source is treated as the selection
                // model, and each selected element passes through
                // setGeographicalCoordinateIfPermitted, one at a time.
                if (5 == type
                        || 9 == type
                        || 3 == type) {

                    DataBoxSelectionModel model = (DataBoxSelectionModel) event.getSource();
                    Iterator selectedElements = model.getAllSelectedElement().iterator();
                    while (selectedElements.hasNext()) {
                        Element element = (Element) selectedElements.next();
                        setGeographicalCoordinateIfPermitted(map, element);
                    }

                }

            }

        };        
    }
    
    private void initMapAndWheelListener()
    {
        // Each install creates a new TileMap, and the wheel listener is bound to that instance, so
        // both must exist before applyInstallState registers them.
        map = new TileMap();
        mouseWheelListener = new MouseWheelZoomListener(map);

    }
    
    private void createMouseClickListener()
    {
        // Zooms only on a left double-click, with the flag on, the map in default mode and nothing
        // selected. Example: a double-click at zoom 5 centers the map on the clicked position
        // (ll[0], ll[1]) and sets zoom 6. addBackAndForwardTask is called before the change. When
        // getLL returns null, or the map is not a MapRenderer, the center and zoom stay unchanged.
        mouseClickListener = new   MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)
                        && e.getClickCount() == 2
                        && isZoomInByDoubleClick()
                        && map.getMapMode() == GeographyMap.MAPMODE_DEFAULT
                        && network.getSelectionModel().getAllSelectedElement().size() == 0) {

                    Point clickPoint = e.getPoint();

                    double[] ll = map.getLL(clickPoint.getX(), clickPoint.getY());
                    if (ll != null) {
                        map.addBackAndForwardTask();
                        if (map instanceof MapRenderer) {
                            MapRenderer tm = (MapRenderer) map;
                            tm.setCenterPoint(new GeoCoordinate(ll[0], ll[1]));
                            tm.setZoom(tm.getZoom() + 1);
                        }

                    }

                }
            }
        };

    }

    /**
     * Installs or uninstalls the GIS behaviour on the network.
     * 
     * @param install
     *            true if the adapter is installed ,false if adapter is uninstalled;
     */
    private void applyInstallState(boolean install) {

        // The network's own wheel zoom, automatic canvas sizing and automatic scrolling are
        // switched off while installed, because the adapter adds its own wheel listener; they are
        // switched back on at uninstall.
        network.setEnableMouseWheelToZoom(!install);
        network.setEnableAutoAdjustCanvasSize(!install);
        network.setEnableAutoScroll(!install);

        if (install) {
            network.getCanvasScrollPane().setHorizontalScrollBarPolicy(
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            network.getCanvasScrollPane().setVerticalScrollBarPolicy(
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            
            // addViewportListener reads getMap() and registers nothing when it is null.
            // installBackground registers mouseClickListener, so createMouseClickListener must
            // already have run. The finder is created last and is used by the map listener's
            // type-4 branch.
            addMapListener();
            addViewportListener();
            addDataBoxListeners();
            installBackground();
            addNetworkListeners();
            setGisToolbar();
            selectedShapeFinder = network.getDataBox().createClientPropertyFinder(
                    "calralia.selectedfeature.shape");

        } else {

            // Mirrors the install branch; selectedShapeFinder is disposed and nulled, so a second
            // uninstall without a new install would find it null.
            network.getCanvasScrollPane().setHorizontalScrollBarPolicy(
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            network.getCanvasScrollPane().setVerticalScrollBarPolicy(
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            removeMapListener();
            removeNetworkListeners();
            removeDataBoxListeners();
            removeViewportListener();
            setDefaultToolbar();
            cleanupBackground();
            selectedShapeFinder.dispose();
            selectedShapeFinder = null;
        }

    }

    private void setDefaultToolbar() {
       network.setToolbarByName("default");
    }

    private void setGisToolbar() {
       network.setToolbarByName("TileGisClientToolbar");
    }
    private void cleanupBackground() {
       // The double-click listener is removed and the background is detached from the network
       // before it is disposed. Dropping the diagram and the element filter makes later refreshes
       // skip all Voronoi work.
       network.getCanvas().removeMouseListener(mouseClickListener);
        GisBackground background = (GisBackground) network.getCurrentBackground();
        network.setCurrentBackground(null);
        background.dispose();
        background = null;
        // if background changed, destroy voronoiDiagram firstly.
        voronoiDiagram = null;
        setVoronoiElementFilter(null);
    }

    private void installBackground() {
        // Each install creates a fresh VoronoiMapBackground and VoronoiDiagram; the background is
        // given the map before it is set on the network.
        GisBackground background = new VoronoiMapBackground(network);
        voronoiDiagram = new VoronoiDiagram();
        ((VoronoiMapBackground) background).setVoronoiDiagram(voronoiDiagram);
        network.getCanvas().addMouseListener(mouseClickListener);

        if (background != null) {
            background.setMap(map);
           network.setBackground(background);
        }
    }

    public VoronoiDiagram getVoronoiDiagram() {
        return voronoiDiagram;
    }

    /**
     * Sites are rebuilt only when a diagram exists; the background's cached Voronoi graph is then
     * cleared so that the next paint recomputes it.
     */
    public void enableVoronoiGraphVisible(boolean isVisible) {
        if (voronoiDiagram != null) {
            voronoiDiagram.setVisible(isVisible);
            refreshVoronoiDiagram();
        }
        Background background = network.getCurrentBackground();
        ((VoronoiMapBackground) background).clearVoronoiGraphCache();
    }

    /**
     * Returns false whenever no diagram exists, for example after uninstall.
     */
    public boolean isVoronoiGraphVisible() {
        if (voronoiDiagram != null) {
            return voronoiDiagram.isVisible();
        }
        return false;
    }

    private void removeViewportListener() {
        if (viewportListener != null) {
           network.getCanvasScrollPane().removeComponentListener(viewportListener);
        }
    }

    private void addViewportListener() {

        // The listener captures this local map, so resizes keep updating the map that was present
        // when the listener was created.
        final GeographyMap map = getMap();

        if (map != null) {
            viewportListener = new ComponentAdapter() {

                @Override
                public void componentResized(ComponentEvent e) {

                    // The visible rectangle is stored as the "viewport" client property on every
                    // resize, even when its width is zero; the map viewport and the Voronoi
                    // visible bounds are updated only for a positive width.
                    final Rectangle viewport =
                           network.getCanvasScrollPane().getViewport().getVisibleRect();
                   network.putClientProperty("viewport", viewport);
                    if (viewport.getWidth() > 0) {
                        map.setViewport(viewport);
                        if (isVoronoiGraphVisible())
                         voronoiDiagram.setVisibleBounds(viewport);
                    }
                }
            };
           network.getCanvasScrollPane().addComponentListener(viewportListener);
        }
    }

    /**
     * Links get setShapeFrozen(true) for the whole pass and false afterwards, bracketing the
     * per-element moves. The background's Voronoi cache is then cleared and the canvas repainted.
     */
    public void reLocateElements() {

        List elements = network.getDataBox().getAllElements();

        final GeographyMap map = getMap();
        setLinksFrozen(elements, true);
        locateElements(elements, map);
        setLinksFrozen(elements, false);

        Background background = network.getCurrentBackground();
        if(background instanceof VoronoiMapBackground)
           ((VoronoiMapBackground) background).clearVoronoiGraphCache();

        network.getCanvas().repaint();

    }

    private void locateElements(List elements, GeographyMap map)
    {
        // When locateWithFilter is true, an element is located only if every relocate filter
        // permits it; the Voronoi diagram is rebuilt once after the loop, not once per element.
        for (Iterator iterator = elements.iterator(); iterator.hasNext();)
        {
            final Element element = (Element) iterator.next();
            boolean doLocate = true;
            if (locateWithFilter)
            {
                doLocate = isPermitRelocate(element);
            }
            
            if (doLocate)
            {
                locateElement(element, map);
            }

        }
        
        refreshVoronoiDiagram();        
    }
    
    @SuppressWarnings("unchecked")
    private void setLinksFrozen(List elements, boolean freeze) {
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            if (element instanceof Link) {
                Link link = (Link) element;
                link.setShapeFrozen(freeze);
            }
        }
    }

    /**
     * A PolyLine is located itself, then each of its nodes is located recursively from an array
     * copy of the node list; the return skips the ShapeNode step. For a ShapeNode, its region path
     * is recomputed using the "optimize.gepmetry" setting read from GisManager.
     */
    private void locateElement(final Element element, GeographyMap map) {
        GisToolkits.locateElement(element, map);
        if (element instanceof PolyLine) {
            PolyLine pl = (PolyLine) element;
            final Object[] nodes = pl.getAllNodes().toArray();
            for (int j = 0; j < nodes.length; j++) {
                locateElement((Element) nodes[j], map);
            }
            return;
        }

        if (element instanceof ShapeNode) {
            updateRegionShape(map, network, (ShapeNode) element,
                    GisManager.getBoolean("optimize.gepmetry"));
        }
    }

    // shape region
    @SuppressWarnings("unchecked")
    private void updateRegionShape(GeographyMap map, TNetwork tn, ShapeNode region, final boolean optimize) {

        // Only visible regions are rebuilt: the region is cleared, then, if a path is returned,
        // element 0 supplies the points and element 1 the segments. A null path leaves the region
        // cleared.
        if (tn.isVisible(region)) {
            region.clear();
            List path = GisToolkits.getRegionPath(map, region, optimize);
            if (path != null) {
                region.setPoints((List) path.get(0));
                region.setSegments((List) path.get(1));
            }

        }

    }

    private void addNetworkListeners() {
       network.addPropertyChangeListener(dataBoxPropertyListener);
       network.addInteractionListener(interactionListener);
       network.getCanvas().addMouseWheelListener(mouseWheelListener);
       // The interaction mode is replaced with a GIS default mode bound to the map;
       // removeNetworkListeners restores the network's default mode.
       network.setInteractionMode(GisInputHandlerFactory.createDefaultMode(network, map));
    }

    private void removeNetworkListeners() {
       network.removePropertyChangeListener(dataBoxPropertyListener);
       network.removeInteractionListener(interactionListener);
       network.getCanvas().removeMouseWheelListener(mouseWheelListener);
       network.setInteractionMode(InteractionModeFactory.getDefaultMode(network));
    }

    private void removeDataBoxListeners() {

        TDataBox box =  network.getDataBox();
        box.removeDataBoxListener(dataBoxListener);
        box.removeElementPropertyChangeListener(elementPropertyListener);
    }

    private void addDataBoxListeners() {
        TDataBox box =  network.getDataBox();
        box.addDataBoxListener(dataBoxListener);
        box.addElementPropertyChangeListener(elementPropertyListener);
    }

    private void setGeographicalCoordinateIfPermitted(GeographyMap map, Element element) {
        // Equivalent to !locateWithFilter || isPermitRelocate(element): filters are consulted only
        // when filtering is on.
        if (!locateWithFilter || (locateWithFilter && isPermitRelocate(element))) {
            GisToolkits.setGeographicalCoordinate(map, element);
        }
    }

    private void addMapListener() {

        mapListener = new MapListener() {

            public void mapChanged(MapEvent evt) {

                int type = evt.getEventType();

                // For event types 2, 1 and 3, elements are relocated at once in pan or default
                // mode; any other mode only marks the adapter dirty for the timer. For type 4, the
                // map's selected features are shown as highlight shapes, or the existing
                // highlights are removed when no feature is selected.
                if (2 == type || 1 == type
                        || 3 == type) {

                    int mode = map.getMapMode();

                    if (GeographyMap.MAPMODE_PAN == mode
                            || GeographyMap.MAPMODE_DEFAULT == mode) {
                        reLocateElements();
                    } else {
                        setDirty(true);
                    }
                   network.getCanvas().repaint();

                } else if (4 == type) {

                    final GeographyFeature[] selectedFeatures = map.getSelectedFeatures();
                    if (selectedFeatures.length > 0) {
                        showSelectedFeatures(selectedFeatures);
                    } else {
                        removeSelectedFeatureShapes();
                    }
                }
               // Runs after every map event, whatever its type.
               network.getCanvas().requestFocus(); // make sure we can handle key event;
            }

        };
        getMap().addMapListener(mapListener);
    }

    private void removeSelectedFeatureShapes() {

        // The finder's result is copied into a new Vector so that removing elements from the box
        // does not disturb the iteration; only ShapeNodes are removed.
        TDataBox box =  network.getDataBox();
        List selectedShape = selectedShapeFinder.find(Boolean.TRUE);
        if (selectedShape != null) {
            for (Iterator iter = new Vector(selectedShape).iterator(); iter.hasNext();) {
                Element shape = (Element) iter.next();
                if (shape instanceof ShapeNode) {
                    box.removeElement(shape);
                }
            }
        }

    }

    private void showSelectedFeatures(final GeographyFeature[] features) {

        // On the event dispatch thread, the old highlights are replaced directly. On any other
        // thread, the method re-invokes itself through invokeAndWait, which blocks the caller
        // until the work is done; an interruption or an exception inside the runnable is printed
        // and swallowed.
        if (SwingUtilities.isEventDispatchThread()) {
            removeSelectedFeatureShapes();
            addFeatureShapes(features, network);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        showSelectedFeatures(features);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void addFeatureShapes(GeographyFeature[] features, TNetwork network) {

        if (features != null) {
            for (int i = 0; i < features.length; i++) {
                // Each feature is cast to GeoFeature and becomes one ShapeNode, tagged with the
                // marker property that selectedShapeFinder searches for. Its point list is stored
                // as "shape_bounds", and it is drawn with a bright green fill and outline at 0.3
                // alpha.
                GeoFeature feature = (GeoFeature) features[i];
                final ShapeNode node = new ShapeNode();

                node.putClientProperty("calralia.selectedfeature.shape", Boolean.TRUE);
                final List points = feature.getPoints();
                node.putClientProperty("shape_bounds", points);
                node.setShapeNodeType(1);
                node.putCustomDrawFill(true);
                node.putCustomDrawOutline(true);
                node.putCustomDrawGradient(false);
                node.putCustomDrawOutlineStroke("solid.1");
                node.putCustomDrawOutlineColor(Color.GREEN.brighter());
                node.putCustomDrawFillColor(Color.GREEN.brighter());
                node.putRenderAlpha(0.3f);
                network.getDataBox().addElement(node);
            }

        }
    }

    private void refreshVoronoiDiagram() {
        // The diagram is emptied on every call, even when hidden, and sites are re-added only
        // while it is visible; the clip shape is regenerated each time a generator is set.
        if (voronoiDiagram != null)
            voronoiDiagram.clear();

        if (isVoronoiGraphVisible()) {
            List elements = network.getDataBox().getAllElements();

            if (voronoiBoundsShapeGenerator != null) {
                voronoiDiagram.setClipShape((Shape) voronoiBoundsShapeGenerator.generate(null));
            }
            for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
                final Element element = (Element) iterator.next();
                addVoronoiSite(element);
            }
        }
    }

    private void addVoronoiSite(Element element) {
        // An element becomes a site only when an element filter is set, the element is visible and
        // the filter accepts it; with no filter set, the diagram stays empty.
        if (voronoiElementFilter != null && network.isVisible(element)) {
            if (voronoiElementFilter.isVoronoiElement(element)) {
                voronoiDiagram.addSite(element);
            }
        }
    }

    private void removeMapListener() {
        getMap().removeMapListener(mapListener);
    }

    /**
     * The map, the wheel listener and the click listener are created before applyInstallState
     * registers them; the refresh timer starts after everything is installed.
     */
    public void installAdapter() {

        initMapAndWheelListener();
        createMouseClickListener();
       
        applyInstallState(true);

        startRefreshTimer();

    }

    /**
     * If true, double-clicking zooms in at the clicked location.
     */
    public boolean isZoomInByDoubleClick() {
        return zoomInByDoubleClick;
    }

    public void setZoomInByDoubleClick(boolean zoomInByDoubleClick) {
        this.zoomInByDoubleClick = zoomInByDoubleClick;
    }

}
