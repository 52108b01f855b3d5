/*
 * Shows, in one row of labels, the map's zoom level, the longitude and latitude under the pointer
 * in degrees, minutes and seconds, and a measured distance. It takes mouse events from a separate
 * container component and map events from the GeographyMap; mouseMoved converts the pointer
 * position into a coordinate for the two position labels. In distance mode, single clicks collect
 * screen points, and caculateDistance sums the legs between consecutive points for display in
 * kilometers. A double click shows the total in a dialog and starts a new measurement, and map
 * events clear or refresh the distance and zoom labels.
 */
package calralia.gis.gadget;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import calralia.GeoCoordinate;
import calralia.gis.GeographyMap;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.utils.GisToolkits;
import calralia.gis.internal.toolkit.GisUtils;
import info.clearthought.layout.TableLayout;

public class StatusBar extends JPanel implements MouseListener, MouseMotionListener, MapListener
{
  /**
   * Screen points in the container, converted to coordinates only when the distance is calculated,
   * so they are meaningful only for the map view in which they were clicked.
   */
  private ArrayList clickPoints;
  private JLabel longitudeLabel;
  private JLabel latitudeLabel;
  private JLabel zoomLabel;
  private GeographyMap map;
  private JComponent container;
  private JLabel distanceLabel;
  private static final String EMPTY = "";
  private MapListener mapListener;
  boolean dirty;

  /**
   * The labels are built while map is still null, so the zoom label starts without its prefix.
   * setMap then calls setScale, which writes the prefix and the current zoom.
   */
  public StatusBar(GeographyMap map, JComponent container)
  {
    createLabels();
    setMap(map);
    this.clickPoints = new ArrayList();
    setContainer(container);
    installMapListener();
  }

  private void installMapListener() {
    this.mapListener = new MapListener() {
      // Any map change in distance mode drops the collected points, because caculateDistance would
      // convert them against the changed view. With no points left, the label then shows 0.
      public void mapChanged(MapEvent evt) {
        if (GeographyMap.MAPMODE_DISTANCE == StatusBar.this.map.getMapMode()) {
          StatusBar.this.clickPoints.clear();
          StatusBar.this.setDistance(StatusBar.this.caculateDistance());
        }
      }
    };
    // Registered in addition to this panel itself; setMap moves it to the new map.
    map.addMapListener(this.mapListener);
  }

  private void layoutComponents()
  {
    // Labels sit in the FILL columns 0, 2, 4 and 6, with vertical separators in the PREFERRED
    // columns between them.
    double[] col = { TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL,
        TableLayout.PREFERRED, TableLayout.FILL };
    double[] row = { TableLayout.PREFERRED };
    setLayout(new TableLayout(col, row));
    add(this.zoomLabel, "0,0");
    add(new JSeparator(SwingConstants.VERTICAL), "1,0");
    add(this.longitudeLabel, "2,0");
    add(new JSeparator(SwingConstants.VERTICAL), "3,0");
    add(this.latitudeLabel, "4,0");
    add(new JSeparator(SwingConstants.VERTICAL), "5,0");
    add(this.distanceLabel, "6,0");
  }

  private void createLabels() {
    this.distanceLabel = new JLabel("             ");
    this.zoomLabel = new JLabel(zoomLevelText());
    this.longitudeLabel = new JLabel(GisUtils.getGisMessage("longitude") + " : ");
    this.latitudeLabel = new JLabel(GisUtils.getGisMessage("latitude") + " : ");

    layoutComponents();
  }

  public void setContainer(JComponent container)
  {
    // Detaches from the old container first, so reassigning the same or another component never
    // leaves this bar registered twice.
    if (this.container != null) {
      this.container.removeMouseMotionListener(this);
      this.container.removeMouseListener(this);
    }
    this.container = container;
    if (this.container != null) {
      this.container.addMouseListener(this);
      this.container.addMouseMotionListener(this);
    }
  }

  public void setMap(GeographyMap map) {
    // Moves both the bar and its inner listener to the new map. During construction mapListener is
    // still null, and installMapListener registers it afterwards.
    if (this.map != null) {
      this.map.removeMapListener(this);
      this.map.removeMapListener(this.mapListener);
    }
    this.map = map;
    if (this.map != null) {
      this.map.addMapListener(this);
      if (this.mapListener != null) {
        this.map.addMapListener(this.mapListener);
      }
      setScale(map.getZoom());
    }
  }

  private String longitudeHemisphere(double value) {
    if (value >= 0.0D) {
      return GisUtils.getGisMessage("eastlongitude");
    }
    return GisUtils.getGisMessage("westlongitude");
  }

  private String latitudeHemisphere(double value)
  {
    if (value >= 0.0D) {
      return GisUtils.getGisMessage("northlatitude");
    }
    return GisUtils.getGisMessage("southlatitude");
  }

  /**
   * Works on the absolute value, since the hemisphere text carries the sign. For example, 12.5125
   * gives 12 degrees; 0.5125 × 60 = 30.75, so 30 minutes; and 0.75 × 60 = 45 seconds.
   */
  static double[] toDegreesMinutesSeconds(double degree)
  {
    double[] result = new double[3];
    degree = Math.abs(degree);
    result[0] = Math.floor(degree);

    double decimalPart = degree - result[0];
    decimalPart *= 60.0D;
    result[1] = Math.floor(decimalPart);

    decimalPart -= result[1];
    result[2] = (decimalPart * 60.0D);

    return result;
  }

  /** Carries 60 rounded seconds into the minutes, and 60 minutes into the degrees. */
  private static void carry(double[] dms) {
    if (dms[2] == 60) { dms[2] = 0; dms[1]++; }
    if (dms[1] == 60) { dms[1] = 0; dms[0]++; }
  }

  public void setxValue(double value) {
    double[] dms = toDegreesMinutesSeconds(value);
    String result = longitudeHemisphere(value);
    // Seconds are rounded after minutes were floored; 59.6" is carried as 0" of the next minute.
    dms[2] = Math.round(dms[2]);
    carry(dms);
    // The text is HTML so that &ordm; renders as a sign after the degrees; the opening html tag is
    // added in the setText call below.
    result = (int)dms[0] + "&ordm;" + (int)dms[1] + "'" + (int)dms[2] + "\" " + result + "</html>";
    this.longitudeLabel.setText("<html>" + GisUtils.getGisMessage("longitude") + ": " + result);
  }

  public void setyValue(double value) {
    double[] dms = toDegreesMinutesSeconds(value);
    String result = latitudeHemisphere(value);
    dms[2] = Math.round(dms[2]);
    carry(dms);
    result = (int)dms[0] + "&ordm;" + (int)dms[1] + "'" + (int)dms[2] + "\" " + result + "</html>";
    this.latitudeLabel.setText("<html>" + GisUtils.getGisMessage("latitude") + ": " + result);
  }

  public void setScale(int scale) {
    // The scale is appended directly after the prefix, so a zoom of 12 reads as the ZoomLevel
    // message, " :" and 12.
    this.zoomLabel.setText(zoomLevelText() + scale);
  }

  private String zoomLevelText() {
    if (this.map != null) {
      return GisUtils.getGisMessage("ZoomLevel") + " :";
    }
    return "";
  }

  public void mouseDragged(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e) {
    if (this.map == null) {
      return;
    }
    // A point the map cannot resolve leaves the previous coordinates showing.
    GeoCoordinate co = GisToolkits.convertScreenToLatLong(this.map, e.getPoint());
    if (co != null) {
      setxValue(co.getLongitude());
      setyValue(co.getLatitude());
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    // Clicks outside distance mode are ignored, so no points build up then.
    if (this.map.getMapMode() != GeographyMap.MAPMODE_DISTANCE) {
      return;
    }
    int clickCount = e.getClickCount();

    // AWT reports the first click of a double click with count 1, so that click is added here. The
    // count 2 event adds no point; it recalculates, shows the total in a dialog and clears the
    // points for a new measurement.
    if (clickCount == 1) {
      // A point the map cannot resolve is not measured, as mouseMoved shows nothing for it.
      if (GisToolkits.convertScreenToLatLong(this.map, e.getPoint()) != null) {
        this.clickPoints.add(e.getPoint());
      }

      setDistance(caculateDistance());
    }
    else if (clickCount == 2) {
      setDistance(caculateDistance());
      this.clickPoints.clear();

      JOptionPane.showMessageDialog(null, this.distanceLabel.getText());
    }
  }

  /**
   * Sums map.getDistance over each pair of consecutive points after converting them in the current
   * view: clicks A, B and C give d(A,B) + d(B,C). A single point gives 0.
   */
  public double caculateDistance()
  {
    if (this.clickPoints.size() == 0) {
      return 0.0D;
    }
    Point start = (Point)this.clickPoints.get(0);
    int length = this.clickPoints.size();
    GeoCoordinate startGeo = GisToolkits.convertScreenToLatLong(this.map, start);

    double distance = 0.0D;
    for (int i = 1; i < length; i++) {
      Point point = (Point)this.clickPoints.get(i);

      GeoCoordinate toGeo = GisToolkits.convertScreenToLatLong(this.map, point);
      distance += this.map.getDistance(startGeo.getLongitude(), startGeo.getLatitude(), toGeo.getLongitude(), toGeo.getLatitude());

      startGeo = toGeo;
    }
    return distance;
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void setDistance(double distance) {
    // Converts to kilometers and truncates to two decimals instead of rounding: 12345.6 becomes
    // 12.3456, then 1234 hundredths, so 12.34.
    double result = distance / 1000.0D;
    result = (int)(result * 100.0D) / 100.0D;
    this.distanceLabel.setText(GisUtils.getGisMessage("distance") + " : " + result + " " + GisUtils.getGisMessage("kilometer"));
  }

  /**
   * Empties the label entirely instead of showing 0, unlike the reset in the inner map listener.
   */
  private void clearDistance() {
    this.clickPoints.clear();
    this.distanceLabel.setText(EMPTY);
  }

  public void mapChanged(MapEvent evt) {
    // Event type 3 refreshes the zoom label; type 5 clears the measurement unless the map is in
    // distance mode; type 17 clears it unconditionally; all other types are ignored.
    int type = evt.getEventType();
    if (type == 5) {
      if (this.map.getMapMode() != GeographyMap.MAPMODE_DISTANCE)
        clearDistance();
    }
    else if (type == 3) {
      setScale(this.map.getZoom());
    }
    else if (type == 17)
      clearDistance();
  }
}
