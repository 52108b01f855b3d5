/*
 * Runs a stand-alone frame for selecting map areas and caching their tiles into a directory. The
 * frame holds a CacheSelectionPanel with a status bar under it. Callers either queue boxes with
 * addCacheTask and then run them together with startBatchCacheTask, or cache a single box with
 * cacheTask. Both start methods set the panel's cache directory first, then hand the work to the
 * panel's TileMap on a Timer. Closing the window stops the tile loader threads and exits the JVM.
 */
package calralia.gis.gadget;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import calralia.gis.map.TileMap;
import calralia.cache.ui.CacheSelectionPanel;
import calralia.GeoCoordinate;
import calralia.gis.GeographyMap;
import calralia.gis.GisManager;
import calralia.gis.CalraLiaGisConst;
import calralia.gis.tile.TileLoader;

public class MapCacheVampire extends JFrame {
    private TileMapPanel mapPanel;
    /**
     * Null until the first addCacheTask; it is never cleared, so every batch run is given every
     * tile added so far.
     */
    private ArrayList cacheTasks = null;
    
    public MapCacheVampire() {
        super();
        initialize();
    }
    
    private void initialize() {
        createLayout();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The loader threads are stopped before System.exit ends the whole JVM, including
                // any caching Timer still waiting.
                TileLoader.stopThreads();
                System.exit(0);
            }
            
        });
        // JFrame notifies window listeners before applying the close operation, so stopThreads
        // runs before either exit path.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }
    
    public GeographyMap getMap() {
        return mapPanel.getMap();
    }
    
    private void createLayout() {
        // The field is typed TileMapPanel but holds a CacheSelectionPanel; both start methods cast
        // it back to reach setCacheDirectory.
        mapPanel = new CacheSelectionPanel();
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(mapPanel, BorderLayout.CENTER);
        container.add(new StatusBar(mapPanel.getMap(), mapPanel), BorderLayout.SOUTH);
    }
    
    public void addCacheTask(GridBbox bbox, int fromZoom, int toZoom) {
        if (cacheTasks == null)
            cacheTasks = new ArrayList();
        // Each call appends a new job, and the same box may be queued more than once.
        CacheTile cacheTile = new CacheTile(bbox, fromZoom, toZoom);
        cacheTasks.add(cacheTile);
    }
    
    /**
     * The queued tasks run once, 3 seconds later, on the Timer's own thread rather than the Swing
     * thread. The Timer thread is not a daemon; it ends once the tasks have run.
     */
    public void startBatchCacheTask(String directoryPath) {
        ((CacheSelectionPanel) mapPanel).setCacheDirectory(directoryPath);
        // Assumes the panel's map is a TileMap.
        final TileMap map = (TileMap) getMap();
        // A fresh Timer is made per call, so starting twice runs two independent delayed jobs.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // Cancelling from inside run lets this single execution finish and then stops the
                // Timer thread; the task has no repeat period anyway.
                timer.cancel();
                // cacheTasks is read when the task runs, three seconds on, so tasks added during
                // that delay are included.
                map.cacheTiles(cacheTasks);
            }
        }, 3000);
        
    }
    
    /**
     * Caches a single box after the same 3 second delay, without using the queued tasks; the Timer
     * ends once it has run.
     */
    public void cacheTask(final GridBbox bbox, final int fromZoom, final int toZoom, String directoryPath) {
        ((CacheSelectionPanel) mapPanel).setCacheDirectory(directoryPath);
        final TileMap map = (TileMap) getMap();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                timer.cancel();
                // Works only from the captured arguments; the queued tasks are neither used nor
                // changed.
                map.cacheTilesInZoomRange(bbox, fromZoom, toZoom);
            }
        }, 3000);
        
    }
    
    public static void main(String[] args) {
        
        // The frame and map are built on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The default settings are registered before the frame, its panel and its map are
                // created.
                GisManager.registerDefaultSetting("invalidate.tip.show", Boolean.TRUE);
                GisManager.registerDefaultSetting("asynchronize_num", new Integer(2));
                GisManager.registerDefaultSetting("vampire.delay", new Integer(5000));
                GisManager.registerDefaultSetting("tile.grid.visible", Boolean.TRUE);
                GisManager.registerDefaultSetting("tile.grid.tiletips.visible", Boolean.TRUE);
                MapCacheVampire frame = new MapCacheVampire();
                GeographyMap map = frame.getMap();
                // The map gets its layer and view only after the frame has built it, and before
                // the frame is shown.
                map.addLayer("satellite", CalraLiaGisConst.EXECUTOR_TYPE_OPENSTREET);
                map.setCenterPoint(new GeoCoordinate(121.5, 31.2));
                map.setZoom(12);
                frame.setSize(800, 600);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
    
}
