/*
 * Draws a vertical zoom control for a GeographyMap: a zoom-in icon at the top, a scale track, a
 * zoom-out icon below it, and a slider marker placed by the current value. Clicks and drags become
 * a value through pointToValue. setValue fires a "value" property change, and the component's own
 * property listener passes that value on to the map's zoom. In the other direction, a map listener
 * copies the map's zoom into the value and resyncs the limits when they change. The range
 * minValue..maxValue follows the map's zoom limits, and the setters keep max above min.
 */
package calralia.gis.gadget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import calralia.gis.GeographyMap;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.utils.GisToolkits;

class ZoomSlider extends JComponent {
    private static ImageIcon zoomOutIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/navigatorout.png");// navigatorout.png: - icon
    private static ImageIcon zoomInIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/navigatorin.png");
    // navigatorin.png:+ icon
    private static ImageIcon scaleIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/scale.png"); // narrow scalebar
    private static ImageIcon sliderIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/slider.png");
    // slider.png: two-pointed slider
    private static final int defaultValue = 0;
    private GeographyMap map;
    
    private int minValue = 0;
    private int maxValue = 20;
    /**
     * Starts at 0 and follows the map only after a zoom event or a sync, since the constructor
     * reads the limits but not the zoom.
     */
    private int value;
    private int zoomInHeight;
    private int zoomOutHeight;
    
    public ZoomSlider(GeographyMap map) {
        this.map = map;
        installListeners();
        zoomInHeight = zoomInIcon.getIconHeight();
        zoomOutHeight = zoomOutIcon.getIconHeight();
        // Max is set before min, so a map range lying above the default 0..20 is accepted whole.
        setMaxValue(map.getZoomUpLimit());
        setMinValue(map.getZoomLowLimit());
    }
    
    /**
     * Measures up from the top of the zoom-out icon and scales by the value range over the track
     * height. Example: height 200 and both icons 20 high over the range 0..20 give 20/160 = 0.125
     * per pixel; y = 100 gives offset 80, so the value is 10.
     */
    private double pointToValue(Point2D point) {
        int height = getHeight();
        double offset = height - point.getY() - zoomOutHeight;
        float e = (float) (maxValue - minValue) / (height - zoomInHeight - zoomOutHeight);
        return minValue + offset * e;
    }
    
    private void installListeners() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                double value = pointToValue(e.getPoint());
                // A release past either end, over an icon, steps one level instead; setValue
                // ignores a step that would leave the range.
                if (value < minValue) {
                    setValue(getValue() - 1);
                } else if (value > maxValue) {
                    setValue(getValue() + 1);
                } else
                    setValue((int) value);
            }
        });
        addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // The cast truncates toward zero, so a drag just below the track, say at -0.5,
                // still gives 0; values further out are dropped by setValue.
                setValue((int) pointToValue(e.getPoint()));
            }
            
            @Override
            public void mouseMoved(MouseEvent e) {}
        });
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("value".equals(propertyName)) {
                    int oldZoom = map.getZoom();
                    int zoom = getValue();
                    // The map is only set when the zoom really differs, so a value copied from the
                    // map's own zoom event does not set the zoom a second time.
                    if (oldZoom != zoom) {
                        // addBackAndForwardTask is called before setZoom, while the map still
                        // holds the old zoom.
                        map.addBackAndForwardTask();
                        map.setZoom(zoom);
                    }
                    repaint();
                } else if ("uplimit".equals(propertyName) || "lolimit".equals(propertyName)) {
                    repaint();
                }
            }
        });
        map.addMapListener(new MapListener() {
            @Override
            public void mapChanged(MapEvent evt) {
                // 3: zoom changed, 14: zoom limits changed
                if (3 == evt.getEventType()) {
                    // setValue drops zooms outside the slider's range, so the marker stays where
                    // it was for those.
                    setValue(map.getZoom());
                } else if (14 == evt.getEventType()) {
                    syncWithMap();
                }
            }
        });
    }
    
    public void setValue(int value) {
        // Values outside minValue..maxValue and repeats of the current value are ignored without
        // firing an event.
        if (value >= minValue && value <= maxValue) {
            if (this.value != value) {
                int old = this.value;
                this.value = value;
                firePropertyChange("value", old, value);
            }
        }
    }
    
    public int getValue() {
        return value;
    }
    
    private int getSliderY() {
        int length = scaleIcon.getIconHeight();
        // At minValue the ratio is 1 and the marker sits at the bottom of the track; at maxValue
        // it is 0, at the top. Example: value 10 in 0..20 with a 160-pixel track, a 20-pixel
        // zoom-in icon and a 10-pixel slider gives 20 + 80 - 5 = 95.
        double ratio = 1 - (double) (getValue() - minValue) / (maxValue - minValue);
        int pos = (int) (zoomInIcon.getIconHeight() + ratio * length) - sliderIcon.getIconHeight() / 2;
        return pos;
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension minSize = getMinimumSize();
        // Icons are centred on half the minimum width, which is the widest of the three column
        // icons.
        int x = minSize.width / 2;
        zoomInIcon.paintIcon(this, g, x - zoomInIcon.getIconWidth() / 2, 0);
        int h = zoomInIcon.getIconHeight();
        scaleIcon.paintIcon(this, g, x - scaleIcon.getIconWidth() / 2, h);
        zoomOutIcon.paintIcon(this, g, x - zoomOutIcon.getIconWidth() / 2, h + scaleIcon.getIconHeight() + 0);
        h = getSliderY();
        sliderIcon.paintIcon(this, g, x - sliderIcon.getIconWidth() / 2, h);
    }
    
    public void setMaxValue(int upLimit) {
        // Rejecting a max at or below min keeps maxValue - minValue positive, so the divisions in
        // pointToValue and getSliderY never divide by zero.
        if (upLimit > minValue && maxValue != upLimit) {
            
            int old = maxValue;
            maxValue = upLimit;
            firePropertyChange("uplimit", old, upLimit);
        }
    }
    
    public int getMaxValue() {
        return maxValue;
    }
    
    public void setMinValue(int loLimit) {
        // A min at or above max is rejected, for the same reason as in setMaxValue.
        if (loLimit < maxValue && minValue != loLimit) {
            
            int old = minValue;
            minValue = loLimit;
            firePropertyChange("lolimit", old, loLimit);
        }
    }
    
    public int getMinValue() {
        return minValue;
    }
    
    @Override
    public Dimension getMinimumSize() {
        return computeSize();
    }
    
    @Override
    public Dimension getMaximumSize() {
        return computeSize();
    }
    
    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return computeSize();
    }
    
    private Dimension computeSize() {
        // The width is the widest of the two zoom icons and the scale; the height is their three
        // heights stacked, and the slider icon is not counted.
        Dimension outSize = new Dimension(zoomOutIcon.getIconWidth(), zoomOutIcon.getIconHeight());
        Dimension inSize = new Dimension(zoomInIcon.getIconWidth(), zoomInIcon.getIconHeight());
        Dimension scaleColumSize = new Dimension(scaleIcon.getIconWidth(), scaleIcon.getIconHeight());
        Dimension size = new Dimension(Math.max(Math.max(outSize.width, inSize.width), scaleColumSize.width), outSize.height + inSize.height + scaleColumSize.height + 0);
        return size;
    }
    
    private void syncWithMap() {
        if (map != null) {
            // Max is set on both sides of min, so a new range wholly above or below the old one
            // is taken whole.
            setMaxValue(map.getZoomUpLimit());
            setMinValue(map.getZoomLowLimit());
            setMaxValue(map.getZoomUpLimit());
            // After the limits are adopted, the slider's value is pushed back to the map as its
            // zoom.
            map.setZoom(getValue());
        }
    }
}
