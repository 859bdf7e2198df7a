package ralvalor.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.MngAction;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.util.Constants;
import ralvalor.util.TickMarkCalculator;
import ralvalor.util.Util;

/**
* The plot visualizing the data items and scenarios for a two-dimensional indicator pair in a scatter plot.
*/
public class ScatterPlot extends JPanel{
	/**
	 * Dots are drawn as circles of this radius, and hovering is detected within the square of the
	 * same half-width around each dot centre.
	 */
	private final int DOT_RADIUS = 5;
	private final int DOT_MOUSE_DIF = 5;
	
	protected final int leftBottomBorderWidth = 30;
	protected final int rightTopBorderWidth = 20;
	private Indicator xIndicator;
	private Indicator yIndicator;
	private int x; //The coordinate information of this panel.
	private int y;
	private int w;
	private int h;
	private int previousW;
	private int previousH;
	private Object[] xAxisTickMarks; //A cached array of tick marks for the x axis.
	private double xMinLabel; //The minimum value for the x axis scale
	private double xMaxLabel; //The maximum value for the x axis scale
	private Object[] yAxisTickMarks; //A cached array of tick marks for the y axis.
	private double yMinLabel; //The minimum value for the y axis scale	
	private double yMaxLabel; //The maximum value for the y axis scale
	private Map<DataItem,int[]> dotLocations; //Keeps the location of the drawn data items in order
															//to find the dot under the mouse
	private DataItem mouseOnDataItem; //The data item on which the mouse is located
	
	/**
	* Constructor for the ScatterPlot class. Initializes instance variables. 
	* @param xInd: The indicator to visualize in the x-axis 
	* @param yInd: The indicator to visualize in the y-axis 
	*/	
	public ScatterPlot(Indicator xInd, Indicator yInd){
		xIndicator = xInd;
		yIndicator = yInd;
		// The origin is offset by the border widths so that the axis labels fit to the left and
		// below. It is computed only here, not on each paint.
		x = getX() + leftBottomBorderWidth;
		y = getY() + rightTopBorderWidth;
		dotLocations = new HashMap<DataItem,int[]>();
		mouseOnDataItem = null; 
	}

	/**
	* Overrides JPanel's paint(Graphics g) method to draw all of the plot components.
	* @param g: The Graphics object used for rendering.
	*/	
	public void paint(Graphics g){		
		// The old size is kept before w and h are recomputed, so the axis label methods can see
		// whether the size changed and rebuild their cached tick marks.
		previousW = w; //Store the previous coordinate information
		previousH = h;
		w = getWidth() - leftBottomBorderWidth - rightTopBorderWidth;
		h = getHeight() - leftBottomBorderWidth - rightTopBorderWidth;	
		// Must run before drawScatterDots, because drawing the axis labels sets xMinLabel,
		// xMaxLabel, yMinLabel and yMaxLabel, which the dot positions are scaled against.
		drawBorder((Graphics2D) g);
		drawScatterDots((Graphics2D) g);
	}
	
	/**
	* Clears the drawn rectangle and fills it with the white color.
	* @param g: The graphics object used for rendering.
	*/
	private void clear(Graphics g){
		g.clearRect(x, y, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(x, y, w, h);
	}

	/**
	* Draws the scatter dots for the current session and the selected indicator pair.
	* 1. draw the data items, filtered data items as unfilled white dots
	* 2. draw the dot of the data item under the mouse, if it's set
	* 3. draw scenarios on the canvas
	* @param g: The graphics object used for rendering.
	*/
	private void drawScatterDots(Graphics2D g){
		// Rebuilt on every paint, so hit testing always matches the dots as last drawn.
		dotLocations.clear();

		// draw filtered dots first, so they appear at the bottom of the z order
		for (DataItem dataItem : Session.getDataItems()) {
			double xValue = dataItem.getAverageValue(xIndicator);
			double yValue = dataItem.getAverageValue(yIndicator);
			// Maps a value linearly onto the axis range. For example, w=300, range 0..10 and value
			// 2.5 give x+75. This requires xMaxLabel > xMinLabel.
			int xLocal = x + (int) (w * (xValue - xMinLabel) / (xMaxLabel - xMinLabel));
			// Screen y grows downward, so the value is subtracted from the bottom edge. For
			// example, h=200, range 0..100 and value 25 give y+150.
			int yLocal = y + h - (int) (h * (yValue - yMinLabel) / (yMaxLabel - yMinLabel));
			if (dataItem.isFiltered()) {
				g.setColor(Color.WHITE);
				g.fillOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
				g.setColor(Color.LIGHT_GRAY);
				g.drawOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
			}
			// Every data item gets a location, filtered or not, so getMouseOnDataItem finds an
			// entry for every item present at the last paint.
			dotLocations.put(dataItem, new int[]{xLocal, yLocal});
		}

		// then draw unfiltered dots, which appear at the top of the z order
		for (DataItem dataItem : Session.getDataItems()) {
			double xValue = dataItem.getAverageValue(xIndicator);
			double yValue = dataItem.getAverageValue(yIndicator);
			int xLocal = x + (int) (w * (xValue - xMinLabel) / (xMaxLabel - xMinLabel));
			int yLocal = y + h - (int) (h * (yValue - yMinLabel) / (yMaxLabel - yMinLabel));
			if(!dataItem.isFiltered()){			
				g.setColor(Color.LIGHT_GRAY);
				g.fillOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
				g.setColor(Constants.MAIN_COLOR);
				g.drawOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);	
			}
		}

		// draw the selected dot
		if(mouseOnDataItem != null){					
			MngAction mngAction = mouseOnDataItem.getMngAction();
			double xValue =  mouseOnDataItem.getAverageValue(xIndicator);
			double yValue =  mouseOnDataItem.getAverageValue(yIndicator);			
			int xLocal = x + (int) (w * (xValue - xMinLabel) / (xMaxLabel - xMinLabel));
			int yLocal = y + h - (int) (h * (yValue - yMinLabel) / (yMaxLabel - yMinLabel));
			g.setColor(Constants.MAIN_COLOR);
			g.fillOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
			g.drawOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
			// The tooltip shows the hovered item's management values for the first two management
			// options, rounded to hundredths.
			setToolTipText("(" + Util.roundToOneHundredth(mngAction.getMngValue(Session.getMngOption(0)))
				+ ", " + Util.roundToOneHundredth(mngAction.getMngValue(Session.getMngOption(1))) + ")");			
		} else {
			setToolTipText("");
		}

		// draw the scenarios
		for (Scenario scenario : Session.getScenarios()) {
			double xValue = scenario.getAverageValue(xIndicator);
			double yValue = scenario.getAverageValue(yIndicator);
			int xLocal = x + (int) (w * (xValue - xMinLabel) / (xMaxLabel - xMinLabel));
			int yLocal = y + h - (int) (h * (yValue - yMinLabel) / (yMaxLabel - yMinLabel));
			g.setColor(scenario.getColor());
			g.fillOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
			g.setColor(Constants.MAIN_COLOR);
			g.drawOval(xLocal - DOT_RADIUS, yLocal - DOT_RADIUS, 2 * DOT_RADIUS, 2 * DOT_RADIUS);
		}
	}
	
	/**
	* Draws the borderline and the x-y axis information.
	* @param g: The graphics object used for rendering.
	*/
	private void drawBorder(Graphics2D g){
		g.setColor(Constants.MAIN_COLOR);
		g.drawRect(x, y, w, h);
		int labelAxisDistance = 4;
		drawXAxisLabels(g, labelAxisDistance);
		drawYAxisLabels(g, labelAxisDistance);
	}

	/**
	* Draws the x-axis labels below the x-axis.
	* @param g: The graphics object used for rendering.
	* @param labelAxisDistance: The distance between the label and the corresponding marker.
	*/
	private void drawXAxisLabels(Graphics2D g, int labelAxisDistance){
		int xTickNum = 6;
		int xFontSize = Constants.PLOT_FONT.getSize();
		// The tick mark cache is rebuilt only on first use or when the width changes.
		if(xAxisTickMarks == null || previousW != w)
			xAxisTickMarks = TickMarkCalculator.getTickMarkValues(xIndicator.getMin(), xIndicator.getMax(), xTickNum, xFontSize, w, 
																								leftBottomBorderWidth, g);		
		// The array holds, in order: min label, max label, step, label format, font size and
		// orientation.
		xMinLabel = (double) xAxisTickMarks[0];
		xMaxLabel = (double) xAxisTickMarks[1];
		double xStep = (double) xAxisTickMarks[2];
		int xFormat = (int) xAxisTickMarks[3];
		xFontSize = (int) xAxisTickMarks[4];
		int xOrientation = (int) xAxisTickMarks[5];
		g.setFont(Constants.getPlotFont(xFontSize));
		// Truncated to whole steps. For example, range 0..10 with step 2 gives 5 intervals, so the
		// loop draws 6 ticks.
		xTickNum = (int) ((xMaxLabel - xMinLabel) / xStep);
        for (int i = 0; i <= xTickNum; i++) {
        	String label = TickMarkCalculator.labelFormatter(xMinLabel + i * xStep, xFormat);
        	// Ticks are spaced evenly across the width. For example, w=300 with 5 intervals puts
        	// them at 0, 60, ..., 300.
        	int tickXPosition = x + (int) (w * i / (double) xTickNum);
        	int tickYPosition = y + h + labelAxisDistance;
        	g.drawLine(tickXPosition, y + h, tickXPosition, tickYPosition);
        	// On this axis, orientation 0 selects horizontal labels.
        	if (xOrientation == 0){ //Horizontal		
        		Util.drawStringHorCentre(g, label, tickXPosition, tickYPosition + labelAxisDistance);
        	} else { //Vertical
        		Util.drawStringVerTop(g, label, tickXPosition, tickYPosition);
        	}
        }
	}
	
	/**
	* Draws the y-axis labels on the left of the y-axis.
	* @param g: The graphics object used for rendering.
	* @param labelAxisDistance: The distance between the label and the corresponding marker.
	*/
	private void drawYAxisLabels(Graphics2D g, int labelAxisDistance){
		int yTickNum = 6;
		int yFontSize = Constants.PLOT_FONT.getSize();
		// The tick mark cache is rebuilt only on first use or when the height changes.
		if(yAxisTickMarks == null || previousH != h)
			yAxisTickMarks = TickMarkCalculator.getTickMarkValues(yIndicator.getMin(), yIndicator.getMax(), yTickNum, yFontSize, h
																			,leftBottomBorderWidth, g);
		yMinLabel = (double) yAxisTickMarks[0];
		yMaxLabel = (double) yAxisTickMarks[1];
		double yStep = (double) yAxisTickMarks[2];
		int yFormat = (int) yAxisTickMarks[3];
		yFontSize = (int) yAxisTickMarks[4];
		int yOrientation = (int) yAxisTickMarks[5];
		g.setFont(Constants.getPlotFont(yFontSize));
		// Truncated to whole steps, the same way as for the x axis.
		yTickNum = (int) ((yMaxLabel - yMinLabel) / yStep);
        for (int i = 0; i <= yTickNum; i++) {
        	String label = TickMarkCalculator.labelFormatter(yMinLabel + i * yStep, yFormat);
        	int tickXPosition = x - labelAxisDistance;
        	// Measured up from the bottom edge, because screen y grows downward.
        	int tickYPosition = y + h - (int) (h * i / (double) yTickNum);
        	g.drawLine(x, tickYPosition, tickXPosition, tickYPosition);
        	// On this axis, orientation 1 selects horizontal labels.
        	if(yOrientation == 1){ //Horizontal		
        		Util.drawStringHorRight(g, label, tickXPosition, tickYPosition);
        	} else { //Vertical
        		Util.drawStringVerCentreRight(g, label, tickXPosition - labelAxisDistance,
        														tickYPosition);
        	}
        }
	}
	
	/**
	* Sets the data item located on the mouse location, or null if there is no dot.
	* @param xMouse:	The x coordinate of mouse.
	* @param yMouse:	The y coordinate of mouse.
	*/
	public void setMouseOnDataItem(int xMouse, int yMouse){
		mouseOnDataItem = getMouseOnDataItem(xMouse, yMouse);
	}
	
	/**
	* Creates a new scenario from the selected dot by the user.
	* @param xMouse:	The x coordinate of the mouse position.
	* @param yMouse:	The y coordinate of the mouse position.
	*/
	public void mouseClicked(int xMouse, int yMouse){
		// A click that hits no dot does nothing.
		DataItem clickedDataItem = getMouseOnDataItem(xMouse, yMouse);
		if(clickedDataItem == null){
			return;
		}		
		MngAction clickedMngAction = clickedDataItem.getMngAction();
		//Create a new scenario
		Session.createScenario(clickedMngAction.getMngValue(Session.getMngOption(0)), 
												clickedMngAction.getMngValue(Session.getMngOption(1)));
	}
	
	/**
	* Gets the data item located on the mouse location or null if there is no dot.
	* @param xMouse:	The x coordinate of mouse.
	* @param yMouse:	The y coordinate of mouse.
	* @return The data item located on the mouse location or null if there is no dot.
	*/
	public DataItem getMouseOnDataItem(int xMouse, int yMouse){
		// Returns the first hit in Session order, so where dots overlap the earlier item wins.
		// This needs a paint to have stored a location for every current data item.
		for (DataItem dataItem : Session.getDataItems()) {
			int[] location = dotLocations.get(dataItem);
			int xDot = location[0];
			int yDot = location[1];
			if(xDot - DOT_RADIUS <= xMouse && xMouse <= xDot + DOT_RADIUS
				&& yDot - DOT_RADIUS <= yMouse && yMouse <= yDot + DOT_RADIUS){
				return dataItem;
			}
		}		
		return null;
	}
	
	/**
	* @return The indicator shown on the x-axis.
	*/	
	public Indicator getXIndicator(){
		return xIndicator;
	}
	
	/**
	* @return The indicator shown on the y-axis.
	*/	
	public Indicator getYIndicator(){
		return yIndicator;
	}
	
	/**
	 * Sets the hovered item directly. Null clears the highlight and the tooltip on the next paint.
	 */
	public void setMouseOnDataItem(DataItem mouseOnDataItem){
		this.mouseOnDataItem = mouseOnDataItem;
	}
}
