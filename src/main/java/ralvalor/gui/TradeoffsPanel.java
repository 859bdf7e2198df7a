/*
 * Shows a row of option boxes above a plot area and rebuilds the plot area whenever the plot type,
 * grouping or sort order changes. The chosen options are kept in public static fields, so every
 * instance shares them and each constructor resets them. createIndicatorPlots and
 * createScenarioPlots build one plot of each of the three kinds per indicator or scenario into six
 * lists. addPlots then picks one list by plotType and groupBy and places a label and a plot in
 * each column of a TableLayout. createIndicatorPlots must run before an indicator-grouped
 * addPlots, and addSortByIndComboBox must be called once Session holds its indicators, since init
 * leaves that slot empty.
 */
package ralvalor.gui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.plot.BarPlotIndicator;
import ralvalor.plot.BarPlotScenario;
import ralvalor.plot.MultipodesIndicator;
import ralvalor.plot.MultipodesScenario;
import ralvalor.plot.StarGlyphIndicator;
import ralvalor.plot.StarGlyphScenario;
import ralvalor.util.Constants;

/*
 * This is a parent panel that holds all the plots in the Tradeoffs tab.
 */
public class TradeoffsPanel extends JPanel{
	/**
	 * Stores the selected index of the plot type box directly, so BAR_PLOT, STAR_GLYPH and
	 * MULTIPODES must stay in the same order as the labels in addPlotTypeComboBox.
	 */
	public static int plotType; // 0 for BarPlot, 1 for Star Glyph, 2 for Multipodes
	public static final int BAR_PLOT = 0, STAR_GLYPH = 1, MULTIPODES = 2;
	/**
	 * Holds the selected index of the group by box; addPlots treats any value other than
	 * GROUP_BY_INDICATOR as grouping by scenario.
	 */
	public static int groupBy; // 0 for per indicator, 1 for per scenario
	public static final int GROUP_BY_INDICATOR = 0, GROUP_BY_SCENARIO = 1;
	/**
	 * Passed to Session.getSortedScenarios when scenario columns are laid out; it is set to null
	 * when the box shows "None".
	 */
	public static Indicator sortByIndicator; // null for none
	/**
	 * Holds the selected index of the uncertainty box, so it takes one of the four values of the
	 * constants below.
	 */
	public static int uncertainty; // 0 for none, 1 for error bars
	public static final int NO_UNCERTAINTY = 0, ERROR_BAR = 1, BOX_PLOT = 2, DISTRIBUTION = 3;
	
	private JPanel northPanel, plotPanel;
	private JComboBox sortByIndComboBox, uncertaintyComboBox;
	/**
	 * The labels embed Session.getErrorBarPercentage at the time they are built;
	 * updateUncertaintyOptions rebuilds them when that value changes.
	 */
	private String[] uncertaintyOptions;
	
	/**
	 * Indicator lists are read by each indicator's Session rank. Scenario lists are read by column
	 * position, and the crosshair plots are appended last.
	 */
	private List<BarPlotIndicator> barPlotIndicatorsList;
	private List<BarPlotScenario> barPlotScenariosList; 
	private List<StarGlyphIndicator> starGlyphIndicatorsList;
	private List<StarGlyphScenario> starGlyphScenariosList;
	private List<MultipodesIndicator> multipodesIndicatorsList;
	private List<MultipodesScenario> multipodesScenariosList;
		
	/**
	 * Set to true after a plot type or grouping change, which rebuilds the plots, and to false
	 * after a sort or uncertainty change; callers read it through needsRepaintingInMax.
	 */
	private boolean needsRepaintInMax;
	
	/**
	 * The static options are reset before init because addUncertaintyComboBox selects the current
	 * uncertainty value. The plot lists start empty until the create methods fill them.
	 */
	TradeoffsPanel(){
		barPlotIndicatorsList = new ArrayList<BarPlotIndicator>();
		barPlotScenariosList = new ArrayList<BarPlotScenario>();
		starGlyphIndicatorsList = new ArrayList<StarGlyphIndicator>();
		starGlyphScenariosList = new ArrayList<StarGlyphScenario>();
		multipodesIndicatorsList = new ArrayList<MultipodesIndicator>();
		multipodesScenariosList = new ArrayList<MultipodesScenario>();
		
		plotType = BAR_PLOT;
		groupBy = GROUP_BY_INDICATOR;
		sortByIndicator = null;
		uncertainty = NO_UNCERTAINTY;
		init();
	}
	
	/**
	 * Initializes the panel
	 */
	protected void init(){
		setBackground(Color.WHITE);
		JPanel mainPanel = new JPanel();
		// One fixed 25 pixel row holds the controls; the plots fill the rest of the height.
		double[][] mainLayout = {
				{TableLayout.FILL},		// Columns
				{25, TableLayout.FILL}};		// Rows
		mainPanel.setLayout(new TableLayout(mainLayout));
		
		// Add controls
		northPanel = new JPanel();
		plotPanel = new JPanel();
		plotPanel.setBackground(Color.WHITE);
		
		mainPanel.add(northPanel, "0,0");
		mainPanel.add(plotPanel, "0,1");
		
		String plotTypeLabel = " Plot type";
		String groupByLabel = "  Group by";
		String sortByIndLabel = "  Sort scenarios by";
		String uncertaintyLabel = "  Uncertainty";
	
		// Fixed widths (60, 68, 118, 80) size the four labels in the even columns, and the fill
		// columns between them share the remaining width among the boxes.
		double[][] northLayout = {
				{60, TableLayout.FILL, 68, TableLayout.FILL, 118, TableLayout.FILL, 80, TableLayout.FILL},		// Columns
				{TableLayout.FILL}};		// Rows
		northPanel.setLayout(new TableLayout(northLayout));

		northPanel.add(new JLabel(plotTypeLabel), "0,0");
		addPlotTypeComboBox();
	
		northPanel.add(new JLabel(groupByLabel), "2,0");
		addGroupByComboBox();

		// Column 5 stays empty here; addSortByIndComboBox adds the sort box there later, once the
		// indicator names are known.
		northPanel.add(new JLabel(sortByIndLabel), "4,0");
		
		northPanel.add(new JLabel(uncertaintyLabel), "6,0");
		addUncertaintyComboBox();

		// A BorderLayout with a plain add puts mainPanel in the center, so it takes the whole
		// panel.
		setLayout(new BorderLayout());		
		add(mainPanel);
		
	}

	/**
	 * Adds the PlotType combo box
	 */
	private void addPlotTypeComboBox(){
		final String[] types = {"Bar charts", "Star glyphs", "Multipodes plot"};
		final JComboBox plotTypeComboBox = new JComboBox(types);
		plotTypeComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				// The uncertainty box is created later in init(), but this listener only runs on a
				// user selection, after init() has finished. Star glyphs, like a single simulation,
				// disable the uncertainty choice.
				plotType = plotTypeComboBox.getSelectedIndex();
				uncertaintyComboBox.setEnabled(plotType != STAR_GLYPH && Session.getSimulationNum() > 1);
				// With indicator grouping, this reuses the plots already built; with scenario
				// grouping, it recreates them.
				addPlots();
				needsRepaintInMax = true;
				Ralvalor.getRalvalorInstance().repaintTradeoffsPanel();
			}
		});
		northPanel.add(plotTypeComboBox, "1,0");		
	}
	
	/**
	 * Adds the groupBy combo box
	 */
	private void addGroupByComboBox(){
		// The order must match GROUP_BY_INDICATOR and GROUP_BY_SCENARIO, because the selected
		// index is stored as groupBy.
		final String[] groups = {"Indicator", "Scenario"};
		final JComboBox groupByComboBox = new JComboBox(groups);
		groupByComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				groupBy = groupByComboBox.getSelectedIndex();
				addPlots();
				needsRepaintInMax = true;
				Ralvalor.getRalvalorInstance().repaintTradeoffsPanel();
			}
		});
		northPanel.add(groupByComboBox, "3, 0");
	}

	/**
	 * Adds the sortScenariosByInd combo box
	 */
	public void addSortByIndComboBox(){
		// Slot 0 is "None", so box entry i maps to indicator i-1. For example, with three
		// indicators there are four entries, and picking entry 2 selects Session.getIndicator(1).
		String[] indNames = new String[Session.getIndicatorNum() + 1];
		indNames[0] = "None";
		for(int i=1; i<indNames.length; i++){
			indNames[i] = Session.getIndicator(i-1).getName();
		}
		sortByIndComboBox = new JComboBox(indNames);
		sortByIndComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				if(sortByIndComboBox.getSelectedIndex() == 0){
					sortByIndicator = null;
				} else {
					sortByIndicator = Session.getIndicator(sortByIndComboBox.getSelectedIndex() - 1);
				}
				addPlots();
				// Resorting rebuilds the plots but clears the flag, unlike the plot type and
				// grouping changes.
				needsRepaintInMax = false;
				Ralvalor.getRalvalorInstance().repaintTradeoffsPanel();
			}
		});
		northPanel.add(sortByIndComboBox, "5, 0");
	}
	
	/**
	 * Adds the uncertainty combo box
	 */
	private void addUncertaintyComboBox(){
		uncertaintyOptions = new String[]{"None", "Error bars (Bar: avg. Whisker:" + Session.getErrorBarPercentage() + "% conf. int.)", "Box Plot (Box: 50% conf., Whisker: " + Session.getErrorBarPercentage() + "% conf. )", "Shaded distribution"};
		uncertaintyComboBox = new JComboBox(uncertaintyOptions);
		// This relies on the constructor having set uncertainty before init runs.
		uncertaintyComboBox.setSelectedIndex(uncertainty);
		uncertaintyComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				// No addPlots call: an uncertainty change only asks for a repaint, and the plot
				// layout stays as it was.
				uncertainty = uncertaintyComboBox.getSelectedIndex();
				needsRepaintInMax = false;
				Ralvalor.getRalvalorInstance().repaintTradeoffsPanel();
			}
		});
		northPanel.add(uncertaintyComboBox, "7, 0");
	}	
	
	
	/**
	 * With more than one simulation, this forces error bars and enables the box. Otherwise it
	 * keeps the current uncertainty and disables the box.
	 */
	public void setUncertaintyComboBoxSelected() {
		boolean enabled = false;
		if(Session.getSimulationNum() > 1){
			uncertainty = ERROR_BAR;
			enabled = true;
		}
		uncertaintyComboBox.setSelectedIndex(uncertainty);
		uncertaintyComboBox.setEnabled(enabled);
	}

	/**
	 * Creates the indicator plots with their tooltip mouse motion listeners
	 */
	public void createIndicatorPlots(){
		// Clearing first means each call replaces the plots rather than adding to them. The lists
		// follow the order of Session.getIndicators.
		barPlotIndicatorsList.clear();
		starGlyphIndicatorsList.clear();
		multipodesIndicatorsList.clear();
		for(Indicator indicator: Session.getIndicators()){
			final BarPlotIndicator ithBarPlotIndicator = new BarPlotIndicator(indicator);
			// Each plot shows its tooltip at the cursor position on mouse moves; drags are
			// ignored.
			ithBarPlotIndicator.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent mouseEvent) {}
				public void mouseMoved(MouseEvent mouseEvent) {
					ithBarPlotIndicator.showToolTip(mouseEvent.getX(), mouseEvent.getY());
				}
			});
			barPlotIndicatorsList.add(ithBarPlotIndicator);
			
			final StarGlyphIndicator ithStarGlyphIndicator = new StarGlyphIndicator(indicator);
			ithStarGlyphIndicator.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent mouseEvent) {}
				public void mouseMoved(MouseEvent mouseEvent) {
					ithStarGlyphIndicator.showToolTip(mouseEvent.getX(), mouseEvent.getY());
				}
			});
			starGlyphIndicatorsList.add(ithStarGlyphIndicator);
			
			final MultipodesIndicator ithMultipodesIndicator = new MultipodesIndicator(indicator);
			ithMultipodesIndicator.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent mouseEvent) {}
				public void mouseMoved(MouseEvent mouseEvent) {
					ithMultipodesIndicator.showToolTip(mouseEvent.getX(), mouseEvent.getY());
				}
			});
			multipodesIndicatorsList.add(ithMultipodesIndicator);
		}
	}
	
	/**
	 * Creates the scenario plots with their tooltip mouse motion listeners,
	 * plus plots for the crosshair scenario (if there is one)
	 */
	public void createScenarioPlots(){
		// One plot of each kind is made for every scenario in Session.getScenarios, including
		// hidden ones; addScenarioPanels later points them at the visible ones.
		barPlotScenariosList.clear();
		starGlyphScenariosList.clear();
		multipodesScenariosList.clear();
		for(Scenario scenario: Session.getScenarios()){			
			final BarPlotScenario ithBarPlotScenario = new BarPlotScenario(scenario);
			ithBarPlotScenario.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent mouseEvent) {}
				public void mouseMoved(MouseEvent mouseEvent) {
					ithBarPlotScenario.showToolTip(mouseEvent.getX(), mouseEvent.getY());
				}
			});
			barPlotScenariosList.add(ithBarPlotScenario);
			
			final StarGlyphScenario ithStarGlyphScenario = new StarGlyphScenario(scenario);
			ithStarGlyphScenario.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent mouseEvent) {}
				public void mouseMoved(MouseEvent mouseEvent) {
					ithStarGlyphScenario.showToolTip(mouseEvent.getX(), mouseEvent.getY());
				}
			});
			starGlyphScenariosList.add(ithStarGlyphScenario);
			
			final MultipodesScenario ithMultipodesScenario = new MultipodesScenario(scenario);
			ithMultipodesScenario.addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent mouseEvent) {}
				public void mouseMoved(MouseEvent mouseEvent) {
					ithMultipodesScenario.showToolTip(mouseEvent.getX(), mouseEvent.getY());
				}
			});
			multipodesScenariosList.add(ithMultipodesScenario);

		}
		
		// The crosshair plots are appended last and get no tooltip listener.
		Scenario crosshairScenario = Session.getCrosshairScenario();
		if(crosshairScenario != null){
			BarPlotScenario crosshairBarPlotScenario = new BarPlotScenario(crosshairScenario);
			barPlotScenariosList.add(crosshairBarPlotScenario);
			StarGlyphScenario crossStarGlyphScenario = new StarGlyphScenario(crosshairScenario);
			starGlyphScenariosList.add(crossStarGlyphScenario);
			MultipodesScenario crossMultipodesScenario = new MultipodesScenario(crosshairScenario);
			multipodesScenariosList.add(crossMultipodesScenario);
		}
	}

	/**
	 * Checks the "Group by" flag and adds the respective plots
	 */
	public void addPlots(){
		// Each rebuild starts from an empty panel.
		plotPanel.removeAll();
		// Scenario grouping recreates the scenario plots on each call, so a changed scenario set
		// or crosshair is picked up; indicator plots are not recreated here.
		if(groupBy == GROUP_BY_INDICATOR){
			addIndicatorPanels();
		} else {
			createScenarioPlots();
			addScenarioPanels();
		}
	}
	
	/**
	 * Plot number c goes to table column 2c+1, one of the fill columns between gaps, with its
	 * label in row 1 and its plot in row 2. For example, c=2 gives "5,1" and "5,2". A null plot
	 * leaves just the label.
	 */
	private void addLabelAndPlot(int c, JLabel label, JPanel plot){
		plotPanel.add(label, (2*c + 1) +",1");
		if(plot != null){
			plotPanel.add(plot, (2*c + 1) +",2");
		} 
	}
	
	/**
	 * Creates a table layout with colNum fill columns separated by horizontal gaps
	 * Rows: top gap, label height, plot height, vertical gap
	 * @return TableLayout
	 */
	private TableLayout createTableLayout(int topGap, int labelHeight, int vertGap, int horizGap, int colNum){
		// With rowNum fixed at 1 the rows are topGap, labelHeight, fill, vertGap.
		int rowNum = 1;
		double[][] layout = new double[2][];
		layout[0] = new double[2*colNum + 1];
		layout[1] = new double[3*rowNum + 1];

		// The columns alternate gap and fill, where -1 is TableLayout's FILL value. For example,
		// colNum=3 with gap 5 gives {5,-1,5,-1,5,-1,5}.
		for(int i=0; i<colNum; i++){
			layout[0][2*i] = horizGap;
			layout[0][2*i + 1] = -1;
		}
		layout[0][2*colNum] = horizGap;
		layout[1][0] = topGap;
		for(int i=0; i<rowNum; i++){
			layout[1][3*i + 1] = labelHeight; 
			layout[1][3*i + 2] = -1; 
			layout[1][3*i + 3] = vertGap; 
		}
		TableLayout tableLayout = new TableLayout(layout);
		return tableLayout;
	}
	
	/**
	 * Adds a number of indicator plots equivalent to the number of visible indicators visible in the Overview panel
	 */
	public void addIndicatorPanels(){		 				
		// visibleIndicators must hold at least this many entries, because it is read by position c
		// below.
		int colNum = Indicator.numOfVisibleIndicators;
		int hGap = 5, vGap = 1;
		
		TableLayout tableLayout = createTableLayout(5, 15, vGap, hGap, colNum);
		plotPanel.setLayout(tableLayout);
		
		List<? extends JPanel> indicatorsList = null;
		if(plotType == BAR_PLOT){ 			   
			indicatorsList = barPlotIndicatorsList;
		} else if(plotType == STAR_GLYPH) {
			indicatorsList = starGlyphIndicatorsList;
		} else {
			indicatorsList = multipodesIndicatorsList;
		}
					
		List<Indicator> visibleIndicators = Session.getVisibleIndicators();

		for(int c=0; c<colNum; c++){
			Indicator ithIndicator = visibleIndicators.get(c);
			// The plot is looked up by the indicator's Session rank, so the lists built by
			// createIndicatorPlots must follow that same order.
			int indicatorIndex = Session.getIndicatorRank(ithIndicator);
			
			JLabel label = new JLabel(ithIndicator.getShortName(), JLabel.CENTER);
			// The up arrow marks indicators where a higher value is best, and the down arrow the
			// others; the icon paths are relative to the working directory.
			if(ithIndicator.isMaxBest()){
				label.setIcon(new ImageIcon("images/arrow_up.png"));		
			} else {
				label.setIcon(new ImageIcon("images/arrow_down.png"));		
			}
			label.setFont(Constants.OVERVIEW_TITLE_FONT);
			label.setForeground(Constants.MAIN_COLOR);

			// Get plot
			JPanel plot = indicatorsList.get(indicatorIndex);
			addLabelAndPlot(c, label, plot);			
		}
	}

	
	/**
	 * Adds Scenario panels, plus the crosshair scenario (if there is one).
	 */
	public void addScenarioPanels(){

		// One extra column is reserved for the crosshair scenario when it exists.
		int scnNum = Scenario.numOfVisibleScenarios; // scenarios shown in the overview tab
		if(Session.getCrosshairScenario() != null){
			scnNum++;
		}
		int colNum = scnNum;
		int hGap = 2, vGap = 5;
		
		TableLayout tableLayout = createTableLayout(5, 15, vGap, hGap, colNum);
		
		plotPanel.setLayout(tableLayout);

		List<? extends JPanel> scenariosList;
		if(plotType == BAR_PLOT){ 			   
			scenariosList = barPlotScenariosList;
		} else if(plotType == STAR_GLYPH){
			scenariosList = starGlyphScenariosList;
		} else { 
			scenariosList = multipodesScenariosList;
		}
		
		// Create and add label and plot
		int index = 0; // used for plots
		// This walks all scenarios in sorted order and places only the visible ones; index counts
		// the placed columns. For example, sorted A (visible), B (hidden), C (visible) gives A at
		// index 0 and C at index 1, and the crosshair, if any, at index 2.
		for(int c=0; c<Session.getScenarios().size(); c++){
			// sortByIndicator may be null here, the "None" choice.
			Scenario scenario = Session.getSortedScenarios(sortByIndicator).get(c);
			if(scenario.isVisible()){
				// Set scenarios
				barPlotScenariosList.get(index).setScenario(scenario);
				starGlyphScenariosList.get(index).setScenario(scenario);
				multipodesScenariosList.get(index).setScenario(scenario);

				// New label
				JLabel label = new JLabel(scenario.getName(), JLabel.CENTER);
				label.setFont(Constants.OVERVIEW_TITLE_FONT);
				label.setForeground(Constants.MAIN_COLOR);
				
				JPanel plot = scenariosList.get(index);
				addLabelAndPlot(index, label, plot);
				
				index++;
			}
		}
		// Add the crosshair scenario
		Scenario crosshairScenario = Session.getCrosshairScenario();
		if(crosshairScenario != null){
			// Set scenarios
			barPlotScenariosList.get(index).setScenario(crosshairScenario);
			starGlyphScenariosList.get(index).setScenario(crosshairScenario);
			multipodesScenariosList.get(index).setScenario(crosshairScenario);
			
			// New label
			JLabel label = new JLabel(crosshairScenario.getName(), JLabel.CENTER);
			label.setFont(Constants.OVERVIEW_TITLE_FONT);
			label.setForeground(Constants.MAIN_COLOR);
			
			JPanel plot = scenariosList.get(index);
			addLabelAndPlot(index, label, plot);
		}
	}

	/**
	 * Rebuilds the uncertainty option labels with the current error bar percentage
	 */
	public void updateUncertaintyOptions(){
		uncertaintyOptions = new String[]{"None", "Error bars (Bar: avg. Whisker:" + Session.getErrorBarPercentage() + "% conf. int.)", "Box Plot (Box: 50% conf., Whisker: " + Session.getErrorBarPercentage() + "% conf. )", "Shaded distribution"};
		// A new model drops the old selection, so the current uncertainty index is selected again
		// on the next line.
		uncertaintyComboBox.setModel(new DefaultComboBoxModel(uncertaintyOptions));
		uncertaintyComboBox.setSelectedIndex(uncertainty);
		repaint();
	}
	
	/**
	 * @return the needsRepaintInMax flag set by the last combo box change
	 */
	public boolean needsRepaintingInMax(){
		return needsRepaintInMax;
	}

}
