/*
 * Holds the description of one WMS layer: its name, style, image format, current SRS and the SRS
 * list, and two bounding boxes. WMSInformationTable reads it for table rows and map layers.
 */
package calralia.gis.gadget;

public class WMSLayerInfo {

  private String layerName;

  private String format;

  /**
   * Used as the SRS until setSrs replaces it.
   */
  private String srs = "EPSG:4326";

  private String styleName;

  private String[] srsArray;

  private GridBbox latlonBox;

  private GridBbox boundingBox;

  public GridBbox getLatlonBox() {
    return latlonBox;
  }

  public void setLatlonBox(GridBbox latlonBox) {
    this.latlonBox = latlonBox;
  }

  public GridBbox getBoundingBox() {
    return boundingBox;
  }

  public void setBoundingBox(GridBbox boundingBox) {
    this.boundingBox = boundingBox;
  }

  public String[] getSrsArray() {
    return srsArray;
  }

  public void setSrsArray(String[] srsString) {
    this.srsArray = srsString;
  }

  public String getStyleName() {
    return styleName;
  }

  public void setStyleName(String styleName) {
    this.styleName = styleName;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    // Keeps only the text after the first slash, so "image/png" becomes "png"; text without a
    // slash is kept whole. A null format throws NullPointerException here.
    int index = format.indexOf("/");
    if(index<0){
        this.format = format;
    }
    else{
        this.format = format.substring(index+1);
    }
  }

  public String getLayerName() {
    return layerName;
  }

  public void setLayerName(String layerName) {
    this.layerName = layerName;
  }

 public String toString(){
     String str = " bbox is ";
     GridBbox box = null;
     // Like addLayerToMap, this prefers the lat/lon box over the bounding box, and prints no
     // coordinates if both are null.
     if(null != latlonBox){
         box = latlonBox;
     }else if(null != boundingBox){
         box = boundingBox;
     }
     if(null != box){
         str = str + box.getMinx()+", "+box.getMiny()+", "+box.getMaxx()+", "+box.getMaxy();
     }
     return "Layer: "+layerName+ " srs :"+srs+str+" and format is "+format;
 }

    public String getSrs() {
        return srs;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }
 
}
