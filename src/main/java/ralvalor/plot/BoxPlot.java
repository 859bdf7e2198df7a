/*
 * Draws a horizontal box plot of one indicator for one scenario. It shows a box between the two
 * ends of the 50-percent interval, vertical lines at the scenario's minimum, maximum and median, a
 * dot at the average, and a mid-height line from the minimum to the maximum. setScenario must run
 * before paint or getToolTipText, because it sets the scenario and computes its own minimum and
 * maximum from the raw values. Horizontal positions are x + w * (v - min) / (max - min), using the
 * indicator's range.
 */
package ralvalor.plot;

import java.awt.Graphics;

import javax.swing.JPanel;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.util.Constants;
import ralvalor.util.Util;

public class BoxPlot extends JPanel {

	private Indicator indicator;
	
	private Scenario scenario;

	/*
	 * What is the minimum and maximum value in this particular scenario, irrespective 
	 * of the min/max available for plotting purposes:
	 */
	private double scenarioMin;
	private double scenarioMax;

	/*
	 * The actual plotting region, inside the borders
	 * of the panel:
	 */
	private int x;
	private int y;
	private int w;
	private int h;

	private int lrBorder = 5;

	private int tbBorder = 10;

	public BoxPlot(Indicator indicator) {

		this.indicator = indicator;
		x = lrBorder;
		y = tbBorder;
	}

	public void setScenario(Scenario scenario) {

		this.scenario = scenario;
		// Start from opposite extremes so any value replaces them; with no values the two bounds
		// keep these sentinels.
		scenarioMin = java.lang.Double.MAX_VALUE;
		scenarioMax = -java.lang.Double.MAX_VALUE;

		for (double v : scenario.getValues(indicator)) {

			if (v < scenarioMin) {

				scenarioMin = v;
			}

			if (v > scenarioMax) {

				scenarioMax = v;
			}
		}
	}

	@Override
	public void paint(Graphics graphics) {

		w = getWidth() - lrBorder * 2;
		// Example: a 200x40 panel gives w = 190 and h = 20.
		h = getHeight() - tbBorder - tbBorder;

		drawBoxPlot(graphics);
	}

	public void drawBoxPlot(Graphics g) {

		double min = indicator.getMin();
		double max = indicator.getMax();
		double average = scenario.getAverageValue(indicator);
		double median = scenario.getMedianValue(indicator);
		// The 50-percent interval serves as the box edges.
		double[] quartiles = scenario.getErrorBar(indicator, 50);
		int minLocal;
		int maxLocal;
		int averageLocal;
		int medianLocal;
		int quartile1Local;
		int quartile2Local;

		// Example: min 0, max 10, w 190 and a value of 2.5 give x + 47.
		minLocal = x + (int) (w * ((scenarioMin - min) / (max - min)));
		maxLocal = x + (int) (w * ((scenarioMax - min) / (max - min)));
		averageLocal = x + (int) (w * ((average - min) / (max - min)));
		medianLocal = x + (int) (w * ((median - min) / (max - min)));
		quartile1Local = x + (int) (w * ((quartiles[0] - min) / (max - min)));
		quartile2Local = x + (int) (w * ((quartiles[1] - min) / (max - min)));

		g.setColor(Constants.MAIN_COLOR);

		// middle
		g.drawRect(quartile1Local, y, quartile2Local - quartile1Local, h);

		g.drawLine(minLocal, y, minLocal, y + h);

		g.drawLine(maxLocal, y, maxLocal, y + h);

		g.drawLine(medianLocal, y, medianLocal, y + h);
		
		// A 4 px dot centred on the average at mid height.
		g.fillOval(averageLocal - 2, y + (int) (h * 0.5) - 2, 4, 4);

		// left and right
		g.drawLine(minLocal, y + (int) (0.5 * h), maxLocal, y + (int) (0.5 * h));

	}

	@Override
	public String getToolTipText() {

		double average = scenario.getAverageValue(indicator);
		double median = scenario.getMedianValue(indicator);

		// Uses the minimum and maximum cached by setScenario rather than the indicator's plotting
		// range.
		return Util.format(scenarioMin, 2) + " [ average = " + Util.format(average, 2) + " ; median = " + Util.format(median, 2) + " ] "
				+ Util.format(scenarioMax, 2);
	}

}
