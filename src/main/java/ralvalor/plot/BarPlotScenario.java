/*
 * For one scenario, draws one column per visible indicator in session order. Each column shows the
 * scenario's value in the chosen uncertainty mode, with an up or down arrow image depending on
 * isMaxBest. Axes and a frame around the sort indicator's column are drawn after that. Each
 * indicator is scaled by its own min and max, so columns share pixel height but not units. paint
 * sets w, h and barWidth, which every draw method and showToolTip read.
 */
package ralvalor.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.OptionsPanel;
import ralvalor.gui.TradeoffsPanel;
import ralvalor.util.Constants;
import ralvalor.util.Util;

public class BarPlotScenario extends JPanel {

	/**
	 * The arrow images are read from paths relative to the working directory, once for each column
	 * on every paint.
	 */
	private final File DOWN_FILE = new File("images/arrow_down.png");
	private final File UP_FILE = new File("images/arrow_up.png");

	/**
	 * Subtracted from the column centre so that an image 10 px wide sits centred over the column.
	 */
	private final int UP_DOWN_HALF_WIDTH = 5;

	/*
	 * Leave part of the columns to be not drawn, for axes:
	 */
	private final int leftBlankSpace = 10;

	/**
	 * Only the bottom margin is 5 px; leftBlankSpace supplies the left, right and top margins.
	 */
	private final int bottomBlankSpace = 5;

	int barWidth;

	/* The actual plotting region: */
	private int x;
	private int y;
	private int w;
	private int h;

	/**
	 * Set once when the panel is created; indicators added to the session later are not walked.
	 */
	private int barNum = Session.getIndicatorNum();

	private Scenario scenario;

	public BarPlotScenario(Scenario scenario) {

		this.scenario = scenario;

		x = leftBlankSpace;
		y = leftBlankSpace;
	}

	@Override
	public void paint(Graphics g) {

		if (!scenario.isVisible()) {

			return;
		}

		w = getWidth() - leftBlankSpace * 2;
		// Example: a 220x130 panel gives w = 200 and h = 115.
		h = getHeight() - leftBlankSpace - bottomBlankSpace;

		// Truncates: 3 visible indicators in 200 px give 66. With no visible indicators, 200 / 0.0
		// is Infinity, which the cast turns into Integer.MAX_VALUE.
		barWidth = (int) (w / (Indicator.numOfVisibleIndicators * 1.0));

		drawBars((Graphics2D) g);
		drawAxis((Graphics2D) g);
		drawSortByIndicatorBaseLine((Graphics2D) g);
	}

	private void drawAxis(Graphics2D g) {

		g.setColor(Constants.MAIN_COLOR);

		/* The vertical line of the plot: */
		g.drawLine(x, y, x, y + h);

		/* The horizontal line of the plot: */
		g.drawLine(x, y + h, x + w, y + h);
	}

	private void drawSortByIndicatorBaseLine(Graphics2D g) {

		// The bars stand in the order of the visible indicators. No frame for no sorting
		// indicator (null) or a hidden one.
		int rank = Session.getVisibleIndicators().indexOf(TradeoffsPanel.sortByIndicator);

		if (rank < 0) {

			return;
		}

		// No color is set here; the frame uses MAIN_COLOR because drawAxis runs just before it.
		g.setStroke(new BasicStroke(2.0F));
		// Example: rank 2 with barWidth 66 starts the frame at x + 132.
		g.drawRect(x + rank * barWidth, y, barWidth, h);
		g.setStroke(new BasicStroke(1.0F));

	}

	private void drawBars(Graphics2D g) {

		int index = 0;

		for (int i = 0; i < barNum; i++) {

			Indicator ithIndicator = Session.getIndicator(i);

			if (ithIndicator.isVisible()) {

				if (TradeoffsPanel.uncertainty == TradeoffsPanel.NO_UNCERTAINTY || TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {

					drawAverageBar(g, index, ithIndicator);

					if (TradeoffsPanel.uncertainty == TradeoffsPanel.ERROR_BAR) {

						drawErrorBar(g, index, ithIndicator);
					}
					
				} else if (TradeoffsPanel.uncertainty == TradeoffsPanel.BOX_PLOT) {

					drawBoxPlot(g, index, ithIndicator);
				} else {

					drawDistribution(g, index, ithIndicator);
				}

				// The arrow is drawn after the column contents, so it sits on top at the top edge
				// of the plot.
				try {

					if (ithIndicator.isMaxBest()) {

						// Example: index 1 and barWidth 66 put the image at x + 99 - 5 = x + 94.
						g.drawImage(ImageIO.read(UP_FILE), (int) (x + (index + 0.5) * barWidth - UP_DOWN_HALF_WIDTH), y, null);
					} else {

						g.drawImage(ImageIO.read(DOWN_FILE), (int) (x + (index + 0.5) * barWidth - UP_DOWN_HALF_WIDTH), y, null);
					}

				} catch (IOException e) {

					// A failed image read only prints the trace, and the remaining columns still
					// draw.
					e.printStackTrace();
				}

				index++;
			}
		}
	}

	/*
	 * Input -- i: position of the bar among the visible indicators
	 */
	private void drawAverageBar(Graphics2D g, int i, Indicator indicator) {

		double min = indicator.getMin();
		double max = indicator.getMax();
		double barValue = scenario.getAverageOrMedianValue(indicator, OptionsPanel.contoursBasedOn);
		// Scaled by this indicator's own range, so equal heights in two columns can mean very
		// different values.
		int barHeight = (int) (h * (barValue - min) / (max - min));

		// The background goes first so the bar paints over it; the error-bar line and the
		// distribution mode add no background of their own.
		drawBarBG(g, i, indicator);

		g.setColor(scenario.getColor());
		g.fillRect(x + i * barWidth, y + h - barHeight, barWidth, barHeight);
	}

	private void drawErrorBar(Graphics2D g, int i, Indicator indicator) {

		double min = indicator.getMin();
		double max = indicator.getMax();
		int percent = Session.getErrorBarPercentage();
		double[] errors = scenario.getErrorBar(indicator, percent);
		int barMin = (int) (h * (errors[0] - min) / (max - min));
		int barMax = (int) (h * (errors[1] - min) / (max - min));
		int errorLineX;

		g.setColor(Constants.MAIN_COLOR);

		// Column centre: with i = 1 and barWidth 66, the line sits at x + 99.
		errorLineX = x + (int) ((i + 0.5) * barWidth);

		g.setStroke(new BasicStroke(2.0F));
		g.drawLine(errorLineX, y + h - barMax, errorLineX, y + h - barMin);
		g.setStroke(new BasicStroke(1.0F));
	}

	private void drawBoxPlot(Graphics2D g, int i, Indicator indicator) {

		double min = indicator.getMin();
		double max = indicator.getMax();
		double scnMin = scenario.getMinValue(indicator);
		double scnMax = scenario.getMaxValue(indicator);
		double scnAvg = scenario.getAverageValue(indicator);
		double scnMed = scenario.getMedianValue(indicator);
		double[] scnQuan = scenario.getQuartiles(indicator);

		int minH = (int) (h * (scnMin - min) / (max - min));
		int maxH = (int) (h * (scnMax - min) / (max - min));
		int avgH = (int) (h * (scnAvg - min) / (max - min));
		int medH = (int) (h * (scnMed - min) / (max - min));
		int q1H = (int) (h * (scnQuan[0] - min) / (max - min));
		int q2H = (int) (h * (scnQuan[1] - min) / (max - min));

		int middleLineX;

		middleLineX = x + (int) ((i + 0.5) * barWidth);

		drawBarBG(g, i, indicator);

		g.setColor(scenario.getColor());
		// The box spans the two quartile heights, the same way BarPlotIndicator draws it.
		g.fillRect(x + i * barWidth, y + h - q2H, barWidth, q2H - q1H);

		g.setStroke(new BasicStroke(2.0F));

		g.setColor(Constants.MAIN_COLOR);

		g.drawLine(x + i * barWidth + 1, y + h - medH, x + (i + 1) * barWidth - 1, y + h - medH);

		g.drawLine(middleLineX, y + h - minH, middleLineX, y + h - maxH);

		g.fillOval(middleLineX - 3, y + h - avgH - 3, 6, 6);

		g.setStroke(new BasicStroke(1.0F));

	}

	private void drawDistribution(Graphics2D g, int i, Indicator indicator) {
		double min = indicator.getMin();
		double max = indicator.getMax();
		List<Double> pdfValues = scenario.getPdfValues().get(indicator);
		double maxValue = scenario.getPdfMax().get(indicator);
		int binNum = pdfValues.size();

		double[] scenarioMinMax = scenario.getErrorBar(indicator, 100);

		for (int j = 0; j < binNum; j++) {

			double grayScale = 1 - pdfValues.get(j) / maxValue;
			Color color = Util.getBrighterColor(scenario.getColor(), grayScale);

			double barMinValue = scenarioMinMax[0] + j * 1.0 / binNum * (scenarioMinMax[1] - scenarioMinMax[0]);
			double barMaxValue = scenarioMinMax[0] + (j + 1) * 1.0 / binNum * (scenarioMinMax[1] - scenarioMinMax[0]);

			int barMin = (int) (h * (barMinValue - min) / (max - min));
			int barMax = (int) (h * (barMaxValue - min) / (max - min));

			g.setColor(color);
			g.fillRect(x + i * barWidth, y + h - barMax, barWidth, barMax - barMin);

		}
	}

	private void drawBarBG(Graphics2D g, int i, Indicator indicator) {

		// Integer division groups the ranks: with 3 columns, rank 7 gives shade 2, the same as
		// ranks 6 and 8.
		g.setColor(Util.getBarBGColor(Session.getIndicatorRank(indicator) / Session.getIndicatorColNum()));
		g.fillRect(x + i * barWidth, y, barWidth, h);
	}

	public void setScenario(Scenario scenario) {

		// Only swaps the reference; nothing here triggers a repaint.
		this.scenario = scenario;
	}

	public void showToolTip(int xMouse, int yMouse) {

		String toolTipString = "";
		int index = 0;

		for (int i = 0; i < barNum; i++) {

			Indicator ithIndicator = Session.getIndicator(i);

			if (ithIndicator.isVisible()) {

				// Uses the same column walk as drawBars, so the tooltip shows the short name of
				// the column under the mouse, or an empty string.
				if (y <= yMouse && yMouse <= y + h && x + index * barWidth <= xMouse && xMouse < x + (index + 1) * barWidth) {

					toolTipString += Session.getIndicator(i).getShortName();
					break;
				}
				
				index++;
			}
		}

		setToolTipText(toolTipString);
	}
}
