/*
 * Asks the user for a second indicator to pair with the given first one, then opens a
 * ScatterPlotFrame for the pair. run queues setUp and then start on the Swing event thread: setUp
 * builds and centres a fixed-size frame, and start lays out three stacked panels (first-indicator
 * label, combo box, buttons) and shows it. Both buttons hide and dispose the frame, while the
 * window's own close control also triggers a preference update.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ralvalor.data.Indicator;
import ralvalor.data.Session;

/**
 * Prompts the user to select another indicator to create a scatter plot. 
 *
 */
public class IndicatorSelector {
	private JFrame frame;
	private JPanel mainPanel;
	private JPanel northPanel;
	private JPanel centrePanel;
	private JPanel southPanel;
	
	private JComboBox indicatorComboBox;
	
	private Indicator firstIndicator;
	
	public IndicatorSelector(Indicator firstIndicator){
		this.firstIndicator = firstIndicator;
	}
	
	public void run() {
		// setUp and start run together on the event dispatch thread, and start relies on the frame
		// that setUp creates, so they must stay in this order.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setUp();
				start();
			}});
	}
	
	protected void setUp(){
		initComponents();
	}

	protected void start(){
		addPanel();
		frame.setVisible(true);
	}

	private void initComponents() {
		int width = 420;
		int height = 120;
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen; for example, a screen 1920 pixels wide gives x = (1920
		// - 420) * 0.5 = 750.
		int xLocation = (int) ((screenSize.getWidth() - width)*0.5);
		int yLocation = (int) ((screenSize.getHeight() - height)*0.5);
		
		frame = new JFrame("Scatter Plot Creator");
		frame.setSize(new Dimension(width,height));
		frame.setLocation(xLocation,yLocation);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE); // so that closing this Frame doesn't close RALVALOR
		
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Runs only when the user closes the window with its close control, not when a
				// button disposes it.
				Ralvalor.getRalvalorInstance().setPreferences(); // running Preferences need to be updated
			};
		});

		// main layout
		frame.getContentPane().setLayout(new TableLayout(new double[][] {
				{0.0, TableLayout.FILL, 0.0 },
				{0.0, TableLayout.FILL, 0.0 }}));
		frame.setResizable(false);

	}
	
	protected void addPanel(){

		// base panel for all elements
		mainPanel = new JPanel();

		double[][] mainLayout = new double[2][];
		mainLayout[0] = new double[] {TableLayout.FILL};
		// Values below 1 are fractions of the panel height, so the label, combo box and button
		// rows get 37%, 37% and 26% of it.
		mainLayout[1] = new double[] {0.37, 0.37, 0.26};

		mainPanel.setLayout(new TableLayout(mainLayout));
		
		addGUI();
		
		Container frameContainer = frame.getContentPane();
		
		// Replaces the TableLayout set in initComponents, so mainPanel alone fills the content
		// pane.
		frameContainer.setLayout(new BorderLayout());
		frameContainer.add(mainPanel, BorderLayout.CENTER);
	}
	
	private void addGUI(){
		setUpPanels();
		addFirstIndLabel();
		addIndicatorElements();
		addButtons();	
	}
	
	private void setUpPanels(){
		northPanel = new JPanel();
		mainPanel.add(northPanel, "0,0");
		
		centrePanel = new JPanel();
		mainPanel.add(centrePanel, "0,1");
		
		southPanel = new JPanel();
		mainPanel.add(southPanel, "0,2");
		
	}
	
	private void addFirstIndLabel(){ // add label stating which indicator was first selected.

		double[][] northLayout = new double[2][];
		northLayout[0]= new double[] {TableLayout.FILL};
		northLayout[1]= new double[] {TableLayout.FILL};
		
		northPanel.setLayout(new TableLayout(northLayout));
		
		JLabel label = new JLabel(" First indicator: \"" + firstIndicator.getName() +"\"");
		
		northPanel.add(label, "0,0");
	}
	
	private void addIndicatorElements(){ // add combo box for selecting additional indicator
		
		double[][] centreLayout = new double[2][];
		centreLayout[0] = new double[] {125.0,TableLayout.FILL};
		centreLayout[1] = new double[]{TableLayout.FILL};
		
		centrePanel.setLayout(new TableLayout(centreLayout));
		
		JLabel label = new JLabel(" Second indicator: ");
		centrePanel.add(label, "0,0");
		
		// Index 0 holds a blank entry, so indicator i sits at combo index i + 1; five indicators
		// give an array of length six.
		String[] options = new String[Session.getIndicatorNum()+1];
		options[0] = "";
		for (int i = 0; i < Session.getIndicatorNum(); i++){
			options[i+1] = Session.getIndicator(i).getName();
		}
		
		indicatorComboBox = new JComboBox(options);
		
		centrePanel.add(indicatorComboBox, "1,0");
		
	}
	
	private void addButtons(){
		
		double[][] southLayout = new double[2][];
		southLayout[0] = new double[] {TableLayout.FILL, 150.0, 80.0};
		southLayout[1] = new double[] {TableLayout.FILL};
		
		southPanel.setLayout(new TableLayout(southLayout));
		
		/*** Create scatter plot button ***/
		JButton okButton = new JButton("Create Scatter Plot");
		okButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				// Selected second indicator. If none was selected, show error message.
				int index = indicatorComboBox.getSelectedIndex();
				// Index 0 is the blank entry, which means no second indicator has been picked yet.
				if (index == 0){
					JOptionPane.showMessageDialog(frame, "Second indicator is not selected.");
				}else {
					// Subtracting one undoes the blank-entry offset; combo index 3 maps to
					// Session.getIndicator(2).
					Indicator secondIndicator = Session.getIndicator(indicatorComboBox.getSelectedIndex() - 1);
					ScatterPlotFrame scatterPlotFrame = new ScatterPlotFrame(firstIndicator, secondIndicator);
					scatterPlotFrame.run();
					// The selector closes only after the scatter plot frame has been started.
					frame.setVisible(false);
					frame.dispose();
				}
			}
		});
		
		southPanel.add(okButton, "1,0");
		
		/*** cancel (close) button ***/
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				frame.setVisible(false);
				frame.dispose();
			}
		});
		southPanel.add(cancelButton, "2,0");
	}
	
}
