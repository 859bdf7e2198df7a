package ralvalor.data;

import ralvalor.util.Util;

/**
 * A class for indicators.
 */
public class Indicator {
	
	public static final double DEFAULT_PROB_VALUE = 0d;
	
	private static final double ROUND_10 = 10;
	/**
	 * Codes for bestValue. Only MAX_BEST makes isMaxBest true; any other value, including the
	 * unset 0, is treated as min-best.
	 */
	public static final int MIN_BEST = 1330;
	public static final int MAX_BEST = 1342;

	/**Number of visible indicators, which are static, as all indicator instances use it */
	public static int numOfVisibleIndicators = 0;

	/** The name of the indicator */
	private String name;

	/** The short name of the indicator for displaying in tool tip */
	private String shortName;

	/** The unit of the indicator */
	private String unit;

	/** The minimum value among all simulations for an indicator */
	private double min = Double.MAX_VALUE;

	/** The maximum value among all simulations for an indicator */
	private double max = -Double.MAX_VALUE;

	private double constraintValue;
	
	private double probabilityValue;

	private double avgContourStep;

	private int avgContourStepNumber;

	private double[] avgIsolineValues;

	private double roundValue;

	private int bestValue;

	/**
	 * Boolean variable for the indicator is visible or not
	 */
	private boolean visible = true;
	
	/**
	 * Creates a new <code>Indicator</code> with null name and 0 probability value
	 */
	public Indicator() {
		probabilityValue = DEFAULT_PROB_VALUE;
		// Every indicator starts visible, so it is counted at creation.
		numOfVisibleIndicators++;
	}

	private void roundMinMax(){
		// Floors both bounds to a step chosen from the spread: a spread up to 0.1 uses 0.01, up to
		// 1 uses 0.1, otherwise 1. E.g. 2.37 to 2.438 becomes 2.37 to 2.43 with roundValue 0.01.
		double diff = max-min;
		if(diff <= 0.1){
			roundValue = 0.01;
			max = Math.floor(max * 100)*0.01;
			min = Math.floor(min * 100)*0.01;
		}else if(diff <= 1){
			roundValue = 0.1;
			max = Math.floor(max * 10)*0.1;
			min = Math.floor(min * 10)*0.1;				
		}else{
			roundValue = 1;
			max = Math.floor(max);
			min = Math.floor(min);				
		}
		// Flooring can drop max below stored values, so every value at or above the new max is
		// moved just below it and all values stay strictly under max. All data items must be
		// filled first. The replacement is below max, so addValue leaves the range unchanged.
		for(DataItem dataItem:Session.getDataItems()) {
			for(int i=0; i<Session.getSimulationNum(); i++) {
				double v = dataItem.getValue(i, this);
				if(v>=max) {
					dataItem.addValue(i, this, max-0.00001);
				}
			}
		}
	}

	public void doComputations(){
		roundMinMax();
		// The constraint starts at the least restrictive end, max when min is best and min
		// otherwise, so no item is filtered yet.
		if(isMinBest()){
			constraintValue = max;
		}else{
			constraintValue = min;
		}
	}

	public void setBestValue(int bestValue){
		this.bestValue = bestValue;
	}

	/**
	 * Returns the name of this indicator
	 * @return the name of this indicator
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of this indicator to be the given name
	 * @param name the new name of this indicator
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the short name of this indicator
	 * @return the short name of this indicator
	 */
	public String getShortName() {
		return shortName;
	}
	
	/**
	 * Sets the short name of this indicator to be the given name
	 * @param shortName the new short name of this indicator
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	/**
	 * Returns the unit of this indicator
	 * @return the unit of the indicator
	 */
	public String getUnit() {
		return unit;
	}
	
	/**
	 * Sets the unit of this indicator to be the given unit
	 * @param unit the new unit of this indicator
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	/**
	 * Returns true if the best value of this indicator is maximum value
	 * @return true if the best value is maximum
	 */
	public boolean isMaxBest() {
		return (bestValue==Indicator.MAX_BEST);
	}
	
	/**
	 * Returns true if the best value of this indicator is minimum value
	 * @return true if the best value is minimum
	 */
	public boolean isMinBest() {
		return ! isMaxBest();
	}
	
	/**
	 * Returns true if this indicator is visible
	 * @return true if this indicator is visible
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Sets the visibility of this indicator and updates the number of visible indicators.
	 * @param visible whether this indicator is shown
	 */
	public void setVisible(boolean visible){
		// Only real changes touch the shared counter, so repeated calls keep it consistent.
		if(this.visible==visible) return;
		this.visible = visible;
		if(visible){
			numOfVisibleIndicators++;
		}else{
			numOfVisibleIndicators--;
		}
		Session.calculateDrawnRowCalNum();
	}

	/**
	 * Returns the minimal value among all simulations for this indicator
	 * @return the minimal value
	 */
	public double getMin() {
		return min;
	}

	/**
	 * Assigns the minimal value among all simulations for this indicator
	 * @param min the minimal value to be set
	 */
	public void setMin(double min) {
		this.min = min;
	}

	/**
	 * Returns the maximal value among all simulations for this indicator
	 * @return the maximal value
	 */
	public double getMax() {
		return max;
	}

	/**
	 * Assigns the maximal value among all simulations for this indicator
	 * @param max the maximal value to be set
	 */
	public void setMax(double max) {
		this.max = max;
	}
	
	/**
	 * Returns the constraint value of this indicator
	 * @return the constraint value
	 */
	public double getConstraintValue() {
		return constraintValue;
	}
	
	/**
	 * Sets the constraint value of this indicator to be the given value
	 * @param v the given value
	 */
	public void setConstraintValue(double v) {
		constraintValue = v;
	}

	public double getRoundValue(){
		return roundValue;
	}

	public void setAvgContourStep(double avgContourStep){
		this.avgContourStep = avgContourStep;
	}

	public double getAvgContourStep(){
		return avgContourStep;
	}

	public int getAvgContourStepNumber(){
		return avgContourStepNumber;
	}

	public void setAvgContourStepNumber(int avgContourStepNumber){
		this.avgContourStepNumber = avgContourStepNumber;
	}

	public void setAvgIsolineValues(double[] avgIsolineValues){
		this.avgIsolineValues = avgIsolineValues;
	}

	public double getIsolineValue(int i){
		return avgIsolineValues[i];
	}

	/**
	 * Sets the constraint value to be min/max, according to the type has been chosen.
	 */
	public void resetConstraintValue() {
		if(isMaxBest()) constraintValue = min;
		else constraintValue = max;
	}
	
	public double getProbabilityValue() {
		return probabilityValue;
	}
	
	public void setProbabilityValue(double probabilityValue) {
		this.probabilityValue = probabilityValue;
		Session.checkIfShowProbCrossesOnCPs();
	}
	
	public void resetProbabilityValue() {
		setProbabilityValue(DEFAULT_PROB_VALUE);
		Session.checkIfShowProbCrossesOnCPs();
	}
	
	public boolean isDefaultProbabilityValue() {
		return Util.equals(probabilityValue, DEFAULT_PROB_VALUE);
	}
	
	@Override
	public String toString(){
		return name + " [" + shortName + "]";
	}
	
	@Override
	public boolean equals(Object o){
		// Identity is the name; o must be a non-null Indicator.
		Indicator indO = (Indicator)o;
		return indO.getName().equals(name);
	}
}
