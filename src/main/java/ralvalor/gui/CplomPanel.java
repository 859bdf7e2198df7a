package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import ralvalor.component.VerticalLabelUI;
import ralvalor.data.Indicator;
import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.plot.ContourPlot;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * This panel handles the creation of the contour plots as well as the 
 * labels related to them.
 * <br>Handles interactions between the GUI components of these plots as well
 * as displaying global options.
 *
 */
public class CplomPanel extends JPanel {
	
	private JPanel panel;
	private double[][] panelLayout;
	private JPanel centerPanel; // holds all ContourPlots
	private double[][] centerPanelLayout;
	private JPopupMenu popup; // right click menu
	private ActionListener menuListener; 
	
	private JLabel mngOption0Label;
	private JLabel mngOption1Label;
	
	private List<JLabel> indicatorLabelList = new ArrayList<JLabel>();
	private List<ContourPlot> contourPlotList = new ArrayList<ContourPlot>();
	private ContourPlot cursorOnCplotPanel; // current cplot the mouse is over
	private List <JMenuItem> addPlotMenuItems = new ArrayList<JMenuItem>(); // to show hidden cplots from the popup menu
	
	CplomPanel(){
		init();
		
		/* popup menu allowing the user to show hidden plots */
		popup = new JPopupMenu();
		
		menuListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The command is the menu item's label text, so this string and the labels built
				// in addPopupMenuItems must match exactly, leading spaces included. If two
				// indicators share a name, one click shows both.
				if (e.getActionCommand().equals("Show all Contour Plots")) {
					showAllPlots();
					Ralvalor.getRalvalorInstance().getTradeoffsIndicatorsPanel().setAllCBoxSelected(true);
				}
				else {
					for (int i = 0; i < Session.getIndicatorNum(); i++) {
						if (e.getActionCommand().equals(
								"   Show " + Session.getIndicator(i).getName() + " Contour Plot")) {
							Session.getIndicator(i).setVisible(true);
							// Called once per matching indicator, so duplicate names trigger more
							// than one refresh.
							Ralvalor.getRalvalorInstance().updateIndicatorVisibility();
						}
					}
				}
			}
		};
		
		// Add show all plots option
		JMenuItem mi;
		// Added in the constructor, before addPopupMenuItems runs, so it always sits at the top of
		// the menu.
		popup.add(mi = new JMenuItem("Show all Contour Plots")); // insert a menu item
		mi.setHorizontalTextPosition(SwingConstants.RIGHT); // put text to the right
		mi.addActionListener(menuListener); // add a listener for clicks
		popup.setBorder(new BevelBorder(BevelBorder.RAISED));
	}
	
	/**
	 * Define the user interface components.
	 */
	protected void init() {
		panel = new JPanel();
		panel.setBackground(Color.white);
		centerPanel = new JPanel();
		centerPanel.setBackground(Color.white);
				
		/* Add popup menu */
		centerPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				// Some platforms report the popup trigger on press and others on release.
				// Listening to click, press and release covers both, and isPopupTrigger in
				// showPopup filters out the rest.
				if (mouseEvent.getButton() == MouseEvent.BUTTON3){
					showPopup(mouseEvent);
				}
			}
			
			public void mousePressed(MouseEvent mouseEvent) {
				if (mouseEvent.getButton() == MouseEvent.BUTTON3){
					showPopup(mouseEvent);
				}
			}
			
			public void mouseReleased(MouseEvent mouseEvent) {
				if (mouseEvent.getButton() == MouseEvent.BUTTON3){
					showPopup(mouseEvent);
				}
			}
			
			private void showPopup(MouseEvent e) {
				if (e.isPopupTrigger() && getPopup() != null) {
					getPopup().show(centerPanel, e.getX(), e.getY());
				}
			}
		});
		
		setLayout(new BorderLayout());

		// With no constraint, BorderLayout places the panel in CENTER.
		add(panel);
	}
	
	/**
	 * Set up the main layout of the Cplom (CplomPanel) in table layout.
	 */
	private void setPanelLayout() {
		int borderGap = 20; 
		panelLayout = new double[2][];  // column and row respectively
		
		// panelLayout[0]: double array of the widths of each column which are measured in pixels
		//		        , percentages, and/or 
		// 				  FILL (meaning a column width/row height is determined by the window size)
		// panelLayout[1]: same but for rows
		
		/* panelLayout:
		 *
		 *   borderGap column (vertical label) | FILL column (center panel)
		 *   FILL row (center panel)
		 *   borderGap row (horizontal label)
		 */
		
		panelLayout[0] = new double[2];
		panelLayout[1] = new double[2];
		
		panelLayout[0][0] = borderGap;
		panelLayout[0][1] = TableLayout.FILL;
		panelLayout[1][0] = TableLayout.FILL;
		panelLayout[1][1] = borderGap;
		
		// The constraints used in addGUI ("1,0" center, "1,1" bottom label, "0,0" left vertical
		// label) are "column,row" cells of this grid.
		panel.setLayout(new TableLayout(panelLayout));
	}
	
	/**
	 * Set up the layout for the CplomPanel in table layout.
	 */
	private void setCenterPanelLayout() {
		int colNum = Session.getIndicatorDrawnColNum();
		int rowNum = Session.getIndicatorDrawnRowNum();
		// GUI for each cplot consists of its name row (plotNameGap high) + the actual cplot
		int plotNameGap = 15; 
		int blankGap = 1;
		centerPanelLayout = new double[2][];
		
		// see setPanelLayout() for more information...
	
		/* centerPanelLayout:
		 *   columns: blankGap, then FILL + blankGap for each column
		 *   rows:    blankGap, then plotNameGap + FILL + blankGap for each row
		 */
		
		centerPanelLayout[0] = new double [2*colNum + 1];
		// Example: 2 columns and 3 rows give 5 column entries and 10 row entries. An indicator at
		// row r, column c gets its name at column 1+2c, row 1+3r, and its plot at row 2+3r. For
		// r=1, c=1 that is "3,4" and "3,5".
		centerPanelLayout[1] = new double [3*rowNum + 1];
		
		centerPanelLayout[0][0] = blankGap;
		for (int i = 0; i < colNum; i++){
			centerPanelLayout[0][2*i + 1] = TableLayout.FILL;
			centerPanelLayout[0][2*i + 2] = blankGap;
		}
		
		centerPanelLayout[1][0] = blankGap;
		for (int i = 0; i < rowNum; i++){
			centerPanelLayout[1][3*i + 1] = plotNameGap;
			centerPanelLayout[1][3*i + 2] = TableLayout.FILL;
			centerPanelLayout[1][3*i + 3] = blankGap;
		}
		
		centerPanel.setLayout(new TableLayout(centerPanelLayout));
		
	}
	
	public void createLabels() {
		mngOption0Label = new JLabel(Session.getMngOption(0).getName(),SwingConstants.CENTER);
		mngOption0Label.setFont(Constants.OVERVIEW_TITLE_FONT);
		mngOption0Label.setForeground(Constants.MAIN_COLOR);
		
		mngOption1Label = new JLabel(Session.getMngOption(1).getName(),SwingConstants.CENTER);
		mngOption1Label.setUI(new VerticalLabelUI(false));
		mngOption1Label.setFont(Constants.OVERVIEW_TITLE_FONT);
		mngOption1Label.setForeground(Constants.MAIN_COLOR);
		
		// Labels are created in indicator index order. Later lookups use the indicator's rank as
		// the list index, so ranks must fall in 0..getIndicatorNum()-1.
		for (int i = 0; i < Session.getIndicatorNum(); i++){
			JLabel label = new JLabel("",SwingConstants.CENTER);
			indicatorLabelList.add(label);
		}
	}
	
	public void createPlotPanels(){
		for (int i = 0; i < Session.getIndicatorNum(); i ++){
			
			final ContourPlot cplotPanel = new ContourPlot(Session.getMngOption(0), Session.getMngOption(1), Session.getIndicator(i));
			
			cplotPanel.setBackground(Color.white);
			
			/* right click popup menu for each cplot */
			cplotPanel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent mouseEvent) {
					if (mouseEvent.getButton() == MouseEvent.BUTTON1){ // if left click
						cplotPanel.createScenario();
					}else if (mouseEvent.getButton() == MouseEvent.BUTTON3){
						showPopup(mouseEvent); // if right click
					}
				}
				
				public void mousePressed(MouseEvent mouseEvent) {
					if (mouseEvent.getButton() == MouseEvent.BUTTON3)
						showPopup(mouseEvent);
				}
				
				public void mouseReleased(MouseEvent mouseEvent) {
					if (mouseEvent.getButton() == MouseEvent.BUTTON3)
						showPopup(mouseEvent);
				}
				
				private void showPopup(MouseEvent e) {
					if (e.isPopupTrigger() && cplotPanel.getPopup() != null) {
						cplotPanel.getPopup().show(cplotPanel, e.getX(), e.getY());
					}
				}
			});
			
			cplotPanel.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent mouseEvent){
					try {
						// Every mouse move waits 100 ms before the crosshair is updated.
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					cplotPanel.setCursorLocalX(mouseEvent.getX());
					cplotPanel.setCursorLocalY(mouseEvent.getY());
					cplotPanel.calcCursorXY(mouseEvent);
					cplotPanel.setCrossHairScenarion();
					cplotPanel.showScenarioName();
					// Must be set before setCplotsSeeMCTrial, which dereferences it.
					cursorOnCplotPanel = cplotPanel;
					setCplotsSeeMCTrial(); // only one plot currently handles MC trials
					Ralvalor.getRalvalorInstance().updatePlots();
				}
			});
			
			// The list index equals the indicator index i, and addCploms looks plots up by rank.
			contourPlotList.add(cplotPanel);
		}
	}
	
	public void addGUI(){
		// Both layouts must be in place before any component is added with a "column,row"
		// constraint.
		setPanelLayout();
		setCenterPanelLayout();
		panel.add(centerPanel, "1,0");
		addMngOptionLabels();
		addIndicatorLabels();
		addCploms();
	}
	
	public void addMngOptionLabels(){
		panel.add(mngOption0Label, "1,1");
		panel.add(mngOption1Label, "0,0");
	}
	
	public void addIndicatorLabels(){
		for(Indicator indicator : Session.getIndicators()){
			if (!indicator.isVisible()){
				continue;
			}
			
			int[] colRow = Session.getIndicatorRowColPosition(indicator);
			int r = colRow[0];
			int c = colRow[1];
			String label = indicator.getShortName();
			
			JLabel nameLabel = indicatorLabelList.get(Session.getIndicatorRank(indicator)); // the indicator's JLabel
			nameLabel.setText(label);
			nameLabel.setForeground(Constants.MAIN_COLOR);
			nameLabel.setFont(Constants.OVERVIEW_TITLE_FONT);
			// Re-adding a component that already has a parent moves it rather than duplicating it,
			// so repaintPanelLayout can call this again.
			centerPanel.add(nameLabel, (1 +2*c) + "," + (1 + 3*r) );
		}
	}
	
	public void addCploms(){
		for(Indicator indicator : Session.getIndicators()){
			if (!indicator.isVisible()){
				continue;
			}
			
			int[] colRow = Session.getIndicatorRowColPosition(indicator);
			int r = colRow[0];
			int c = colRow[1];
			
			ContourPlot cplot = contourPlotList.get(Session.getIndicatorRank(indicator)); // get the contour plot by rank
			centerPanel.add( cplot, (1 + 2*c) + "," + (2 + 3*r));
			cplot.repaint();
		}
		
	}
	
	/* repaint entire panel GUIs */
	public void repaintAllGUIs(){
		
		MngOption mngOption0 = Session.getMngOption(0);
		MngOption mngOption1 = Session.getMngOption(1);
		
		/* update MngOption labels and indicator labels */
		if (Session.getCrosshairScenario() != null){
			// With a crosshair scenario, the labels show its values. Otherwise, at 335, they fall
			// back to the bare names.
			String mng0Text = mngOption0.getName()+": "+Util.roundToOneHundredth(Session.getCrosshairScenario().getMngAction().getMngValue(mngOption0));
			mngOption0Label.setText(mng0Text);
			String mng1Text = mngOption1.getName()+": "+Util.roundToOneHundredth(Session.getCrosshairScenario().getMngAction().getMngValue(mngOption1));			
			mngOption1Label.setText(mng1Text);
			for (int i = 0; i < Session.getIndicatorNum(); i++){
				JLabel label = indicatorLabelList.get(i);
				Indicator indicator = Session.getIndicator(i);
				String labelText = indicator.getShortName()+": "+Util.roundToOneTenth(Session.getCrosshairScenario().getAverageValue(indicator));
				label.setText(labelText);
			}
		}else {
			mngOption0Label.setText(mngOption0.getName());
			mngOption1Label.setText(mngOption1.getName());
			for (int i = 0; i < Session.getIndicatorNum(); i++){
				JLabel label = indicatorLabelList.get(i);
				Indicator indicator = Session.getIndicator(i);
				String labelText = indicator.getShortName();
				label.setText(labelText);
			}			
		}
		
		/* repaint GUIs */
		for (ContourPlot cplot : contourPlotList){
			cplot.repaint();
		}
	}
	
	public void repaintPanelLayout(){
		// Rebuilds the grid for the current row and column counts, then re-places only the visible
		// indicators.
		setCenterPanelLayout();
		addIndicatorLabels();
		addCploms();
	}
	
	public void showAllPlots(){
		for (int i = 0; i < Session.getIndicatorNum(); i++){
			Session.getIndicator(i).setVisible(true);
		}
		Ralvalor.getRalvalorInstance().updateIndicatorVisibility();
	}
	
	
	public JPopupMenu getPopup() {
		return popup;
	}
	
	public void addPopupMenuItems() {
		for (int i = 0; i < Session.getIndicatorNum(); i++) {
			JMenuItem menuItem;
			popup.add(menuItem = new JMenuItem("   Show "+Session.getIndicator(i).getName()+" Contour Plot"));
			menuItem.setHorizontalTextPosition(SwingConstants.RIGHT); // put text to the right
			menuItem.addActionListener(menuListener);
			// Starts hidden. setPlotMenuItemVisible reveals it by rank when the matching plot is
			// hidden.
			menuItem.setVisible(false);
			addPlotMenuItems.add(menuItem);
		}
	}
	
	public void setContourPlotVisible(int rank, boolean visible) {
		contourPlotList.get(rank).setVisible(visible);
	}
	
	public void setPlotMenuItemVisible(int rank, boolean visible) {
		addPlotMenuItems.get(rank).setVisible(visible);
	}
	
	public void setCplotsSeeMCTrial() {
		for (ContourPlot cplot : contourPlotList) {
			cplot.setSeeMCTrials(false);
		}
		// currently only one of the cplots displays MC trials
		cursorOnCplotPanel.setSeeMCTrials(true);		
	}
}
