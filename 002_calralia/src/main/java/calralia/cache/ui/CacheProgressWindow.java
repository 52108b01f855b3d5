package calralia.cache.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import calralia.gis.tile.TileLoader;

/**
 * 缓存进度窗口，显示下载成功和失败的资源数
 */
public class CacheProgressWindow implements ChangeListener {
	JFrame frame = null;

	JProgressBar progressBar;

	JLabel successLabel;

	JLabel failureLabel;

	int total;

    public static int successCount = 0;
    public static int failureCount = 0;
    
	public JFrame getFrame() {
		return frame;
	}

	
	public CacheProgressWindow(int min, int max) {
        
		frame = new JFrame("Caching From Map Service");
		frame.setBounds(400, 100, 400, 130);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container container = frame.getContentPane();
		this.total = max;  
        JPanel txtPanel = new JPanel();
        txtPanel.setLayout(new GridLayout(2,1));
        successLabel = new JLabel("",JLabel.CENTER);
        failureLabel = new JLabel("",JLabel.CENTER);
        
        progressBar = new JProgressBar();
        progressBar.setOrientation(JProgressBar.HORIZONTAL);

		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
        progressBar.addChangeListener(this);
        progressBar.setPreferredSize(new Dimension(300,20));
        progressBar.setBorderPainted(true);
        progressBar.setBackground(Color.pink);
        container.add(progressBar, BorderLayout.CENTER);
        container.add(txtPanel, BorderLayout.SOUTH);
        txtPanel.add(successLabel);
        txtPanel.add(failureLabel);
        
		frame.setVisible(true);
        
        frame.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent e) {
            TileLoader.stopThreads();
            System.exit(0);
          }
        });

	}
  
    public void setTotal(int newTotal) {
      this.total = newTotal;
      progressBar.setMaximum(newTotal);
	}

    public int getTotal() {
      return total;
    }
  
    public void updateProgress(int state) {
          if (state < (total - failureCount)) {
              progressBar.setValue(state);
          } else {
              frame.dispose();
          }
    }

	public static synchronized void recordSuccess() {
		successCount++;
	}
	
	public static synchronized void recordFailure() {
		failureCount++;
	}

    public void updateFailureLabel(int failureState) {
        if (failureState < (total - progressBar.getValue())) {
            failureLabel.setText("下载失败资源：" + failureState + "/" + total);
        } else {
            frame.dispose();
        } 
    }
  
	@Override
	public void stateChanged(ChangeEvent e) {
       int id = progressBar.getValue();     
       if (e.getSource() == progressBar) {
        successLabel.setText("下载成功资源：" + id + "/" + total); 
		failureLabel.setText("下载失败资源：" + failureCount + "/" + total);
       }
    }
  
}
