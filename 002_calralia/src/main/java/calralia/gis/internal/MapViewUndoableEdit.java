package calralia.gis.internal;

import java.awt.geom.Rectangle2D;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import calralia.GeoCoordinate;
import calralia.gis.GeographyMap;
import calralia.gis.map.MapRenderer;

/**
 * Snapshot of the map's center and zoom, taken when the edit is constructed; undo and redo each swap
 * it with the view they leave.
 */
public class MapViewUndoableEdit extends AbstractUndoableEdit {

	private GeographyMap map;
	private Rectangle2D bounds;
	private GeoCoordinate centerPoint;
	private int zoom;

	public MapViewUndoableEdit(GeographyMap map) {
		super();
		this.map = map;
		// The map must also implement MapRenderer, or this cast throws ClassCastException.
		this.centerPoint = ((MapRenderer) map).getCenterPoint();
		this.zoom = ((MapRenderer) map).getZoom();
	}

	@Override
	public void redo() throws CannotRedoException {
		// super.redo() throws if the edit cannot be redone, before any map state is changed.
		super.redo();
		// Returns to the view that undo left.
		restoreMapState();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		restoreMapState();
	}

	/** Restores the stored view and stores the view it leaves, for the next redo or undo. */
	private void restoreMapState() {
		MapRenderer mapRenderer = (MapRenderer) map;
		GeoCoordinate leftCenterPoint = mapRenderer.getCenterPoint();
		int leftZoom = mapRenderer.getZoom();
		mapRenderer.setCenterPoint(centerPoint);
		mapRenderer.setZoom(zoom);
		centerPoint = leftCenterPoint;
		zoom = leftZoom;
	}

}
