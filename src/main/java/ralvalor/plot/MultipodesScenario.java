package ralvalor.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.OptionsPanel;
import ralvalor.gui.TradeoffsPanel;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * Draws the multipods chart for one scenario: one pod per visible indicator, placed around the
 * centre of the panel, with an inner hole left empty.
 */
public class MultipodesScenario extends JPanel{
	
	/**
	 * Relative Proportion of the pod radius with respect to the chart radius
	 */
	private final double podRadiusProportion=0.5;
	/**
	 * Relative proportion of the hole radius with respect to the pod radius
	 */
	private final double holeRadiusProportion=0.33;
	/**
	 * Angle difference for getting indicator names from a mouse position
	 */
	private final double angleDif = Math.PI/30; //6 degrees
	/**
	 * x and y are only set to 0 in the shown code, so the chart centre is simply the middle of the
	 * panel.
	 */
	private int x,y,w,h;
	/**
	 * Represents the spatial length that will be used to plot the strata chart
	 */
	private int plotLength;
	/**
	 * Maximum length of each pod
	 */
	private double podLength;
	/**
	 * X and Y coordinates of the centre of the chart
	 */
	private int xCentre, yCentre;
	/**
	 * Scenario associated with the MultipodesScenario panel
	 */
	private Scenario scenario;
	/**
	 * HashMap that maps each visible indicator to an angle. 
	 * The first indicator is mapped to 0.
	 */
	private Map<Indicator, Double> scenarioAngles;

	/**
	 * Creates a scenario for the scenario plot by assigning a given scenario to the current instance of scenario
	 * @param scenario the scenario associated with this instance of the scenario plot 
	 */
	public MultipodesScenario(Scenario scenario) {
		this.scenario = scenario;
		scenarioAngles = new HashMap<Indicator, Double>();
		x=0; 
		y=0;
		// paint draws no background, so the panel behind shows through.
		setOpaque(false);
	}
	
	/**
	 * Draws this scenario plot
	 * @param g the graphics object used for drawing
	 */
	public void paint(Graphics g){

		// A hidden scenario draws nothing and leaves xCentre, yCentre and podLength from the last
		// paint, which showToolTip keeps using.
		if(!this.scenario.isVisible()){
			return;
		}
		
		w= getWidth();
		h= getHeight();
		// The chart uses the shorter panel side so it fits both ways, e.g. a 300x200 panel gives
		// plotLength 200.
		plotLength = w;
		if(w>h){
			plotLength=h;
		}

		// The cast to Graphics2D is needed because the pods change the stroke width.
		drawPods((Graphics2D)g);
	}	
	
	/**
	 * Draws all the pods in the multipods chart for a single scenario
	 * @param g
	 */
	private void drawPods(Graphics2D g){

		/*
		 * X and Y coordinates of the centre of the scenario plot
		 */
		int indicatorNum = Indicator.numOfVisibleIndicators;
		// The centre is recomputed on every paint, so resizing the panel moves it.
		xCentre = x+(int)(0.5*w);
		yCentre = y+(int)(0.5*h);
	
		/*
		 * Angle to use in order to separate two different pods
		 */
		double angle = 2*Math.PI/indicatorNum;
		
		/*
		 * The radius of the outer circle of the polygon with which we are going
		 * to plot all the pods. The pods sizes are limited to this.
		 */
		double podRadius = 0.5*plotLength;
		/*
		 * The radius of the internal circle that is going to be plot and all the
		 * pods size need to be larger than this.
		 */
		double holeRadius = holeRadiusProportion*podRadius;
		
		/*
		 * Max available pod Length
		 */
		podLength = podRadius-holeRadius;
		
	
		int[] basePolygonXCoords = new int[indicatorNum];
		int[] basePolygonYCoords = new int[indicatorNum];
		
		/*
		 * Generates the base polygon that will be used in order to plot all pods
		 */
		for(int m=0; m<indicatorNum;m++){
			// Vertices sit on the hole circle, shifted back by half the angle, so pod m lies
			// between vertex m and m+1 and is centred on angle m*angle. With 4 indicators, vertex
			// 0 is at -45 degrees, vertex 1 at +45, and pod 0 points along 0. Screen y grows
			// downward, so increasing angles turn clockwise.
			basePolygonXCoords[m] = xCentre + (int)(holeRadius*Math.cos(m*angle - 0.5*angle));
			basePolygonYCoords[m] = yCentre + (int)(holeRadius*Math.sin(m*angle - 0.5*angle));
		}
		
		// index counts only visible indicators, so it must match Indicator.numOfVisibleIndicators
		// or the vertex arrays are indexed out of range.
		int index = 0;
		for(int i=0; i<Session.getIndicatorNum();i++){
			
			Indicator ithIndicator = Session.getIndicator(i);
			/*
			 * Only plot the visible indicators
			 */
			if(!ithIndicator.isVisible()){
				continue;
			}
			/*
			 * Calculates the angle in which is going to be plot the i-th indicator
			 */
			double ownAngle =  2*Math.PI*index/indicatorNum;
			
			// The last pod wraps round to vertex 0 to close the ring.
			int nextIndex = (index+1)%indicatorNum;
			
			/*
			 * Depending on the kind of chart selected draw the pods
			 * (average, error bars, box plot, otherwise distribution)
			 */
			if((TradeoffsPanel.uncertainty == TradeoffsPanel.NO_UNCERTAINTY) 
					|| (TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR)){
				// Error bars are drawn over the average fill, so the fill must come first.
				drawAveragePod(g, basePolygonXCoords, basePolygonYCoords, ithIndicator, ownAngle, index, nextIndex);
				/*
				 * If Error Bars selected then draws the error lines
				 */
				if(TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR){
					drawErrorBar(g, basePolygonXCoords, basePolygonYCoords, ithIndicator, ownAngle, index, nextIndex);
				}
			}
			else if(TradeoffsPanel.uncertainty == TradeoffsPanel.BOX_PLOT){
				drawBoxPlot(g, basePolygonXCoords, basePolygonYCoords, ithIndicator, ownAngle, index, nextIndex);
			}
			else{
				drawDistribution(g, basePolygonXCoords, basePolygonYCoords, ithIndicator, ownAngle,index, nextIndex);
			}
			
			// Borders are drawn after the fill so they stay on top of it.
			drawPodBorderLines(g, basePolygonXCoords, basePolygonYCoords, ithIndicator, ownAngle,index, nextIndex);
			index++;
		}
		
	}
	
	/**
	 * Draws the border lines for a single pod in the chart
	 * @param g
	 * @param basePolygonXCoords X coords of the base polygon
	 * @param basePolygonYCoords Y coords of the base polygon
	 * @param indicator The indicator corresponding to the pod being plot
	 * @param ownAngle The angle corresponding to the indicator
	 * @param i Index for the indicator
	 * @param nextIndex Index for the next indicator
	 */
	private void drawPodBorderLines(Graphics2D g, int[] basePolygonXCoords, int[]basePolygonYCoords, Indicator indicator, double ownAngle, int i, int nextIndex){
		
		/*
		 * X and Y coordinates of the vertices of the outer polygon
		 */
		int outerXCoords0 = basePolygonXCoords[i] + (int)(podLength*Math.cos(ownAngle));
		// Both sides are shifted along the same ownAngle, so the two border lines are parallel and
		// the pod is a strip of constant width, not a wedge.
		int outerYCoords0 = basePolygonYCoords[i] + (int)(podLength*Math.sin(ownAngle));
		int outerXCoords1 = basePolygonXCoords[nextIndex] + (int)(podLength*Math.cos(ownAngle));
		int outerYCoords1 = basePolygonYCoords[nextIndex] + (int)(podLength*Math.sin(ownAngle));
		
		/*
		 * Draw borders of the current pod
		 */
		g.setColor(Color.LIGHT_GRAY);
		
		/*
		 * Draw with a thicker line if the indicators are being used
		 * for sorting the scenarios
		 */
		if((TradeoffsPanel.sortByIndicator!=null) &&
				(indicator.equals(TradeoffsPanel.sortByIndicator))){
			// Only the sorting indicator gets a thicker, coloured border; the others keep the
			// light grey set above.
			g.setColor(Constants.MAIN_COLOR);
			g.setStroke(new BasicStroke(2f));
		}
		g.drawLine(basePolygonXCoords[i],basePolygonYCoords[i], outerXCoords0, outerYCoords0);
		g.drawLine(basePolygonXCoords[nextIndex],basePolygonYCoords[nextIndex], outerXCoords1, outerYCoords1);		
		// The stroke is reset so a thick border does not carry over to the next pod.
		g.setStroke(new BasicStroke(1f));
	}
	
	/**
	 * Draws a pod filled with the average scenario performance for a single pod.
	 * Also plots the borders of the pod
	 * @param g 
	 * @param basePolygonXCoords X coords of the basic polygon.
	 * @param basePolygonYCoords Y coords of the basic polygon.
	 * @param indicator Indicator corresponding to the pod being plot.
	 * @param ownAngle Angle corresponding to the indicator.
	 * @param index Index of the indicator.
	 * @param nextIndex Index of the next indicator.
	 */
	private void drawAveragePod(Graphics2D g, int[] basePolygonXCoords, int[] basePolygonYCoords, 
			Indicator indicator, double ownAngle, int index, int nextIndex){

		/*
		 * Min possible value for the indicator
		 */
		double value = indicator.getMin();
		/*
		 * Average (or median) value for the scenario
		 */
		double averageValue = scenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn);

		/*
		 * Fill the pod with the corresponding scenario color.
		 * The pod is delimited from the internal to the external circle
		 */
		g.setColor(scenario.getColor());
		// The fill starts at the indicator minimum (portion 0, on the hole polygon edge) and ends
		// at the average or median value.
		fillPod(g, basePolygonXCoords, basePolygonYCoords, indicator, ownAngle, index, nextIndex, value, averageValue);
		/*
		 * Plot one extra line that separates the inner part from the outer 
		 * part of the pod
		 */
		g.drawLine(basePolygonXCoords[index], basePolygonYCoords[index], 
				basePolygonXCoords[nextIndex], basePolygonYCoords[nextIndex]);
		
	}
	
	/**
	 * Draws an error bar for a single pod
	 * @param g
	 * @param basePolygonXCoords
	 * @param basePolygonYCoords
	 * @param indicator
	 * @param ownAngle
	 * @param index
	 * @param nextIndex
	 */
	private void drawErrorBar(Graphics2D g, int[] basePolygonXCoords, int[] basePolygonYCoords, Indicator indicator, 
			double ownAngle, int index, int nextIndex){

		// errors[0] and errors[1] are the low and high ends of the bar along the pod axis.
		double[] errors = scenario.getErrorBar(indicator, Session.getErrorBarPercentage());
		g.setStroke(new BasicStroke(2f));
		g.setColor(Constants.MAIN_COLOR);
		
		/*
		 * Draw the line in the middle
		 */
		drawMiddleLine(g, basePolygonXCoords, basePolygonYCoords,indicator, ownAngle, index, nextIndex, errors[0], errors[1]);

		// The stroke is reset so the next pod is not drawn with the 2-pixel line.
		g.setStroke(new BasicStroke(1f));
	}
	
	/**
	 * Draws a box plot for a single pod
	 * @param g
	 * @param basePolygonXCoords
	 * @param basePolygonYCoords
	 * @param indicator
	 * @param ownAngle
	 * @param index
	 * @param nextIndex
	 */
	private void drawBoxPlot(Graphics2D g, int[] basePolygonXCoords, int[] basePolygonYCoords, Indicator indicator, 
			double ownAngle, int index, int nextIndex){

		/*
		 * Min, Max, Average, Median and Quartile values for the scenario
		 */
		double scnMin = scenario.getMinValue(indicator);
		double scnMax = scenario.getMaxValue(indicator);
		double scnAvg = scenario.getAverageValue(indicator);
		double scnMed = scenario.getMedianValue(indicator);
		// scnQuar[0] and scnQuar[1] are used as the lower and upper quartile bounds of the filled
		// box.
		double[] scnQuar = scenario.getQuartiles(indicator);
		
		/*
		 * Indicator minimum and maximum value
		 */
		double min = indicator.getMin();
		double max = indicator.getMax();
		
		/*
		 * Portions of the avg and median values compared to the scale.
		 */
		double portionAvg = (scnAvg-min)/(max-min);
		// Values are scaled to the indicator range, e.g. min 0, max 50, median 20 gives 0.4 of
		// podLength from the hole edge.
		double portionMed = (scnMed-min)/(max-min);
				
		// The box is filled first so the whisker line and the markers stay visible on top of it.
		g.setColor(scenario.getColor());
		
		/*
		 * This fill the rectangle between the 25% and 75% percentile
		 */
		fillPod(g, basePolygonXCoords, basePolygonYCoords, indicator, ownAngle, index, nextIndex, scnQuar[0], scnQuar[1]);
		
		/*
		 * Plot the line between the Min and Max value.
		 */
		g.setStroke(new BasicStroke(2f));
		g.setColor(Constants.MAIN_COLOR);
		drawMiddleLine(g, basePolygonXCoords, basePolygonYCoords, indicator, ownAngle, index, nextIndex, scnMin, scnMax);
		g.setStroke(new BasicStroke(1f));
		
		
		/*
		 *  Draw the middle line that represents the average performance
		 *  for both corners of the pods.
		 */
		int xAvgIndexLocal = basePolygonXCoords[index] + (int)(portionAvg*podLength*Math.cos(ownAngle));
		int yAvgIndexLocal = basePolygonYCoords[index] + (int)(portionAvg*podLength*Math.sin(ownAngle));
		int xAvgNextIndexLocal = basePolygonXCoords[nextIndex] + (int)(portionAvg*podLength*Math.cos(ownAngle));
		int yAvgNextIndexLocal = basePolygonYCoords[nextIndex] + (int)(portionAvg*podLength*Math.sin(ownAngle));
		g.drawLine(xAvgIndexLocal, yAvgIndexLocal, xAvgNextIndexLocal, yAvgNextIndexLocal);
		
		/*
		 * Draw now the median
		 */
		
		int xCommon = (int)(0.5*(basePolygonXCoords[index]+basePolygonXCoords[nextIndex]));
		int xMedLocal = xCommon + (int)(portionMed*podLength*Math.cos(ownAngle));
		int yCommon = (int)(0.5*(basePolygonYCoords[index]+basePolygonYCoords[nextIndex]));
		int yMedLocal = yCommon + (int)(portionMed*podLength*Math.sin(ownAngle));
		
		g.setColor(Constants.MAIN_COLOR);
		// The 6-pixel dot is shifted by 3 so it is centred on the median point.
		g.fillOval(xMedLocal-3, yMedLocal-3, 6, 6);		
	}

	/**
	 * Draw the corresponding distribution for a single pod in the chart
	 * @param g
	 * @param basePolygonXCoords
	 * @param basePolygonYCoords
	 * @param indicator
	 * @param ownAngle
	 * @param index
	 * @param nextIndex
	 */
	private void drawDistribution(Graphics2D g, int[] basePolygonXCoords, int[] basePolygonYCoords, Indicator indicator, 
			double ownAngle, int index, int nextIndex){
		/*
		 * Indicator min and max values
		 */
		double min = indicator.getMin();
		double max = indicator.getMax();
		
		/*
		 * Pdf values for the input indicator
		 */
		List<Double> pdfValues = scenario.getPdfValues().get(indicator);
		// maxValue is the highest bin, so that bin gets grayScale 0 and an empty bin gets 1.
		double maxValue = scenario.getPdfMax().get(indicator); //value for the highest bin
		int binNum = pdfValues.size(); //number of bins used
		
		/*
		 * Minimum and maximum value from the scenario
		 * In this case the percentage parameter is not relevant
		 */
		double[] scenarioMinMax = scenario.getErrorBar(indicator, 100);
		
		/*
		 * Go through all bins and draw the distribution
		 */
		for(int j=0; j<binNum; j++){
			/*
			 * Obtain the corresponding color for the bin with that
			 * corresponding brightness.
			 */
			double grayScale = 1-(pdfValues.get(j)/maxValue);
			Color color = Util.getBrighterColor(scenario.getColor(), grayScale);
			
			/*
			 * Min and Max value for this particular pod
			 */
			double podMinValue = scenarioMinMax[0] + j*1.0/binNum*(scenarioMinMax[1]-scenarioMinMax[0]);
			double podMaxValue = scenarioMinMax[0] + (j+1)*1.0/binNum*(scenarioMinMax[1]-scenarioMinMax[0]);
			
			
			
			/*
			 * Portions of the bin limits compared to the scale.
			 */
			double portion1 = (podMinValue-min)/(max-min);
			double portion2 = (podMaxValue-min)/(max-min);
			
				
			/*
			 * X and Y coordinates of the individual pods from the bins
			 */
			int[] coloredPodXCoords = new int[4];
			int[] coloredPodYCoords = new int[4];
			
			// Corners go index-low, index-high, nextIndex-high, nextIndex-low, so the
			// quadrilateral does not cross itself.
			coloredPodXCoords[0] = basePolygonXCoords[index] + (int)(portion1*podLength*Math.cos(ownAngle));
			coloredPodXCoords[1] = basePolygonXCoords[index] + (int)(portion2*podLength*Math.cos(ownAngle));
			coloredPodXCoords[2] = basePolygonXCoords[nextIndex] + (int)(portion2*podLength*Math.cos(ownAngle));
			coloredPodXCoords[3] = basePolygonXCoords[nextIndex] + (int)(portion1*podLength*Math.cos(ownAngle));
			
			coloredPodYCoords[0] = basePolygonYCoords[index] + (int)(portion1*podLength*Math.sin(ownAngle));
			coloredPodYCoords[1] = basePolygonYCoords[index] + (int)(portion2*podLength*Math.sin(ownAngle));
			coloredPodYCoords[2] = basePolygonYCoords[nextIndex] + (int)(portion2*podLength*Math.sin(ownAngle));
			coloredPodYCoords[3] = basePolygonYCoords[nextIndex] + (int)(portion1*podLength*Math.sin(ownAngle));
			
			g.setColor(color);
			g.fillPolygon(coloredPodXCoords, coloredPodYCoords, 4);
		}
	}
	
	/**
	 * Fill a single pod with a particular color. The pod is delimited in the y 
	 * axis by min and max values and by the internal and external circumference inside
	 * the multipods chart
	 * @param g
	 * @param basePolygonXCoords X coords of the base polygon.
	 * @param basePolygonYCoords Y coords of the base polygon.
	 * @param indicator The indicator corresponding to the pod being plot
	 * @param ownAngle The angle to be used in order to plot the pod.
	 * @param index The index for the current indicator
	 * @param nextIndex The index for the next indicator
	 * @param value1 The first part of the vertical coordinate to fill
	 * @param value2 The second part of the vertical coordinate to fill
	 */
	private void fillPod(Graphics2D g, int[] basePolygonXCoords, int[] basePolygonYCoords, Indicator indicator,
			double ownAngle, int index, int nextIndex, double value1, double value2){
		double min = indicator.getMin();
		double max = indicator.getMax();

		// Portion 0 lies on the hole polygon edge and portion 1 at the outer end of the pod;
		// values outside the indicator range reach past these.
		double portion1 = (value1-min)/(max-min);
		double portion2 = (value2-min)/(max-min);
		
		int[] coloredPodXCoords = new int[4];
		int[] coloredPodYCoords = new int[4];
		
		// Same corner order as the distribution bins, so the polygon does not cross itself.
		coloredPodXCoords[0] = basePolygonXCoords[index] + (int)(portion1*podLength*Math.cos(ownAngle));
		coloredPodXCoords[1] = basePolygonXCoords[index] + (int)(portion2*podLength*Math.cos(ownAngle));
		coloredPodXCoords[2] = basePolygonXCoords[nextIndex] + (int)(portion2*podLength*Math.cos(ownAngle));
		coloredPodXCoords[3] = basePolygonXCoords[nextIndex] + (int)(portion1*podLength*Math.cos(ownAngle));
		
		coloredPodYCoords[0] = basePolygonYCoords[index] + (int)(portion1*podLength*Math.sin(ownAngle));
		coloredPodYCoords[1] = basePolygonYCoords[index] + (int)(portion2*podLength*Math.sin(ownAngle));
		coloredPodYCoords[2] = basePolygonYCoords[nextIndex] + (int)(portion2*podLength*Math.sin(ownAngle));
		coloredPodYCoords[3] = basePolygonYCoords[nextIndex] + (int)(portion1*podLength*Math.sin(ownAngle));
	
		g.fillPolygon(coloredPodXCoords, coloredPodYCoords, 4);
	}
	
	/**
	 * Draws the line in the middle of a pod going from the center of the pod taking
	 * as the y coordinate, errors for that specific pod
	 * @param g
	 * @param basePolygonXCoords
	 * @param basePolygonYCoords
	 * @param indicator
	 * @param ownAngle
	 * @param index
	 * @param nextIndex
	 * @param error1
	 * @param error2
	 */
	private void drawMiddleLine(Graphics2D g, int[] basePolygonXCoords, int[] basePolygonYCoords, 
			Indicator indicator, double ownAngle, int index, int nextIndex, double error1, double error2){
		double min = indicator.getMin();
		double max = indicator.getMax();
		
		/* 
		 * Compute the relative proportion of the y-axis separating the errors
		 */
		double portion1 = (error1-min)/(max-min);
		double portion2 = (error2-min)/(max-min);

		/*
		 * Error lines are plotted around the position 0.5 for each indicator
		 */
		
		int xCommon = (int)(0.5*(basePolygonXCoords[index] + basePolygonXCoords[nextIndex]));
		// The line runs along the pod axis from the midpoint of the hole polygon edge, not along
		// either border.
		int xError1Line = xCommon + (int)(portion1*podLength*Math.cos(ownAngle));
		int xError2Line = xCommon + (int)(portion2*podLength*Math.cos(ownAngle));

		int yCommon = (int)(0.5*(basePolygonYCoords[index] + basePolygonYCoords[nextIndex]));
		int yError1Line = yCommon + (int)(portion1*podLength*Math.sin(ownAngle));
		int yError2Line = yCommon + (int)(portion2*podLength*Math.sin(ownAngle));

		g.drawLine(xError1Line, yError1Line, xError2Line, yError2Line);
	}
	
	/**
	 * Sets the scenario associated to this instance of the scenario plot
	 * @param scenario The scenario used for this scenario plot
	 */
	public void setScenario(Scenario scenario){
		this.scenario = scenario;
	}
	
	/**
	 * Used to show a tooltip with the name of the indicator next to the given
	 * point of the mouse
	 * @param xMouse : point in X axis where the mouse was clicked
	 * @param yMouse : point in Y axis where the mouse was clicked
	 */
	public void showToolTip(int xMouse, int yMouse){
		
		int podNum = Indicator.numOfVisibleIndicators;
		
		/*
		 * Calculate the closest angle from the scenario plot centre to the
		 * mouse coordinates
		 */
		double distanceToCentre = Math.sqrt((xMouse-xCentre)*(xMouse-xCentre)+(yMouse-yCentre)*(yMouse-yCentre));
		double mouseAngle = Util.calculateAngle(xMouse, yMouse, xCentre, yCentre);
		
		String toolTipText="";
		int index = 0;
		for(int i = 0; i<Session.getIndicatorNum(); i++){
			
			/*
			 * Only visible indicators
			 */
			Indicator ithIndicator = Session.getIndicator(i);
			if(!ithIndicator.isVisible()){
				continue;
			}
			
			double ownAngle =  2*Math.PI*index/podNum;
			
			// Points farther than podLength from the centre stop the search and leave the text
			// empty.
			if(distanceToCentre>podLength){
				break;
			}
			// A pod matches when the pointer angle is within 6 degrees of its axis; only the first
			// match is used.
			if(((ownAngle-angleDif)<=mouseAngle)&&
					(mouseAngle<=(ownAngle+angleDif))){
				toolTipText = toolTipText + ithIndicator.getShortName();
				break;
			}
			index++;
		}
		// The text is set even when empty, replacing the previous tooltip.
		this.setToolTipText(toolTipText);
		
	}
	
}
