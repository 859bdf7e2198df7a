/*
 * Draws one indicator's values for every visible scenario as a ring of pods around a central
 * polygonal hole, one pod per scenario plus a last slot for the crosshair scenario when there is
 * one. paint sizes the square plot area, and drawPods lays out the hole polygon. drawPods then
 * sends each scenario to an average, error-bar, box-plot or distribution renderer, chosen by
 * TradeoffsPanel.uncertainty. Those renderers share fillPod and drawMiddleLine to map values onto
 * the pod's outward axis, scaled by the indicator's min and max taken at construction. showToolTip
 * reuses the centre and pod length stored by the last paint, so its hits only match the drawing
 * after a paint.
 */
package ralvalor.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JPanel;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.OptionsPanel;
import ralvalor.gui.TradeoffsPanel;
import ralvalor.util.Constants;
import ralvalor.util.Util;

public class MultipodesIndicator extends JPanel {
	private final double podRadiusProportion = 0.5; // figure will be drawn in a
												// square area, so this is just
												// w.r.t. width/height
	private final double holeRadiusProportion = 0.33;
	/**
	 * Pi/20 is 9 degrees, so the tooltip catches angles within 9 degrees either side of a pod's
	 * axis.
	 */
	private final double angleDif = Math.PI / 20; // plus-minus
																	// angle
																	// for
																	// tooltip
	private int x; // minX
	private int y; // minY
	private int w; // width
	private int h; // height
	/**
	 * Side of the square plot area, the smaller of width and height, reset on every paint.
	 */
	private int plotLength;
	private double podLength; // length of each petal w.r.t. hole
	// center coordinates
	private int xCentre;
	/**
	 * Set in drawPods and read again by showToolTip to measure the mouse's distance and angle.
	 */
	private int yCentre;
	// associated indicator
	private Indicator indicator;
	// min and max of represented indicator (will be taken from indicator
	// object)
	private double min;
	/**
	 * Copied once in the constructor. Each value v maps to the fraction (v - min) / (max - min) of
	 * the pod length: with min 0 and max 10, a value of 5 lands halfway out.
	 */
	private double max;

	public MultipodesIndicator(Indicator indicator) {
		this.indicator = indicator;
		min = indicator.getMin();
		max = indicator.getMax();
		// just to initialize something
		x = 0;
		y = 0;
	}

	/**
	 * Stores the current size before drawing: a 300 by 200 panel gets plotLength 200. An invisible
	 * indicator returns before any field is updated, so showToolTip keeps the previous paint's
	 * geometry.
	 */
	public void paint(Graphics g) {
		if (!indicator.isVisible())
			return;
		w = getWidth();
		h = getHeight();
		plotLength = w;
		if (w > h)
			plotLength = h;
		drawPods((Graphics2D) g);
		drawBorder((Graphics2D) g);
	}

	private void drawPods(Graphics2D g) {
		// One slot per visible scenario, plus one more for the crosshair scenario, which takes the
		// last slot.
		int scenarioNum = Scenario.numOfVisibleScenarios;
		if (Session.getCrosshairScenario() != null)
			scenarioNum++;
		// calculate approximate centre
		xCentre = x + (int) (podRadiusProportion * w);
		yCentre = y + (int) (podRadiusProportion * h);
		// compute the vertices of the polygon circling the baseline
		double angle = Math.PI * 2 / scenarioNum; // angle between polygon's
													// sides
		double podRadius = podRadiusProportion * plotLength; // distance of
																// external
																// vertices of
																// the polygon
																// from its
																// centre
		double holeRadius = holeRadiusProportion * podRadius; // distance of
																// internal
																// vertices of
																// the polygon
																// from its
																// centre
		podLength = podRadius - holeRadius; // length of each petal
		// Hole vertex m sits at angle (m - 0.5) * angle on radius holeRadius. With four slots the
		// angle is pi/2 and the vertices are at -45, 45, 135 and 225 degrees, so pod 0, aimed at 0
		// degrees, lies between vertices 0 and 1. With plotLength 200, podRadius is 100,
		// holeRadius 33 and podLength 67. Screen y grows downward, so rising angles run clockwise.
		int[] basePolygonXCoords = new int[scenarioNum];
		int[] basePolygonYCoords = new int[scenarioNum];
		for (int m = 0; m < scenarioNum; m++) {
			basePolygonXCoords[m] = xCentre + (int) (holeRadius * Math.cos(m
					* angle - 0.5 * angle));
			basePolygonYCoords[m] = yCentre + (int) (holeRadius * Math.sin(m
					* angle - 0.5 * angle));
		}

		// draw the pods
		int index = 0;
		// Scenarios are walked in the order sorted by the current sort indicator. index counts
		// only visible ones, so pods fill consecutive slots; showToolTip depends on the same
		// order.
		for (int i = 0; i < Session.getScenarios().size(); i++) {
			Scenario ithScenario = Session.getSortedScenarios(
					TradeoffsPanel.sortByIndicator).get(i);
			if (ithScenario.isVisible()) {
				// first draw the colored shape
				double ownAngle = index * 2 * Math.PI / scenarioNum;
				// The last slot wraps to vertex 0, closing the ring.
				int nextIndex = (index + 1) % scenarioNum;
				// NO_UNCERTAINTY and ERROR_BAR share the filled average pod. Any mode other than
				// these and BOX_PLOT falls through to the distribution plot.
				if (TradeoffsPanel.uncertainty == TradeoffsPanel.NO_UNCERTAINTY
						|| TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {
					// draw the pod
					drawAveragePod(g, basePolygonXCoords, basePolygonYCoords,
							index, ithScenario, ownAngle, nextIndex);
					if (TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR)
						drawErrorBar(g, basePolygonXCoords,
								basePolygonYCoords, ithScenario, ownAngle,
								index, nextIndex);
				} else if (TradeoffsPanel.uncertainty == TradeoffsPanel.BOX_PLOT) {
					// draw box plot
					drawBoxPlot(g, basePolygonXCoords, basePolygonYCoords,
							ithScenario, ownAngle, index, nextIndex);
				} else {
					// draw distribution plot
					drawDistribution(g, basePolygonXCoords, basePolygonYCoords,
							ithScenario, ownAngle, index, nextIndex);
				}
				// The grey side lines are drawn after the fill so they stay visible on top of it.
				drawPodBorderLines(g, basePolygonXCoords, basePolygonYCoords,
						ownAngle, index, nextIndex);

				// get ready for drawing next pod
				index++;
			}
		}

		// draw related item to crosshair (if necessary)
		Scenario crosshairScenario = Session.getCrosshairScenario();
		// Takes the slot after the last visible scenario, since index now equals the visible
		// count.
		if (crosshairScenario != null) {
			double ownAngle = index * 2 * Math.PI / scenarioNum;
			int nextIndex = (index + 1) % scenarioNum;
			if (TradeoffsPanel.uncertainty == TradeoffsPanel.NO_UNCERTAINTY
					|| TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {
				// draw the pod
				drawAveragePod(g, basePolygonXCoords, basePolygonYCoords,
						index, crosshairScenario, ownAngle, nextIndex);
				if (TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR)
					drawErrorBar(g, basePolygonXCoords, basePolygonYCoords,
							crosshairScenario, ownAngle, index, nextIndex);
			} else if (TradeoffsPanel.uncertainty == TradeoffsPanel.BOX_PLOT) {
				// draw box plot
				drawBoxPlot(g, basePolygonXCoords, basePolygonYCoords,
						crosshairScenario, ownAngle, index, nextIndex);
			} else {
				// draw distribution plot
				drawDistribution(g, basePolygonXCoords, basePolygonYCoords,
						crosshairScenario, ownAngle, index, nextIndex);
			}
			drawPodBorderLines(g, basePolygonXCoords, basePolygonYCoords,
					ownAngle, index, nextIndex);
		}
	}

	/**
	 * Each side line starts at a hole vertex and runs podLength outward parallel to the pod's
	 * axis, so the two sides are parallel to each other rather than radial.
	 */
	private void drawPodBorderLines(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, double ownAngle, int index, int nextIndex) {
		// draw the side lines of the pod
		int outerXCoords0 = basePolygonXCoords[index] + (int) (podLength * Math.cos(ownAngle));
		int outerYCoords0 = basePolygonYCoords[index] + (int) (podLength * Math.sin(ownAngle));
		int outerXCoords1 = basePolygonXCoords[nextIndex] + (int) (podLength * Math.cos(ownAngle));
		int outerYCoords1 = basePolygonYCoords[nextIndex] + (int) (podLength * Math.sin(ownAngle));
		g.setColor(Color.LIGHT_GRAY);
		g.drawLine(basePolygonXCoords[index], basePolygonYCoords[index],
				outerXCoords0, outerYCoords0);
		g.drawLine(basePolygonXCoords[nextIndex], basePolygonYCoords[nextIndex],
				outerXCoords1, outerYCoords1);
	}

	/**
	 * The end value is the average or the median, according to OptionsPanel.contoursBasedOn. The
	 * scenario colour stays set on the graphics, so the hole-edge line drawn after the fill uses
	 * it too.
	 */
	private void drawAveragePod(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, int index, Scenario scenario,
			double ownAngle, int nextIndex) {
		g.setColor(scenario.getColor());
		// The bar starts at the indicator's minimum, on the hole edge.
		fillPod(g, basePolygonXCoords, basePolygonYCoords, ownAngle, index, nextIndex, min, 
				scenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn));
		g.drawLine(basePolygonXCoords[index], basePolygonYCoords[index],
				basePolygonXCoords[nextIndex], basePolygonYCoords[nextIndex]);
	}

	/**
	 * errors[0] and errors[1] become the inner and outer ends of the line on the pod's axis.
	 */
	private void drawErrorBar(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, Scenario ithScenario, double ownAngle,
			int index, int nextIndex) {
		double[] errors = ithScenario.getErrorBar(indicator,
				Session.getErrorBarPercentage());
		// write the error bar
		g.setStroke(new BasicStroke(2));
		g.setColor(Constants.MAIN_COLOR);
		drawMiddleLine(g, basePolygonXCoords, basePolygonYCoords, ownAngle,
				index, nextIndex, errors[0], errors[1]);
		// Restores width 1 so later side lines and pods are not drawn thick.
		g.setStroke(new BasicStroke(1));
	}

	/**
	 * The filled band spans the first two quartile values, and the thick middle line spans the
	 * scenario's minimum to maximum. A thin line across the pod marks the average, and a dot on
	 * the axis marks the median.
	 */
	private void drawBoxPlot(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, Scenario scenario, double ownAngle,
			int index, int nextIndex) {
		double scnMin = scenario.getMinValue(indicator);
		double scnMax = scenario.getMaxValue(indicator);
		double scnAvg = scenario.getAverageValue(indicator);
		double scnMed = scenario.getMedianValue(indicator);
		double[] scnQuar = scenario.getQuartiles(indicator);

		double portionAvg = (scnAvg - min) / (max - min);
		double portionMed = (scnMed - min) / (max - min);
		// write the quartiles
		g.setColor(scenario.getColor());
		fillPod(g, basePolygonXCoords, basePolygonYCoords, ownAngle, index,
				nextIndex, scnQuar[0], scnQuar[1]);
		// write min max
		g.setStroke(new BasicStroke(2));
		g.setColor(Constants.MAIN_COLOR);
		drawMiddleLine(g, basePolygonXCoords, basePolygonYCoords, ownAngle,
				index, nextIndex, scnMin, scnMax);
		g.setStroke(new BasicStroke(1));
		// write avg
		int xAvgIndexLocal = basePolygonXCoords[index] + (int) (portionAvg * podLength * Math.cos(ownAngle));
		int yAvgIndexLocal = basePolygonYCoords[index] + (int) (portionAvg * podLength * Math.sin(ownAngle));
		int xAvgNextIndexLocal = basePolygonXCoords[nextIndex] + (int) (portionAvg * podLength * Math.cos(ownAngle));
		int yAvgNextIndexLocal = basePolygonYCoords[nextIndex] + (int) (portionAvg * podLength * Math.sin(ownAngle));
		g.drawLine(xAvgIndexLocal, yAvgIndexLocal, xAvgNextIndexLocal, yAvgNextIndexLocal);
		// write med, placed on the middle line of the pod
		int xCommon = (int) (0.5 * (basePolygonXCoords[index] + basePolygonXCoords[nextIndex]));
		int xMedLocal = xCommon + (int) (portionMed * podLength * Math.cos(ownAngle));
		int yCommon = (int) (0.5 * (basePolygonYCoords[index] + basePolygonYCoords[nextIndex]));
		int yMedLocal = yCommon + (int) (portionMed * podLength * Math.sin(ownAngle));
		g.setColor(Constants.MAIN_COLOR);
		// Offsetting by 3 centres the 6-pixel dot on the median point.
		g.fillOval(xMedLocal - 3, yMedLocal - 3, 6, 6);
	}

	/**
	 * Cuts the range returned by getErrorBar with 100 into one band per pdf bin. Each band is
	 * shaded from the scenario colour by its bin height.
	 */
	private void drawDistribution(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, Scenario ithScenario, double ownAngle,
			int index, int nextIndex) {
		List<Double> pdfValues = ithScenario.getPdfValues().get(indicator);
		double maxValue = ithScenario.getPdfMax().get(indicator); // the
																	// maximum
																	// over
																	// the
																	// bins
		int binNum = pdfValues.size();
		double[] scenarioMinMax = ithScenario.getErrorBar(indicator, 100);
		double grayScale;
		double podMinValue;
		double podMaxValue;
		double portion1;
		double portion2;
		int[] coloredPodXCoords;
		int[] coloredPodYCoords;
		Color color;
		for (int j = 0; j < binNum; j++) {
			// The tallest bin gets 0 and an empty bin gets 1, and this value is passed to
			// Util.getBrighterColor.
			grayScale = 1.0 - pdfValues.get(j) / maxValue;
			color = Util.getBrighterColor(ithScenario.getColor(), grayScale);

			// With a range of 2 to 6 and four bins, bin 1 covers 3 to 4.
			podMinValue = scenarioMinMax[0] + j * 1.0 / binNum * (scenarioMinMax[1] - scenarioMinMax[0]);
			podMaxValue = scenarioMinMax[0] + (j + 1) * 1.0 / binNum * (scenarioMinMax[1] - scenarioMinMax[0]);

			// Bins are placed on the indicator's overall scale rather than the scenario's own, so
			// pods of different scenarios line up.
			portion1 = (podMinValue - min) / (max - min);
			portion2 = (podMaxValue - min) / (max - min);
			coloredPodXCoords = new int[4];
			coloredPodYCoords = new int[4];
			coloredPodXCoords[0] = basePolygonXCoords[index] + (int) (portion1 * podLength * Math.cos(ownAngle));
			coloredPodXCoords[1] = basePolygonXCoords[index] + (int) (portion2 * podLength * Math.cos(ownAngle));
			coloredPodXCoords[2] = basePolygonXCoords[nextIndex] + (int) (portion2 * podLength * Math.cos(ownAngle));
			coloredPodXCoords[3] = basePolygonXCoords[nextIndex] + (int) (portion1 * podLength * Math.cos(ownAngle));
			coloredPodYCoords[0] = basePolygonYCoords[index] + (int) (portion1 * podLength * Math.sin(ownAngle));
			coloredPodYCoords[1] = basePolygonYCoords[index] + (int) (portion2 * podLength * Math.sin(ownAngle));
			coloredPodYCoords[2] = basePolygonYCoords[nextIndex] + (int) (portion2 * podLength * Math.sin(ownAngle));
			coloredPodYCoords[3] = basePolygonYCoords[nextIndex] + (int) (portion1 * podLength * Math.sin(ownAngle));
			g.setColor(color);
			g.fillPolygon(coloredPodXCoords, coloredPodYCoords, 4);
		}
	}

	/**
	 * Fills the quadrilateral between value1 and value2. Corners 0 and 1 lie on the index side and
	 * corners 2 and 3 on the nextIndex side, giving a band as wide as the pod, in whatever colour
	 * the caller set.
	 */
	private void fillPod(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, double ownAngle,
			int index, int nextIndex, double value1,
			double value2) {
		double portion1 = (value1 - min) / (max - min);
		double portion2 = (value2 - min) / (max - min);
		int[] coloredPodXCoords = new int[4];
		int[] coloredPodYCoords = new int[4];
		coloredPodXCoords[0] = basePolygonXCoords[index] + (int) (portion1 * podLength * Math.cos(ownAngle));
		coloredPodXCoords[1] = basePolygonXCoords[index] + (int) (portion2 * podLength * Math.cos(ownAngle));
		coloredPodXCoords[2] = basePolygonXCoords[nextIndex] + (int) (portion2 * podLength * Math.cos(ownAngle));
		coloredPodXCoords[3] = basePolygonXCoords[nextIndex] + (int) (portion1 * podLength * Math.cos(ownAngle));
		coloredPodYCoords[0] = basePolygonYCoords[index] + (int) (portion1 * podLength * Math.sin(ownAngle));
		coloredPodYCoords[1] = basePolygonYCoords[index] + (int) (portion2 * podLength * Math.sin(ownAngle));
		coloredPodYCoords[2] = basePolygonYCoords[nextIndex] + (int) (portion2 * podLength * Math.sin(ownAngle));
		coloredPodYCoords[3] = basePolygonYCoords[nextIndex] + (int) (portion1 * podLength * Math.sin(ownAngle));
		g.fillPolygon(coloredPodXCoords, coloredPodYCoords, 4);
	}

	/**
	 * Uses the same value mapping as fillPod, but starts from the midpoint of the inner edge so
	 * the line runs along the pod's centre axis. Colour and stroke come from the caller.
	 */
	private void drawMiddleLine(Graphics2D g, int[] basePolygonXCoords,
			int[] basePolygonYCoords, double ownAngle,
			int index, int nextIndex, double error1,
			double error2) {
		double portion1 = (error1 - min) / (max - min);
		double portion2 = (error2 - min) / (max - min);
		// line runs along the middle of the pod
		int xCommon = (int) (0.5 * (basePolygonXCoords[index] + basePolygonXCoords[nextIndex]));
		int xError1Line = xCommon + (int) (portion1 * podLength * Math.cos(ownAngle));
		int xError2Line = xCommon + (int) (portion2 * podLength * Math.cos(ownAngle));
		int yCommon = (int) (0.5 * (basePolygonYCoords[index] + basePolygonYCoords[nextIndex]));
		int yError1Line = yCommon + (int) (portion1 * podLength * Math.sin(ownAngle));
		int yError2Line = yCommon + (int) (portion2 * podLength * Math.sin(ownAngle));
		g.drawLine(xError1Line, yError1Line, xError2Line, yError2Line);
	}

	/**
	 * Outlines the plot square only on the panel whose indicator is the current sort indicator.
	 */
	private void drawBorder(Graphics2D g) {
		if (TradeoffsPanel.sortByIndicator == null)
			return;
		if (indicator.equals(TradeoffsPanel.sortByIndicator)) {
			g.setColor(Constants.MAIN_COLOR);
			g.setStroke(new BasicStroke(2));
			// Centres the square in the panel: a 300 by 200 panel gets it at x 50, y 0, with side
			// 200.
			g.drawRect(x + (int) (0.5 * (w - plotLength)),
					y + (int) (0.5 * (h - plotLength)), plotLength, plotLength);
			g.setStroke(new BasicStroke(1));
		}
	}

	/**
	 * Finds the pod under the mouse by its angle and sets that scenario's name and info as the
	 * tooltip. The text is empty when nothing matches.
	 */
	public void showToolTip(int xMouse, int yMouse) {
		// The same slots as drawPods, with the crosshair scenario's last.
		int stickNum = Scenario.numOfVisibleScenarios;
		if (Session.getCrosshairScenario() != null)
			stickNum++;
		// first check if the mouse is inside the circle (not just the square)
		double distanceToCentre = Math
				.sqrt((xMouse - xCentre) * (xMouse - xCentre)
						+ (yMouse - yCentre) * (yMouse - yCentre));
		// The result is compared directly with ownAngle, so it must follow the same angle
		// convention as the drawing code.
		double mouseAngle = Util
				.calculateAngle(xMouse, yMouse, xCentre, yCentre);

		String toolTipText = "";
		int index = 0;
		for (int i = 0; i < Session.getScenarios().size(); i++) {
			Scenario ithScenario = Session.getSortedScenarios(
					TradeoffsPanel.sortByIndicator).get(i);
			if (ithScenario.isVisible()) {
				double ownAngle = index * 2 * Math.PI / stickNum;
				// A pointer farther than podLength from the centre ends the search at the first
				// visible scenario, leaving the text empty.
				if (distanceToCentre <= podLength) {
					if (ownAngle - angleDif <= mouseAngle
							&& mouseAngle <= ownAngle + angleDif) {
						toolTipText += ithScenario.getName() + ": "
								+ ithScenario.getInfo(indicator);
						break;
					}
					// index advances only over visible scenarios, matching the slot numbers in
					// drawPods.
					index++;
				} else
					break;
			}
		}
		// Setting the text even when it is empty clears a tooltip left over from an earlier hover.
		setToolTipText(toolTipText);
	}
}
