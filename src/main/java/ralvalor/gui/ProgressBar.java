package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 
 * Progress window shown while a data file or project is opened: an indeterminate progress bar
 * and a status line.
 * 
 */
public class ProgressBar 
{
	private JFrame frame;
	private JLabel statusLabel;

	/**
	 * Creates only the status label; no window exists until run.
	 */
	public ProgressBar()
	{
		statusLabel = new JLabel("Loading data...", SwingConstants.CENTER);
	}

	protected void run() 
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				setUp();
				start();
			}
		});
	}

	protected void setUp() {
		initComponents();
	}

	protected void start() {
		addPanel();
		frame.setVisible(true);
	}

	/**
	 * Centres the window on the screen.
	 */
	protected void initComponents() {
		int width = 300;
		int height = 100;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

		frame = new JFrame("Opening");
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	protected void addPanel() 
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setBackground(Color.WHITE);

		double mainLayout[][] = { { 10, TableLayout.FILL, 10 }, 
				{ 10, 20, 10, TableLayout.FILL, 10 } };
		mainPanel.setLayout(new TableLayout(mainLayout));

		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		mainPanel.add(progressBar, "1,1");
		mainPanel.add(statusLabel, "1,3");

		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * May be called from any thread, also before the window is on screen.
	 */
	public void setStatusLabelText(final String text)
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				statusLabel.setText(text);
			}
		});
	}

	/**
	 * Disposes of the window on the event thread, after run has shown it.
	 */
	public void close()
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				frame.dispose();
			}
		});
	}
}
