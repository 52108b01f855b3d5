/*
 * Sets up the GIS module when the class is initialized. It registers two predefined properties as
 * copied, turns off a list of GeoTools loggers, registers the GIS toolbar buttons and one toolbar
 * layout, and sets the zoom-out step scale. The static blocks run once, in the order written, so
 * the step-scale assignment comes last. init does nothing itself, and calling it only makes the
 * JVM load and initialize the class.
 */
package calralia.gis.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import calralia.TUIManager;
import calralia.gis.CalraLiaGisConst;
import calralia.gis.gadget.actionbuttons.GisDistanceButton;
import calralia.gis.gadget.actionbuttons.GisMagnifierButton;
import calralia.gis.gadget.actionbuttons.GisNetworkDefaultButton;
import calralia.gis.gadget.actionbuttons.GisNetworkPanButton;
import calralia.gis.gadget.actionbuttons.GisNetworkZoomBackButton;
import calralia.gis.gadget.actionbuttons.GisNetworkZoomInButton;
import calralia.gis.gadget.actionbuttons.GisNetworkZoomOutButton;
import calralia.gis.gadget.actionbuttons.GisNetworkZoomResetButton;
import calralia.gis.gadget.actionbuttons.GisOverviewButton;
import calralia.network.NetworkToolBarFactory;

public class GisModuleInitializer {

	/**
	 * GeoTools loggers that are switched off.
	 */
	private static String[] LOGGER_PACKAGES = { "org.geotools.renderer.lite.RendererUtilities",

			"org.geotools.referencing.factory",

			"org.geotools.core",

			"org.geotools.data.shapefile",

			"org.geotools.resources",

			"org.geotools.data",

			"org.geotools.renderer.lite.StyledShapePainter",

			"org.geotools.util",

			"org.geotools.styling",

			"org.geotools.data.data",

			"org.geotools.map",

			"org.geotools.metadata",

			"org.geotools.filter.function",

			"org.geotools.rendering",

			"org.geotools.factory",

			"org.geotools.filter", };

	static {
		TUIManager.registerPredefinedPropertyCopied("all.clientproperties", true);
		TUIManager.registerPredefinedPropertyCopied("all.userproperties", true);
	}

	static { // silence GeoTools logging

		for (int i = 0; i < LOGGER_PACKAGES.length; i++) {
			Logger.getLogger(LOGGER_PACKAGES[i]).setLevel(Level.OFF);
		}
	}

	static { // register the GIS toolbar buttons and the default GIS toolbar
		// Each string is the key for its button class, and the toolbar below refers to buttons
		// only by these keys.
		NetworkToolBarFactory.registerButton("GisDefault", GisNetworkDefaultButton.class);
		NetworkToolBarFactory.registerButton("GisPan", GisNetworkPanButton.class);
		NetworkToolBarFactory.registerButton("GisZoomin", GisNetworkZoomInButton.class);
		NetworkToolBarFactory.registerButton("GisZoomout", GisNetworkZoomOutButton.class);
		NetworkToolBarFactory.registerButton("GisReset", GisNetworkZoomResetButton.class);
		NetworkToolBarFactory.registerButton("GisZoomback", GisNetworkZoomBackButton.class);
		NetworkToolBarFactory.registerButton("GisDistanceButton", GisDistanceButton.class);
		NetworkToolBarFactory.registerButton("GisZoomback", GisNetworkZoomBackButton.class);
		NetworkToolBarFactory.registerButton("GisOverview", GisOverviewButton.class);
		NetworkToolBarFactory.registerButton("LOUPE", GisMagnifierButton.class);

		// Lists the keys for "TileGisClientToolbar". It mixes the GIS keys above with "Print",
		// "PrintPreview" and "ExportImage", which are not registered in this class.
		NetworkToolBarFactory.registerToolbar("TileGisClientToolbar", new String[] { "GisDefault", "GisZoomin",
				"GisZoomout", "GisReset", "GisZoomback", "GisPan", "GisOverview", "Print", "PrintPreview",
				"ExportImage", "LOUPE", "GisDistanceButton" });
	}

	public static void init() {
	}

	static {
		// Overwrites the shared static field for the whole application whenever this class is
		// initialized.
		CalraLiaGisConst.ZOOMOUT_STEP_SCALE = 5;
	}
}
