package ralvalor.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.MngAction;
import ralvalor.data.MngOption;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.data.VisualRefLine;
import ralvalor.gui.ContourPlotFrame;
import ralvalor.gui.ContourShadingChooser;
import ralvalor.gui.IndicatorSelector;
import ralvalor.gui.OptionsPanel;
import ralvalor.gui.Ralvalor;
import ralvalor.util.Computations;
import ralvalor.util.Constants;
import ralvalor.util.TickMarkCalculator;
import ralvalor.util.Util;

/**
 * Contour Plot that plots <code>Indicator</code> profiles in terms of management parameters
 * 
 */
@SuppressWarnings("serial")
public class ContourPlot extends JPanel {
	/**
	 * Used for both the left and the bottom margin, and also passed to the tick mark calculator as
	 * the label space.
	 */
	protected final int leftBottomBorderWidth = 30;
	protected final int rightTopBorderWidth = 20;
	
	protected final int sceranioRadius = 4;


	/**
	 * Management Option on x-Axis
	 */
	protected MngOption xMngOption;
	/**
	 * Management Option on y-Axis
	 */
	protected MngOption yMngOption;
	/**
	 * Indicator displayed in contour plot
	 */
	protected Indicator indicator;

	/**
	 * Coordinate table used for displaying Scenarios in the plot. Used for 
	 * showing the names of the scenarios, when the mouse moves over their locations
	 * over the plot window
	 */
	private Map<Scenario, Point> scenarioLocations;

	protected JPopupMenu popup;

	/**
	 * Local x-coordinate of the top-left corner of plotting area
	 */
	protected int x;
	/**
	 * Local y-coordinate of the top-left corner of plotting area
	 */
	protected int y;
	/**
	 * Local width of plotting area
	 */
	protected int w;
	/**
	 * Local height of plotting area
	 */
	protected int h;

	/**
	 * <code>w</code> of previous panel draw activity
	 */
	protected int previousW;
	/**
	 * <code>h</code> of previous panel draw activity
	 */
	protected int previousH;

	/**
	 * x-scale of the plot area. It's (1/(number of x data points - 1))
	 */
	protected double xScale;
	/**
	 * y-scale of the plot area. It's (1/(number of y data points - 1))
	 */
	protected double yScale;
	
	protected int histoWidth;

	/**
	 * Minimum plot width and height in pixels for isoline labels when isolineValueOption is 0.
	 */
	protected final int MIN_DIM_FOR_ISOLINE_VALUES = 150;

	/**
	 * Static, so a cursor position set on one plot is shared by every ContourPlot instance.
	 */
	public static double cursorPlotX = Constants.NA;	//!< x coordinate of current active cursor position in plot domain
	public static double cursorPlotY = Constants.NA;	//!< y coordinate of current active cursor position in plot domain
	protected int cursorLocalX;		//!< x coordinate of current active cursor position relative to plotting rectangle
	protected int cursorLocalY;		//!< y coordinate of current active cursor position relative to plotting rectangle
	private boolean seeMCTrials;	//!< true means the Monte Carlo histogram is shown at the cursor
	
	/**
	 * Cached between paints; the layout is described where the array is filled.
	 */
	public Object[] xAxisTickMarks; //!< X-Axis TickMark values in plot document coordinate, set by <code>TickMarkCalculator</code>
	public Object[] yAxisTickMarks; //!< Y-Axis TickMark values in plot document coordinate, set by <code>TickMarkCalculator</code>
	/**
	 *  Number of line pieces drawn for each isoline value
	 */
	private Map<Double, Integer> isolinePieceNum;

	/**
	 * Initializes panel, popup menu for this contour plot
	 * @param xMngOption management option on x-Axis
	 * @param yMngOption management option on y-Axis
	 * @param indicator Contour plots are shown based on this indicator
	 */
	public ContourPlot(MngOption xMngOption, MngOption yMngOption, Indicator indicator) {
		this.xMngOption = xMngOption;
		this.yMngOption = yMngOption;
		this.indicator = indicator;
		// The options are stored statically in ContourPlotData, so they are shared by all plots.
		// They must be set before computeInterpolatedData runs at the end of this constructor.
		ContourPlotData.setxMngOption(this.xMngOption);
		ContourPlotData.setyMngOption(this.yMngOption);

		// Each option needs at least two values. A single value makes the divisor zero and the
		// scale infinite. Example: 5 values give a scale of 0.25 per grid step.
		xScale = 1.0 / (xMngOption.getValueNum() - 1);
		yScale = 1.0 / (yMngOption.getValueNum() - 1);

		this.x = leftBottomBorderWidth;
		this.y = rightTopBorderWidth;

		seeMCTrials = false;
		this.isolinePieceNum = new HashMap<Double, Integer>();
		this.scenarioLocations = new HashMap<Scenario, Point>();

		// ------------- create popup menu ---------------
		popup = new JPopupMenu();

		// Dispatch is by action command, which for these items is the menu text. Renaming an item
		// means changing the matching string here as well.
		ActionListener menuListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(event.getActionCommand().equals("Delete Plot"))
					deletePlot();
				else if(event.getActionCommand().equals("Show in a New Window"))
					showInANewWindow();
				else if(event.getActionCommand().equals("Create Single Scatter Plot with..."))
					creatScatterPlot();
			}
     
		};

		JMenuItem delItem;
		popup.add(delItem = new JMenuItem("Delete Plot"));
		delItem.setHorizontalTextPosition(JMenuItem.RIGHT);
		delItem.addActionListener(menuListener);

		popup.addSeparator();

		JMenuItem showItem;
		popup.add(showItem = new JMenuItem("Show in a New Window"));
		showItem.setHorizontalAlignment(JMenuItem.RIGHT);
		showItem.addActionListener(menuListener);

		JMenuItem scatterPlotItem;
		popup.add(scatterPlotItem = new JMenuItem("Create Single Scatter Plot with..."));
		scatterPlotItem.setHorizontalAlignment(JMenuItem.RIGHT);
		scatterPlotItem.addActionListener(menuListener);

		popup.setBorder(new BevelBorder(BevelBorder.RAISED));

		// Runs last so that it sees the x and y options just set.
		ContourPlotData.computeInterpolatedData();
	}

	/**
	 * Returns the popup menu for this plot
	 * @return popup menu
	 */
	public JPopupMenu getPopup() {
		return popup;
	}

	/**
	 * Deletes the contour plot
	 */
	public void deletePlot() {
		// The indicator is hidden first, because paint returns early for a hidden indicator.
		indicator.setVisible(false);
		setVisible(false);
		Ralvalor.getRalvalorInstance().updateIndicatorVisibility();
	}

	/**
	 * Paints this contour plot to graphics context
	 * @param g Graphical context
	 */
	public void paint(Graphics g) {
		// For a hidden indicator, paint returns before super.paint, so not even the background or
		// border is drawn.
		if(indicator.isVisible() == false)
			return;

		super.paint(g); //to draw border

		// document coordinates of plotting rectangle
		previousW = w;
		// The previous size is saved before recomputing, so that drawBordersTickMarks can tell
		// whether the tick marks need recalculating.
		previousH = h;
		// The plotting rectangle is the panel minus a 30 px margin on the left and bottom and a 20
		// px margin on the right and top. Example: a 250 px wide panel gives w = 200.
		w = getWidth() - leftBottomBorderWidth - rightTopBorderWidth;
		h = getHeight() - leftBottomBorderWidth - rightTopBorderWidth;

		// Layers are drawn in this order, and each later call paints over the earlier ones. The
		// order is shading, constraints, grid, reference lines, probability crosses, frame,
		// isolines, scenarios, then cursor overlays.
		plotShader((Graphics2D) g, x, y, w, h);
		drawIndConstraints((Graphics2D) g, x, y, w, h);
		drawMngOptionConstraints((Graphics2D) g, x, y, w, h);
		drawGrids((Graphics2D) g, x, y, w, h);
		drawVisualRefLines((Graphics2D) g, x, y, w, h);
		drawProbConstraints((Graphics2D) g, x, y, w, h);
		drawBordersTickMarks((Graphics2D) g, x, y, w, h);

		// isolines
		if(OptionsPanel.showContourLines == true)
			for(int i = 0; i < indicator.getAvgContourStepNumber(); i++)
				drawIsoLine((Graphics2D) g, x, y, w, h, indicator.getIsolineValue(i));

		drawScenarios((Graphics2D) g, x, y, w, h);

		// handle mouse events
		// crosshairs
		if(OptionsPanel.showCrosshairs) {
			calcLocalXY();
			// The crosshairs are drawn only when the cursor lies inside the plotting rectangle,
			// edges included.
			if(cursorLocalX >= x && cursorLocalX <= x + w && cursorLocalY >= y && cursorLocalY <= y + h)
				drawCrosshairs((Graphics2D) g);
		}

		// mc plot, once a mouse move has set the crosshair scenario
		if((OptionsPanel.seeMCTrials) && (seeMCTrials || OptionsPanel.seeTrialsAllInds) && Session.getCrosshairScenario() != null) {
			calcLocalXY();
			if(cursorLocalX >= x && cursorLocalX <= x + w && cursorLocalY >= y && cursorLocalY <= y + h)
				drawHistogarms((Graphics2D) g);
		}
	}

	/**
	 * Shading first fills everything below the lowest isoline. Then, for each isoline except the
	 * last, it fills everything above that isoline. Each later fill covers the earlier ones, so a
	 * region ends up with the colour of the last fill that reached it. For max-best indicators the
	 * colour bin counts down instead of up. Example with 4 isolines: bins 3, 2, 1, 0 instead of 0,
	 * 1, 2, 3.
	 */
	private void plotShader(Graphics2D g, int x, int y, int w, int h) {
		if(OptionsPanel.shading == true) {
			// plot shading first
			if(indicator.isMaxBest()) {
				int bin = indicator.getAvgContourStepNumber() - 1;
				// draw cells that are less than the smallest isoline 
				paintLessThanIsoLineCell(g, x, y, w, h, indicator, Constants.getCPShadingColor(ContourShadingChooser.cpShadingColorIndex, bin), indicator.getIsolineValue(0));
				bin--;
				// draw cells that are more than other isolines
				for(int i = 0; i < indicator.getAvgContourStepNumber() - 1; i++) {
					Color binColor = Constants.getCPShadingColor(ContourShadingChooser.cpShadingColorIndex, bin);
					bin--;
					paintMoreThanIsoLineCell(g, x, y, w, h, indicator, binColor, indicator.getIsolineValue(i));
				}
			}
			else {
				int bin = 0;
				// draw cells that are less than the smallest isoline 
				paintLessThanIsoLineCell(g, x, y, w, h, indicator, Constants.getCPShadingColor(ContourShadingChooser.cpShadingColorIndex, bin), indicator.getIsolineValue(0));
				bin++;
				// draw cells that are more than other isolines
				for(int i = 0; i < indicator.getAvgContourStepNumber() - 1; i++) {
					Color binColor = Constants.getCPShadingColor(ContourShadingChooser.cpShadingColorIndex, bin);
					bin++;
					paintMoreThanIsoLineCell(g, x, y, w, h, indicator, binColor, indicator.getIsolineValue(i));
				}
			}
		}
	}

	/**
	 *  draws crosshairs on plot at current mouse location
	 * @param g Graphical context
	 */
	public void drawCrosshairs(Graphics2D g) {
		g.setColor(Color.LIGHT_GRAY);

		// x axis marks
		g.drawLine(cursorLocalX - 1, y, cursorLocalX - 1, y + h);
		g.drawLine(cursorLocalX + 1, y, cursorLocalX + 1, y + h);

		// y axis marks
		g.drawLine(x, cursorLocalY - 1, x + w, cursorLocalY - 1);
		g.drawLine(x, cursorLocalY + 1, x + w, cursorLocalY + 1);

		g.setColor(Constants.MAIN_COLOR);

		// x axis marks
		g.drawLine(cursorLocalX, y, cursorLocalX, y + h);
		// y axis marks
		g.drawLine(x, cursorLocalY, x + w, cursorLocalY);
	}

	/**
	 * Draws a histogram that displays PDF of <code>Indicator</code> values
	 * next to the cursor location
	 * @param g Graphical context
	 */
	public void drawHistogarms(Graphics2D g) {
		// The histogram is a square with a side of half the shorter plot dimension. Example: w =
		// 300 and h = 200 give 100 px.
		histoWidth = (int) (0.5 * (w < h ? w : h));

		int histoPlotX = cursorLocalX;
		int histoPlotY = cursorLocalY;

		// move the histogram left/up when the cursor is away from the left/top edge
		if(cursorLocalX > x + (int) (0.3 * w)) histoPlotX -= histoWidth;
		// Past 30% of the width or height, the square opens toward the origin side so it stays
		// inside the plot.
		if(cursorLocalY > y + (int) (0.3 * h)) histoPlotY -= histoWidth;

		g.setColor(Color.WHITE);
		g.fillRect(histoPlotX, histoPlotY, histoWidth, histoWidth);
		g.setColor(Constants.MAIN_COLOR);
		g.drawRect(histoPlotX, histoPlotY, histoWidth, histoWidth);

		MCTrialsPlot mcTrialsPlot = new MCTrialsPlot(indicator);
		List<Integer> binHeights = mcTrialsPlot.getPDFBinHeights();
		mcTrialsPlot.drawHistogram(g, binHeights, null, histoPlotX, histoPlotY, histoWidth, histoWidth);
	}

	/**
	 * Shades the region that violates each session indicator's constraint. For a max-best
	 * indicator that is the region below the constraint; otherwise it is the region above. This
	 * covers every indicator, not only the one this plot shows.
	 */
	private void drawIndConstraints(Graphics2D g, int x, int y, int w, int h) {
		for(int i = 0; i < Session.getIndicatorNum(); i++) {
			Indicator ithIndicator = Session.getIndicator(i);
			Color paintColor = Constants.CONSTRAINT_COLOR;
			if(ithIndicator.isMaxBest())

				paintLessThanIsoLineCell(g, x, y, w, h, ithIndicator, paintColor, ithIndicator.getConstraintValue());
			else
				paintMoreThanIsoLineCell(g, x, y, w, h, ithIndicator, paintColor, ithIndicator.getConstraintValue());
		}
	}

	private void drawMngOptionConstraints(Graphics2D g, int x, int y, int w, int h) {

		// management option constraints for x axis
		double xMin = xMngOption.getMin();
		double xMax = xMngOption.getMax();
		double xMinConstraint = xMngOption.getMinConstraint();
		double xMaxConstraint = xMngOption.getMaxConstraint();

		// The strip width is the share of the range below the minimum constraint. Example: range 0
		// to 10, minimum constraint 2 and w = 200 give 40 px. The strip for the maximum constraint
		// is measured back from the right edge.
		int localXMinConstraint = (int) (w * (xMinConstraint - xMin) / (xMax - xMin));
		int localXMaxConstraint = (int) (w * (xMax - xMaxConstraint) / (xMax - xMin));

		// No colour is set here. The strips use the colour last set on g, which after
		// drawIndConstraints is Constants.CONSTRAINT_COLOR when the session has any indicators.
		g.fillRect(x, y, localXMinConstraint, h);
		g.fillRect(x + w - localXMaxConstraint, y, localXMaxConstraint, h);

		// Y mng Option constraints
		double yMin = yMngOption.getMin();
		double yMax = yMngOption.getMax();
		double yMinConstraint = yMngOption.getMinConstraint();
		double yMaxConstraint = yMngOption.getMaxConstraint();

		// The minimum constraint shades from the bottom and the maximum constraint from the top,
		// because y grows downward on screen.
		int localYMinConstraint = (int) (h * (yMinConstraint - yMin) / (yMax - yMin));
		int localYMaxConstraint = (int) (h * (yMax - yMaxConstraint) / (yMax - yMin));

		g.fillRect(x, y + h - localYMinConstraint, w, localYMinConstraint);
		g.fillRect(x, y, w, localYMaxConstraint);
	}

	private void drawProbConstraints(Graphics2D g, int x, int y, int w, int h) {	
		
		if(Session.showProbCrossesOnCPs == false) return;

		for(DataItem dataItem : Session.getDataItems()) {

			// A data item gets a cross as soon as any one indicator's probability test fails. The
			// loop stops at the first failure.
			boolean fullfills = true;
			for(Indicator ind : Session.getIndicators())
				if(dataItem.isFullFillsProbability(ind, ind.getProbabilityValue()) == false) {
					fullfills = false;
					break;
				}

			if(fullfills == false) {

				dataItem.computePDF();
				MngAction mngAction = dataItem.getMngAction();
				double xMngValue = mngAction.getMngValue(xMngOption);
				double xMin = xMngOption.getMin();
				double xMax = xMngOption.getMax();
				int xLocal = x + (int) (w * (xMngValue - xMin) / (xMax - xMin));

				double yMngValue = mngAction.getMngValue(yMngOption);
				double yMin = yMngOption.getMin();
				double yMax = yMngOption.getMax();
				int yLocal = y + h - (int) (h * (yMngValue - yMin) / (yMax - yMin));

				int extensionValue = 3;

				// A wide grey stroke is drawn first, then a 1 px main-colour cross on top, so the
				// cross reads on any shading. With an extension of 3 the cross spans 7 px. The
				// stroke is left at 1 px afterwards.
				g.setStroke(new BasicStroke(3));
				g.setColor(Color.LIGHT_GRAY);
				g.drawLine(xLocal - extensionValue, yLocal - extensionValue, xLocal + extensionValue, yLocal + extensionValue);
				g.drawLine(xLocal - extensionValue, yLocal + extensionValue, xLocal + extensionValue, yLocal - extensionValue);

				g.setStroke(new BasicStroke(1));
				g.setColor(Constants.MAIN_COLOR);
				g.drawLine(xLocal - extensionValue, yLocal - extensionValue, xLocal + extensionValue, yLocal + extensionValue);
				g.drawLine(xLocal - extensionValue, yLocal + extensionValue, xLocal + extensionValue, yLocal - extensionValue);
			}
		}
	}

	private void drawGrids(Graphics2D g, int x, int y, int w, int h) {
		// plot grid points
		if(OptionsPanel.viewGrid == true) {
			int xGridPoints = xMngOption.getValueNum();
			int yGridPoints = yMngOption.getValueNum();

			g.setColor(Constants.MAIN_COLOR);

			if(OptionsPanel.viewMCUncertainty == false) {
				for(int i = 0; i < xGridPoints; i++) {
					// Grid marks are small crosses with 2 px arms, evenly spaced at i/(n-1) of the
					// width and j/(n-1) of the height.
					int xLocal = x + (int) ((double) w * i / (xGridPoints - 1));
					for(int j = 0; j < yGridPoints; j++) {
						int yLocal = y + h - (int) ((double) h * j / (yGridPoints - 1));
						int extensionValue = 2;
						g.drawLine(xLocal - extensionValue, yLocal, xLocal + extensionValue, yLocal);
						g.drawLine(xLocal, yLocal - extensionValue, xLocal, yLocal + extensionValue);
					}
				}
			}
			else {
				double minError = indicator.getMin();
				double maxError = indicator.getMax();

				for(DataItem dataItem : Session.getDataItems()) {

					dataItem.computePDF();
					MngAction mngAction = dataItem.getMngAction();
					double xMngValue = mngAction.getMngValue(xMngOption);
					double xMin = xMngOption.getMin();
					double xMax = xMngOption.getMax();
					int xLocal = x + (int) (w * (xMngValue - xMin) / (xMax - xMin));

					double yMngValue = mngAction.getMngValue(yMngOption);
					double yMin = yMngOption.getMin();
					double yMax = yMngOption.getMax();
					int yLocal = y + h - (int) (h * (yMngValue - yMin) / (yMax - yMin));

					double[] errors = dataItem.getErrorBar(indicator, Session.getErrorBarPercentage());

					double scalingFactor = 4.0;
					// The ellipse radii scale the error bar ends to between 0 and 4 px over the
					// indicator's min to max range. Example: an error halfway through the range
					// gives a radius of 2. errors[0] sets the horizontal radius and errors[1] the
					// vertical one.
					int radius0 = (int) (scalingFactor * (errors[0] - minError) / (maxError - minError));
					int radius1 = (int) (scalingFactor * (errors[1] - minError) / (maxError - minError));

					g.fillOval(xLocal - radius0, yLocal - radius1, 2 * radius0, 2 * radius1);
					g.drawLine(xLocal, yLocal, xLocal, yLocal);
				}
			}
		}
	}

	private void drawVisualRefLines(Graphics2D g, int x, int y, int w, int h) {
		for(VisualRefLine vrl : Session.getVisualRefLines()) {
			MngOption vrlMngOption = vrl.getMngOption();
			double value = vrl.getValue();

			
			// A reference line on the x option is drawn vertically, one on the y option
			// horizontally. A line on another option is not drawn.
			if(vrlMngOption.equals(xMngOption)) {
				g.setColor(Constants.MAIN_COLOR);
				g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[] { 6 }, 0));
				
				double xMin = xMngOption.getMin();
				double xMax = xMngOption.getMax();
				int localXValue = x + (int) (w * (value - xMin) / (xMax - xMin));
				g.drawLine(localXValue, y, localXValue, y + h);
			}
			else if(vrlMngOption.equals(yMngOption)) {
				// The dash pattern is 6 px on and 6 px off. The stroke is reset to solid after
				// each line.
				g.setColor(Constants.MAIN_COLOR);
				g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[] { 6 }, 0));

				double yMin = yMngOption.getMin();
				double yMax = yMngOption.getMax();
				int localYValue = y + h - (int) (h * (value - yMin) / (yMax - yMin));
				g.drawLine(x, localYValue, x + w, localYValue);
			}

			g.setStroke(new BasicStroke(1));
		}
	}

	private void drawBordersTickMarks(Graphics2D g, int x, int y, int w, int h) {
		//default color
		g.setColor(Constants.MAIN_COLOR);
		// draw in plotting rectangle, topbordwidth and leftBottomBorderWidth are in document coordinates
		g.drawRect(x, y, w, h);

		// tick length and distance of labels from the axis
		int labelAxisDistance = 4;

		// draw x tick marks
		int xTickNum = 6;
		int xFontSize = Constants.PLOT_FONT.getSize();
		// only calculate tick marks if panel width has changed
		if(xAxisTickMarks == null || previousW != w) {
			// Tick values are recalculated only when the width changes or none exist yet. The
			// returned array holds, in order: min label, max label, step, format, font size and
			// orientation. The font size it returns replaces the default.
			xAxisTickMarks = TickMarkCalculator.getTickMarkValues(xMngOption.getMin(), xMngOption.getMax(), xTickNum, xFontSize, w, leftBottomBorderWidth, g);
		}

		double xMinLabel = (Double) xAxisTickMarks[0];
		double xMaxLabel = (Double) xAxisTickMarks[1];
		double xStep = (Double) xAxisTickMarks[2];
		int xFormat = (Integer) xAxisTickMarks[3];
		xFontSize = (Integer) xAxisTickMarks[4];
		int xOrientation = (Integer) xAxisTickMarks[5];

		g.setFont(Constants.getPlotFont(xFontSize));
		// The tick count is the number of steps between the label ends. Example: 0 to 10 with step
		// 2 gives 5 steps and 6 ticks, spread evenly across w.
		xTickNum = (int) ((xMaxLabel - xMinLabel) / xStep);

		// document point
		for(int i = 0; i <= xTickNum; i++) {
			String label = TickMarkCalculator.labelFormatter(xMinLabel + i * xStep, xFormat);
			// local point
			int tickXPosition = x + (int) ((double) w * i / xTickNum);
			int tickYPosition = y + h + labelAxisDistance;
			g.drawLine(tickXPosition, y + h, tickXPosition, tickYPosition);
			// Orientation 0 puts x labels horizontally below the tick; any other value sets them
			// vertically.
			if(xOrientation == 0)
				Util.drawStringHorCentre(g, label, tickXPosition, tickYPosition + labelAxisDistance);
			else
				Util.drawStringVerTop(g, label, tickXPosition, tickYPosition);
		}

		// ----------- draw y tick marks
		int yTickNum = 7;
		int yFontSize = Constants.PLOT_FONT.getSize();
		// Same as for x, but the y tick values depend on the height h.
		if(yAxisTickMarks == null || previousH != h) {
			yAxisTickMarks = TickMarkCalculator.getTickMarkValues(yMngOption.getMin(), yMngOption.getMax(), yTickNum, yFontSize, h, leftBottomBorderWidth, g);
		}
		double yMinLabel = (Double) yAxisTickMarks[0];
		double yMaxLabel = (Double) yAxisTickMarks[1];
		double yStep = (Double) yAxisTickMarks[2];
		int yFormat = (Integer) yAxisTickMarks[3];
		yFontSize = (Integer) yAxisTickMarks[4];
		int yOrientation = (Integer) yAxisTickMarks[5];

		g.setFont(Constants.getPlotFont(yFontSize));

		yTickNum = (int) ((yMaxLabel - yMinLabel) / yStep);
		for(int i = 0; i <= yTickNum; i++) {
			String label = TickMarkCalculator.labelFormatter(yMinLabel + i * yStep, yFormat);
			// local point
			int tickXPosition = x - labelAxisDistance;
			// Ticks are counted up from the bottom edge.
			int tickYPosition = y + h - (int) ((double) h * i / (yTickNum));
			g.drawLine(x, tickYPosition, tickXPosition, tickYPosition);
			// Orientation 1 right-aligns y labels horizontally; any other value sets them
			// vertically.
			if(yOrientation == 1)
				Util.drawStringHorRight(g, label, tickXPosition, tickYPosition);
			else
				Util.drawStringVerCentreRight(g, label, tickXPosition - labelAxisDistance, tickYPosition);
		}
	}

	private void drawScenarios(Graphics2D g, int x, int y, int w, int h) {
		// The table is rebuilt on every paint. Hidden scenarios get no entry, and showScenarioName
		// skips scenarios without one.
		scenarioLocations.clear();
		for(Scenario scenario : Session.getScenarios()) {
			//draw only if scenario is visible
			if(scenario.isVisible() == false) continue;
			//calculate drawing pixel
			int xLocal = (int) (x + w * ((scenario.getMngAction().getMngValue(xMngOption) - xMngOption.getMin()) / (xMngOption.getMax() - xMngOption.getMin())));
			int yLocal = (int) (y + h - h * ((scenario.getMngAction().getMngValue(yMngOption) - yMngOption.getMin()) / (yMngOption.getMax() - yMngOption.getMin())));
			//add to scenario table
			scenarioLocations.put(scenario, new Point(xLocal, yLocal));
			//draw
			int radius = sceranioRadius;
			// The selected scenario is drawn 1 px larger.
			if(Session.getSelectedScenario() != null && scenario.equals(Session.getSelectedScenario()))
				radius += 1;
			g.setColor(Constants.MAIN_COLOR);
			// The outer disc is 1 px wider than the coloured disc and forms its ring. Example:
			// radius 4 gives a 10 px ring around an 8 px dot.
			g.fillOval(xLocal - (radius + 1), yLocal - (radius + 1), 2 * (radius + 1), 2 * (radius + 1));
			g.setColor(scenario.getColor());
			g.fillOval(xLocal - radius, yLocal - radius, 2 * radius, 2 * radius);
		}
	}

	/**
	 * Decide showing Monte Carlo Histogram
	 * @param sel true or false
	 */
	public void setSeeMCTrials(boolean sel) {
		this.seeMCTrials = sel;
	}

	/**
	 * Sets x-coordinate of Local cursor to <code>mouseEventX</code>
	 * @param mouseEventX x-coordinate of cursor relative to plotting area
	 */
	public void setCursorLocalX(int mouseEventX) {
		this.cursorLocalX = mouseEventX;
	}

	/**
	 * Sets y-coordinate of Local cursor to <code>mouseEventY</code>
	 * @param mouseEventY y-coordinate of cursor relative to plotting area
	 */
	public void setCursorLocalY(int mouseEventY) {
		this.cursorLocalY = mouseEventY;
	}

	/**
	 * Calculates plot coordinate of current mouse location
	 * @param mouseEvent mouse event
	 */
	public void calcCursorXY(MouseEvent mouseEvent) {

		// plot x coordinate of mouse cursor
		double xMngMin = xMngOption.getMin();
		double xMngMax = xMngOption.getMax();
		double localX = mouseEvent.getX() - x;
		// Maps the pixel offset to a plot value: the minimum plus the share of w times the option
		// range. Example: w = 200, offset 50 and range 10 to 18 give 12.
		cursorPlotX = xMngMin + localX * 1.0 / w * (xMngMax - xMngMin);

		// isValid 
		if(xMngMin <= cursorPlotX && cursorPlotX <= xMngMax) {}
		else cursorPlotX = Constants.NA;
		
		// plot y coordinate of mouse cursor
		double yMngMin = yMngOption.getMin();
		double yMngMax = yMngOption.getMax();
		// The y offset is inverted so that the bottom of the plot is the minimum.
		double localY = h - (mouseEvent.getY() - y); // h-y so that lower is 0 and upper is h
		cursorPlotY = yMngMin + localY * 1.0 / h * (yMngMax - yMngMin);
		
		// isValid
		if(yMngMin <= cursorPlotY && cursorPlotY <= yMngMax){}
		else cursorPlotY = Constants.NA;
	}

	/**
	 * Calculates local <code>cursorLocalX</code> and <code>cursorLocalY</code> based 
	 * on <code>cursorPlotX</code> and <code>cursorPlotY</code>
	 */
	public void calcLocalXY() {
		// When either coordinate is NA, the local cursor keeps its previous pixel values.
		if(Util.isNaN(cursorPlotX)==false && Util.isNaN(cursorPlotY)==false) {
			setCursorLocalX((int) (x + w * ((cursorPlotX - xMngOption.getMin()) / (xMngOption.getMax() - xMngOption.getMin()))));
			setCursorLocalY((int) (y + h - h * ((cursorPlotY - yMngOption.getMin()) / (yMngOption.getMax() - yMngOption.getMin()))));
		}
	}

	/**
	 * Creates a scenario at at <code>cursorPlotX</code> and <code>cursorPlotY</code> location.
	 */
	public void createScenario() {
		if(Util.isNaN(cursorPlotX)==false && Util.isNaN(cursorPlotY)==false) {
			Session.createScenario(cursorPlotX, cursorPlotY);
		}
		// The plots are refreshed whether or not a scenario was created.
		Ralvalor.getRalvalorInstance().updatePlots();
	}

	/**
	 * Sets the crosshair scenario of the session to the current cursor position,
	 * or clears it when the cursor is outside the plot
	 */
	public void setCrossHairScenarion() {
		if(Util.isNaN(cursorPlotX)==false && Util.isNaN(cursorPlotY)==false) {
			Session.setCrosshairScenario(cursorPlotX, cursorPlotY);
		}
		else {
			Session.setCrosshairScenario(null);
		}
	}

	/**
	 * Displays name of scenarios by setting appropriate tooltip text. Tooltip text
	 * is scenario name
	 */
	public void showScenarioName() {
		String toolTipText = "";
		for(Scenario scenario : Session.getScenarios()) {
			Point scenarioPoint = scenarioLocations.get(scenario);
			if(scenarioPoint == null) continue; //ie not visible
			//check if cursor is on a scenario location
			int xScenario = (int) scenarioPoint.getX();
			int yScenario = (int) scenarioPoint.getY();
			// The hit box is a square reaching sceranioRadius pixels each way from the centre,
			// even for the enlarged selected scenario. The first match in session order wins. With
			// no match, the tooltip text is set to an empty string.
			if(xScenario - sceranioRadius <= cursorLocalX && cursorLocalX <= xScenario + sceranioRadius && yScenario - sceranioRadius <= cursorLocalY && cursorLocalY <= yScenario + sceranioRadius) {
				toolTipText += scenario.getName();
				// One found so exit--there could be more than one scenario at that coordinate as well
				break;
			}
		}
		setToolTipText(toolTipText);
	}
	
	/**
	 * Paints cell that are less then isoline <code>isoLV</code>.
	 * According to our algorithm we cannot know the exact form of the contour
	 * line if only given four corners of the cell. So we calculate the area which will
	 * display the contour line as an a polygon of maximum size of 6 cornerpoint 
	 * @param g Graphical context
	 * @param x x coordinate of contour plot 
	 * @param y y coordinate of contour plot
	 * @param w width of contour plot
	 * @param h height contour plot
	 * @param ind indicator for which paint operation will be done
	 * @param c shader color
	 * @param isoLV isoline value
	 */
	public void paintLessThanIsoLineCell(Graphics2D g, int x, int y, int w, int h, Indicator ind, Color c, double isoLV) {
		g.setColor(c);
		for(Map.Entry<ContourPixel, Double> entry : ContourPlotData.interpolatedData.get(Session.getIndicatorRank(ind)).entrySet()) {

			IndicatorSpecificCell indicatorSpecificCell = new IndicatorSpecificCell(entry, ind, isoLV);
			// try to lookup in the hash
			double[][][] xyPoints;
			// Polygons are cached per cell, indicator and isoline value, and computed only on the
			// first paint that needs them.
			if(ContourPlotData.alreadCalculatedLessCellCoords(indicatorSpecificCell)) {
				xyPoints = ContourPlotData.getLessCellCoords(indicatorSpecificCell);
			}
			else {
				xyPoints = getLessThanIsoLineCell(entry, ind, isoLV);
				ContourPlotData.setLessCellCoords(indicatorSpecificCell, xyPoints);
			}

			// The vertex count is the number of x slots not equal to -1. This relies on vertices
			// being stored contiguously from index 0, because only the first n1 slots are copied.
			int n1 = 0, n2 = 0;
			for(int i = 0; i < 6; i++)
				if(xyPoints[0][0][i] != -1) n1++;
			for(int i = 0; i < 6; i++)
				if(xyPoints[1][0][i] != -1) n2++;

			int[][] realPoints = new int[2][n1];
			for(int i = 0; i < n1; i++) {
				// Grid index times the scale gives a fraction of the axis. Example: 5 values give
				// xScale = 0.25, so index 2 maps to x + w/2. The y fraction is subtracted from 1
				// so that grid row 0 lands at the bottom of the plot.
				realPoints[0][i] = x + (int) (w * (xyPoints[0][0][i] * xScale));
				realPoints[1][i] = y + (int) (h * (1 - xyPoints[0][1][i] * yScale));
			}

			if(n2 > 0) {
				int[][] realPoints2 = new int[2][n2];
				for(int i = 0; i < n2; i++) {
					realPoints2[0][i] = x + (int) (w * (xyPoints[1][0][i] * xScale));
					realPoints2[1][i] = y + (int) (h * (1 - xyPoints[1][1][i] * yScale));
				}
				g.fillPolygon(realPoints2[0], realPoints2[1], n2);
			}

			if(n1 != 0) g.fillPolygon(realPoints[0], realPoints[1], n1);
		}
	}

	/**
	 * Paints cell that are more then isoline <code>isoLV</code>.
	 * According to our algorithm we cannot know the exact form of the contour
	 * line if only given four corners of the cell. So we calculate the area which will
	 * display the contour line as an a polygon of maximum size of 6 cornerpoint 
	 * @param g Graphical context
	 * @param x x coordinate of contour plot 
	 * @param y y coordinate of contour plot
	 * @param w width of contour plot
	 * @param h height contour plot
	 * @param ind indicator for which paint operation will be done
	 * @param c shader color
	 * @param isoLV isoline value
	 */
	public void paintMoreThanIsoLineCell(Graphics2D g, int x, int y, int w, int h, Indicator ind, Color c, double isoLV) {
		g.setColor(c);
		for(Map.Entry<ContourPixel, Double> entry : ContourPlotData.interpolatedData.get(Session.getIndicatorRank(ind)).entrySet()) {

			IndicatorSpecificCell indicatorSpecificCell = new IndicatorSpecificCell(entry, ind, isoLV);
			// try to lookup in the hash
			double[][][] xyPoints;
			if(ContourPlotData.alreadCalculatedMoreCellCoords(indicatorSpecificCell)) {
				xyPoints = ContourPlotData.getMoreCellCoords(indicatorSpecificCell);
			}
			else {
				xyPoints = getMoreThanIsoLineCell(entry, ind, isoLV);
				ContourPlotData.setMoreCellCoords(indicatorSpecificCell, xyPoints);
			}

			int n1 = 0, n2 = 0;
			for(int i = 0; i < 6; i++)
				if(xyPoints[0][0][i] != -1) n1++;
			for(int i = 0; i < 6; i++)
				if(xyPoints[1][0][i] != -1) n2++;

			int[][] realPoints = new int[2][n1];
			for(int i = 0; i < n1; i++) {
				realPoints[0][i] = x + (int) (w * (xyPoints[0][0][i] * xScale));
				realPoints[1][i] = y + (int) (h * (1 - xyPoints[0][1][i] * yScale));
			}

			if(n2 > 0) {
				int[][] realPoints2 = new int[2][n2];
				for(int i = 0; i < n2; i++) {
					realPoints2[0][i] = x + (int) (w * (xyPoints[1][0][i] * xScale));
					realPoints2[1][i] = y + (int) (h * (1 - xyPoints[1][1][i] * yScale));
				}
				g.fillPolygon(realPoints2[0], realPoints2[1], n2);
			}

			if(n1 != 0) g.fillPolygon(realPoints[0], realPoints[1], n1);
		}
	}

	/**
	 * Builds the polygon or polygons covering the part of one cell whose value lies below isoLV.
	 * Layout is [polygon][0 = x, 1 = y][vertex], with at most 6 vertices and coordinates in grid
	 * index units. Unused slots hold -1, and slots are filled from index 0 upwards. Polygon 1 is
	 * used only in saddle cells, where the low region splits into two pieces.
	 */
	private double[][][] getLessThanIsoLineCell(Map.Entry<ContourPixel, Double> entry, Indicator ind, double isoLV) {
		double[][][] xyPoints = new double[2][2][6];
		for(int j = 0; j < 2; j++) {
			for(int i = 0; i < 6; i++)
				xyPoints[0][j][i] = -1;
			for(int i = 0; i < 6; i++)
				xyPoints[1][j][i] = -1;
		}

		ContourPixel right = getRight(entry.getKey());
		ContourPixel up = getUp(entry.getKey());
		ContourPixel up_right = getUpRight(entry.getKey());

		// A cell on the top or right edge has no full square to fill, so both polygons stay empty.
		if(right == null) return xyPoints;
		else if(up == null) return xyPoints;

		double v0 = entry.getValue().doubleValue();
		double v1 = getOneInterpolatedData(ind, right);
		double v2 = getOneInterpolatedData(ind, up);
		double v3 = getOneInterpolatedData(ind, up_right);

		//we can not deal with NaN values
		if(Util.isNaN(v0) || Util.isNaN(v1) || Util.isNaN(v2) || Util.isNaN(v3))
			return xyPoints;

		// A cell wholly below isoLV is filled with its full square. A cell wholly at or above
		// isoLV falls through empty.
		if(v0 < isoLV && v1 < isoLV && v2 < isoLV && v3 < isoLV) {
			xyPoints[0][0][0] = entry.getKey().getX();
			xyPoints[0][1][0] = entry.getKey().getY();
			xyPoints[0][0][1] = right.getX();
			xyPoints[0][1][1] = right.getY();
			xyPoints[0][0][2] = up_right.getX();
			xyPoints[0][1][2] = up_right.getY();
			xyPoints[0][0][3] = up.getX();
			xyPoints[0][1][3] = up.getY();
			return xyPoints;
		}
		else if(v0 >= isoLV && v1 >= isoLV && v2 >= isoLV && v3 >= isoLV) {}

		else if(v0 <= isoLV && v1 >= isoLV) {
			if(v2 > isoLV && v3 > isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX();
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][2] = entry.getKey().getX();
				xyPoints[0][1][2] = entry.getKey().getY();
			}
			else if(v2 <= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();

				xyPoints[0][0][3] = entry.getKey().getX();
				xyPoints[0][1][3] = entry.getKey().getY();
			}
			else if(v2 <= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = up.getX();
				xyPoints[0][1][3] = up.getY();

				xyPoints[0][0][4] = entry.getKey().getX();
				xyPoints[0][1][4] = entry.getKey().getY();
			}
			else {
				// Saddle cell: the centre value decides whether the low corners form one connected
				// six-sided region or two separate triangles.
				double iMidLV = getOneInterpolatedData(ind, entry.getKey().getX() + 0.5, entry.getKey().getY() + 0.5);

				if(iMidLV <= isoLV) {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX() + 1;
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[0][0][2] = up_right.getX();
					xyPoints[0][1][2] = up_right.getY();

					xyPoints[0][0][3] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[0][1][3] = entry.getKey().getY() + 1;

					xyPoints[0][0][4] = entry.getKey().getX();
					xyPoints[0][1][4] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[0][0][5] = entry.getKey().getX();
					xyPoints[0][1][5] = entry.getKey().getY();
				}
				else {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX();
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[0][0][2] = entry.getKey().getX();
					xyPoints[0][1][2] = entry.getKey().getY();

					xyPoints[1][0][0] = entry.getKey().getX() + 1;
					xyPoints[1][1][0] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[1][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[1][1][1] = entry.getKey().getY() + 1;

					xyPoints[1][0][2] = up_right.getX();
					xyPoints[1][1][2] = up_right.getY();
				}
			}
		}
		else if(v0 >= isoLV && v1 <= isoLV) {
			if(v2 < isoLV && v3 < isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX();
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();

				xyPoints[0][0][3] = up_right.getX();
				xyPoints[0][1][3] = up_right.getY();

				xyPoints[0][0][4] = right.getX();
				xyPoints[0][1][4] = right.getY();
			}
			else if(v2 >= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = right.getX();
				xyPoints[0][1][3] = right.getY();
			}
			else if(v2 >= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = right.getX();
				xyPoints[0][1][2] = right.getY();
			}
			else {
				double iMidLV = getOneInterpolatedData(ind, entry.getKey().getX() + 0.5, entry.getKey().getY() + 0.5);

				if(iMidLV >= isoLV) {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX() + 1;
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[0][0][2] = right.getX();
					xyPoints[0][1][2] = right.getY();

					xyPoints[1][0][0] = entry.getKey().getX();
					xyPoints[1][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[1][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[1][1][1] = entry.getKey().getY() + 1;

					xyPoints[1][0][2] = up.getX();
					xyPoints[1][1][2] = up.getY();
				}
				else {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX();
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[0][0][2] = up.getX();
					xyPoints[0][1][2] = up.getY();

					xyPoints[0][0][3] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[0][1][3] = entry.getKey().getY() + 1;

					xyPoints[0][0][4] = entry.getKey().getX() + 1;
					xyPoints[0][1][4] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[0][0][5] = right.getX();
					xyPoints[0][1][5] = right.getY();
				}
			}
		}
		else if(v0 <= isoLV && v1 <= isoLV) {
			if(v2 < isoLV && v3 > isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1;
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();

				xyPoints[0][0][3] = entry.getKey().getX();
				xyPoints[0][1][3] = entry.getKey().getY();

				xyPoints[0][0][4] = right.getX();
				xyPoints[0][1][4] = right.getY();
			}
			else if(v2 >= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = right.getX();
				xyPoints[0][1][3] = right.getY();

				xyPoints[0][0][4] = entry.getKey().getX();
				xyPoints[0][1][4] = entry.getKey().getY();
			}
			else if(v2 >= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = right.getX();
				xyPoints[0][1][2] = right.getY();

				xyPoints[0][0][3] = entry.getKey().getX();
				xyPoints[0][1][3] = entry.getKey().getY();
			}
		}
		else if(v0 >= isoLV && v1 >= isoLV) {
			if(v2 > isoLV && v3 < isoLV) {

				xyPoints[0][0][0] = entry.getKey().getX() + 1;
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();
			}
			else if(v2 <= isoLV && v3 >= isoLV) {

				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();
			}
			else if(v2 <= isoLV && v3 <= isoLV) {

				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = up.getX();
				xyPoints[0][1][3] = up.getY();
			}
		}

		return xyPoints;
	}

	/**
	 * Mirror of getLessThanIsoLineCell: same array layout and edge handling, but it fills the part
	 * of the cell above isoLV.
	 */
	private double[][][] getMoreThanIsoLineCell(Map.Entry<ContourPixel, Double> entry, Indicator ind, double isoLV) {
		double[][][] xyPoints = new double[2][2][6];
		for(int j = 0; j < 2; j++) {
			for(int i = 0; i < 6; i++)
				xyPoints[0][j][i] = -1;
			for(int i = 0; i < 6; i++)
				xyPoints[1][j][i] = -1;
		}

		ContourPixel right = getRight(entry.getKey());
		ContourPixel up = getUp(entry.getKey());
		ContourPixel up_right = getUpRight(entry.getKey());

		if(right == null) return xyPoints;
		else if(up == null) return xyPoints;

		double v0 = entry.getValue().doubleValue();
		double v1 = getOneInterpolatedData(ind, right);
		double v2 = getOneInterpolatedData(ind, up);
		double v3 = getOneInterpolatedData(ind, up_right);

		//we can not deal with NaN values
		if(Util.isNaN(v0) || Util.isNaN(v1) || Util.isNaN(v2) || Util.isNaN(v3))
			return xyPoints;

		// A cell with all corners at or below isoLV gets no fill. A cell with all corners strictly
		// above it gets its full square.
		if(v0 <= isoLV && v1 <= isoLV && v2 <= isoLV && v3 <= isoLV) {}
		else if(v0 > isoLV && v1 > isoLV && v2 > isoLV && v3 > isoLV) {

			xyPoints[0][0][0] = entry.getKey().getX();
			xyPoints[0][1][0] = entry.getKey().getY();
			xyPoints[0][0][1] = right.getX();
			xyPoints[0][1][1] = right.getY();
			xyPoints[0][0][2] = up_right.getX();
			xyPoints[0][1][2] = up_right.getY();
			xyPoints[0][0][3] = up.getX();
			xyPoints[0][1][3] = up.getY();
			return xyPoints;
		}
		else if(v0 <= isoLV && v1 >= isoLV) {
			if(v2 > isoLV && v3 > isoLV) {

				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX();
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();

				xyPoints[0][0][3] = up_right.getX();
				xyPoints[0][1][3] = up_right.getY();

				xyPoints[0][0][4] = right.getX();
				xyPoints[0][1][4] = right.getY();
			}
			else if(v2 <= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = right.getX();
				xyPoints[0][1][3] = right.getY();
			}
			else if(v2 <= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = right.getX();
				xyPoints[0][1][2] = right.getY();
			}
			else {

				double iMidLV = getOneInterpolatedData(ind, entry.getKey().getX() + 0.5, entry.getKey().getY() + 0.5);

				if(iMidLV <= isoLV) {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX() + 1;
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[0][0][2] = right.getX();
					xyPoints[0][1][2] = right.getY();

					xyPoints[1][0][0] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[1][1][0] = entry.getKey().getY() + 1;

					xyPoints[1][0][1] = entry.getKey().getX();
					xyPoints[1][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[1][0][2] = up.getX();
					xyPoints[1][1][2] = up.getY();
				}
				else {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX();
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[0][0][2] = up.getX();
					xyPoints[0][1][2] = up.getY();

					xyPoints[0][0][3] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[0][1][3] = entry.getKey().getY() + 1;

					xyPoints[0][0][4] = entry.getKey().getX() + 1;
					xyPoints[0][1][4] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[0][0][5] = right.getX();
					xyPoints[0][1][5] = right.getY();
				}
			}
		}

		else if(v0 >= isoLV && v1 <= isoLV) {
			if(v2 < isoLV && v3 < isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX();
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][2] = entry.getKey().getX();
				xyPoints[0][1][2] = entry.getKey().getY();
			}
			else if(v2 >= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();

				xyPoints[0][0][3] = entry.getKey().getX();
				xyPoints[0][1][3] = entry.getKey().getY();
			}
			else if(v2 >= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				xyPoints[0][1][0] = entry.getKey().getY();

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = up.getX();
				xyPoints[0][1][3] = up.getY();

				xyPoints[0][0][4] = entry.getKey().getX();
				xyPoints[0][1][4] = entry.getKey().getY();
			}

			else {
				double iMidLV = getOneInterpolatedData(ind, entry.getKey().getX() + 0.5, entry.getKey().getY() + 0.5);

				if(iMidLV >= isoLV) {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX() + 1;
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[0][0][2] = up_right.getX();
					xyPoints[0][1][2] = up_right.getY();

					xyPoints[0][0][3] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[0][1][3] = entry.getKey().getY() + 1;

					xyPoints[0][0][4] = entry.getKey().getX();
					xyPoints[0][1][4] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[0][0][5] = entry.getKey().getX();
					xyPoints[0][1][5] = entry.getKey().getY();

				}
				else {
					xyPoints[0][0][0] = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					xyPoints[0][1][0] = entry.getKey().getY();

					xyPoints[0][0][1] = entry.getKey().getX();
					xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					xyPoints[0][0][2] = entry.getKey().getX();
					xyPoints[0][1][2] = entry.getKey().getY();

					xyPoints[1][0][0] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					xyPoints[1][1][0] = entry.getKey().getY() + 1;

					xyPoints[1][0][1] = entry.getKey().getX() + 1;
					xyPoints[1][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					xyPoints[1][0][2] = up_right.getX();
					xyPoints[1][1][2] = up_right.getY();
				}
			}
		}

		else if(v0 <= isoLV && v1 <= isoLV) {
			if(v2 < isoLV && v3 > isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1;
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();
			}
			else if(v2 >= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();
			}
			else if(v2 >= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = up.getX();
				xyPoints[0][1][3] = up.getY();
			}
		}

		else if(v0 >= isoLV && v1 >= isoLV) {
			if(v2 > isoLV && v3 < isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX() + 1;
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up.getX();
				xyPoints[0][1][2] = up.getY();

				xyPoints[0][0][3] = entry.getKey().getX();
				xyPoints[0][1][3] = entry.getKey().getY();

				xyPoints[0][0][4] = right.getX();
				xyPoints[0][1][4] = right.getY();
			}
			else if(v2 <= isoLV && v3 >= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				xyPoints[0][1][1] = entry.getKey().getY() + 1;

				xyPoints[0][0][2] = up_right.getX();
				xyPoints[0][1][2] = up_right.getY();

				xyPoints[0][0][3] = right.getX();
				xyPoints[0][1][3] = right.getY();

				xyPoints[0][0][4] = entry.getKey().getX();
				xyPoints[0][1][4] = entry.getKey().getY();
			}
			else if(v2 <= isoLV && v3 <= isoLV) {
				xyPoints[0][0][0] = entry.getKey().getX();
				xyPoints[0][1][0] = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

				xyPoints[0][0][1] = entry.getKey().getX() + 1;
				xyPoints[0][1][1] = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				xyPoints[0][0][2] = right.getX();
				xyPoints[0][1][2] = right.getY();

				xyPoints[0][0][3] = entry.getKey().getX();
				xyPoints[0][1][3] = entry.getKey().getY();
			}
		}

		return xyPoints;
	}

	/**
	 * Draws the isoline with value <code>isoLV</code> piece by piece. Depending on
	 * the isoline value option, the middle piece is replaced by the isoline value label
	 * @param g Graphical context
	 * @param x x coordinate of contour plot 
	 * @param y y coordinate of contour plot
	 * @param w width of contour plot
	 * @param h height contour plot
	 * @param isoLV isoline value
	 */
	public void drawIsoLine(Graphics2D g, int x, int y, int w, int h, double isoLV) {
		// isolinePieceNum gets its entry for isoLV only after the first complete pass. On that
		// first paint no label is drawn. On later paints the stored count is used to pick the
		// middle piece.
		boolean pieceNumCalculated = true;
		if(isolinePieceNum.containsKey(isoLV) == false)
			pieceNumCalculated = false;

		int drawLabel = 0;
		int pieceNum = 0;
		for(Map.Entry<ContourPixel, Double> entry : ContourPlotData.interpolatedData.get(Session.getIndicatorRank(indicator)).entrySet()) {

			IndicatorSpecificCell cell = new IndicatorSpecificCell(entry, indicator, isoLV);
			// try to lookup in the hash
			double[][] lineEndPoints;
			if(ContourPlotData.alreadyCalculatedCellPartialLine(cell)) {
				lineEndPoints = ContourPlotData.getCellPartialLine(cell);
			}
			else {
				lineEndPoints = partialIsoLine(entry, isoLV);
				ContourPlotData.setCellPartialLine(cell, lineEndPoints);
			}

			// The line ends are converted to pixels before the absence check below. For a cell
			// with no piece these values are computed and then discarded.
			double lineX0 = x + w * (lineEndPoints[0][0] * xScale);
			double lineY0 = y + h * (1 - lineEndPoints[0][1] * yScale);
			double lineX1 = x + w * (lineEndPoints[0][2] * xScale);
			double lineY1 = y + h * (1 - lineEndPoints[0][3] * yScale);

			g.setColor(Constants.MAIN_COLOR);

			// no isoline piece in this cell
			if(lineEndPoints[0][1] == -1) continue;

			// the middle piece of the isoline is replaced by its value label
			if((OptionsPanel.isolineValueOption != 1 && (OptionsPanel.isolineValueOption != 0 || pieceNumCalculated == false || w <= MIN_DIM_FOR_ISOLINE_VALUES || h <= MIN_DIM_FOR_ISOLINE_VALUES))
					|| pieceNumCalculated == false
					|| drawLabel != (int) (0.5 * isolinePieceNum.get(isoLV).intValue())) {
				// A label replaces a piece only when all of the following hold. The piece count is
				// known. This is the piece whose first-segment index equals half the stored count,
				// rounded down. Either isolineValueOption is 1, or it is 0 and both w and h exceed
				// MIN_DIM_FOR_ISOLINE_VALUES. Every other piece is drawn as a plain line.
				g.drawLine((int) lineX0, (int) lineY0, (int) lineX1, (int) lineY1);
			}
			else {
				double dy = lineY1 - lineY0;
				double dx = lineX1 - lineX0;
				double angle = Math.atan2(dy, dx);

				String isoValueString = "";
				// Labels are whole numbers when the average contour step is whole. Otherwise they
				// are rounded to two decimals, so 2.3456 prints as 2.35.
				if(Math.round(indicator.getAvgContourStep()) - indicator.getAvgContourStep() == 0)
					isoValueString += (int) isoLV;
				else
					isoValueString += Math.round(isoLV * 100.0) / 100.0;

				g.setFont(Constants.ISOLINE_FONT);
				// The angle is negated so the label text runs along the replaced piece, then
				// normalised before drawing.
				Util.drawStringCentre(g, isoValueString, Util.normalizeAngle(-angle), (int) (0.5 * (lineX0 + lineX1)), (int) (0.5 * (lineY0 + lineY1)));
			}
			// pieceNum counts first and second segments and is the number stored for the isoline.
			// drawLabel counts only first segments, so the label ends up near, not exactly at, the
			// middle of all pieces.
			pieceNum++;
			drawLabel++;

			// second isoline piece of the cell
			if(lineEndPoints[1][0] != -1) {
				double lineX2 = x + w * (lineEndPoints[1][0] * xScale);
				double lineY2 = y + h * (1 - lineEndPoints[1][1] * yScale);
				double lineX3 = x + w * (lineEndPoints[1][2] * xScale);
				double lineY3 = y + h * (1 - lineEndPoints[1][3] * yScale);
				g.drawLine((int) lineX2, (int) lineY2, (int) lineX3, (int) lineY3);
				pieceNum++;
			}
		}

		// The count is stored once per isoline value and never updated after that. It is shared by
		// every later paint of this plot.
		if(isolinePieceNum.containsKey(isoLV) == false)
			isolinePieceNum.put(isoLV, pieceNum);
	}

	/**
	 * Finds the isoline pieces inside one grid cell whose lower-left corner is the entry's key.
	 * The cell runs from (x, y) to (x+1, y+1) in grid index units. Row 0 of the result holds the
	 * first segment as x0, y0, x1, y1. Row 1 holds a second segment, which only a saddle cell
	 * produces. Cells on the top or right edge have no full cell above or beside them, so they
	 * return the array with every value at -1.
	 */
	private double[][] partialIsoLine(Map.Entry<ContourPixel, Double> entry, double isoLV) {
		double[][] output = new double[2][4];
		for(int i = 0; i < 4; i++) {
			output[0][i] = -1;
			output[1][i] = -1;
		}

		// if we are at the bound of x or y axis we can't find an upper neighbor
		// or an right neighbor
		ContourPixel right = getRight(entry.getKey());
		ContourPixel up = getUp(entry.getKey());
		ContourPixel up_right = getUpRight(entry.getKey());

		if(right == null) return output;
		else if(up == null) return output;

		double x0 = 0, y0 = 0, x1 = 0, y1 = 0;
		// The second segment starts at -1, so it stays marked as absent unless one of the saddle
		// branches below sets it.
		double x2 = -1, y2 = -1, x3 = -1, y3 = -1;

		// these are cell corner values we will use them in linear interpolation procedure
		double v0 = entry.getValue().doubleValue(); //<! SW
		double v1 = getOneInterpolatedData(right); //   <! SE
		double v2 = getOneInterpolatedData(up); //      <! NW
		double v3 = getOneInterpolatedData(up_right);// <! NE

		// we can not deal with NaN values
		if(Util.isNaN(v0) || Util.isNaN(v1) || Util.isNaN(v2) || Util.isNaN(v3))
			return output;

		// nudge equal neighbouring corner values apart so the interpolation never divides by zero
		if(equalD(v0, v1)) v0 += 0.00001;
		// 0.00001 is a thousand times the equalD tolerance of 0.00000001, so a nudged pair no
		// longer counts as equal. Without the nudge, an edge with equal ends would divide zero by
		// zero. Example: v0 = v1 = 5 and isoLV = 5 gives v0 = 5.00001, and (5 - 5.00001) / (5 -
		// 5.00001) = 1. Only v0, v1 and v2 are nudged; v3 is never changed. A nudged value can
		// land on the other side of isoLV.
		if(equalD(v0, v2)) v0 += 0.00001;
		if(equalD(v1, v3)) v1 += 0.00001;
		if(equalD(v2, v3)) v2 += 0.00001;

		// if all points below or above the indLV value, then no lines exist
		if(v0 < isoLV && v1 < isoLV && v2 < isoLV && v3 < isoLV) return output;

		else if(v0 > isoLV && v1 > isoLV && v2 > isoLV && v3 > isoLV) {
			return output;
		}
		else if(v0 <= isoLV && v1 >= isoLV) {

			if(v2 >= isoLV && v3 >= isoLV) {
				// Linear interpolation along an edge: the crossing sits at the fraction (isoLV -
				// start) / (end - start) of that edge. Example: v0 = 2, v1 = 6 and isoLV = 3 put
				// the crossing a quarter of the way along the bottom edge.
				x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				y0 = entry.getKey().getY();
				x1 = entry.getKey().getX();
				y1 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
			}
			else if(v2 <= isoLV && v3 >= isoLV) {
				x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				y0 = entry.getKey().getY();
				x1 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				y1 = entry.getKey().getY() + 1;
			}
			else if(v2 <= isoLV && v3 <= isoLV) {
				x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				y0 = entry.getKey().getY();
				x1 = entry.getKey().getX() + 1;
				y1 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

				// This test is false only when x0 is NaN. In that case it prints the corner values
				// for diagnosis.
				if(x0 <= 0 || x0 >= 0) {/*ok*/
				}
				else
					System.out.println("NaN x0: " + v0 + ", " + v1 + " isoLV" + isoLV + " v2 " + v2 + " v3 " + v3);
			}
			else {

				// In a saddle, the corners alternate above and below isoLV, so the four corners
				// alone do not say which crossings join up. The value at the cell centre (x+0.5,
				// y+0.5) decides how the two segments pair up. When the map has no entry for that
				// point, the value comes from Computations.
				double iMidLV = getOneInterpolatedData(entry.getKey().getX() + 0.5, entry.getKey().getY() + 0.5);

				if(iMidLV <= isoLV) {

					x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					y0 = entry.getKey().getY();
					x1 = entry.getKey().getX() + 1;
					y1 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					x2 = entry.getKey().getX();
					y2 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
					x3 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					y3 = entry.getKey().getY() + 1;
				}
				else {

					x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					y0 = entry.getKey().getY();
					x1 = entry.getKey().getX();
					y1 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					x2 = entry.getKey().getX() + 1;
					y2 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
					x3 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					y3 = entry.getKey().getY() + 1;
				}
			}
		}

		else if(v0 >= isoLV && v1 <= isoLV) {

			if(v2 < isoLV && v3 < isoLV) {
				x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				y0 = entry.getKey().getY();
				x1 = entry.getKey().getX();
				y1 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
			}
			else if(v2 >= isoLV && v3 <= isoLV) {
				x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				y0 = entry.getKey().getY();
				x1 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				y1 = entry.getKey().getY() + 1;
			}
			else if(v2 >= isoLV && v3 >= isoLV) {
				x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
				y0 = entry.getKey().getY();
				x1 = entry.getKey().getX() + 1;
				y1 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
			}
			else {
				double iMidLV = getOneInterpolatedData(entry.getKey().getX() + 0.5, entry.getKey().getY() + 0.5);
				if(iMidLV >= isoLV) {
					x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					y0 = entry.getKey().getY();
					x1 = entry.getKey().getX() + 1;
					y1 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));

					x2 = entry.getKey().getX();
					y2 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
					x3 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					y3 = entry.getKey().getY() + 1;
				}
				else {
					x0 = entry.getKey().getX() + 1 * ((isoLV - v0) / (v1 - v0));
					y0 = entry.getKey().getY();
					x1 = entry.getKey().getX();
					y1 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));

					x2 = entry.getKey().getX() + 1;
					y2 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
					x3 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
					y3 = entry.getKey().getY() + 1;
				}
			}
		}

		else if(v0 <= isoLV && v1 <= isoLV) {

			if(v2 < isoLV && v3 > isoLV) {
				x0 = entry.getKey().getX() + 1;
				y0 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
				x1 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				y1 = entry.getKey().getY() + 1;
			}
			else if(v2 >= isoLV && v3 <= isoLV) {
				x0 = entry.getKey().getX();
				y0 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
				x1 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				y1 = entry.getKey().getY() + 1;
			}
			else if(v2 >= isoLV && v3 >= isoLV) {
				x0 = entry.getKey().getX();
				y0 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
				x1 = entry.getKey().getX() + 1;
				y1 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
			}
		}

		else if(v0 >= isoLV && v1 >= isoLV) {

			if(v2 > isoLV && v3 < isoLV) {
				x0 = entry.getKey().getX() + 1;
				y0 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
				x1 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				y1 = entry.getKey().getY() + 1;
			}
			else if(v2 <= isoLV && v3 >= isoLV) {
				x0 = entry.getKey().getX();
				y0 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
				x1 = entry.getKey().getX() + 1 * ((isoLV - v2) / (v3 - v2));
				y1 = entry.getKey().getY() + 1;
			}
			else if(v2 <= isoLV && v3 <= isoLV) {
				x0 = entry.getKey().getX();
				y0 = entry.getKey().getY() + 1 * ((isoLV - v0) / (v2 - v0));
				x1 = entry.getKey().getX() + 1;
				y1 = entry.getKey().getY() + 1 * ((isoLV - v1) / (v3 - v1));
			}
		}

		// put all in output array
		output[0][0] = x0;
		output[0][1] = y0;
		output[0][2] = x1;
		output[0][3] = y1;
		output[1][0] = x2;
		output[1][1] = y2;
		output[1][2] = x3;
		output[1][3] = y3;
		return output;
	}

	/**
	 * For specifed index and cell coordintes gets interplatedData
	 * @param cp cell coordinates
	 * @return interpolated value of cell
	 */
	public double getOneInterpolatedData(ContourPixel cp) {
		return getOneInterpolatedData(indicator, cp);
	}

	/**
	 * For specifed index and cell coordintes gets interplatedData
	 * @param ind indicator
	 * @param cp cell coordinates
	 * @return interpolated value of cell
	 */
	public double getOneInterpolatedData(Indicator ind, ContourPixel cp) {
		// The value is looked up in the data set for the indicator's rank. When there is no stored
		// entry, it is computed through Computations using the current contoursBasedOn setting,
		// and the result is not stored.
		Double d = ContourPlotData.interpolatedData.get(Session.getIndicatorRank(ind)).get(cp);
		if(d == null)
			return Computations.getInterplotadeValueOfPoint(xMngOption, yMngOption, ind, cp.getX(), cp.getY(), OptionsPanel.contoursBasedOn);
		else
			return d.doubleValue();
	}

	/**
	 * For specifed coordinates gets interplatedData
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return interpolated value of cell
	 */
	public double getOneInterpolatedData(double x, double y) {
		ContourPixel cp = new ContourPixel(x, y);
		return getOneInterpolatedData(cp);
	}

	/**
	 * For specifed indicator and coordinates gets interplatedData
	 * @param ind indicator
	 * @param x x coordinate
	 * @param y y coordinate
	 * @return interpolated value of cell
	 */
	public double getOneInterpolatedData(Indicator ind, double x, double y) {
		ContourPixel cp = new ContourPixel(x, y);
		return getOneInterpolatedData(ind, cp);
	}

	// returns right value of index if neighboor exists,
	// otherwise null
	private ContourPixel getRight(ContourPixel cp) {
		// A right neighbour exists only while x+1 is at most valueNum-1. Example: with 5 values,
		// cells 0 to 3 have one and cell 4 does not.
		ContourPixel right = null;
		//rightest points does not have the right neighborhood
		if(cp.getX() + 1 <= xMngOption.getValueNum() - 1)
			right = new ContourPixel(cp.getX() + 1, cp.getY());
		return right;
	}

	// returns up value of index if neighboor exists,
	// otherwise null
	private ContourPixel getUp(ContourPixel cp) {
		ContourPixel up = null;
		//upes points does not have the up neighborhood
		if(cp.getY() + 1 <= yMngOption.getValueNum() - 1)
			up = new ContourPixel(cp.getX(), cp.getY() + 1);
		return up;
	}

	// returns up and right value of index if neighboor exists,
	// otherwise null
	private ContourPixel getUpRight(ContourPixel cp) {
		ContourPixel up_right = null;
		//upes-rightes points does not have the up-right neighborhood
		if(cp.getX() + 1 <= xMngOption.getValueNum() - 1 && cp.getY() + 1 <= yMngOption.getValueNum() + 1) {
			up_right = new ContourPixel(cp.getX() + 1, cp.getY() + 1);
		}
		return up_right;
	}

	public boolean equalD(double d1, double d2) {
		// True when the values differ by at most 0.00000001, inclusive at both ends.
		return (d1 - d2 >= -0.00000001) && (d1 - d2 <= 0.00000001);
	}

	
	/**
	 * Gets indicator which is shown by the plot
	 * @return indicator
	 **/
	public Indicator getIndicator() {
		return indicator;
	}

	/**
	 *  Show contour plot in a new window
	 **/
	private void showInANewWindow() {
		ContourPlotFrame contourPlotFrame = new ContourPlotFrame(indicator);
		contourPlotFrame.run();
	}

	/**
	 * Create a scatter plot from a contour plot, using the selected indicator
	 **/
	private void creatScatterPlot() {
		IndicatorSelector selector = new IndicatorSelector(indicator);
		selector.run();
	}
}
