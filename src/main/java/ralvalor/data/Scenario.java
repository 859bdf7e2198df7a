package ralvalor.data;

import java.awt.Color;
import java.util.List;

import ralvalor.gui.TradeoffsPanel;
import ralvalor.gui.Ralvalor;
import ralvalor.util.Computations;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * A DataItem for which we collect and can guarantee a good number of observations!
 * Selected Scenarios, i.e., those in ScenarioPanel, behave however differently, they can be
 * created by calculations although they are not 'interesting' enough to be simulated.
 *
 */
public class Scenario extends DataItem {
	
	/**
	 * Shared by all scenarios. The counter holds the number used in the next default name, and the
	 * visible count is kept in step by setVisible and by the session's add/remove.
	 */
	public static int scenarioCounter=1;
	public static int numOfVisibleScenarios = 0;
	private String name;					// name assigned by user
	private Color color;					// color assigned automatically
	private boolean visible;

	/* Needed object creation (but ill-defined!) */
	public Scenario() {
	}
	
	/**
	 * Reads the counter before it is advanced, so the caller must call incrementScenarioCounter
	 * after construction; the first scenario becomes "Scn1".
	 */
	public Scenario(MngAction action) {
		super(action);
		this.name = "Scn"+scenarioCounter;
		this.color = Constants.getScenarioColor(); 
		this.visible = true;
		checkIfFiltered();
	}

	public void checkIfFiltered()
	{
		
	}
	
	/**
	 * A counter still at 1 means this is the first scenario, so the tradeoffs window item is
	 * selected once. New scenarios start visible, hence the visible count also rises.
	 */
	public static void incrementScenarioCounter() {
	    if (Scenario.scenarioCounter == 1) {
	      Ralvalor.getRalvalorInstance().setTradeoffsWinMenuItemSelected();
	    }
	    Scenario.scenarioCounter++;
	    Scenario.numOfVisibleScenarios += 1;
	}
	
	/**
	 * Afterwards the next default name is "Scn1" again.
	 */
	public static void resetScenarioNum() {
		Scenario.scenarioCounter = 1;
		Scenario.numOfVisibleScenarios = 0;
	}
	
	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		this.color = c;
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		this.name = n;
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * The early return keeps the visible count from changing when the state is set to what it
	 * already is.
	 */
	public void setVisible(boolean vis) {
		if (this.visible == vis) {
			// No change
			return;
		}
		this.visible = vis;
		if (vis == true) {
			numOfVisibleScenarios++;
		} else {
			numOfVisibleScenarios--;
		}
	}
	
	/**
	 * 0 selects the average; any other value selects the median.
	 */
	public double getAverageOrMedianValue(Indicator i, int showAverageorMedian) {
		if (showAverageorMedian == 0) {
			return this.getAverageValue(i);
		} else {
			return this.getMedianValue(i);
		}
	}
	
	/**
	 * Only the first two management options are used, as the x and y axes. Value i of each
	 * indicator is stored under index i.
	 */
	public void computeSimValues() {
		MngOption xMngOption = Session.getMngOption(0);
		MngOption yMngOption = Session.getMngOption(1);
		for (Indicator ind : Session.getIndicators()) {
			List<Double> simValues = Computations.getSimValuesOfPoint(xMngOption, yMngOption, 
				ind, this.mngAction.getMngValue(xMngOption), this.mngAction.getMngValue(yMngOption));
			for (int i=0; i < simValues.size(); i++) {
				addValue(i, ind, simValues.get(i));
			}
		}
	}

	/**
	 * Compares averages only, and ties count as less.
	 */
	public boolean lessThan(Scenario scenario, Indicator indRanking) {
		return this.getAverageValue(indRanking) <= scenario.getAverageValue(indRanking);
	}
	
	/**
	 * Equal means same name, same color and same values for the first two management options.
	 */
	public boolean equals(Object o) {
		Scenario oScenario = (Scenario) o;
		return this.name.equals(oScenario.getName()) && this.color.equals(oScenario.getColor()) 
		&& Util.equals(this.mngAction.getMngValue(Session.getMngOption(0)), oScenario.getMngAction().getMngValue(Session.getMngOption(0)))
		&& Util.equals(this.mngAction.getMngValue(Session.getMngOption(1)), oScenario.getMngAction().getMngValue(Session.getMngOption(1)));
	}

	public String toString() {
		return name + ": \t@(" + this.mngAction.getMngValue(Session.getMngOption(0)) + ", " + this.mngAction.getMngValue(Session.getMngOption(1)) + ")\n\t" + this.color;
	}

	/**
	 * No uncertainty gives only the average, error bars add quantiles at the session percentage,
	 * a box plot gives the full summary, and a distribution gives an empty string.
	 */
	public String getInfo(Indicator ind) {
		double[] errorBars;
		switch (TradeoffsPanel.uncertainty) {
		case TradeoffsPanel.NO_UNCERTAINTY: 
			return "Avg = " + Util.format(getAverageValue(ind), 2);
		case TradeoffsPanel.ERROR_BAR:
			errorBars = getErrorBar(ind, Session.getErrorBarPercentage());
			return "Lower Quan = " + Util.format(errorBars[0], 2) + ", Avg = " +
					   Util.format(getAverageValue(ind), 2) + ", Upper Quan = " +
					   Util.format(errorBars[1], 2);
		case TradeoffsPanel.BOX_PLOT:
			// Uses a fixed 50, not the session percentage.
			errorBars = getErrorBar(ind, 50);
			return "Min = " + Util.format(getMinValue(ind), 2) + ", Lower Quan = " +
			   			Util.format(errorBars[0], 2) + ", Avg = " +
			   			Util.format(getAverageValue(ind), 2) +  ", Median = " +
			   			Util.format(getMedianValue(ind), 2) + ", Upper Quan = " +
			   			Util.format(errorBars[1], 2) + ", Max = " +
			   			Util.format(getMaxValue(ind), 2);
		case TradeoffsPanel.DISTRIBUTION:
			return "";		
		}
		// should never reach here
		return "";
	}
}
