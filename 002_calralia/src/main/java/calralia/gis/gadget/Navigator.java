/*
 * A compass overlay for the network's layered pane that pans the GeographyMap taken from the
 * current background, with a ZoomSlider below the compass image. When the mouse is released over
 * one of five hit rectangles, directionAt turns the point into an index into commandNames.
 * fireCommand then sends that command as an ActionEvent to every registered listener, including
 * the one installCommandListener adds, which pans the map by panStep pixels or switches to pan
 * mode. Moving the pointer highlights the arrow under it, and dragging moves the overlay within
 * the map viewport. A Swing Timer polls every 10 ms; once the pointer has been outside longer than
 * dismissDelay, it collapses the compass to a translucent outline and hides the slider until the
 * pointer returns.
 */
package calralia.gis.gadget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import calralia.internal.gis.util.NetworkUtils;
import calralia.gis.GeographyMap;
import calralia.gis.GisBackground;
import calralia.gis.utils.GisInputHandlerFactory;
import calralia.gis.utils.GisToolkits;
import calralia.network.TNetwork;
import calralia.network.background.Background;

public class Navigator extends JComponent {
	/**
	 * Pixels the map center moves per arrow command. pan adds it to half the viewport size, so
	 * with an 800-pixel-wide viewport a rightward command re-centers on the point at x 500.
	 */
	private static final int panStep = 100;
	public static final String ACITONCOMMAND_LEFT = "command.leftward";
	public static final String ACITONCOMMAND_RIGHT = "command.rightward";
	public static final String ACITONCOMMAND_UP = "command.upward";
	public static final String ACITONCOMMAND_DOWN = "command.downward";
	public static final String ACITONCOMMAND_CENTER = "command.center";
	/**
	 * The order matches the numbers directionAt returns, so its result indexes this array
	 * directly: 0 center, 1 left, 2 right, 3 up, 4 down. iconFor uses the same numbering.
	 */
	private static final String[] commandNames = new String[] {ACITONCOMMAND_CENTER, ACITONCOMMAND_LEFT, ACITONCOMMAND_RIGHT, ACITONCOMMAND_UP, ACITONCOMMAND_DOWN};
	private static ImageIcon compassIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/compass.png");
	private static ImageIcon eastIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/east.png");
	private static ImageIcon westIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/west.png");
	private static ImageIcon northIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/north.png");
	private static ImageIcon southIcon = GisToolkits.getImageIcon("/calralia/gis/resources/tiles/south.png");
	/**
	 * Five pixels wider than the compass image. The collapsed ellipse, the slider placement and
	 * the preferred size are all derived from it.
	 */
	private static final Dimension compassSize = new Dimension(compassIcon.getIconWidth() + 5, compassIcon.getIconHeight());
	private static final Color shadowColor = new Color(0, 0, 0, 192);
	private static final Color glowColor = new Color(255, 255, 255, 80);
	private static final Shape ellipse = new Ellipse2D.Float(0, 0, compassSize.width - 1, compassSize.height + 2);
	private static BasicStroke stroke = new BasicStroke(1.0f);
	/**
	 * Hit areas in component coordinates, each 16 pixels square and not overlapping. For example,
	 * the center area covers points 26 to 41 on both axes.
	 */
	private static Rectangle leftButton = new Rectangle(5, 26, 16, 16);
	private static Rectangle centerButton = new Rectangle(26, 26, 16, 16);
	private static Rectangle rightButton = new Rectangle(47, 26, 16, 16);
	private static Rectangle upButton = new Rectangle(26, 5, 16, 16);
	private static Rectangle downButton = new Rectangle(26, 47, 16, 16);
	private EventListenerList listenerList = new EventListenerList();
	private GeographyMap geoMap;
	private Timer dismissTimer;
	private boolean dismissed;
	/**
	 * Milliseconds the pointer must stay outside before the compass collapses. The constructor
	 * sets Long.MAX_VALUE, which no elapsed time can exceed, so nothing collapses until
	 * setDismissDelay lowers it.
	 */
	private long dismissDelay;
	private ZoomSlider zoomSlider;
	private TNetwork network;
	private boolean addedToLayer;
	private boolean pointerOutside;
	private long exitTime;
	private ImageIcon currentIcon;
	/**
	 * Pointer position inside the navigator at press time, kept so a drag moves the overlay
	 * without jumping.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	private static final int timerDelay = 10;

	/**
	 * geoMap is taken only when the current background is a GisBackground whose map is a
	 * GeographyMap, and it is read before initZoomSlider, which asks it for its zoom. The command
	 * listener is registered here, so every later fireCommand reaches it.
	 */
	public Navigator(TNetwork network) {
		this.network = network;
		this.dismissDelay = Long.MAX_VALUE;
		Background bk = network.getCurrentBackground();
		if (bk instanceof GisBackground) {
			Object bkm = ((GisBackground)bk).getMap();
			if (bkm instanceof GeographyMap)
				this.geoMap = (GeographyMap)bkm;
		}

		setLayout(null);
		setOpaque(false);
		installCommandListener();
		initZoomSlider();
		startDismissTimer();
		installMouseListeners();
	}

	private void startDismissTimer() {
		// exitTime at Long.MAX_VALUE makes the elapsed time negative, so the timer cannot
		// dismiss before a real exit time is stored.
		this.exitTime = Long.MAX_VALUE;
		this.dismissTimer = new Timer(timerDelay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Collapses only after mouseExited has set pointerOutside and more than
				// dismissDelay milliseconds have passed. For example, with a delay of 2000, a
				// pointer that left at t=10000 collapses on the first tick after t=12000.
				if ((Navigator.this.pointerOutside) && (System.currentTimeMillis() - Navigator.this.exitTime > Navigator.this.dismissDelay)) {
					Navigator.this.dismissed = true;
					Navigator.this.zoomSlider.setVisible(false);
					Navigator.this.repaint();
				}
			}
		});
		this.dismissTimer.start();
	}

	// The dismiss timer polls only while the navigator is in a displayed hierarchy.
	public void addNotify() {
		super.addNotify();
		this.dismissTimer.start();
	}

	public void removeNotify() {
		this.dismissTimer.stop();
		super.removeNotify();
	}

	/**
	 * Clears the exit state so the polling timer stops counting, and expands the compass again.
	 * Called when the pointer enters either the navigator or its slider.
	 */
	private void showNavigator() {
		this.pointerOutside = false;
		this.exitTime = Long.MAX_VALUE;
		this.dismissed = false;
		this.zoomSlider.setVisible(true);
	}

	private void installMouseListeners() {
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				Point p = e.getPoint();
				// A release outside every hit area gives -1 and fires nothing. Either way the icon
				// is reset to the plain compass, removing the highlight that mouseMoved set.
				int direction = Navigator.this.directionAt(p);
				if (direction >= 0) {
					Navigator.this.fireCommand(Navigator.commandNames[direction]);
				}
				Navigator.this.currentIcon = Navigator.compassIcon;
			}

			public void mousePressed(MouseEvent e) {
				Navigator.this.dragOffsetX = e.getX();
				Navigator.this.dragOffsetY = e.getY();
			}

			public void mouseEntered(MouseEvent e) {
				Navigator.this.showNavigator();
				Navigator.this.setCursor(Cursor.getDefaultCursor());
				Navigator.this.repaint();
			}

			public void mouseExited(MouseEvent e) {
				// The dismiss timer counts from the moment the pointer leaves.
				Navigator.this.pointerOutside = true;
				Navigator.this.exitTime = System.currentTimeMillis();
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				Point p = e.getPoint();
				// Converted to canvas coordinates because the navigator's own location changes
				// during the drag. Subtracting the press offset keeps the grabbed spot under the
				// pointer.
				p = SwingUtilities.convertPoint(Navigator.this, p, Navigator.this.network.getCanvas());
				int x = p.x - Navigator.this.dragOffsetX;
				int y = p.y - Navigator.this.dragOffsetY;
				// Moves only while the whole overlay stays inside the map viewport, so it cannot be
				// dragged off the visible map.
				if ((x >= 0) && (y >= 0) && (x <= Navigator.this.geoMap.getViewport().width - Navigator.this.getWidth()) && (y <= Navigator.this.geoMap.getViewport().height - Navigator.this.getHeight()))
					Navigator.this.setLocation(x, y);
			}

			public void mouseMoved(MouseEvent e) {
				// Highlights the arrow under the pointer; on the center button or off all buttons,
				// iconFor falls back to the compass image.
				Navigator.this.currentIcon = Navigator.this.iconFor(Navigator.this.directionAt(e.getPoint()));
				Navigator.this.repaint();
			}
		});
	}

	private void installCommandListener() {
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				// Up passes a positive vOffset, which pan subtracts from the y center, so the map
				// re-centers on a point above the current center; down does the opposite.
				if (ACITONCOMMAND_LEFT.equals(command))
					Navigator.this.pan(-panStep, 0);
				else if (ACITONCOMMAND_RIGHT.equals(command))
					Navigator.this.pan(panStep, 0);
				else if (ACITONCOMMAND_UP.equals(command))
					Navigator.this.pan(0, panStep);
				else if (ACITONCOMMAND_DOWN.equals(command))
					Navigator.this.pan(0, -panStep);
				else if (ACITONCOMMAND_CENTER.equals(command)) {
					// The center button does not pan; it switches the network to the map's pan
					// interaction mode and refreshes interaction.
					Navigator.this.network.setInteractionMode(GisInputHandlerFactory.createPanMode(Navigator.this.network, Navigator.this.geoMap));
					NetworkUtils.refreshInteraction(Navigator.this.network);
				}
			}
		});
	}

	private void pan(int hOffset, int vOffset)
	{
		if (this.geoMap != null) {
			// getWidth()/2 is integer division done before the offset is added, so a width of 801
			// gives 400 + hOffset. getLL turns the resulting screen point into a coordinate pair
			// that becomes the new center; if getLL returns null, nothing changes.
			double cx = this.network.getCanvasScrollPane().getViewport().getWidth() / 2 + hOffset;
			double cy = this.network.getCanvasScrollPane().getViewport().getHeight() / 2 - vOffset;

			double[] cc = this.geoMap.getLL(cx, cy);
			if (cc != null) {
				this.geoMap.setCenterPoint(cc[0], cc[1]);
				this.network.getCanvas().repaint();
			}
		}
	}

	public synchronized void addActionListener(ActionListener l) {
		this.listenerList.add(ActionListener.class, l);
	}

	private void fireCommand(String command) {
		// EventListenerList stores class and listener in alternating slots, so the loop steps back
		// two at a time and notifies the most recently added listener first.
		Object[] listeners = this.listenerList.getListenerList();

		// The event is stamped with the time of the event queue's latest event and carries no
		// modifiers.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, EventQueue.getMostRecentEventTime(), 0);

		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ActionListener.class)
				((ActionListener)listeners[(i + 1)]).actionPerformed(e);
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;

		paintContent(g2d);
	}

	private void paintCollapsed(Graphics2D g2d)
	{
		Stroke oldStroke = g2d.getStroke();
		Color oldColor = g2d.getColor();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Outlines the compass as an ellipse and the slider's bounds as a rounded rectangle,
		// filled with translucent white and edged with translucent black. The caller's color and
		// stroke are restored afterwards.
		Rectangle rec = this.zoomSlider.getBounds();
		RoundRectangle2D rr = new RoundRectangle2D.Double(rec.x - 1, rec.y, rec.width - 2, rec.height - 2, 15.0D, 15.0D);

		g2d.setColor(glowColor);
		g2d.fill(ellipse);
		g2d.fill(rr);

		g2d.setColor(shadowColor);
		g2d.draw(ellipse);
		g2d.draw(rr);

		g2d.setStroke(stroke);
		g2d.setColor(oldColor);
		g2d.setStroke(oldStroke);
	}

	private void paintContent(Graphics2D g2d) {
		if (!this.dismissed) {
			if (this.currentIcon == null) {
				// Defaults to the compass image until the pointer has moved over the navigator.
				this.currentIcon = iconFor(0);
			}
			this.currentIcon.paintIcon(this, g2d, 5, 5);
		}
		else
			paintCollapsed(g2d);
	}

	private ImageIcon iconFor(int direction) {
		if (direction == 1) {
			return westIcon;
		}
		if (direction == 2) {
			return eastIcon;
		}
		if (direction == 3) {
			return northIcon;
		}
		if (direction == 4) {
			return southIcon;
		}
		return compassIcon;
	}

	private int directionAt(Point p) {
		if (leftButton.contains(p))
			return 1;
		if (rightButton.contains(p))
			return 2;
		if (upButton.contains(p))
			return 3;
		if (downButton.contains(p))
			return 4;
		if (centerButton.contains(p)) {
			return 0;
		}
		return -1;
	}

	private void initZoomSlider() {
		this.zoomSlider = new ZoomSlider(this.geoMap);
		// The slider starts at the map's current zoom, so showing it leaves the map's zoom as it is.
		this.zoomSlider.setValue(this.geoMap.getZoom());
		Dimension size = this.zoomSlider.getPreferredSize();
		add(this.zoomSlider);
		// Centers the slider under the compass, shifted 2 pixels right, with a 10-pixel gap below
		// it. For example, with a compass 70 wide and a slider 20 wide, it sits at x 27 and y
		// equal to the compass height plus 10.
		this.zoomSlider.setBounds((compassSize.width - size.width) / 2 + 2, compassSize.height + 10, size.width, size.height);

		// Entering the slider counts as entering the navigator, so the exit state set when the
		// pointer leaves the navigator's own area is reset and the compass stays expanded.
		this.zoomSlider.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				Navigator.this.showNavigator();
			}
		});
	}

	/**
	 * Minimum and maximum both return the preferred size, so layouts keep the overlay at a fixed
	 * size.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		// The height stacks the compass, the same 10-pixel gap used in initZoomSlider, and the
		// slider. The null check covers calls made before the slider exists.
		Dimension sz = this.zoomSlider == null ? new Dimension(0, 0) : this.zoomSlider.getPreferredSize();
		return new Dimension(Math.max(sz.width, compassSize.width), sz.height + compassSize.height + 10);
	}

	/**
	 * Read on the next timer tick and compared with differences of System.currentTimeMillis, so
	 * the value is in milliseconds.
	 */
	public void setDismissDelay(long duration)
	{
		this.dismissDelay = duration;
	}

	public void setMaxZomm(int maxZoom) {
		if (this.geoMap != null) {
			// If the new limit is below the current value, both slider and map move down to it:
			// for example, max 10 with the slider at 12 sets zoom 10. With no GeographyMap,
			// nothing changes.
			int oldValue = this.zoomSlider.getValue();
			this.zoomSlider.setMaxValue(maxZoom);
			this.geoMap.setZoomUpLimit(maxZoom);
			if (oldValue > maxZoom) {
				this.zoomSlider.setValue(maxZoom);
				this.geoMap.setZoom(maxZoom);
			}
		}
	}

	public void setMinZoom(int minZoom) {
		if (this.geoMap != null) {
			// The same clamping as setMaxZomm in the other direction: a minimum above the current
			// value raises both slider and map to it.
			int oldValue = this.zoomSlider.getValue();
			this.zoomSlider.setMinValue(minZoom);
			this.geoMap.setZoomLowLimit(minZoom);
			if (oldValue < minZoom) {
				this.zoomSlider.setValue(minZoom);
				this.geoMap.setZoom(minZoom);
			}
		}
	}

	public void showout(boolean showout) {
		if (showout) {
			// Added to the network's layered pane only once, at layer 50. Each show resets the
			// bounds to (50,20) at the preferred size, so a location from an earlier drag or
			// setPosition is not kept.
			if (!this.addedToLayer) {
				this.network.getLayeredPane().add(this, new Integer(50));
				this.addedToLayer = true;
			}
			setVisible(true);
			Dimension size = getPreferredSize();
			setBounds(50, 20, size.width, size.height);
			validate();
		} else {
			setVisible(false);
		}
	}

	/**
	 * Places the overlay at x,y in its parent at the preferred size, without the viewport limits
	 * that dragging applies.
	 */
	public void setPosition(int x, int y) {
		Dimension size = getPreferredSize();
		setBounds(x, y, size.width, size.height);
	}
}
