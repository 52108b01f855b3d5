/*
 * Displays a TileMap, panned by dragging with the left button and zoomed with the mouse wheel. A
 * press records the start point, and the first drag motion captures the current tiles into an
 * image. From then on, paintComponent draws that image shifted by the drag delta instead of the
 * tiles. On release, live tile painting resumes and the map is re-centered by the dragged distance
 * through TileMath.pixelDeltaToGeo, while resizes pass the visible rectangle to the map as its
 * viewport.
 */
package calralia.gis.gadget;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import calralia.gis.map.TileMap;
import calralia.wms.tile.TileMath;
import calralia.GeoCoordinate;
import calralia.gis.GeographyMap;
import calralia.gis.event.MapEvent;
import calralia.gis.event.MapListener;
import calralia.gis.tile.TileLoader;
import calralia.impl.core.gis.listener.MouseWheelZoomListener;

public class TileMapPanel extends JComponent {
	private TileMap tileMap;
	private Point grabStart;
	private Point grabCurrent;
	private MapListener mapListener;
	private boolean grabbing;
	/**
	 * Set once a drag has moved the pointer, so a press and release without motion does not
	 * re-center.
	 */
	private boolean dragPending;
	/**
	 * Image of the tiles at the start of a drag, the size of the panel; painted only while
	 * grabbing is true.
	 */
	private BufferedImage snapshot;

	public TileMapPanel() {
		addResizeListener();
		this.tileMap = new TileMap();
		installMapListener();
		installMouseListeners();
	}

	private void addResizeListener() {
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Rectangle viewPort = TileMapPanel.this.getVisibleRect();
				// Skipped while the panel has no visible width.
				if (viewPort.getWidth() > 0.0D) {
					TileMapPanel.this.tileMap.setViewport(viewPort);
					TileMapPanel.this.repaint();
				}
			}
		});
	}

	private void installMapListener() {
		this.mapListener = new MapListener() {
			public void mapChanged(MapEvent evt) {
				int type = evt.getEventType();
				// Only map events of type 2 trigger a repaint here.
				if (type == 2)
					TileMapPanel.this.repaint();
			}
		};
		addMouseWheelListener(new MouseWheelZoomListener(this.tileMap));
		this.tileMap.addMapListener(this.mapListener);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;

		if (this.grabbing)
			paintSnapshot(g);
		else
			paintTiles(g2d);
	}

	private void paintTiles(Graphics2D g2d)
	{
		this.tileMap.drawMap(g2d);
	}

	private void paintSnapshot(Graphics g) {
		if ((this.grabStart == null) || (this.grabCurrent == null)) {
			return;
		}
		int xOffset = this.grabCurrent.x - this.grabStart.x;
		int yOffset = this.grabCurrent.y - this.grabStart.y;
		// Shifts the whole snapshot by the drag delta: a press at (100,100) with the pointer at
		// (130,90) draws it at (30,-10).
		g.translate(xOffset, yOffset);
		g.drawImage(this.snapshot, 0, 0, null);
	}

	private void installMouseListeners() {
		MouseAdapter adapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
					TileMapPanel.this.startGrab(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e))
					TileMapPanel.this.endGrab(e);
				else if (SwingUtilities.isRightMouseButton(e))
					TileMapPanel.this.grabbing = false;
			}
		};
		MouseMotionListener motionListener = new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
					TileMapPanel.this.dragGrab(e);
			}

			public void mouseMoved(MouseEvent e)
			{
			}
		};
		addMouseListener(adapter);
		addMouseMotionListener(motionListener);
	}

	private void endGrab(MouseEvent e) {
		if (this.dragPending) {
			this.grabCurrent = e.getPoint();
			// Painting switches back to live tiles before the center changes. Because repaint only
			// queues a paint, the new center is already in place when that paint runs.
			releaseGrabbing();
			moveCenterToGrab();
			this.dragPending = false;
		}
		setCursor(Cursor.getDefaultCursor());
	}

	public void grab() {
		this.grabbing = true;
		this.snapshot = captureSnapshot();
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void releaseGrabbing() {
		this.grabbing = false;
		repaint();
	}

	private BufferedImage captureSnapshot() {
		Dimension size = getSize();
		// Width or height 0 makes the constructor throw.
		BufferedImage buffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);

		paintTiles(buffer.createGraphics());
		return buffer;
	}

	private void startGrab(MouseEvent e) {
		this.grabStart = e.getPoint();
	}

	private void dragGrab(MouseEvent e) {
		if (!this.grabbing) {
			// The snapshot is taken once per drag, on its first motion event.
			grab();
		}
		this.dragPending = true;
		this.grabCurrent = e.getPoint();
		repaint();
	}

	// Re-centers the map by the distance dragged between press and release.
	private void moveCenterToGrab() {
		if ((this.tileMap == null) || (this.grabStart == null) || (this.grabCurrent == null))
			return;
		TileLoader.clearPending();
		GeoCoordinate c = TileMath.pixelDeltaToGeo(this.tileMap, this.grabStart, this.grabCurrent);
		if (c != null)
			this.tileMap.setCenterPoint(c);
	}

	public GeographyMap getMap()
	{
		return this.tileMap;
	}
}
