/*
 * Checks the plots against the example data in one shared window. A click on the stock contour
 * plot creates a scenario whose option and simulated values must match the clicked grid point, and
 * whose cursor mapping must lead back to the clicked pixel. The histogram's bin counting, the bar
 * chart's sort frame and distribution shading, and the multipodes' pod positions are checked on
 * plots painted into images. The plot fields x, y, w and h give the plot area in pixels.
 */
package ralvalor.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.data.Indicator;
import ralvalor.data.MngOption;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.Gui;
import ralvalor.gui.Ralvalor;
import ralvalor.gui.TradeoffsPanel;

public class PlotsTest {
	private static ContourPlot stockPlot;

	@BeforeClass
	public static void open() throws Exception {
		stockPlot = Gui.find(Gui.startWithData().getCplomPanel(), ContourPlot.class).get(0);
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// The plot is painted once before any test reads its x, y, w and h.
				stockPlot.paint(new BufferedImage(stockPlot.getWidth(), stockPlot.getHeight(),
						BufferedImage.TYPE_INT_RGB).getGraphics());
			}
		});
	}

	/**
	 * Moves the mouse to the plot's point and clicks there, through the plot's own listeners.
	 */
	private static Scenario click(final int x, final int y) throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// The move comes before the click, so the click acts where the cursor stands.
				for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_CLICKED}) {
					stockPlot.dispatchEvent(new MouseEvent(stockPlot, id, System.currentTimeMillis(), 0, x, y, 1,
							false, MouseEvent.BUTTON1));
				}
			}
		});
		List<Scenario> scenarios = Session.getScenarios();
		// The scenario made by the click is the last in the session's list.
		return scenarios.get(scenarios.size() - 1);
	}

	private static void assertDataValuesAt(Scenario scenario, double quota, double area) {
		MngOption quotaOption = Session.getMngOption(0);
		MngOption areaOption = Session.getMngOption(1);
		assertEquals(quota, scenario.getMngAction().getMngValue(quotaOption), 0);
		assertEquals(area, scenario.getMngAction().getMngValue(areaOption), 0);
		for (int m = 0; m < Session.getSimulationNum(); m++) {
			// Data items are stored quota first, in rows of five: quota rank 1 with area rank 0
			// gives item 1, and quota rank 2 with area rank 3 gives item 17.
			double expected = Session.getDataItems().get(quotaOption.getRank(quota)
					+ 5 * areaOption.getRank(area)).getValue(m, stockPlot.getIndicator());
			assertEquals(expected, scenario.getValue(m, stockPlot.getIndicator()), 1e-9);
		}
	}

	@Test
	public void scenariosAtTheMinimumEdgesCarryTheDataValues() throws Exception {
		// Pixel y grows downwards, so the bottom edge is the area minimum, 10, and the left edge
		// the quota minimum, 0.
		int bottom = stockPlot.y + stockPlot.h;
		// Protected area runs from 10 to 50: the middle of the plot is 30.
		assertDataValuesAt(click(stockPlot.x, stockPlot.y + stockPlot.h / 2), 0, 30);
		// A quarter of the width is quota 25 on the 0 to 100 range.
		assertDataValuesAt(click(stockPlot.x + stockPlot.w / 4, bottom), 25, 10);
		// One pixel inside the corner must still give the minimum grid point.
		assertDataValuesAt(click(stockPlot.x + 1, bottom - 1), 0, 10);
		assertTrue(Gui.errors.isEmpty());
	}

	@Test
	public void cursorMapsToOptionValuesThatDoNotStartAtZero() throws Exception {
		int mouseY = stockPlot.y + stockPlot.h * 3 / 4;
		Scenario scenario = click(stockPlot.x + stockPlot.w * 3 / 4, mouseY);
		// Three quarters down is area 10 + 40 × (1 − 3/4) = 20, and three quarters across is quota
		// 75; the tolerances are one pixel in option units, 40 / h and 100 / w.
		assertEquals(20, ContourPlot.cursorPlotY, 40.0 / stockPlot.h);
		assertEquals(75, ContourPlot.cursorPlotX, 100.0 / stockPlot.w);
		// Mapping back from option values must land within a pixel of the mouse.
		stockPlot.calcLocalXY();
		assertEquals(mouseY, stockPlot.cursorLocalY, 1);
		assertEquals(20, scenario.getMngAction().getMngValue(Session.getMngOption(1)), 0);
		// The scenario's dot stands where it was clicked: the cursor on it shows its name.
		stockPlot.paint(new BufferedImage(stockPlot.getWidth(), stockPlot.getHeight(),
				BufferedImage.TYPE_INT_RGB).getGraphics());
		// showScenarioName sets the tooltip from the dot under the cursor.
		stockPlot.showScenarioName();
		assertEquals(scenario.getName(), stockPlot.getToolTipText());
	}

	@Test
	public void allBinsAreCountedAndTheLastIncludesMax() {
		HistogramPlot plot = new HistogramPlot();
		plot.min = 0;
		plot.max = 50;
		// With min 0 and max 50 there are 25 bins of width 2. Here 0.0 and 1.9 fall in bin 0, 2.0
		// in bin 1, and 48.1 to 50.0, max included, in bin 24, for eight values in all.
		List<Integer> heights = plot.getPDFBinHeights(Arrays.asList(0.0, 1.9, 2.0, 48.1, 48.2, 48.3, 49.5, 50.0));
		assertEquals(25, heights.size());
		assertEquals(Integer.valueOf(2), heights.get(0));
		assertEquals(Integer.valueOf(1), heights.get(1));
		assertEquals(Integer.valueOf(5), heights.get(24));
		int sum = 0;
		for (int h : heights) {
			sum += h;
		}
		assertEquals(8, sum);
	}

	/**
	 * Paints the tradeoffs' first scenario bar chart after choosing this sorting entry.
	 */
	private static BufferedImage paintSortedBarChart(final JComboBox sortBox, final int entry) throws Exception {
		final TradeoffsPanel tradeoffsPanel = Ralvalor.getRalvalorInstance().getTradeoffsPanel();
		final BufferedImage[] image = new BufferedImage[1];
		Gui.onEdt(new Gui.Action() {
			public void run() {
				sortBox.setSelectedIndex(entry);
				// validate lays the panel out again after the sort change, before the bar plot is
				// sized into an image.
				tradeoffsPanel.validate();
				BarPlotScenario plot = Gui.find(tradeoffsPanel, BarPlotScenario.class).get(0);
				image[0] = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
				plot.paint(image[0].getGraphics());
			}
		});
		return image[0];
	}

	/**
	 * Bars by scenario sorted by Pollution with Fish stock hidden: the frame marks the second bar.
	 */
	@Test
	public void sortFrameStandsAtTheVisibleIndicatorsPlace() throws Exception {
		final JMenuItem stockItem = ((JMenu) Gui.field(Ralvalor.getRalvalorInstance(), "indicatorMenu")).getItem(0);
		final List<JComboBox> boxes = Gui.find(Ralvalor.getRalvalorInstance().getTradeoffsPanel(), JComboBox.class);
		Gui.onEdt(new Gui.Action() {
			public void run() {
				Session.createScenario(50, 30);
				// Switches the second box to bars by scenario, and the first indicator menu item
				// hides that indicator.
				boxes.get(1).setSelectedItem("Scenario");
				stockItem.doClick();
			}
		});
		JComboBox sortBox = boxes.get(boxes.size() - 1);
		BufferedImage unsorted = paintSortedBarChart(sortBox, 0);
		BufferedImage sorted = paintSortedBarChart(sortBox, 3);
		int frameX = -1;
		// x runs from right to left and each differing pixel overwrites frameX, so it ends at the
		// leftmost column where the frame changed the image.
		for (int x = sorted.getWidth() - 1; x >= 0; x--) {
			for (int y = 0; y < sorted.getHeight(); y++) {
				if (sorted.getRGB(x, y) != unsorted.getRGB(x, y)) {
					frameX = x;
				}
			}
		}
		// Two bars share the width less 20; e.g. a width of 220 gives bars of 100 and puts the
		// second bar at x 110.
		int barWidth = (sorted.getWidth() - 20) / 2;
		assertEquals(10 + barWidth, frameX, 1);
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// Clicks the menu item again so the indicator shows again.
				stockItem.doClick();
			}
		});
	}

	/**
	 * Two scenarios: the first pod points right from the vertical diameter, the second left.
	 */
	@Test
	public void podsStartOnTheHoleEdge() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				Ralvalor.getRalvalorInstance().getScenarioPanel().removeAllScenarios();
				Session.createScenario(25, 50);
				Session.createScenario(50, 40);
				Session.setCrosshairScenario(null);
			}
		});
		Scenario right = Session.getScenario(0);
		Scenario left = Session.getScenario(1);
		// TradeoffsPanel.uncertainty is static, so the mode set here holds for the plot painted
		// next.
		TradeoffsPanel.uncertainty = TradeoffsPanel.NO_UNCERTAINTY;
		MultipodesIndicator plot = new MultipodesIndicator(stockPlot.getIndicator());
		plot.setSize(200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		plot.paint(image.getGraphics());
		// The centre is (100, 100); 4 pixels right of it lies the first pod, 4 pixels left the
		// second.
		assertEquals(right.getColor().getRGB(), image.getRGB(104, 100));
		assertEquals(left.getColor().getRGB(), image.getRGB(96, 100));

		// With a crosshair scenario in the third slot, the second pod points down-left, and the
		// mouse there shows its name.
		Session.setCrosshairScenario(25, 20);
		plot.paint(image.getGraphics());
		// With y growing downwards, the angle 2π/3 at radius 40 gives (100 − 20, 100 + 34) = (80,
		// 134), down-left of the centre.
		plot.showToolTip(100 + (int) (40 * Math.cos(2 * Math.PI / 3)), 100 + (int) (40 * Math.sin(2 * Math.PI / 3)));
		assertTrue(plot.getToolTipText().startsWith(left.getName() + ": "));
		Session.setCrosshairScenario(null);
	}

	/**
	 * The shaded distribution of a bar reaches the top of the scenario's range.
	 */
	@Test
	public void distributionReachesTheScenarioMaximum() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				Session.createScenario(50, 30);
			}
		});
		Scenario scenario = Session.getScenario(Session.getScenarios().size() - 1);
		Indicator stock = stockPlot.getIndicator();
		TradeoffsPanel.uncertainty = TradeoffsPanel.DISTRIBUTION;
		BarPlotScenario plot = new BarPlotScenario(scenario);
		// Bars 10 px wide and 4000 px high, from y = 10.
		plot.setSize(50, 4015);
		BufferedImage image = new BufferedImage(50, 4015, BufferedImage.TYPE_INT_RGB);
		plot.paint(image.getGraphics());
		double top = scenario.getErrorBar(stock, 100)[1];
		// Example: a top three quarters up the range gives y = 10 + 4000 − 3000 = 1010.
		int topY = 10 + 4000 - (int) (4000 * (top - stock.getMin()) / (stock.getMax() - stock.getMin()));
		// The pixel 3 below the top must differ from the one near the bar area's top edge, which
		// must lie above it.
		assertTrue(topY > 20);
		assertTrue(image.getRGB(15, topY + 3) != image.getRGB(15, 11));
	}
}
