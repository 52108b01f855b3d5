package calralia.cache.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import calralia.GeoCoordinate;
import calralia.CalraLiaUtil;
import calralia.gis.map.TileMap;
import calralia.gis.tile.TileLoader;
import calralia.cache.CacheTask;
import calralia.cache.tile.TileCacheLoader;
import calralia.gis.GeographyMap;
import calralia.gis.GisManager;
import calralia.gis.event.OnReadyEvent;
import calralia.gis.event.OnReadyListener;
import calralia.gis.gadget.GridBbox;
import calralia.gis.gadget.TileMapPanel;
import calralia.gis.utils.GisToolkits;

/**
 * Tile map panel on which an area can be selected with the right mouse button
 * and its tiles cached for a range of zoom levels.
 */
public class CacheSelectionPanel extends TileMapPanel {

    private static final Dimension LABEL_SIZE = new Dimension(100, 25);
    private static final Dimension FIELD_SIZE = new Dimension(150, 25);
    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

    /** cache settings **/
    private int startZoom;
    private int endZoom;
    private String cacheDirectory;

    /** area selection **/
    private boolean selectionVisible;
    private boolean dragging;
    private Point pressPoint;
    private Point dragStart;
    private Point dragEnd;
    private Rectangle selectedArea;

    /** GUI **/
    private JPopupMenu popupMenu;
    private JDialog settingsDialog;
    private JTextField startZoomField;
    private JTextField endZoomField;
    private JTextField directoryField;

    /** Listener**/
    private ActionListener buttonListener;

    /** Constructors **/
    public CacheSelectionPanel() {
        popupMenu = createPopupMenu();
        initMouseListeners();
        /** listen for finished cache tasks **/
        registerTaskListener();

        /** init button listener **/
        createButtonListener();
    }

    public String getCacheDirectory() {
        return cacheDirectory;
    }

    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public void drawSelection(Graphics2D g2d) {
        Rectangle rect = computeSelectionRect();
        if (rect != null) {
            g2d.draw(rect);
        }
    }

    private Rectangle computeSelectionRect() {
        if ((dragStart != null) && (dragEnd != null)) {
            // Opposite corners, whichever way the drag went.
            Rectangle rect = CalraLiaUtil.getRectangle(dragStart, dragEnd);
            return rect;
        }
        return null;
    }

    /*************************************************************************************
     ******************                   GUI & MOUSE EVENT            *******************
     *************************************************************************************/
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (selectionVisible) {
            Graphics2D g2d = (Graphics2D)g;
            drawSelection(g2d);
        }
    }

    private void initMouseListeners() {
        MouseListener mListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    recordPress(e);
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    selectionVisible = false;
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (e.getClickCount() == 2) {
                        if ((selectedArea != null) && selectedArea.contains(e.getPoint())) {
                            popupMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    clearSelection();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    finishSelection(e);
                }
            }
        };

        MouseMotionListener mMotionListener = new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    updateSelection(e);
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    dragging = false;
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
            }
        };
        addMouseListener(mListener);
        addMouseMotionListener(mMotionListener);
    }

    private void finishSelection(MouseEvent e) {
        if (dragging) {
            selectedArea = computeSelectionRect();
            dragging = false;
        }
    }

    private void recordPress(MouseEvent e) {
        pressPoint = e.getPoint();
    }

    private void updateSelection(MouseEvent e) {
        if (!dragging) {
            dragging = true;
            dragStart = pressPoint;
        }
        selectionVisible = true;
        dragEnd = e.getPoint();
        repaint();
    }

    public void clearSelection() {
        selectionVisible = false;
        dragStart = null;
        selectedArea = null;
        repaint();
    }

    /*************************************************************************************
     ************************                   INIT MENU & BUTTON            ********************
     *************************************************************************************/
    private JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem cacheItem = new JMenuItem("Cache selected area");

        // 打开缓存设置对话框
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSettingsDialog();
            }
        };   

        cacheItem.addActionListener(listener);
        menu.add(cacheItem);

        return menu;
    }

    private void registerTaskListener() {
        /*
         * when each subtask completes, it enters this listener.
         *    --NOTE  ( event.getEventType() == 0 ) means success, ( event.getEventType() == 1 ) means failed.
         *    Failures are only recorded at present.
         * when all cache tasks are complete, a dialogue window appears to inform the user.
         *    --NOTE if show.cache.progress is false then no cache progress window exists. So two conditions are handled.
         */
        TileLoader.addOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady(OnReadyEvent event) {
                int eventType = event.getEventType();
                CacheTask task = event.getTask();

                if (0 == eventType) {
                    if (task instanceof TileCacheLoader) {
                        TileCacheLoader cachingTask = (TileCacheLoader)task;
                        try {
                            cachingTask.save(cacheDirectory);
                        } catch (IOException e) {
                            // A tile that can't be saved is reported and counted as failed, not
                            // as a success.
                            CalraLiaUtil.handleError(e.getMessage(), e);
                            TileLoader.finishTask(cachingTask);
                            if (TileLoader.callback != null) {
                                CacheProgressWindow.recordFailure();
                                TileLoader.callback.updateFailureLabel(CacheProgressWindow.failureCount);
                            }
                            cachingTask.notifyFailure();
                            return;
                        }

                        if (GisManager.getBoolean("show.cache.progress")) {
                            if (TileLoader.callback != null) {
                                CacheProgressWindow.recordSuccess();
                                TileLoader.callback.updateProgress(CacheProgressWindow.successCount);
                               
                                if ((CacheProgressWindow.successCount + CacheProgressWindow.failureCount) >= TileLoader.callback.getTotal()) {
                                    JOptionPane.showMessageDialog(CacheSelectionPanel.this, "Cache operation finished_SUCCESS! Please check!");
                                }
                            }
                        } else {
                            if (cachingTask.isLastTask()) {
                                JOptionPane.showMessageDialog(CacheSelectionPanel.this, "Cache operation finished_SUCCESS! Please check!");
                            }
                        }

                        TileLoader.finishTask(cachingTask);
                    } else {
                        repaint();
                    }
                } else if (1 == eventType) {
                    System.out.println("failed : " + task.getUrl());

                    if (GisManager.getBoolean("show.cache.progress")) {
                        if (task instanceof TileCacheLoader) {
                            TileCacheLoader cachingTask = (TileCacheLoader)task;
                            if (TileLoader.callback != null) {
                                if (((CacheProgressWindow.failureCount + TileLoader.callback.progressBar.getValue()) >= TileLoader.callback.getTotal())) {
                                    JOptionPane.showMessageDialog(CacheSelectionPanel.this, "Cache operation finished_FAILED! Please check");
                                }
                                
                            }
                        }
                    }
                } 
            }
        });
    }

    /**
     * Creates the listener of the settings dialog's buttons. OK starts caching the selected
     * area from startZoom to endZoom, Directory chooses the cache directory, others close the dialog.
     */
    private void createButtonListener() {
        buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CacheSelectionPanel panel = CacheSelectionPanel.this;
                GeographyMap map = getMap();

                String command = e.getActionCommand();

                if ("OK".equals(command)) {
                    // A zoom that is not a whole number is shown, and the dialog stays open.
                    try {
                        panel.startZoom = Integer.parseInt(startZoomField.getText());
                        panel.endZoom = Integer.parseInt(endZoomField.getText());
                    } catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(settingsDialog, ex.getMessage());
                        return;
                    }
                    panel.cacheDirectory = directoryField.getText();
                    settingsDialog.setVisible(false);

                    GeoCoordinate point1, point2;
                    point1 = GisToolkits.convertScreenToLatLong(map, dragStart);
                    point2 = GisToolkits.convertScreenToLatLong(map, dragEnd);
                    GridBbox bboxGrid = new GridBbox(Math.min(point1.getLongitude(), point2.getLongitude()),
                        Math.min(point1.getLatitude(), point2.getLatitude()), Math.max(point1.getLongitude(),
                            point2.getLongitude()), Math.max(point1.getLatitude(), point2.getLatitude()));

                    if (endZoom >= startZoom) {
                        int runningCount = TileLoader.getRunningCount();
                        // 添加任务之前确保上次的任务已经结束
                        if (runningCount > 0) {
                            JOptionPane.showMessageDialog(CacheSelectionPanel.this, "The current task is running");
                            return;
                        } else {
                            ((TileMap)getMap()).cacheTilesInGrid(startZoom, endZoom, bboxGrid);
                        }
                    }

                    repaint();
                } else if ("Directory".equals(command)) {
                    // 选择缓存文件夹
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int result = fileChooser.showOpenDialog(CacheSelectionPanel.this);

                    if (result == JFileChooser.APPROVE_OPTION) {
                        directoryField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                    }
                } else { // type of 'cancel', so close the dialog.
                    settingsDialog.setVisible(false); // close the dialog
                    repaint();
                }
            }
        };
    }

    private void buildSettingsDialog() {
        settingsDialog = new JDialog((Frame)null, "Cache settings:", true);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        JPanel rowsPanel = new JPanel(new GridLayout(3, 0, 2, 2));

        // create first row: start zoom level
        startZoomField = createTextField(((TileMap)getMap()).getZoom() + "");
        JPanel startZoomRow = createRow(createLabel("Start Zoom:"), startZoomField, null);

        // create second row: end zoom level
        endZoomField = createTextField(getMap().getZoomUpLimit() + "");
        JPanel endZoomRow = createRow(createLabel("End Zoom:"), endZoomField, null);

        // create third row: cache file directory
        // 新建Jfield
        directoryField = createTextField(System.getProperty("user.home"));
        // 新建Jbutton
        JButton button = createButton("Directory",
            GisToolkits.getImageIcon("/calralia/gis/resources/gadget/folder.png"));
        JPanel directoryRow = createRow(null, directoryField, button);

        JPanel outRow = createRow(createLabel("Cache Directory:"), directoryRow, null);

        rowsPanel.add(startZoomRow);
        rowsPanel.add(endZoomRow);
        rowsPanel.add(outRow);

        // create OK & Cancel Button
        JButton okButton = createButton("OK", null);
        JButton cancelButton = createButton("Cancel", null);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        mainPanel.add(rowsPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        settingsDialog.setContentPane(mainPanel);
        // 点击X号时隐藏对话框
        settingsDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    private void showSettingsDialog() {
        if (settingsDialog == null) {
            buildSettingsDialog();
        }
        settingsDialog.pack();
        settingsDialog.setLocationRelativeTo(SwingUtilities.getWindowAncestor(this));
        settingsDialog.setVisible(true);
    }

    /*************************************************************************************
     *******************                   GUI ASSIST METHODS            *******************
     *************************************************************************************/
    private JTextField createTextField(String val) {
        JTextField textField = new JTextField(val);
        textField.setPreferredSize(FIELD_SIZE);
        return textField;
    }

    private JButton createButton(String text, Icon icon) {
        JButton btn = new JButton();
        if (text != null)
            btn.setText(text);
        if (icon != null)
            btn.setIcon(icon);
        btn.addActionListener(buttonListener);
        return btn;
    }

    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setPreferredSize(LABEL_SIZE);
        return label;
    }

    private JPanel createRow(JComponent left, JComponent center, JComponent right) {
        BorderLayout layout = new BorderLayout(2, 0);
        JPanel panel = new JPanel(layout);
        if (left != null)
            panel.add(left, BorderLayout.WEST);
        if (center != null)
            panel.add(center, BorderLayout.CENTER);
        if (right != null)
            panel.add(right, BorderLayout.EAST);
        return panel;
    }

}
