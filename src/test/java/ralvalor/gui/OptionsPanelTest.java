package ralvalor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;

public class OptionsPanelTest {
	private static OptionsPanel optionsPanel;

	@BeforeClass
	public static void open() throws Exception {
		optionsPanel = (OptionsPanel) Gui.field(Gui.startWithData(), "optionsPanel");
	}

	@Test
	public void crosshairsAndTrialsDecideTheCrosshairScenario() throws Exception {
		Gui.button(optionsPanel, "Crosshairs").doClick();
		assertFalse(OptionsPanel.showCrosshairs);
		Session.setCrosshairScenario(50, 30);
		assertNull(Session.getCrosshairScenario());

		Gui.button(optionsPanel, "Monte Carlo trials").doClick();
		assertTrue(OptionsPanel.seeMCTrials);
		Session.setCrosshairScenario(50, 30);
		assertNotNull(Session.getCrosshairScenario());

		Gui.button(optionsPanel, "Monte Carlo trials").doClick();
		Gui.button(optionsPanel, "Crosshairs").doClick();
		assertTrue(OptionsPanel.showCrosshairs);
		Session.setCrosshairScenario(50, 30);
		assertNotNull(Session.getCrosshairScenario());
		assertTrue(Gui.errors.isEmpty());
	}

	@Test
	public void medianMakesTheBarValuesMedians() throws Exception {
		Scenario scenario = Session.createScenario(50, 30);
		Indicator stock = Session.getIndicator(0);
		Gui.button(optionsPanel, "Median").doClick();
		assertEquals(1, OptionsPanel.contoursBasedOn);
		assertEquals(scenario.getMedianValue(stock),
				scenario.getAverageOrMedianValue(stock, OptionsPanel.contoursBasedOn), 0);
		Gui.button(optionsPanel, "Average").doClick();
		assertEquals(0, OptionsPanel.contoursBasedOn);
	}

	@Test
	public void chooserOkSetsThePalette() throws Exception {
		Gui.button(optionsPanel, "Colours").doClick();
		Gui.onEdt(new Gui.Action() {
			public void run() {}
		});
		List<JFrame> frames = Gui.frames("Contour Plot Shading - Color Chooser");
		assertEquals(1, frames.size());
		Gui.find(frames.get(0), JRadioButton.class).get(2).doClick();
		Gui.button(frames.get(0), "OK").doClick();
		assertEquals(2, ContourShadingChooser.cpShadingColorIndex);
		assertTrue(Gui.frames("Contour Plot Shading - Color Chooser").isEmpty());
	}
}
