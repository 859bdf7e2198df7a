/*
 * Drives the options panel of one shared window, started with the example data, by clicking its
 * controls by label. It then checks the static flags and session values those clicks set. The
 * crosshair test sets the crosshair scenario on the event thread after each toggle, so the result
 * shows how the Crosshairs and Monte Carlo trials ticks together decide whether a scenario is
 * kept. Each test that toggles a box clicks it back, so the panel is left as it was found for the
 * next test.
 */
package ralvalor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.plot.ContourPlot;

public class OptionsPanelTest {
	private static OptionsPanel optionsPanel;

	@BeforeClass
	public static void open() throws Exception {
		// Gui.field reads the panel from the window's field named optionsPanel.
		optionsPanel = (OptionsPanel) Gui.field(Gui.startWithData(), "optionsPanel");
	}

	/**
	 * Sets the crosshair scenario on the event thread, as the contour plots do.
	 */
	private static void setCrosshairScenario() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				Session.setCrosshairScenario(50, 30);
			}
		});
	}

	@Test
	public void crosshairsAndTrialsDecideTheCrosshairScenario() throws Exception {
		// Crosshairs starts ticked, so this click turns it off.
		Gui.click(optionsPanel, "Crosshairs");
		assertFalse(OptionsPanel.showCrosshairs);
		setCrosshairScenario();
		// With both crosshairs and trials off, setting the scenario leaves none.
		assertNull(Session.getCrosshairScenario());

		Gui.click(optionsPanel, "Monte Carlo trials");
		assertTrue(OptionsPanel.seeMCTrials);
		setCrosshairScenario();
		// The trials tick alone is enough for the crosshair scenario to be kept.
		assertNotNull(Session.getCrosshairScenario());

		Gui.click(optionsPanel, "Monte Carlo trials");
		Gui.click(optionsPanel, "Crosshairs");
		assertTrue(OptionsPanel.showCrosshairs);
		setCrosshairScenario();
		assertNotNull(Session.getCrosshairScenario());
		assertTrue(Gui.errors.isEmpty());
	}

	@Test
	public void trialsTickedWithCrosshairsOffPaintWithoutError() throws Exception {
		final ContourPlot plot = Gui.find(Ralvalor.getRalvalorInstance().getCplomPanel(), ContourPlot.class).get(0);
		Gui.click(optionsPanel, "Crosshairs");
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// The mouse is moved to the plot's centre while crosshairs are off, so the later
				// paint with trials ticked starts from a cursor set in that state.
				plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
						plot.getWidth() / 2, plot.getHeight() / 2, 0, false));
			}
		});
		Gui.click(optionsPanel, "Monte Carlo trials");
		Gui.paintWindow(plot);
		Gui.click(optionsPanel, "Monte Carlo trials");
		Gui.click(optionsPanel, "Crosshairs");
		assertTrue(Gui.errors.isEmpty());
	}

	@Test
	public void medianMakesTheBarValuesMedians() throws Exception {
		Gui.onEdt(new Gui.Action() {
			public void run() {
				Session.createScenario(50, 30);
			}
		});
		Scenario scenario = Session.getScenario(0);
		Indicator stock = Session.getIndicator(0);
		Gui.click(optionsPanel, "Median");
		// Median is choice 1 and Average choice 0 of contoursBasedOn, and getAverageOrMedianValue
		// takes that number as its second argument.
		assertEquals(1, OptionsPanel.contoursBasedOn);
		assertEquals(scenario.getMedianValue(stock),
				scenario.getAverageOrMedianValue(stock, OptionsPanel.contoursBasedOn), 0);
		Gui.click(optionsPanel, "Average");
		assertEquals(0, OptionsPanel.contoursBasedOn);
	}

	@Test
	public void chooserOkSetsThePalette() throws Exception {
		Gui.click(optionsPanel, "Colours");
		// The empty action runs after the events queued by the click, so the chooser frame is open
		// before it is looked up.
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
		final List<JFrame> frames = Gui.frames("Contour Plot Shading - Color Chooser");
		assertEquals(1, frames.size());
		Gui.onEdt(new Gui.Action() {
			public void run() {
				// Picks the third radio button, which the OK click must store as palette index 2.
				Gui.find(frames.get(0), JRadioButton.class).get(2).doClick();
			}
		});
		Gui.click(frames.get(0), "OK");
		assertEquals(2, ContourShadingChooser.cpShadingColorIndex);
		assertTrue(Gui.frames("Contour Plot Shading - Color Chooser").isEmpty());
	}
}
