/*
 * Lists the layers that a WMS server reports as a read-only table and lets the user push one onto
 * a GeographyMap. The constructor fetches the layer list through WMSUtils, then addLayersInfo
 * wraps each WMSLayerInfo in a Node on a worker thread and hands the finished list to the Swing
 * event thread, which replaces the table rows. initAttributes defines the columns for Node rows. A
 * row popup menu calls addLayerToMap, which either adds the layer beside the existing ones or
 * replaces them.
 */
package calralia.gis.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.ElementAttribute;
import calralia.Node;
import calralia.PopupMenuGenerator;
import calralia.TView;
import calralia.gis.GeographyMap;
import calralia.gis.ogc.WMSUtils;
import calralia.table.TElementTable;

public class WMSInformationTable extends TElementTable{

  /**
   * Passed to WMSUtils and to the map; addLayerToMap uses it unless executorType selects
   * cachePath.
   */
  private String serverPath;
  private String cachePath;
  /**
   * Sent unchanged to WMSUtils.getWMSAbilities and GeographyMap.addLayer, and checked in
   * addLayerToMap to pick the path.
   */
  private int executorType;

  /**
   * Leaves cachePath null, so with executor type 1 addLayerToMap passes a null path to the map.
   */
  public WMSInformationTable(String serverPath, int executorType, GeographyMap geographyMap){
      this(serverPath, executorType, geographyMap, null);
  }

  public WMSInformationTable(String serverPath, int executorType, GeographyMap geographyMap, String cachePath){
      this.serverPath = serverPath;
      this.cachePath = cachePath;
      this.executorType = executorType;
      // The capabilities request runs synchronously in the constructor; only the building of rows
      // is moved off this thread.
      List layersInfo = WMSUtils.getWMSAbilities(executorType, this.serverPath);
      addLayersInfo(layersInfo);
      setEditable(false);
      initAttributes();
      // Set before the popup is installed; the menu actions read it only when clicked.
      this.geographyMap = geographyMap;
      installPopupMenu();
      setEditable(true);      
  }

  private void installPopupMenu(){
      // Clears the column-header menu, so only row clicks produce a menu.
      this.setTableHeaderPopupMenuFactory(null);
      setPopupMenuGenerator(new PopupMenuGenerator() {
          public JPopupMenu generate(TView view, MouseEvent e) {
              JPopupMenu menu = new JPopupMenu();
              TElementTable table = ((TElementTable)view);
              // A click below the last row gives no element, and an empty menu is returned instead
              // of failing.
              int row = table.rowAtPoint(e.getPoint());
              final Element element = table.getElementByRowIndex(row);
              if(null == element){
                  return menu;
              }
              // The business object is the WMSLayerInfo that addLayersInfo attached to this Node.
              WMSLayerInfo layerInfo = (WMSLayerInfo)element.getBusinessObject();
              JMenuItem item = new JMenuItem("Add "+layerInfo.getLayerName());
              item.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                      // true keeps the map's current layers and adds this one.
                      addLayerToMap(element, true);
                  }
              });
              menu.add(item);
              item = new JMenuItem("Display only "+layerInfo.getLayerName());
              item.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                      // false clears the map before adding, so only this layer remains.
                      addLayerToMap(element, false);
                  }
              });
              menu.add(item);
              return menu;
          }
      });
  }

  /**
   * A null list is ignored and the table keeps its current rows.
   */
  protected void addLayersInfo(final List list){
      if(null == list){
          return;
      }
      // Nodes are built on a separate thread; only the final update touches Swing.
      new Thread(new Runnable() {
          public void run() {
              List nodes = new ArrayList();
              int len = list.size();
              for(int i=0; i<len; i++){
                  WMSLayerInfo layerInfo = (WMSLayerInfo)list.get(i);
                  Node node = new Node();
                  // Keeps the layer's full SRS list on the node under this client property key,
                  // beside the editable srs column.
                  node.putClientProperty("array.relative", layerInfo.getSrsArray());
                  node.setBusinessObject(layerInfo);
                  nodes.add(node);
              }
              // Clearing and then adding on the event thread replaces earlier rows instead of
              // appending to them.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getDataBox().clear();
                    getDataBox().addElements(nodes);
                }
              });
          }
        }).start();
  }

  private void addLayerToMap(Element element, boolean addlayer){
      WMSLayerInfo layerInfo = (WMSLayerInfo)element.getBusinessObject();
      // This local hides the field of the same name, so the else branch reads the field through
      // this.
      String serverPath = "";
      // executor type 1 reads the layers from the cache path
      if(1 == executorType){
          serverPath = cachePath;
      }
      else{
          serverPath = this.serverPath;
      }
      // Prefers the lat/lon box and falls back to the native bounding box; if both are null, null
      // goes to the map.
      GridBbox box = layerInfo.getLatlonBox();
      if(null == box){
          box = layerInfo.getBoundingBox();
      }
      // "Display only" takes the map's other layers off first.
      if(!addlayer){
          geographyMap.removeAllLayers();
      }
      geographyMap.addLayer(layerInfo.getLayerName(), executorType, box, layerInfo.getStyleName(), layerInfo.getSrs(), serverPath);
  }

  private GeographyMap geographyMap;

  /**
   * The attribute names match WMSLayerInfo's properties, and only srs is editable, through
   * ArrayEditor.
   */
  private void initAttributes(){
      setElementClass(Node.class);
      List list = new ArrayList();
      list.add(createAttribute("layerName", "Layername", null, null, false));
      list.add(createAttribute("styleName", "StyleName", null, null, false));
      list.add(createAttribute("srs", "SRS", null, "calralia.gis.gadget.ArrayEditor", true));
      list.add(createAttribute("latlonBox", "LatLonBoundingBox", null, null, false));
      list.add(createAttribute("boundingBox", "BoudingBox", null, null, false));
      registerElementClassAttributes(Node.class, list);
  }

  /**
   * Null renderer or editor class names leave the attribute's defaults untouched.
   */
  private ElementAttribute createAttribute(String name, String displayName, String rendererClass, String editorClass, boolean editable ){
      ElementAttribute att = new ElementAttribute();
      att.setBusinessProperty(true);
      att.setName(name);
      att.setEditable(editable);
      att.setDisplayName(displayName);
      if(editorClass != null){
          att.setEditorClass(editorClass);
      }
      if(rendererClass != null){
          att.setRendererClass(rendererClass);
      }
      return att;
  }
  
}
