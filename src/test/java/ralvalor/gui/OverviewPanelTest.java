/*
 * Checks that the overview panel's sliders and choice buttons write into the session. The dual
 * sliders set the management options' constraint ranges, and the indicator sliders set indicator
 * constraints that filter data items. The probability sliders set indicator probability values,
 * and a click on an indicator slider at a scenario's marker selects that scenario. Sliders are
 * painted before dragging and after state changes, because their width and labels come from
 * painting. All tests share one window.
 */
package ralvalor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.component.DualSlider;
import ralvalor.component.IndicatorSlider;
import ralvalor.component.MonoSlider;
import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.MngOption;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.util.Constants;
import ralvalor.util.Util;

public class OverviewPanelTest {
	private static OverviewPanel overviewPanel;

	@BeforeClass
	public static void open() throws Exception {
		overviewPanel = Gui.startWithData().getOverviewPanel();
		paint();
	}

	/**
	 * The sliders learn their width when they paint.
	 */
	private static void paint() throws Exception {
		Gui.paintWindow(overviewPanel);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void slidersSetTheConstraintsOfTheModel() throws Exception {
		List<DualSlider> dualSliders = Gui.find(overviewPanel, DualSlider.class);
		List<IndicatorSlider> indicatorSliders = Gui.find(overviewPanel, IndicatorSlider.class);
		// One dual slider per management option and one indicator slider per indicator.
		assertEquals(Session.getMngOptionNum(), dualSliders.size());
		assertEquals(Session.getIndicatorNum(), indicatorSliders.size());

		// Protected area, 10 to 50: the high handle dragged to 3/4, then the low one to the middle,
		// which leaves the high one where it stands.
		DualSlider areaSlider = dualSliders.get(1);
		// On the 10 to 50 range, three quarters of the width is 10 + 40 × 0.75 = 40 and the middle
		// is 30.
		Gui.drag(areaSlider, areaSlider.getWidth() - 3, areaSlider.getWidth() * 3 / 4);
		Gui.drag(areaSlider, 1, areaSlider.getWidth() / 2);
		MngOption area = Session.getMngOption(1);
		assertEquals(30, area.getMinConstraint(), 2);
		assertEquals(40, area.getMaxConstraint(), 1);

		// Fish stock, best at its maximum: the constraint dragged to the middle filters the items
		// whose average lies below it.
		IndicatorSlider stockSlider = indicatorSliders.get(0);
		Indicator stock = stockSlider.getIndicator();
		Gui.drag(stockSlider, 1, stockSlider.getWidth() / 2);
		// Example: on a range of 0 to 200 the middle is 100 and the allowed error is 10, a
		// twentieth of the range.
		double middle = (stock.getMin() + stock.getMax()) / 2;
		assertEquals(middle, stock.getConstraintValue(), (stock.getMax() - stock.getMin()) / 20);
		int filtered = 0;
		for (DataItem dataItem : Session.getDataItems()) {
			// An item is filtered exactly when its average falls below the constraint, since the
			// best value is the maximum.
			assertEquals(dataItem.getAverageValue(stock) < stock.getConstraintValue(), dataItem.isFiltered());
			filtered += dataItem.isFiltered() ? 1 : 0;
		}
		assertTrue(filtered > 0);
		// The title label is read only after this repaint.
		paint();
		JLabel stockTitle = ((List<JLabel>) Gui.field(overviewPanel, "indTitleLabels")).get(0);
		assertTrue(stockTitle.getText()
				.endsWith(Constants.GR_EQUAL + " " + Util.format(stock.getConstraintValue(), 2)));
		assertTrue(Gui.errors.isEmpty());
	}

	/**
	 * A click on a scenario's marker selects it; a hidden scenario, which has no marker, is not
	 * picked.
	 */
	@Test
	public void clickOnAMarkerSelectsItsScenario() throws Exception {
		final IndicatorSlider stockSlider = Gui.find(overviewPanel, IndicatorSlider.class).get(0);
		final Scenario[] scenarios = new Scenario[2];
		Gui.onEdt(new Gui.Action() {
			public void run() {
				Session.createScenario(0, 10);
				Session.createScenario(100, 50);
				scenarios[0] = Session.getScenario(0);
				scenarios[1] = Session.getScenario(1);
				scenarios[1].setVisible(false);
			}
		});
		paint();
		for (final Scenario scenario : scenarios) {
			final Indicator stock = stockSlider.getIndicator();
			// The marker's x puts the average on a linear scale from min at 0 to max at the
			// slider's width; an average one quarter up the range is clicked at width / 4.
			final int x = (int) (stockSlider.getWidth() * (scenario.getAverageValue(stock) - stock.getMin())
					/ (stock.getMax() - stock.getMin()));
			Gui.onEdt(new Gui.Action() {
				public void run() {
					Gui.mouse(stockSlider, MouseEvent.MOUSE_CLICKED, x, 1);
				}
			});
			// Both clicks must leave the first scenario selected: the click at the hidden one's
			// place selects nothing else.
			assertEquals(scenarios[0], Session.getSelectedScenario());
		}
	}

	@Test
	public void probabilitySliderSetsTheProbabilityValue() throws Exception {
		List<MonoSlider> sliders = Gui.find(overviewPanel, MonoSlider.class);
		// Indicator sliders are MonoSliders too, so they are removed to keep only the probability
		// sliders.
		sliders.removeAll(Gui.find(overviewPanel, IndicatorSlider.class));
		assertEquals(Session.getIndicatorNum(), sliders.size());
		assertFalse(Session.showProbCrossesOnCPs);

		MonoSlider incomeSlider = sliders.get(1);
		// Dragging from the left end to three quarters sets the second indicator's probability to
		// about 0.75 and turns the probability crosses on.
		Gui.drag(incomeSlider, 1, incomeSlider.getWidth() * 3 / 4);
		assertEquals(0.75, Session.getIndicator(1).getProbabilityValue(), 0.05);
		assertTrue(Session.showProbCrossesOnCPs);
		paint();
		// After repainting, the slider still reads the value it set.
		assertEquals(0.75, incomeSlider.getValue(), 0.05);
	}

	@Test
	public void densityFunctionFollowsTheChoice() throws Exception {
		// 0 stands for PDF and 1 for CDF.
		assertEquals(0, OverviewPanel.getDensityFunc());
		Gui.click(overviewPanel, "CDF");
		assertEquals(1, OverviewPanel.getDensityFunc());
		Gui.click(overviewPanel, "PDF");
		assertEquals(0, OverviewPanel.getDensityFunc());
	}
}
