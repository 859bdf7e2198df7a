package ralvalor.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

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
				for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_CLICKED}) {
					stockPlot.dispatchEvent(new MouseEvent(stockPlot, id, System.currentTimeMillis(), 0, x, y, 1,
							false, MouseEvent.BUTTON1));
				}
			}
		});
		List<Scenario> scenarios = Session.getScenarios();
		return scenarios.get(scenarios.size() - 1);
	}

	private static void assertDataValuesAt(Scenario scenario, double quota, double area) {
		MngOption quotaOption = Session.getMngOption(0);
		MngOption areaOption = Session.getMngOption(1);
		assertEquals(quota, scenario.getMngAction().getMngValue(quotaOption), 0);
		assertEquals(area, scenario.getMngAction().getMngValue(areaOption), 0);
		for (int m = 0; m < Session.getSimulationNum(); m++) {
			double expected = Session.getDataItems().get(quotaOption.getRank(quota)
					+ 5 * areaOption.getRank(area)).getValue(m, stockPlot.getIndicator());
			assertEquals(expected, scenario.getValue(m, stockPlot.getIndicator()), 1e-9);
		}
	}

	@Test
	public void scenariosAtTheMinimumEdgesCarryTheDataValues() throws Exception {
		int bottom = stockPlot.y + stockPlot.h;
		// Protected area runs from 10 to 50: the middle of the plot is 30.
		assertDataValuesAt(click(stockPlot.x, stockPlot.y + stockPlot.h / 2), 0, 30);
		assertDataValuesAt(click(stockPlot.x + stockPlot.w / 4, bottom), 25, 10);
		assertDataValuesAt(click(stockPlot.x + 1, bottom - 1), 0, 10);
		assertTrue(Gui.errors.isEmpty());
	}

	@Test
	public void cursorMapsToOptionValuesThatDoNotStartAtZero() throws Exception {
		int mouseY = stockPlot.y + stockPlot.h * 3 / 4;
		Scenario scenario = click(stockPlot.x + stockPlot.w * 3 / 4, mouseY);
		assertEquals(20, ContourPlot.cursorPlotY, 40.0 / stockPlot.h);
		assertEquals(75, ContourPlot.cursorPlotX, 100.0 / stockPlot.w);
		stockPlot.calcLocalXY();
		assertEquals(mouseY, stockPlot.cursorLocalY, 1);
		assertEquals(20, scenario.getMngAction().getMngValue(Session.getMngOption(1)), 0);
		// The scenario's dot stands where it was clicked: the cursor on it shows its name.
		stockPlot.paint(new BufferedImage(stockPlot.getWidth(), stockPlot.getHeight(),
				BufferedImage.TYPE_INT_RGB).getGraphics());
		stockPlot.showScenarioName();
		assertEquals(scenario.getName(), stockPlot.getToolTipText());
	}

	@Test
	public void allBinsAreCountedAndTheLastIncludesMax() {
		HistogramPlot plot = new HistogramPlot();
		plot.min = 0;
		plot.max = 50;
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
		TradeoffsPanel.uncertainty = TradeoffsPanel.NO_UNCERTAINTY;
		MultipodesIndicator plot = new MultipodesIndicator(stockPlot.getIndicator());
		plot.setSize(200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		plot.paint(image.getGraphics());
		assertEquals(right.getColor().getRGB(), image.getRGB(104, 100));
		assertEquals(left.getColor().getRGB(), image.getRGB(96, 100));
	}
}
