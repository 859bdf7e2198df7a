package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ralvalor.component.VerticalLabelUI;
import ralvalor.data.Indicator;
import ralvalor.plot.ScatterPlot;
import ralvalor.util.Constants;

/**
 * Provides a GUI for the scatter plot in a separate frame. The scatter plot frame
 * can be activated several times, every time opening a new scatter plot.
 */
public class ScatterPlotFrame {
	private JFrame frame;
	private JPanel mainPanel; //Contains labels and the scatter plot
	private ScatterPlot scatterPlot; //The scatter plot
	private Indicator xInd; //The x-indicator of the scatter plot
	private Indicator yInd; //The y-indicator of the scatter plot

	/**
	 * Creates a new scatter plot frame.
	 * 
	 * @param xInd the x-indicator of the scatter plot
	 * @param yInd the y-indicator of the scatter plot
	 */
	public ScatterPlotFrame(Indicator xInd, Indicator yInd) {
		// Registration happens on construction, before any window exists. The windowClosing
		// listener set up in initComponents removes it again.
		scatterPlot = new ScatterPlot(xInd, yInd);
		this.xInd = xInd;
		this.yInd = yInd;
		//Register the scatter plot with Ralvalor so that it gets updated
		Ralvalor.getRalvalorInstance().addScatterPlot(scatterPlot);
	}

	/**
	 * Runs the scatter plot frame on the event dispatch thread.
	 */
	public void run() {
		// Swing components must be built on the event dispatch thread. setUp has to run before
		// start, because start uses the frame that initComponents creates.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setUp();
				start();
			}
		});
	}

	/**
	 * Used bu the run()-method to setUp the frame.
	 */
	protected void setUp() {
		initComponents();
	}

	/**
	 * Used bu the run()-method to start the frame.
	 */
	protected void start() {
		addPanel();
		frame.setVisible(true);
	}

	/**
	 * Initializes the components of the GUI.
	 */
	protected void initComponents() {
		int width = 500;
		int height = 500;

		//Content panel is set up where the components are fit in
		TableLayout tableLayout = new TableLayout(new double[][] { { 0, TableLayout.FILL, 0 }, { 0, TableLayout.FILL, 0 } });

		//Get the screen's size to center the frame
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame. On a 1920x1080 screen, x = (1920 - 500) * 0.5 = 710 and y = 290. A
		// screen smaller than the frame gives negative values.
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

		//Set up the JFrame
		frame = new JFrame("Scatter Plot");
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// windowClosing fires when the user closes the window, before DISPOSE_ON_CLOSE disposes
		// it. It removes the plot from Ralvalor so the plot is no longer updated.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Ralvalor.getRalvalorInstance().removeScatterPlot(scatterPlot);
			}
		});
		frame.getContentPane().setLayout(tableLayout);
	}

	/**
	 * Adds the main panel on the frame. The plot, as well as indicator labels are
	 * present on this panel.
	 */
	protected void addPanel() {
		mainPanel = new JPanel();
		mainPanel.setBackground(Color.WHITE);

		// The 30-pixel outer rows and columns hold the labels. The x label sits in the bottom row
		// under the plot and the y label in the left column.
		int borderWidth = 30;
		double[][] mainPanelLayout = { { borderWidth, TableLayout.FILL, borderWidth }, { borderWidth, TableLayout.FILL,
				borderWidth } };

		mainPanel.setLayout(new TableLayout(mainPanelLayout));

		addLabels();
		addPlot();

		//Set-up main panel in the frame
		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Adds the labels for x-indicator and y-indicator on the main panel with the
	 * plot.
	 */
	protected void addLabels() {
		JLabel xIndicatorLabel = new JLabel(scatterPlot.getXIndicator().getName(), JLabel.CENTER);
		xIndicatorLabel.setFont(Constants.OVERVIEW_TITLE_FONT);
		xIndicatorLabel.setForeground(Constants.MAIN_COLOR);

		mainPanel.add(xIndicatorLabel, "1,2"); //Column 1, row 2

		JLabel yIndicatorLabel = new JLabel(scatterPlot.getYIndicator().getName(), JLabel.CENTER);
		yIndicatorLabel.setUI(new VerticalLabelUI(false));
		yIndicatorLabel.setFont(Constants.OVERVIEW_TITLE_FONT);
		yIndicatorLabel.setForeground(Constants.MAIN_COLOR);
		mainPanel.add(yIndicatorLabel, "0,1"); //Column 0, row 1
	}

	/**
	 * Used to add the scatter plot on the main panel.
	 */
	protected void addPlot() {
		scatterPlot.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent evt) {
				// Event coordinates are relative to the scatter plot component, not the frame.
				scatterPlot.mouseClicked(evt.getX(), evt.getY());
			}

			public void mousePressed(MouseEvent evt) {
			}

			public void mouseReleased(MouseEvent evt) {
			}

			public void mouseEntered(MouseEvent evt) {
			}

			public void mouseExited(MouseEvent evt) {

			}
		});

		scatterPlot.addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent evt) {

			}

			public void mouseMoved(MouseEvent evt) {
				// Repaint after every move so the hover state is redrawn as the cursor goes.
				scatterPlot.setMouseOnDataItem(evt.getX(), evt.getY());
				scatterPlot.repaint();
			}

		});

		mainPanel.add(scatterPlot, "1,1"); //Column 1, row 1
	}

}
