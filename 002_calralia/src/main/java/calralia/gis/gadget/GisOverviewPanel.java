/*
 * Shows an overview of a network's GIS map in a resizable internal frame. The constructor finds
 * the map through the network's backgrounds, registers a map listener on it, and wraps it in an
 * OverviewMapPanel placed in the centre. The frame's title and palette look follow the map's
 * overview title, both when the panel is built and later through the listener. The listener is
 * detached while the frame is hidden and attached again when it is shown, using the map kept in
 * the shared field.
 */
package calralia.gis.gadget;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

import calralia.gis.map.TileMap;
import calralia.internal.gis.ui.MapPanel;
import calralia.cache.ui.OverviewMapPanel;
import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.network.TNetwork;
import calralia.network.background.Background;

public class GisOverviewPanel extends JInternalFrame{
    
    /**
     * Stays null when neither of the network's backgrounds is a GisBackground.
     */
    private JComponent contentPanel;
    private MapListener mapListener;
    private GeographyMap map;
    
    public GisOverviewPanel(TNetwork network){
        // attachNetworkMap registers mapListener on the map, so the listener has to exist before
        // that call.
        initMapListener();
        getContentPane().setLayout(new BorderLayout());
        this.contentPanel = attachNetworkMap(network);
        // With no GIS background the frame is left empty and is not packed.
        if(this.contentPanel!=null){
            getContentPane().add(this.contentPanel,BorderLayout.CENTER);
            pack();
        }
        setResizable(true);
        addComponentListener(new ComponentAdapter(){
            @Override
            public void componentHidden(ComponentEvent e) {
                monitorNetwork(null);
                // A hidden frame stops following the map's title; showing it again resumes.
                if(map!=null){
                    map.removeMapListener(mapListener);
                }
            }

            @Override
            public void componentShown(ComponentEvent e) {
                if(map!=null){
                    map.addMapListener(mapListener);
                }
            }
        });
    }
    
    private void initMapListener(){
        mapListener = new MapListener(){
            public void mapChanged(MapEvent evt) {
                // 13: overview title changed
                if(13==evt.getEventType()){
                    Object title = evt.getNewValue();
                    if(title!=null){
                        // The client property JInternalFrame.isPalette is read by the look and
                        // feel: a real title gives a normal frame, a null title gives palette
                        // decoration.
                        putClientProperty("JInternalFrame.isPalette",Boolean.FALSE);
                        setTitle(title.toString());
                    }else{
                        putClientProperty("JInternalFrame.isPalette",Boolean.TRUE);
                    }
                }
            }
            
        };
    }
    
    private JComponent attachNetworkMap(TNetwork network){
        JComponent result =null;
        Background bk = network.getCurrentBackground();
        // The current background is preferred; the network's own background is only tried when the
        // current one is not a GisBackground.
        if(!(bk instanceof GisBackground)){
            bk = network.getNetworkBackground();
        }
        if(bk instanceof GisBackground){
            GeographyMap map = ((GisBackground)bk).getMap();
            // When a different map was held before, the listener is taken off it before being put
            // on the new one.
            if(this.map!=null&&this.map != map){
                this.map.removeMapListener(mapListener);
            }
            this.map=map;
            this.map.addMapListener(mapListener);
            String title = map.getOverviewTitle();
            if(title!=null){
                putClientProperty("JInternalFrame.isPalette",Boolean.FALSE);
                setTitle(title);
            }else{
                putClientProperty("JInternalFrame.isPalette",Boolean.TRUE);
            }
            // The cast assumes the GIS map is a TileMap.
            result=new OverviewMapPanel((TileMap)map,this);
        }
        
        return result;
    }
    
    // Does nothing.
    public void monitorNetwork(TNetwork network){
        
    }
    
    // Does nothing.
    public void setMapArea(double minLongitude,double minLatitude,double maxLongitude,double maxLatitude){
        
    }
    
    /**
     * Has an effect only when the contents is a MapPanel; any other contents ignores the call.
     */
    public void setMap(GeographyMap map){
        if(this.contentPanel instanceof MapPanel){
            ((MapPanel)this.contentPanel).setMap(map);
        }
    }
    
    public JComponent getContents(){
        return this.contentPanel;
    }
}
