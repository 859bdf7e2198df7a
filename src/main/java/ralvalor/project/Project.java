/*
 * Holds a snapshot of session settings as parallel arrays indexed by rank: per management option a
 * minimum and maximum constraint, per indicator a visibility flag and a constraint value, and per
 * scenario a name, an X and a Y option value, RGB components and a visibility flag. Every array is
 * sized from Session counts when the object is constructed, so it must be created after session
 * data is loaded. Each rank passed to a getter or setter must be below that count or an
 * ArrayIndexOutOfBoundsException is thrown. toString reports the three array lengths.
 */
package ralvalor.project;

import ralvalor.data.Session;

/**
 * The Project object stores current configurations for later reference 
 */

public class Project {
	
	public String openedDataFilePath;
	/**
	 * Sized once from the Session count at construction; later changes to the session's options do
	 * not resize these arrays.
	 */
	public double[] mngOptionMinConstraints = new double[Session.getMngOptionNum()];
	public double[] mngOptionMaxConstraints = new double[Session.getMngOptionNum()];
	public boolean[] indicatorVisibility = new boolean[Session.getIndicatorNum()];
	public double[] indicatorConstraints = new double[Session.getIndicatorNum()];
	
	/**
	 * Field initializers run top to bottom, so this count is taken before the scenario arrays
	 * below are sized from it, and it stays equal to their length.
	 */
	public int scenarioNum = Session.getScenarios().size();
	public String[] scenarioNames = new String[scenarioNum];
    public double[] scenarioXMngOptionValues = new double[scenarioNum];
    public double[] scenarioYMngOptionValues = new double[scenarioNum];
    /**
     * The three color arrays together hold one RGB color per scenario at the same rank.
     */
    public int[] scenarioColorRed = new int[scenarioNum];
    public int[] scenarioColorGreen = new int[scenarioNum];
    public int[] scenarioColorBlue = new int[scenarioNum];
    public boolean[] scenarioVisibility = new boolean[scenarioNum];
	
	@Override
	public String toString() {
		// For 2 options, 5 indicators and 3 scenarios this yields "2 MngOptions,5 Indicators,3
		// Scenarios." with no space after the commas.
		String out = "";
		out += mngOptionMaxConstraints.length + " MngOptions,";
		out += indicatorConstraints.length + " Indicators,";
		out += scenarioNames.length + " Scenarios.";
		return out;
	}
	
	/**
	 * Every setter takes the value first and the rank second.
	 */
	public void setIndicatorConstraint(double indicatorConstraint, int rank) {
		indicatorConstraints[rank] = indicatorConstraint;
	}
	
	public void setIndicatorVisibility(boolean indicatorVisibility, int rank) {
		this.indicatorVisibility[rank] = indicatorVisibility;
	}
	
	public void setMngOptionMaxConstraint(double mngOptionMaxConstraint, int rank) {
		this.mngOptionMaxConstraints[rank] = mngOptionMaxConstraint;
	}
	
	public void setMngOptionMinConstraint(double mngOptionMinConstraint, int rank) {
		this.mngOptionMinConstraints[rank] = mngOptionMinConstraint;
	}
	
	public void setOpenedDataFilePath(String openedDataFilePath) {
		this.openedDataFilePath = openedDataFilePath;
	}
	
	public double getIndicatorConstraint(int rank) {
		return indicatorConstraints[rank];
	}
	
	public boolean getIndicatorVisibility(int rank) {
		return indicatorVisibility[rank];
	}
	
	public double getMngOptionMaxConstraint(int rank) {
		return mngOptionMaxConstraints[rank];
	}
	
	public double getMngOptionMinConstraint(int rank) {
		return mngOptionMinConstraints[rank];
	}
	
	public String getOpenedDataFilePath() {
		return openedDataFilePath;
	}
	
	public int getScenarioColorRed(int rank) {
		return scenarioColorRed[rank];
	}
	
	public void setScenarioColorRed(int scenarioColorRed, int rank) {
		this.scenarioColorRed[rank] = scenarioColorRed;
	}
	
	public int getScenarioColorBlue(int rank) {
		return scenarioColorBlue[rank];
	}
	
	public void setScenarioColorBlue(int scenarioColorBlue, int rank) {
		this.scenarioColorBlue[rank] = scenarioColorBlue;
	}
	
	public int getScenarioColorGreen(int rank) {
		return scenarioColorGreen[rank];
	}
	
	public void setScenarioColorGreen(int scenarioColorGreen, int rank) {
		this.scenarioColorGreen[rank] = scenarioColorGreen;
	}
	
	public String getScenarioName(int rank) {
		return scenarioNames[rank];
	}
	
	public void setScenarioName(String scenarioName, int rank) {
		this.scenarioNames[rank] = scenarioName;
	}
	
	public double getScenarioXMngOptionValue(int rank) {
		return scenarioXMngOptionValues[rank];
	}
	
	public void setScenarioXMngOptionValue(double scenarioXMngOptionValue, int rank) {
		this.scenarioXMngOptionValues[rank] = scenarioXMngOptionValue;
	}
	
	public double getScenarioYMngOptionValue(int rank) {
		return scenarioYMngOptionValues[rank];
	}
	
	public void setScenarioYMngOptionValue(double scenarioYMngOptionValue, int rank) {
		this.scenarioYMngOptionValues[rank] = scenarioYMngOptionValue;
	}
	
	public boolean getScenarioVisibility(int rank) {
		return scenarioVisibility[rank];
	}
	
	public void setScenarioVisibility(boolean scenarioVisibility, int rank) {
		this.scenarioVisibility[rank] = scenarioVisibility;
	}
	
	public int getScenarioNum() {
		return scenarioNum;
	}
}
