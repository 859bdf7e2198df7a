/*
 * Holds the whole session in static fields: management options, indicators and their grid layout,
 * simulated data items with a lookup by management action, user scenarios, reference lines, the
 * selected scenario and the crosshair scenario. A scenario is made by rounding an x/y point to the
 * round factors of the first two management options, filling its simulated values and statistics,
 * then adding it to the list, the scenario panel and the plots. The indicator layout takes row and
 * column counts from the setters, and calculateDrawnRowCalNum then shrinks the grid by dropping
 * rows and columns with no visible indicator. At least two management options and a non-zero
 * column count must be set before these run.
 */
package ralvalor.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvalor.gui.OptionsPanel;
import ralvalor.gui.Ralvalor;
import ralvalor.util.Computations;
import ralvalor.util.Constants;

public class Session {
	/* Data */
	private static String dataSetName;

	private static List<MngOption> mngOptions = new ArrayList<MngOption>();
	/**
	 * Set by its setter, not taken from the list size, so it can differ from mngOptions.size().
	 */
	private static int mngOptionNum;

	private static List<Indicator> indicators = new ArrayList<Indicator>();
	/**
	 * getIndicatorRank and calculateDrawnRowCalNum loop up to this count rather than the list
	 * size, so it must match the number of indicators added.
	 */
	private static int indicatorNum;
	private static int indicatorRowNum;
	/**
	 * The drawn counts are the grid left after empty rows and columns are dropped; the row and
	 * column setters reset them to the full counts.
	 */
	private static int indicatorDrawnRowNum;
	private static int indicatorColNum;
	private static int indicatorDrawnColNum;
	/**
	 * Each value is {row, column} in the drawn grid, or {-1, -1} for a hidden indicator.
	 */
	private static Map<Indicator, int[]> indicatorRowColPositions = new HashMap<Indicator, int[]>();
	
	private static List<DataItem> dataItems = new ArrayList<DataItem>();
	/**
	 * Filled by addDataItem and rebuilt from dataItems by createDataItemByMngActionMap;
	 * getDataItem returns null for an action with no entry.
	 */
	private static Map<MngAction, DataItem> dataItemByMngAction = new HashMap<MngAction, DataItem>();
	private static int simulationNum;

	/* Modifiable data */
	private static List<VisualRefLine> visualRefLines = new ArrayList<VisualRefLine>();

	private static List<Scenario> scenarios = new ArrayList<Scenario>();
	/**
	 * removeScenario compares against this by reference and clears it when that scenario is
	 * removed.
	 */
	private static Scenario selectedScenario;
	private static Scenario crosshairScenario;
	public static boolean showProbCrossesOnCPs;
	
	/**
	 * Scenario.getInfo uses this as the quantile percentage for error bars.
	 */
	private static int errorBarPercentage = 95;

	/* Accessors */
	public static String getDataSetName() {
		return Session.dataSetName;
	}

	public static void setDataSetName(String dataSetName) {
		Session.dataSetName = dataSetName;
	}

	public static int getIndicatorNum() {
		return indicatorNum;
	}

	public static void setIndicatorNum(int indicatorNum) {
		Session.indicatorNum = indicatorNum;
	}

	public static List<Indicator> getIndicators() {
		return indicators;
	}
	
	public static Indicator getIndicator(int rank) {
		return indicators.get(rank);
	}

	public static void addIndicator(Indicator indicator) {
	  indicators.add(indicator);
	}

	public static List<Indicator> getVisibleIndicators() {
		if (Indicator.numOfVisibleIndicators == indicatorNum) {
			// Return shortcut
			return indicators;
		}
		List<Indicator> visibleIndicators = new ArrayList<Indicator>();
		for (Indicator indicator: indicators) {
			if (indicator.isVisible()) {
				visibleIndicators.add(indicator);
			}
		}
		return visibleIndicators;
	}

	public static int getMngOptionNum() {
		return mngOptionNum;
	}

	public static void setMngOptionNum(int mngOptionNum) {
		Session.mngOptionNum = mngOptionNum;
	}

	public static List<MngOption> getMngOptions() {
		return mngOptions;
	}

	public static MngOption getMngOption(int rank) {
		return mngOptions.get(rank);
	}

	public static void addMngOption(MngOption mngOption) {
		mngOptions.add(mngOption);
	}

	public static List<VisualRefLine> getVisualRefLines() {
		return visualRefLines;
	}

	public static void addVisualRefLine(VisualRefLine vm) {
		visualRefLines.add(vm);
	}

	public static void removeVisualRefLine(int rank) {
		visualRefLines.remove(rank);
	}

	public static List<Scenario> getScenarios() {
		return scenarios;
	}

	public static Scenario getScenario(int rank) {
		return scenarios.get(rank);
	}
	
	public static void addScenario(Scenario scn) {
		scenarios.add(scn);
		// Marks the color as in use; removeScenario frees it again.
		Constants.usedScenarioColor(scn.getColor());
		Ralvalor.getRalvalorInstance().getScenarioPanel().addRow(scn);
		Ralvalor.getRalvalorInstance().updatePlots();
	}

	/**
	 * The color is freed before removal because the scenario is found by rank. Only a visible
	 * scenario lowers the visible count. A removed scenario is no longer selected.
	 */
	public static void removeScenario(int rank) {
		Constants.freeScenarioColor(scenarios.get(rank).getColor());
		if (scenarios.get(rank) == selectedScenario) {
			selectedScenario = null;
		}
		if (scenarios.remove(rank).isVisible()) {
			Scenario.numOfVisibleScenarios--;
		}
		// The panel row is removed by the same rank, so panel rows must stay in the same order as
		// the scenarios list.
		Ralvalor.getRalvalorInstance().getScenarioPanel().removeRow(rank);
		Ralvalor.getRalvalorInstance().updatePlots();
	}
	
	public static Scenario createScenario(double xMngValue, double yMngValue) {
		MngAction mngAction = new MngAction();
		// Snaps the value to the nearest multiple of the round factor, e.g. factor 0.5 and 3.7
		// give 3.7/0.5 = 7.4, rounded to 7, times 0.5 = 3.5.
		double xMngValueRounded = Math.round(xMngValue / Session.getMngOption(0).getRoundFactor()) * Session.getMngOption(0).getRoundFactor();
		double yMngValueRounded = Math.round(yMngValue / Session.getMngOption(1).getRoundFactor()) * Session.getMngOption(1).getRoundFactor();
		mngAction.addMngValue(Session.getMngOption(0), xMngValueRounded);
		mngAction.addMngValue(Session.getMngOption(1), yMngValueRounded);
		Scenario scenario = new Scenario(mngAction);
		// Runs after construction so the name "ScnN" uses the count before it is raised; it also
		// adds one visible scenario, matching the constructor's visible = true.
		Scenario.incrementScenarioCounter();
		// Simulated values are added before doComputations and computePDF run, and the scenario is
		// registered only after both, so the panel and plots get it computed.
		scenario.computeSimValues();
		scenario.doComputations();
		scenario.computePDF();
		Session.addScenario(scenario);

		return scenario;
	}	
	
	public static Scenario createScenario(String scnName, double xMngValue, double yMngValue, Color scnColor) {
		MngAction mngAction = new MngAction();
		double xMngValueRounded = Math.round(xMngValue / Session.getMngOption(0).getRoundFactor()) * Session.getMngOption(0).getRoundFactor();
		double yMngValueRounded = Math.round(yMngValue / Session.getMngOption(1).getRoundFactor()) * Session.getMngOption(1).getRoundFactor();
		mngAction.addMngValue(Session.getMngOption(0), xMngValueRounded);
		mngAction.addMngValue(Session.getMngOption(1), yMngValueRounded);
		Scenario scenario = new Scenario(mngAction);
		Scenario.incrementScenarioCounter();
		// The given name and color replace those set by the constructor, but the counter still
		// advances, so later automatic names keep counting.
		scenario.setName(scnName);
		scenario.setColor(scnColor);
		scenario.computeSimValues();
		scenario.doComputations();
		scenario.computePDF();
		Session.addScenario(scenario);
		
		return scenario;
	}
	
	public static List<Scenario> getSortedScenarios(Indicator indRanking) {
		if (indRanking == null) {
			// A null ranking indicator gives the live, unsorted list.
			return scenarios;
		}
		
		// Exchange sort
		List<Scenario> sortedScenarios = new ArrayList<Scenario>();
		for (Scenario scn: scenarios) {
			sortedScenarios.add(scn);
		}
		for (int i=0; i < sortedScenarios.size(); i++) {
			for (int j=i+1; j< sortedScenarios.size(); j++) {
				Scenario dataItem_i = sortedScenarios.get(i); 
				Scenario dataItem_j = sortedScenarios.get(j);
				// Sorts ascending by average; lessThan uses <=, so two scenarios with equal
				// averages are swapped too, e.g. A(2), B(2) become B, A.
				if (dataItem_j.lessThan(dataItem_i, indRanking)) {
					// swap
					sortedScenarios.remove(i);
					sortedScenarios.add(i, dataItem_j);
					sortedScenarios.remove(j);
					sortedScenarios.add(j, dataItem_i);
				}
			}
		}
		return sortedScenarios;
	}

	public static Scenario getSelectedScenario() {
		return selectedScenario;
	}

	public static void setSelectedScenario(Scenario scn) {
		// Stores the scenario without checking that it is in the list; null clears the selection.
		selectedScenario = scn;
		// Repaint relevant panels
		Ralvalor.getRalvalorInstance().getOverviewPanel().repaint();
		Ralvalor.getRalvalorInstance().getCplomPanel().repaintAllGUIs();
		Ralvalor.getRalvalorInstance().getScenarioPanel().highlightSelectedScenario();
	}

	public static List<Scenario> getVisibleScenarios() {
		if (scenarios.size() == Scenario.numOfVisibleScenarios) {
			// Return shortcut
			return scenarios;
		}
		List<Scenario> visibleScenarios = new ArrayList<Scenario>();
		for (Scenario scn: scenarios) {
			if (scn.isVisible()) {
				visibleScenarios.add(scn);
			}
		}
		return visibleScenarios;
	}

	// Error Bars

	public static int getErrorBarPercentage() {
		return errorBarPercentage;
	}

	public static void setErrorBarPercentage(int percentage) {
		errorBarPercentage = percentage;
	}
	
	// Data items

	public static int getSimulationNum() {
		return simulationNum;
	}

	public static void setSimulationNum(int simulationNum) {
		Session.simulationNum = simulationNum;
	}
	
	public static List<DataItem> getDataItems() {
		return dataItems;
	}
	
	public static void addDataItem(DataItem dataItem) {
		dataItems.add(dataItem);
		// A later item with an equal action replaces the earlier one in the map, while the list
		// keeps both.
		dataItemByMngAction.put(dataItem.getMngAction(), dataItem);
	}
	
	public static void createDataItemByMngActionMap() {
		dataItemByMngAction.clear();
		for (DataItem dataItem : dataItems) {
			dataItemByMngAction.put(dataItem.getMngAction(), dataItem);
		}
	}
	
	// Crosshairs
	
	public static Scenario getCrosshairScenario() {
		return crosshairScenario;
	}
	
	public static void setCrosshairScenario(Scenario scn) {
		crosshairScenario = scn;
	}
	
	public static void setCrosshairScenario(double xMngValue, double yMngValue) {
		// The crosshair scenario is only built while crosshairs or Monte Carlo trials are shown;
		// otherwise it is cleared.
		if ((OptionsPanel.showCrosshairs == false) && (OptionsPanel.seeMCTrials == false)) {
			crosshairScenario = null;
			return;
		}
		MngAction mngAction = new MngAction();
		double xMngValueRounded = Math.round(xMngValue / Session.getMngOption(0).getRoundFactor()) * Session.getMngOption(0).getRoundFactor();
		double yMngValueRounded = Math.round(yMngValue / Session.getMngOption(1).getRoundFactor()) * Session.getMngOption(1).getRoundFactor();
		mngAction.addMngValue(Session.getMngOption(0), xMngValueRounded);
		mngAction.addMngValue(Session.getMngOption(1), yMngValueRounded);
		// Unlike createScenario, this scenario is not counted, not given a PDF and not added to
		// the scenario list or panel.
		crosshairScenario = new Scenario(mngAction);
		crosshairScenario.computeSimValues();
		crosshairScenario.doComputations();
		crosshairScenario.setColor(Color.GRAY); // grayscale
		crosshairScenario.setName("Crosshair scenario");
	}

	// Session methods - Indicators
	
	public static int getIndicatorColNum() {
		return indicatorColNum;
	}

	public static void setIndicatorColNum(int indicatorColNum) {
		Session.indicatorColNum = indicatorColNum;
		Session.indicatorDrawnColNum = Session.indicatorColNum;
	}
	
	public static int getIndicatorDrawnColNum() {
		return indicatorDrawnColNum;
	}

	public static int getIndicatorRowNum() {
		return indicatorRowNum;
	}

	public static void setIndicatorRowNum(int indicatorRowNum) {
		Session.indicatorRowNum = indicatorRowNum;
		Session.indicatorDrawnRowNum = Session.indicatorRowNum;
	}
	
	public static int getIndicatorDrawnRowNum() {
		return indicatorDrawnRowNum;
	}

	private static void setIndicatorRowColPosition(Indicator ind, int r, int c) {
		indicatorRowColPositions.put(ind, new int[]{r, c});
	}
	
	public static void setIndicatorDefaultRowColPositions() {
		for (Indicator indicator : indicators) {
			int rank = getIndicatorRank(indicator);
			// Row-major placement by rank, e.g. rank 5 with 3 columns gives row 1, column 2.
			int r = rank / Session.indicatorColNum;
			int c = rank % Session.indicatorColNum;
			setIndicatorRowColPosition(indicator, r, c);
		}
	}
	
	public static void calculateDrawnRowCalNum() {
		// With a single visible indicator the grid is 1x1: every indicator is hidden, then the
		// visible one is placed at 0,0.
		if (Indicator.numOfVisibleIndicators == 1) {
			Session.indicatorDrawnRowNum = 1;
			Session.indicatorDrawnColNum = 1;
			for (Indicator indicator : indicators) {
				setIndicatorRowColPosition(indicator, -1, -1);
			}
			setIndicatorRowColPosition(Session.getVisibleIndicators().get(0), 0, 0);
		} else if (Session.indicatorNum == Indicator.numOfVisibleIndicators) {
			Session.indicatorDrawnRowNum = Session.indicatorRowNum;
			Session.indicatorDrawnColNum = Session.indicatorColNum;
			setIndicatorDefaultRowColPositions();			
		} else {
			// Calc drawn rows
			Map<Integer, Integer> rowIndNum = new HashMap<Integer, Integer>();
			for (int r = 0; r < Session.indicatorRowNum; r++) {
				rowIndNum.put(r, 0);
			}
			for (Indicator indicator : indicators) {
				if (indicator.isVisible()) {
					int rank = getIndicatorRank(indicator);
					int r = rank / Session.indicatorColNum;
					// rowIndNum has keys only up to indicatorRowNum - 1, so rows times columns
					// must cover every indicator, or the lookup returns null and unboxing it
					// fails.
					int n = rowIndNum.get(r) + 1;
					rowIndNum.put(r, n);
				}
			}
			// Example: a 2x3 grid with ranks 1 and 4 hidden gives row counts {2, 2} and column
			// counts {2, 0, 2}, so 2 drawn rows and 2 drawn columns.
			Session.indicatorDrawnRowNum = 0;
			for (Map.Entry<Integer, Integer> e : rowIndNum.entrySet()) {
				if (e.getValue() != 0) {
					Session.indicatorDrawnRowNum++;
				}
			}
			
			// Calc drawn cols
			Map<Integer, Integer> colIndNum = new HashMap<Integer, Integer>();
			for (int c = 0; c < Session.indicatorColNum; c++) {
				colIndNum.put(c, 0);
			}
			for (Indicator indicator : indicators) {
				if (indicator.isVisible()) {
					int rank = getIndicatorRank(indicator);
					int c = rank % Session.indicatorColNum;
					int n = colIndNum.get(c) + 1;
					colIndNum.put(c, n);
				}
			}
			Session.indicatorDrawnColNum = 0;
			for (Map.Entry<Integer, Integer> e : colIndNum.entrySet()) {
				if (e.getValue() != 0) {
					Session.indicatorDrawnColNum++;
				}
			}

			
			// Set new row,column position for each indicator
			for (int i = 0; i < indicatorNum; i++) {
				// The list index stands for the rank here, as in getIndicatorRank.
				Indicator ithIndicator = indicators.get(i);
				int newR = 0; 
				int newC = 0;
				if (!ithIndicator.isVisible()) {
					newR = -1;
					newC = -1;
				} else {
					int r = i / indicatorColNum;
					int c = i % indicatorColNum;
					// Count the non-empty rows/cols preceding this indicator
					for (int rIndex = 0; rIndex < r; rIndex++) {
						if (rowIndNum.get(rIndex) != 0) {
							newR++;
						}
					}
					for (int cIndex = 0; cIndex < c; cIndex++) {
						if (colIndNum.get(cIndex) != 0) {
							newC++;
						}
					}
				}
				setIndicatorRowColPosition(ithIndicator, newR, newC);
			}
		}
	}
	
	/**
	 * Returns the row, column position of Indicator ind.
	 * r>=0 ensures that ind is visible. Otherwise
	 * if the ind is invisible [r,c] == [-1,-1]
	 * @param ind
	 * @return the [row, column] position
	 */
	public static int[] getIndicatorRowColPosition(Indicator ind) {
		// An indicator that was never positioned has no entry and gives null.
		return indicatorRowColPositions.get(ind);
	}

	public static int getIndicatorRank(Indicator ind) {
		for (int i = 0; i < Session.indicatorNum; i++) {
			// The first equal indicator among the first indicatorNum wins; -1 means no match.
			if (Session.getIndicator(i).equals(ind)) {
				return i;
			}
		}
		return -1;
	}
	
	public static DataItem getDataItem(MngAction action) {
		return dataItemByMngAction.get(action);
	}

	/* Contour lines */
	public static void calcIndicatorContourStep(Indicator ind) {
		double[] dataItemAvgs = new double[dataItems.size()];

		//Compute min/max values of averages (of all DataItems)
		double avgMin = Double.MAX_VALUE;
		double avgMax = -Double.MAX_VALUE;
		for (int i = 0; i < dataItemAvgs.length; i++) {
			dataItemAvgs[i] = dataItems.get(i).getAverageValue(ind);
			if (dataItemAvgs[i] < avgMin) {
				avgMin = dataItemAvgs[i];
			}
			if (dataItemAvgs[i] > avgMax) {
				avgMax = dataItemAvgs[i];
			}
		}

		// The range of averages over all data items feeds the contour step, the step count and the
		// isoline values for this indicator.
		Computations.computeIndAvgContourStep(ind, avgMin, avgMax);
                Computations.computeIndAvgContourStepNumber(ind, avgMin, avgMax);
		Computations.computeIndAvgIsolineValues(ind, avgMin, avgMax);
	}
	
	/*
	 * Sometimes we need to switch positions of scenarios in the scnsList
	 */
	public static int getScenarioRank(Scenario scenario) {
		for (int i=0; i < Session.scenarios.size(); i++) {
			// Scenario.equals compares name, color and both management values, so the first
			// scenario matching on all of them gives the rank.
			if (scenario.equals(Session.scenarios.get(i))) {
				return i;
			}
		}
		return -1;
	}

	public static void checkIfShowProbCrossesOnCPs() {
		boolean show = false;
		for (Indicator ind : Session.getIndicators()) {
			// One indicator whose probability value is not the default is enough to turn the flag
			// on.
			if (!ind.isDefaultProbabilityValue()) {
				show = true; break;
			}
		}
		showProbCrossesOnCPs = show;
	}
}
