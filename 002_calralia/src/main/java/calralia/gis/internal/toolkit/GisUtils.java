/*
 * Helpers for the GIS module that copy a network view, clone a data box through XML, measure text
 * and point bounds, convert screen pixels to and from centimetres, and load images, icons and
 * localized messages. copyNetwork uses cloneDataBoxForSubNetwork, which takes its output setting
 * from getDefaultOutputSetting. restoreCurrentSubNetwork maps a copy's current subnetwork back
 * onto the source network by ID.
 */
package calralia.gis.internal.toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

import calralia.BTSAntenna;
import calralia.DataBoxOutputSetting;
import calralia.Element;
import calralia.SubNetworkPersistentFilter;
import calralia.TDataBox;
import calralia.TSubNetwork;
import calralia.CalraLiaUtil;
import calralia.VisibleFilter;
import calralia.gis.GisManager;
import calralia.gis.CalraLiaGisConst;
import calralia.network.PaintAttachmentFilter;
import calralia.network.TNetwork;
import calralia.network.ui.Attachment;

public class GisUtils {

	/**
	 * Read once when the class initializes, so a later look-and-feel change does not alter the
	 * fill color.
	 */
	private static final Color panelBackground = UIManager.getColor("Panel.background");

	public static TNetwork copyNetwork(TNetwork network, boolean copyDataBox, boolean wholeCopy) {
		// The anonymous subclass returns null tooltips, so the copy shows none.
		TNetwork copy = new TNetwork() {
			public String getToolTipText(MouseEvent e) {
				return null;
			}

		};
		List filters = network.getVisibleFilters();
		if (filters != null) {
			int size = filters.size();
			// Starts at index 1, so the filter at index 0 is not copied, and the others are added
			// as the same objects rather than clones.
			for (int i = 1; i < size; i++) {
				VisibleFilter f = (VisibleFilter) filters.get(i);
				copy.addVisibleFilter(f);
			}

		}

		// Without wholeCopy the copy has no alarm balloons, labels, selection colors or
		// attachments, and it hides BTSAntenna elements. With wholeCopy it takes over the
		// generators and filters of network as the same instances.
		if (!wholeCopy) {
			copy.setAlarmBalloonVisible(false);
			copy.setElementLabelGenerator(null);
			copy.setElementSelectColorGenerator(null);
			copy.setPaintAttachmentFilter(new PaintAttachmentFilter() {

				public boolean isPaintable(Attachment attachment) {

					return false;
				}

			});

			copy.addVisibleFilter(new VisibleFilter() {
				public boolean isVisible(Element element) {

					return !(element instanceof BTSAntenna);
				}

			});
		} else {

			copy.setAlarmBalloonVisible(network.isAlarmBalloonVisible());
			copy.setAlarmColorGenerator(network.getAlarmColorGenerator());
			copy.setAlarmLabelGenerator(network.getAlarmLabelGenerator());
			copy.setElementBodyColorGenerator(network.getElementBodyColorGenerator());
			copy.setElementLabelGenerator(network.getElementLabelGenerator());
			copy.setElementBoundsInvalidatableFilter(network.getElementBoundsInvalidatableFilter());
			copy.setElementPropertyChangeRepaintFilter(network.getElementPropertyChangeRepaintFilter());
			copy.setElementSelectColorGenerator(network.getElementSelectColorGenerator());
			copy.setElementStateOutlineColorGenerator(network.getElementStateOutlineColorGenerator());
		}

		// The copy gets a box rebuilt from the source box for its current subnetwork. Without
		// copyDataBox this method sets no box.
		if (copyDataBox) {
			TSubNetwork currentNetwork = network.getCurrentSubNetwork();
			TDataBox box = network.getDataBox();
			copy.setDataBox(cloneDataBoxForSubNetwork(box, currentNetwork));
		}
		return copy;
	}

	/**
	 * Matches by ID because the copy's subnetwork lives in a different data box. If the ID is
	 * missing or is not a TSubNetwork, network's current subnetwork stays unchanged. The
	 * background is always reset.
	 */
	static void restoreCurrentSubNetwork(TNetwork network, TNetwork copy) {
		TSubNetwork subNetwork = copy.getCurrentSubNetwork();

		if (subNetwork != null) {
			TDataBox box = network.getDataBox();
			Element targetSub = box.getElementByID(subNetwork.getID());
			if (targetSub instanceof TSubNetwork) {
				network.setCurrentSubNetwork((TSubNetwork) targetSub);
			}

		} else {

			// A copy with no current subnetwork also clears the current subnetwork of network.
			network.setCurrentSubNetwork(null);
		}

		network.setCurrentBackground(null);

	}

	/**
	 * The bounds are relative to the text origin on the baseline, so y is negative for parts drawn
	 * above it.
	 */
	public static Rectangle2D getStringBounds(Graphics2D g, String str) {
		FontRenderContext frc = g.getFontRenderContext();
		Font font = g.getFont();
		TextLayout tl = new TextLayout(str, font, frc);
		return tl.getBounds();
	}

	public static boolean isRasterUrl(URL url) {
		String url_ext = url.toExternalForm();
		return isRasterFormat(url_ext);
	}

	/**
	 * A match of any RASTER_FORMAT entry anywhere in the string counts, not only at its end.
	 */
	public static boolean isRasterFormat(String url) {
		for (int i = 0; i < CalraLiaGisConst.RASTER_FORMAT.length; i++) {
			if (url.indexOf(CalraLiaGisConst.RASTER_FORMAT[i]) >= 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null or empty list gives null, and a single point gives a 0x0 rectangle. The first point
	 * is truncated to int, and add then grows the rectangle to cover each later point. For
	 * example, (3,4) followed by (10,1) gives x 3, y 1, width 7, height 3.
	 */
	public static Rectangle getPointsBounds(List points) {
		if (points == null) {
			return null;
		}

		int len = points.size();
		Rectangle bounds = null;
		for (int i = 0; i < len; i++) {
			Point2D p = (Point2D) points.get(i);
			if (bounds == null) {
				bounds = new Rectangle((int) p.getX(), (int) p.getY(), 0, 0);
			} else {
				bounds.add(p);
			}
		}
		return bounds;
	}

	/**
	 * Uses the screen resolution in dots per inch and 2.54 cm per inch. At 96 dpi that is about
	 * 37.8 pixels per cm, so 378 pixels come to about 10 cm. cmToPixels does the inverse.
	 */
	public static double pixelsToCm(double pixels) {
		double pixelsPerInch = Toolkit.getDefaultToolkit().getScreenResolution();
		double cmPerInch = 2.54d;
		double pixelsPerCm = pixelsPerInch / cmPerInch;
		return pixels / pixelsPerCm;
	}

	public static double pixelsToCm(double pixels, JComponent c) {
		double pixelsPerInch = c.getToolkit().getScreenResolution();
		double cmPerInch = 2.54d;
		double pixelsPerCm = pixelsPerInch / cmPerInch;
		return pixels / pixelsPerCm;
	}

	public static double cmToPixels(double cm) {
		double pixelsPerInch = Toolkit.getDefaultToolkit().getScreenResolution();
		double cmPerInch = 2.54d;
		double pixelsPerCm = pixelsPerInch / cmPerInch;
		return pixelsPerCm * cm;
	}

	/**
	 * The image size must already be known. While the image is still loading, getWidth and
	 * getHeight return -1 and the BufferedImage constructor throws IllegalArgumentException.
	 */
	public static BufferedImage toBufferedImage(Image image) {
		if (image == null) {
			return null;
		}
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bufferedImage;
	}

	/**
	 * ImageIO.read returns null when no registered reader can decode the data.
	 */
	public static BufferedImage readImage(URL url) throws IOException {
		return ImageIO.read(url);
	}

	/**
	 * If the resource is not found, the URL is null and ImageIO.read throws
	 * IllegalArgumentException.
	 */
	public static BufferedImage loadImage(String name) throws IOException {
		URL url = resolveResourceUrl(name);

		return readImage(url);

	}

	/**
	 * A name containing "file:" or "http:" anywhere is used as a URL directly. Any other name goes
	 * through Class.getResource, relative to this package unless it starts with "/". The URL found
	 * is decoded as UTF-8 and rebuilt, so escapes such as %20 become characters, and a missing
	 * resource returns null.
	 */
	public static final URL resolveResourceUrl(String name) throws IOException {
		if (name.indexOf("file:") >= 0 || name.indexOf("http:") >= 0) {
			return new URL(name);
		}

		URL url = null;
		try {
			url = GisUtils.class.getResource(name);

			if (url != null){

				url = new URL(URLDecoder.decode(url.toString(), "UTF-8"));
			
				}
		} catch (IOException ex) {
			throw ex;
		}

		return url;
	}

	public static final ImageIcon loadIcon(String name) {
		ImageIcon icon = null;
		// Unlike resolveResourceUrl, the URL is used without decoding, and a missing resource
		// gives null.
		URL url = GisUtils.class.getResource(name);
		if (url != null) {
			icon = new ImageIcon(url);
		}
		return icon;
	}

	public static String getGisMessage(String key) {
		return getBundleString("calralia/gis/resources/i18n/CalraLiagis", key);
	}
	
	/**
	 * Returns null when CalraLiaUtil has no locale. A missing bundle or key throws
	 * MissingResourceException.
	 */
	public static String getBundleString(String name, String key) {
		String message = null;
		Locale locale = CalraLiaUtil.getLocale();
		if (locale != null) {
			ResourceBundle bundle = ResourceBundle.getBundle(name, locale);
			message = bundle.getString(key);
		}

		return message;
	}

	public static DataBoxOutputSetting getDefaultOutputSetting() {
		// If the object stored under the key is not a DataBoxOutputSetting, null included, a new
		// default setting is returned instead.
		Object obj = GisManager.getDefaultSetting("default.outputsetting");
		DataBoxOutputSetting setting;
		if (obj instanceof DataBoxOutputSetting) {
			setting = (DataBoxOutputSetting) obj;
		} else {
			setting = new DataBoxOutputSetting();
		}
		return setting;
	}

	/**
	 * Writes dataBox to XML with a SubNetworkPersistentFilter for subNetwork as the element
	 * filter, then parses that XML into a new box instead of copying element objects. The new
	 * box's background is cleared.
	 */
	public static TDataBox cloneDataBoxForSubNetwork(TDataBox dataBox, TSubNetwork subNetwork) {
		TDataBox box = new TDataBox();

		DataBoxOutputSetting setting = getDefaultOutputSetting();
		setting.setElementFilter(new SubNetworkPersistentFilter(subNetwork));
		box.parseXML(dataBox.toXML(setting));

		box.setBackground(null);

		return box;
	}

	/**
	 * Does nothing for a null buffer and otherwise paints the whole image in the panel background
	 * color.
	 */
	public static void fillBackground(BufferedImage buffer) {
		if (buffer != null) {
			Graphics g = buffer.createGraphics();
			g.setColor(panelBackground);
			g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			g.dispose();
		}
	}
}
