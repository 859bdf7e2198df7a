/*
 * Opens a window with a ContourPlot of one indicator over the first two management options in
 * Session, framed by three labels. The constructor builds the plot and attaches its mouse
 * handlers, and run then builds the frame on the event thread in the order initComponents,
 * addPanel, setVisible. Every mouse move hands the cursor position to the plot, then
 * repaintAllGUIs rewrites the labels from Session's crosshair scenario and the main window's CPLOM
 * panel repaints too. A left click asks the plot to create a scenario.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ralvalor.component.VerticalLabelUI;
import ralvalor.data.Indicator;
import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.plot.ContourPlot;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * This creates a new frame for a generic Contour Plot of the given indicator
 *
 */
public class ContourPlotFrame 
{

	private JFrame frame;
	private JPanel mainPanel;
	
	/**
	 * The three labels are created in addLabels and rewritten by repaintAllGUIs on every mouse
	 * move.
	 */
	private JLabel mngOption0Label;
	private JLabel mngOption1Label;
	private JLabel indicatorLabel;

	private ContourPlot contourPlot;
	
	public ContourPlotFrame(Indicator indicator)
	{
		// The plot takes options 0 and 1 once, at construction; addLabels and repaintAllGUIs read
		// them from Session again each time.
		contourPlot = new ContourPlot(Session.getMngOption(0), Session.getMngOption(1), indicator);
		contourPlot.setBackground(Color.WHITE);
		
		contourPlot.addMouseListener(new MouseAdapter() 
		{
			// creates a scenario on left mouse click
			@Override
			public void mouseClicked(MouseEvent mouseEvent)
			{
				// Only the left button acts; other buttons and press or release events do nothing.
				if(mouseEvent.getButton() == MouseEvent.BUTTON1)
					contourPlot.createScenario();
			}
			
			@Override
			public void mousePressed(MouseEvent mouseEvent) 
			{
				
			}
			
			@Override
			public void mouseReleased(MouseEvent mouseEvent) 
			{
                               
			}
		});
		
        contourPlot.addMouseMotionListener(new MouseMotionAdapter() 
        {			            	
        	@Override
        	public void mouseMoved(MouseEvent mouseEvent) 
        	{
        		// The cursor is stored before the plot's own updates run, and the label repaint
        		// comes last because it reads the crosshair scenario from Session.
        		contourPlot.setCursorLocalX(mouseEvent.getX());
        		contourPlot.setCursorLocalY(mouseEvent.getY());
        			
        		contourPlot.calcCursorXY(mouseEvent);	
        		contourPlot.setCrossHairScenarion();
        		contourPlot.showScenarioName();
        		
        		repaintAllGUIs();
        		// The main window's CPLOM panel is repainted on every move as well.
        		Ralvalor.getRalvalorInstance().getCplomPanel().repaintAllGUIs();
        	}
        	
        });
	}
	
	public void run() 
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

	protected void setUp() 
	{
		initComponents();
	}

	protected void start() 
	{
		addPanel();
		frame.setVisible(true);
	}

	protected void initComponents() 
	{
		int width = 500;
		int height = 500;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1280x800 screen the 500x500 window lands at x = 390, y = 150.
		int xLocation = (int) ((screenSize.getWidth() - width) * 0.5);
		int yLocation = (int) ((screenSize.getHeight() - height) * 0.5);

		frame = new JFrame("Contour plot: " + contourPlot.getIndicator().getName());
		frame.setSize(new Dimension(width, height));
		frame.setLocation(xLocation, yLocation);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// set frame's layout...
		frame.getContentPane().setLayout(
				new TableLayout(new double[][] {
						{ 0, TableLayout.FILL, 0 },
						{ 0, TableLayout.FILL, 0 } }));
	}

	protected void addPanel() 
	{
		mainPanel = new JPanel();

		mainPanel.setBackground(Color.WHITE);

		// A 30-pixel border row and column on each side hold the labels: the indicator above the
		// plot, option 0 below it, and option 1 to its left.
		final int borderWidth = 30;
		
		double mainPanelLayout[][] = { { borderWidth, TableLayout.FILL , borderWidth }, 
									   { borderWidth, TableLayout.FILL , borderWidth } };

		
		mainPanel.setLayout(new TableLayout(mainPanelLayout));

		addLabels();
		addPlot();
		
		// Swaps the content pane's TableLayout for a BorderLayout so mainPanel fills the window.
		Container frameContainer = frame.getContentPane();
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);		
	}
	
	protected void addLabels()
	{
		indicatorLabel = new JLabel(contourPlot.getIndicator().getName(), SwingConstants.CENTER);
		indicatorLabel.setFont(Constants.OVERVIEW_TITLE_FONT);
		indicatorLabel.setForeground(Constants.MAIN_COLOR);
		mainPanel.add(indicatorLabel, "1,0");

		// mngOption0Label
		mngOption0Label = new JLabel(Session.getMngOption(0).getName(), SwingConstants.CENTER);
		mngOption0Label.setFont(Constants.OVERVIEW_TITLE_FONT);
		mngOption0Label.setForeground(Constants.MAIN_COLOR);
		mainPanel.add(mngOption0Label, "1,2");

		// mngOption1Label
		mngOption1Label = new JLabel(Session.getMngOption(1).getName(), SwingConstants.CENTER);
		// Draws this label's text vertically so it fits the narrow left column beside the plot.
		mngOption1Label.setUI(new VerticalLabelUI(false));
		mngOption1Label.setFont(Constants.OVERVIEW_TITLE_FONT);
		mngOption1Label.setForeground(Constants.MAIN_COLOR);
		mainPanel.add(mngOption1Label, "0,1");
	}
	
	protected void addPlot()
	{
		// The plot takes the centre cell, which grows with the window.
		mainPanel.add(contourPlot, "1,1");
	}
	
	/**
	 * Labels show name and value while a crosshair scenario exists, and only the bare names
	 * otherwise.
	 */
	protected void repaintAllGUIs()
	{
		MngOption mngOption0 = Session.getMngOption(0);
		MngOption mngOption1 = Session.getMngOption(1);
		
		// Option values go through Util.roundToOneHundredth and the indicator's scenario average
		// through Util.roundToOneTenth.
		if(Session.getCrosshairScenario() != null)
		{
			String mng0Text = mngOption0.getName() + ": " + Util.roundToOneHundredth(Session.getCrosshairScenario().getMngAction().getMngValue(mngOption0));
			mngOption0Label.setText(mng0Text);
			
			String mng1Text = mngOption1.getName() + ": " + Util.roundToOneHundredth(Session.getCrosshairScenario().getMngAction().getMngValue(mngOption1));
			mngOption1Label.setText(mng1Text);
			
			String labelText = contourPlot.getIndicator().getName() + ": " + Util.roundToOneTenth(Session.getCrosshairScenario().getAverageValue(contourPlot.getIndicator()));
			indicatorLabel.setText(labelText);
		}
		else
		{
			mngOption0Label.setText(mngOption0.getName());
			mngOption1Label.setText(mngOption1.getName());
			indicatorLabel.setText(contourPlot.getIndicator().getName());
		}
		
		// The plot repaints after the labels are updated, so both reflect the same mouse position.
		contourPlot.repaint();
	}
}
