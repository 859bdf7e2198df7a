/*
 * Draws one indicator's value for each visible scenario as a column, in the order set by the sort
 * indicator, with one extra column at the end for the crosshair scenario when one is set. It then
 * draws a value axis with five integer tick labels and, when this indicator is the sort key, a
 * thick frame. TradeoffsPanel.uncertainty picks the drawing mode: a plain bar, a bar with an error
 * bar, a box plot, or a shaded distribution. paint recomputes w and h from the panel size and
 * drawBars sets barWidth, and showToolTip reuses those values from the last paint. Every vertical
 * position maps a value v to h * (v - min) / (max - min) pixels above the bottom edge.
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

public class BarPlotIndicator extends JPanel {

	/*
	 * Reserve part of the columns for ends of ticks
	 * and part of the rows for bars' height tick labels
	 */
	private final int leftBlankSpace = 25;
	/**
	 * Used as the top offset y and subtracted twice from the height, so the plot keeps a 10 px
	 * margin above and below.
	 */
	private final int bottomBlankSpace = 10;

	/**
	 * Bars get this width unless that many columns would not fit in w; drawAxis also uses it to
	 * size the horizontal axis.
	 */
	public static final int MAX_BAR_WIDTH = 40;

	/* The actual plotting region: */
	private int x;
	private int y;
	/**
	 * w and h are recomputed in every paint from the current panel size, while x and y stay fixed
	 * from the constructor.
	 */
	private int w;
	private int h;

	private int barWidth;

	private Indicator indicator;

	/**
	 * Bar heights use this copy of the range, taken at construction, while drawAxis reads the
	 * indicator's range again on each paint.
	 */
	private double min;
	private double max;

	public BarPlotIndicator(Indicator indicator) {

		this.indicator = indicator;
		min = indicator.getMin();
		max = indicator.getMax();

		x = leftBlankSpace;
		y = bottomBlankSpace;
	}

	@Override
	public void paint(Graphics g) {

		// super.paint is not called, so a hidden indicator gets no drawing at all, not even the
		// panel background.
		if (!indicator.isVisible()) {

			return;
		}

		w = getWidth() - leftBlankSpace;
		// Example: a 300x200 panel gives w = 275 and h = 180, so the plot runs from row 10 down to
		// row 190.
		h = getHeight() - (bottomBlankSpace + bottomBlankSpace);

		// Bars go first so the axis and the sort frame are drawn over them.
		drawBars((Graphics2D) g);
		drawAxis((Graphics2D) g);
		drawBorder((Graphics2D) g);
	}

	private void drawAxis(Graphics2D g) {

		g.setColor(Constants.MAIN_COLOR);
		g.setFont(Constants.getPlotFont(9));

		// Counts columns the same way drawBars does, including the crosshair column.
		int barNum = Scenario.numOfVisibleScenarios;

		if (Session.getCrosshairScenario() != null) {

			barNum++;
		}

		// Example: 3 visible scenarios plus a crosshair give 4 * 40 = 160 px, which is cut to w
		// further down.
		int xAxisLength = barNum * MAX_BAR_WIDTH;

		/*
		 * In case we are plotting 0 scenarios, just return
		 */
		if (xAxisLength == 0) {

			return;
		}

		int tickMarkNum = 5;
		double tickDif;
		double min, max;

		min = indicator.getMin();
		max = indicator.getMax();
		// With min 0 and max 100, tickDif is 25, so the labels read 0, 25, 50, 75, 100.
		tickDif = (max - min) / (tickMarkNum - 1);

		for (int i = 0; i < tickMarkNum; i++) {

			int tickXLocal;
			// Tick i sits i quarters of h above the bottom: with h = 180, tick 0 is at row 190 and
			// tick 4 at row 10.
			int tickYLocal = y + h - (int)(i * h / (double)(tickMarkNum - 1));

			tickXLocal = x - 3;

			Util.drawStringHorRight(g, getTickMark(min + i * tickDif), tickXLocal, tickYLocal);

			// A 2 px tick mark sticks out to the left of the vertical axis.
			g.drawLine(x, tickYLocal, x - 2, tickYLocal);
		}

		// Keeps the horizontal axis inside the plot when the columns were narrowed to fit.
		if (xAxisLength > w) {

			xAxisLength = w;
		}

		/* The vertical line of the plot: */
		g.drawLine(x, y, x, y + h);

		/* The horizontal line of the plot: */
		g.drawLine(x, y + h, x + xAxisLength, y + h);
	}

	private void drawBorder(Graphics2D g) {

		if (TradeoffsPanel.sortByIndicator == null) {

			return;
		}

		if (indicator.equals(TradeoffsPanel.sortByIndicator)) {

			g.setColor(Constants.MAIN_COLOR);
			g.setStroke(new BasicStroke(2.0F));
			// A 2 px frame around the whole plotting region; the stroke is set back to 1 px so
			// later drawing on the same Graphics stays thin.
			g.drawRect(x, y, w, h);
			g.setStroke(new BasicStroke(1.0F));
		}
	}

	private String getTickMark(double value) {

		// The cast truncates toward zero, so 12.7 gives "12" and -3.7 gives "-3".
		return (int) value + "";
	}

	private void drawBars(Graphics2D g) {

		int barNum = Scenario.numOfVisibleScenarios + ((Session.getCrosshairScenario() != null) ? 1 : 0);
		int index = 0;

		barWidth = MAX_BAR_WIDTH;

		// Example: w = 275 and 8 columns need 320 px, so barWidth becomes 34 (275 / 8 = 34.375,
		// truncated), leaving 3 px unused.
		if (barNum * barWidth > w) {

			barWidth = (int) (w * 1.0 / barNum);
		}

		// Walks every scenario in sorted order, but index only counts visible ones, so visible
		// columns are packed with no gaps.
		for (int i = 0; i < Session.getScenarios().size(); i++) {

			Scenario ithScenario = Session.getSortedScenarios(TradeoffsPanel.sortByIndicator).get(i);

			if (ithScenario.isVisible()) {

				// Any uncertainty value other than the three named modes falls through to the
				// distribution drawing.
				if (TradeoffsPanel.uncertainty == TradeoffsPanel.NO_UNCERTAINTY || TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {

					drawAverageBar(g, index, ithScenario);

					if (TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {

						drawErrorBar(g, index, ithScenario);
					}
					
				} else if (TradeoffsPanel.uncertainty == TradeoffsPanel.BOX_PLOT) {

					drawBoxPlot(g, index, ithScenario);
				} else {

					drawDistribution(g, index, ithScenario);
				}

				index++;
			}
		}

		// index now equals the number of visible scenarios, so the crosshair scenario takes the
		// column right after them.
		Scenario crosshairScenario = Session.getCrosshairScenario();

		if (crosshairScenario != null) {

			if (TradeoffsPanel.uncertainty == TradeoffsPanel.NO_UNCERTAINTY || TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {

				drawAverageBar(g, index, crosshairScenario);

				if (TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {

					drawErrorBar(g, index, crosshairScenario);
				}
			} else if (TradeoffsPanel.uncertainty == TradeoffsPanel.BOX_PLOT) {

				drawBoxPlot(g, index, crosshairScenario);
			} else {

				drawDistribution(g, index, crosshairScenario);
			}
		}
	}

	private void drawAverageBar(Graphics2D g, int i, Scenario ithScenario) {

		double barValue = ithScenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn);
		// Example: min 0, max 50, value 20 and h 180 give 72 px, drawn from row y + h - 72 down to
		// the axis.
		int barHeight = (int) (h * (barValue - min) / (max - min));

		g.setColor(ithScenario.getColor());
		g.fillRect(x + i * barWidth, y + h - barHeight, barWidth, barHeight);
	}

	private void drawErrorBar(Graphics2D g, int i, Scenario ithScenario) {

		int percent = Session.getErrorBarPercentage();
		double[] errors = ithScenario.getErrorBar(indicator, percent);
		int barMin = (int) (h * (errors[0] - min) / (max - min));
		int barMax = (int) (h * (errors[1] - min) / (max - min));
		int middleLineX;

		g.setColor(Constants.MAIN_COLOR);

		// Column centre: with i = 2 and barWidth 40, the line sits at x + 100.
		middleLineX = x + (int) ((i + 0.5) * barWidth);

		g.setStroke(new BasicStroke(2.0F));
		g.drawLine(middleLineX, y + h - barMax, middleLineX, y + h - barMin);
		g.setStroke(new BasicStroke(1.0F));
	}

	private void drawBoxPlot(Graphics2D g, int i, Scenario ithScenario) {

		double scnMin = ithScenario.getMinValue(indicator);
		double scnMax = ithScenario.getMaxValue(indicator);
		double scnAvg = ithScenario.getAverageValue(indicator);
		double scnMed = ithScenario.getMedianValue(indicator);
		double[] scnQuan = ithScenario.getQuartiles(indicator);

		int minH = (int) (h * (scnMin - min) / (max - min));
		int maxH = (int) (h * (scnMax - min) / (max - min));
		int avgH = (int) (h * (scnAvg - min) / (max - min));
		int medH = (int) (h * (scnMed - min) / (max - min));
		int q1H = (int) (h * (scnQuan[0] - min) / (max - min));
		int q2H = (int) (h * (scnQuan[1] - min) / (max - min));

		int middleLineX;

		middleLineX = x + (int) ((i + 0.5) * barWidth);

		g.setColor(ithScenario.getColor());
		// The box runs from the first quartile edge up to the second, so its height is q2H - q1H.
		g.fillRect(x + i * barWidth, y + h - q2H, barWidth, q2H - q1H);

		g.setStroke(new BasicStroke(2.0F));

		g.setColor(Constants.MAIN_COLOR);

		// The median line is inset by 1 px on each side so it stays inside the column.
		g.drawLine(x + i * barWidth + 1, y + h - medH, x + (i + 1) * barWidth - 1, y + h - medH);

		g.drawLine(middleLineX, y + h - minH, middleLineX, y + h - maxH);

		// The average is a 6 px dot centred on the whisker.
		g.fillOval(middleLineX - 3, y + h - avgH - 3, 6, 6);

		g.setStroke(new BasicStroke(1.0F));

	}

	private void drawDistribution(Graphics2D g, int i, Scenario ithScenario) {
		List<Double> pdfValues = ithScenario.getPdfValues().get(indicator);
		double maxValue = ithScenario.getPdfMax().get(indicator);
		int binNum = pdfValues.size();

		// The bins are spread evenly over this 100-percent interval, not over the indicator's full
		// range.
		double[] scenarioMinMax = ithScenario.getErrorBar(indicator, 100);

		for (int j = 0; j < binNum; j++) {

			// The densest bin gets 0 and an empty bin gets 1; for example, density 0.2 with a
			// maximum of 0.8 gives 0.75.
			double grayScale = 1 - pdfValues.get(j) / maxValue;
			Color color = Util.getBrighterColor(ithScenario.getColor(), grayScale);

			// Example: an interval of 10 to 30 with 4 bins puts bin j = 1 between 15 and 20.
			double barMinValue = scenarioMinMax[0] + j * 1.0 / binNum * (scenarioMinMax[1] - scenarioMinMax[0]);
			double barMaxValue = scenarioMinMax[0] + (j + 1) * 1.0 / binNum * (scenarioMinMax[1] - scenarioMinMax[0]);

			int barMin = (int) (h * (barMinValue - min) / (max - min));
			int barMax = (int) (h * (barMaxValue - min) / (max - min));

			g.setColor(color);
			g.fillRect(x + i * barWidth, y + h - barMax, barWidth, barMax - barMin);

		}
	}

	/**
	 * Hit-tests the mouse against the visible-scenario columns in the same sorted order drawBars
	 * uses; the crosshair column is not checked, and a miss sets an empty string.
	 */
	public void showToolTip(int xMouse, int yMouse) {

		String toolTipText = "";
		int index = 0;

		for (int i = 0; i < Session.getScenarios().size(); i++) {
			
			Scenario ithScenario = Session.getSortedScenarios(TradeoffsPanel.sortByIndicator).get(i);

			if (ithScenario.isVisible()) {

				// The right edge is exclusive, so a point on the border between two columns
				// matches only the right-hand one.
				if (y <= yMouse && yMouse <= y + h && x + index * barWidth <= xMouse && xMouse < x + (index + 1) * barWidth) {

					toolTipText += ithScenario.getName() + ": " + ithScenario.getInfo(indicator);
					break;
				}
				
				index++;

			}
		}

		setToolTipText(toolTipText);
	}

}
