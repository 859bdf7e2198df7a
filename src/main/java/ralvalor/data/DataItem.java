package ralvalor.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * A line in the CHV or a <code>MngAction</code>.
 *
 */
public class DataItem {
	
	/**
	 * Number of evenly spaced points at which the density is sampled. The points span the value
	 * range, so there are CDF_BIN_NUM-1 intervals between them.
	 */
	private final int CDF_BIN_NUM = 100;
	
	/** The management action of this item */
	protected MngAction mngAction = new MngAction();	
		
	/** The array of indicator values of one management action */
	protected IndicatorValues[] indValues = new IndicatorValues[Session.getSimulationNum()];
	
	/** The array of mirrored indicator values without NaN sorted increasingly*/
	protected Map<Indicator, double[]> mirroredIndNNaNValues; 
	
	/** In two-element arrays the first element is the minimal 
	 * value and the last one is the maximal value.
	 */
	protected Map<Indicator,double[]> minMaxs;
	
	/** The average value of each indicator */
	protected IndicatorValues averages;
	
	/** The median value of each indicator */
	protected IndicatorValues medians;
	
	/** In two-element arrays the first element is the lower quartile
	 * and the second element is the upper quartile.
	 */
	protected Map<Indicator,double[]> quartiles;
	
	/** The number of NaN values of each indicator */
	protected Map<Indicator,Integer> nanNumbers;
	
	protected boolean filtered;
	
	protected boolean pdfComputed;

    protected Map<Indicator, Double> pdfWholeArea;

    protected Map<Indicator, List<Double>> pdfAreas;

    protected Map<Indicator, List<Double>> pdfValues;
    
    protected Map<Indicator, Double> pdfMax;
	
	protected Map<Indicator, Map<Integer, double[]>> errorBar;
	
	/**
	 * Creates an empty <code>DataItem</code>.
	 */
	public DataItem() {
		for(int i=0; i<indValues.length; i++){
			indValues[i] = new IndicatorValues();
		}		
		mirroredIndNNaNValues = new HashMap<Indicator, double[]>();
		minMaxs = new HashMap<Indicator, double[]>();
		averages = new IndicatorValues();
		medians = new IndicatorValues();
		quartiles = new HashMap<Indicator,double[]>();
		nanNumbers = new HashMap<Indicator,Integer>();
		filtered = false;
		pdfComputed = false;
		pdfWholeArea = new HashMap<Indicator, Double>();
		pdfAreas = new HashMap<Indicator, List<Double>>();
		pdfValues = new HashMap<Indicator, List<Double>>();
		pdfMax = new HashMap<Indicator, Double>();
		errorBar = new HashMap<Indicator, Map<Integer,double[]>>();
	}
	
	/**
	 * Creates a <code>DataItem</code> with the given management action
	 * @param _mngAction the management action
	 */
	public DataItem(MngAction _mngAction) {
		// this() must run first so that all maps and per-simulation slots exist; only the action
		// is replaced afterwards.
		this();
		mngAction = _mngAction;
	}

	/**
	 * @return the <code>MngAction</code> of this <code>DataItem</code>
	 */
	public MngAction getMngAction() {
		return mngAction;
	}
	
	/**
	 * Returns <code>true</code> if this <code>DataItem</code> was filtered by the constraints of <code>Indicators</code>
	 * @return <code>true</code> if this <code>DataItem</code> was filtered
	 */
	public boolean isFiltered() {
		// An item is filtered as soon as one indicator's average lies on the worse side of its
		// constraint: below it when the maximum is best, above it otherwise. A value equal to the
		// constraint passes.
		for(Indicator indicator : Session.getIndicators()){
			double value = getAverageValue(indicator);
			if(indicator.isMaxBest()){
				if(value < indicator.getConstraintValue() ){
					return true;
				}else{
					continue;
				}
			}else{
				if(value > indicator.getConstraintValue() ){
					return true;
				}else{
					continue;
				}
			}			
		}
		return false;
	}
	
	/**
	 * Returns <code>true</code> if this <code>DataItem</code> is within the probability value
	 * @return <code>true</code> if it fulfills the probability
	 */
	public boolean isFullFillsProbability(Indicator indicator, double percentage) {
		
		// When every simulation is NaN there is no denominator, so the item counts as fulfilling.
		if(Session.getSimulationNum() == nanNumbers.get(indicator)) return true;
		// Needs the sorted non-NaN values from setMirroredIndValues. A miss returns -(insertion
		// point)-1, which is turned back into the insertion point, i.e. the number of values below
		// the constraint.
		double fullfillingSimNum = Arrays.binarySearch(mirroredIndNNaNValues.get(indicator), indicator.getConstraintValue());
		if(fullfillingSimNum<0) fullfillingSimNum = -fullfillingSimNum-1;
		// Worked example: 10 simulations, 2 NaN, constraint between the 3rd and 4th sorted value.
		// binarySearch gives -4, so the insertion point is 3. When the maximum is best, 8-3=5
		// values meet it and prob is 5/8=0.625; otherwise prob is 3/8.
		if(indicator.isMaxBest())
			fullfillingSimNum = Session.getSimulationNum()-nanNumbers.get(indicator)-fullfillingSimNum;
		double prob = fullfillingSimNum / (Session.getSimulationNum()-nanNumbers.get(indicator));
		if(prob >= percentage) return true;
		return false;
	}
	
	public void setMirroredIndValues(){
		for(Indicator ind:Session.getIndicators()){
			// Relies on countNaNNumbers having run, because the array is sized to the non-NaN
			// count.
			double[] values = new double[Session.getSimulationNum()-nanNumbers.get(ind)];
			int index = 0;
			for(int i=0; i<Session.getSimulationNum(); i++){
				double value = indValues[i].getValue(ind);
				if( ! Util.isNaN(value)){
					values[index++] = value;
				}
			}
			Arrays.sort(values);
			mirroredIndNNaNValues.put(ind, values);
		}
	}

	/**
	 * Returns <code>true</code> if this <code>DataItem</code> has been computed with the given <code>MngAction</code>
	 * @param _mngAction the management option that needs to be compared
	 * @return <code>true</code> if it has the given option
	 */
	public boolean hasMngAction(MngAction _mngAction) {
		return mngAction.equals(_mngAction);
	}
	
	/**
	 * Adds a value for the given indicator.
	 * @param simNum the number of the simulation
	 * @param ind the indicator
	 * @param value the calculated value in this simulation
	 */
	public void addValue(int simNum, Indicator ind, double value) {
		indValues[simNum].addValue(ind, value);
		// Widens the indicator's range across all data items, not just this one;
		// Indicator.roundMinMax later relies on that range.
		if(ind.getMin()>value) ind.setMin(value);
		if(ind.getMax()<value) ind.setMax(value);
	}
	
	/**
	 * Returns a value of a given indicator
	 * @param simNum the number of the simulation
	 * @param ind the indicator
	 * @return the value of the given indicator
	 */
	public double getValue(int simNum, Indicator ind) {
		return indValues[simNum].getValue(ind);
	}
	
	public double[] getValues(Indicator ind) {
		return mirroredIndNNaNValues.get(ind);
	}
	
	public boolean hasValue(int simNum, Indicator ind, double v) {
		// simNum is a rank in the sorted non-NaN array, not a simulation number.
		return Util.equals(v, mirroredIndNNaNValues.get(ind)[simNum]);
	}
	
	/**
	 * Returns the average value of an indicator.
	 * @param ind the indicator
	 * @return the average value
	 */
	public double getAverageValue(Indicator ind) {
		return averages.getValue(ind);
	}
	
	public double getNormalizedAverageValue(Indicator ind) {
		// Maps the average into the indicator's global range, e.g. min 10, max 30 and average 25
		// give 0.75.
		return (averages.getValue(ind)-ind.getMin()) / (ind.getMax()-ind.getMin());
	}
	
	/**
	 * Returns true if the average value of a given indicator has the given value.
	 * @param ind the indicator
	 * @param value the value to be compared
	 * @return true if the average value have the given value
	 */
	public boolean hasAverageValue(Indicator ind, double value) {
		return averages.hasValue(ind, value);
	}
	
	/**
	 * Returns the median value of an indicator.
	 * @param ind the indicator
	 * @return the median value
	 */
	public double getMedianValue(Indicator ind) {
		return medians.getValue(ind);
	}
	
	/**
	 * Returns the minimum value of an indicator.
	 * @param ind the indicator
	 * @return the minimum value
	 */
	public double getMinValue(Indicator ind){
		return minMaxs.get(ind)[0];
	}
	
	/**
	 * Returns the maximum value of an indicator.
	 * @param ind the indicator
	 * @return the maximum value
	 */
	public double getMaxValue(Indicator ind){
		return minMaxs.get(ind)[1];
	}
	
	/**
	 * Returns the quartiles of a given indicator.
	 * The first element in the result array is the lower quartile
	 * while the second element if the upper quartile.
	 * @param ind the indicator
	 * @return the two quartiles
	 */
	public double[] getQuartiles(Indicator ind) {
		return quartiles.get(ind);
	}
	
	/**
	 * Counts the NaN values and computes the sorted values, the minimum and
	 * maximum values, the average values, the medians, the quartiles and the
	 * PDF of all indicators.
	 */
	public void doComputations(){
		// Order matters: the sorted arrays need the NaN counts, and every later step reads the
		// sorted arrays.
		countNaNNumbers();
		setMirroredIndValues();
		computeMinMaxs();
		computeAverages();
		computeMedians();
		computeQuartiles();
		computePDF();
	}
	
	public void computeMinMaxs(){
		for(Indicator ind:Session.getIndicators()){
			minMaxs.put(ind, computeMinMax(ind));
		}
	}
	
	public void computeAverages(){
		for(Indicator ind:Session.getIndicators()){
			averages.addValue(ind, computeAverage(ind));
		}
	}

	public void computeMedians(){
		for(Indicator ind:Session.getIndicators()){
			medians.addValue(ind, computeMedian(ind));
		}
	}

	public void computeQuartiles(){
		for(Indicator ind:Session.getIndicators()){
			quartiles.put(ind, computeQuartile(ind));
		}
	}
	
	public void countNaNNumbers(){
		for(Indicator ind:Session.getIndicators()){
			nanNumbers.put(ind, countNaNNumber(ind));
		}	
	}
	
	/**
	 * Computes the minimum and the maximum values of a given indicator
	 * and returns them in a two-element array.
	 * The first element of the array is the minimum value and the second
	 * one is the maximum.
	 * @param ind the indicator of which the values are computed
	 * @return the minimum and the maximum values
	 */
	public double[] computeMinMax(Indicator ind) {
		// With no non-NaN values the result stays {Double.MAX_VALUE, -Double.MAX_VALUE}.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for(double v:mirroredIndNNaNValues.get(ind)){
			if(v < min) min = v;
			if(v > max) max = v;			
		}
		return new double[]{min,max};
	}
	
	/**
	 * Computes the average value of a given indicator
	 * @param ind the indicator for which the average value is computed
	 * @return the average value of the indicator
	 */
	public double computeAverage(Indicator ind) {
		double[] values = mirroredIndNNaNValues.get(ind);
		int num = values.length;
		if(num == 1) return values[0];
		double sum = 0;
		for(double v:values){
			sum += v;
		}
		// An empty array gives 0/0, i.e. NaN.
		return sum / num;
	}
	
	/**
	 * Computes the median value of a given indicator
	 * @param ind the indicator for which the median value is computed
	 * @return the median value of the indicator
	 */
	public double computeMedian(Indicator ind) {
		double[] values = mirroredIndNNaNValues.get(ind);
		int num = values.length;
		if(num == 0) return Constants.NA;
		// No interpolation: this takes the element at floor(num/2), so 4 values give index 2, the
		// upper of the two middle ones.
		return values[(int) (0.5*num)];
	}
	
	/**
	 * Computes the lower and upper quartiles of a given indicator.
	 * The first element of the result array is the lower quartile
	 * while the second value is the upper quartile.
	 * @param ind the indicator for which the quartiles are computed
	 * @return the lower and the upper quartiles
	 */
	public double[] computeQuartile(Indicator ind) {
		double[] values = mirroredIndNNaNValues.get(ind);
		int num = values.length;
		if(num == 0) return new double[]{Constants.NA,Constants.NA};
		// Uses indices floor(num/4) and floor(3*num/4), e.g. 8 values give elements 2 and 6.
		return new double[]{values[(int) (0.25*num)], values[(int) (0.75*num)]};
	}	
	
	/**
	 * Computes the number of NaN values of a given indicator
	 * @param indicator the indicator
	 * @return the number of NaN values
	 */
	private int countNaNNumber(Indicator indicator) {
		int nanNum = 0;
		for(int i=0; i<Session.getSimulationNum(); i++){
			if(Util.isNaN(getValue(i, indicator))) nanNum++;
		}
		return nanNum;
	}
	
	public double[] getErrorBar(Indicator ind, int percent){
		// Results are cached per indicator and percent and never cleared, so they reflect the PDF
		// as first computed.
		Map<Integer,double[]> error = errorBar.get(ind);
		if(error!=null){ 
			if(error.get(percent)!=null) return error.get(percent);
		}
		double[] ci = computeErrorBar(ind, percent);
		if(error==null) error = new HashMap<Integer, double[]>();
		error.put(percent, ci);
		errorBar.put(ind, error);
		return ci;
	}
	
    /**
     * Needs computeMinMaxs and computePDF to have run. percent is the central share kept: 90 gives
     * pnPercent 0.05, so each bound sits where 5% of the area lies beyond it. A bound that no
     * interval reaches stays 0.
     */
    public double[] computeErrorBar(Indicator ind, int percent) {

        double[] errorBarBounds = new double[2];

        double min = minMaxs.get(ind)[0];
        double max = minMaxs.get(ind)[1];
        // Same spacing as computePDF, so index i of pdfAreas covers min+i*binSize to
        // min+(i+1)*binSize.
        double binSize = (max - min) / (CDF_BIN_NUM - 1);

        double pnPercent = 0.5 - percent * 0.005;
        List<Double> fAreas = pdfAreas.get(ind);
        double fWholeArea = pdfWholeArea.get(ind);
        int fAreasNum = fAreas.size();
        double prevArea = 0;
        for (int i = 0; i < fAreasNum; i++) {
            prevArea += fAreas.get(i);
            if (prevArea / fWholeArea >= pnPercent) {
                // The start of the interval that crosses the threshold.
                errorBarBounds[0] = min + i * binSize;
                break;
            }
        }
        double nextArea = 0;
        for (int i = fAreasNum - 1; i >= 0; i--) {
            nextArea += fAreas.get(i);
            if (nextArea / fWholeArea >= pnPercent) {
                // The end of the interval that crosses the threshold from the top.
                errorBarBounds[1] = min + (i + 1) * binSize;
                break;
            }
        }
        return errorBarBounds;
    }	

    public void computePDF(){
    	double beginningTime = System.currentTimeMillis();
		// Computed once per item; later value changes do not refresh the PDF.
		if(pdfComputed) return;
		for(Indicator ind:Session.getIndicators()){
			double[] values = getValues(ind);
			List<Double> fValues = new ArrayList<Double>();
			double minValue = Double.MAX_VALUE;
			double maxValue = -Double.MAX_VALUE;
			for(int i=0; i<values.length; i++){
				if(values[i] < minValue) minValue = values[i];
				if(values[i] > maxValue) maxValue = values[i];
			}
			double range = maxValue - minValue;
			// Equal values get a unit range, so the kernel has a width and holds all the area.
			if(range == 0) range = 1;
			// 100 sample points over the range, e.g. a range of 99 gives binSize 1.
			double binSize = range/(CDF_BIN_NUM-1);
			double fMax = Double.MIN_VALUE;
			// triangle function
			double windowSize = 0.1*range;
			double sd = windowSize;
			int stepNum = 10;
			// Tent heights (w-d)/w² at 10 distance steps. The peak of 1/w makes the full triangle
			// (base 2w) enclose area 1. For w=5 the steps are 0.2, 0.18, ... 0.02.
			double[] tentValuesArray = new double[stepNum];
			for(int i=0; i<stepNum; i++){
				double dif = i*windowSize/stepNum;
				double tentV = (windowSize-dif)/(windowSize*windowSize);
				tentValuesArray[i] = tentV;
			}
			
			for(int n=0; n<CDF_BIN_NUM; n++){
				double y_n = minValue+n*binSize;
				double func_y_n = 0;
				for(int p=0; p<values.length; p++){
					if(Util.isNaN(values[p])) continue;
					if(values[p]<y_n-windowSize) continue;
					if(values[p]>y_n+windowSize) continue;
					
					double dif = values[p]-y_n;
					if(dif<0) dif = -dif;
					// Step index floor(10*|d|/w). A value exactly at the window edge gives 10 and
					// is skipped below.
					int i = (int) (dif*stepNum/windowSize);
					// the triangle is zero at the window edge
					if(i >= stepNum) continue;
					// triangle
					func_y_n += tentValuesArray[i];
				}
				// Dividing by the number of values makes the curve an average of unit-area
				// kernels.
				func_y_n /= values.length;
				fValues.add(func_y_n);
				if(fMax<func_y_n) fMax = func_y_n;
			}
			pdfValues.put(ind, fValues);
							
			pdfMax.put(ind, fMax);
			
			List<Double> fAreas = new ArrayList<Double>();
			double wholeArea = 0;
			// Trapezoid rule over the 99 intervals. wholeArea is their sum and normalises the
			// error-bar thresholds.
			for(int i=0; i<fValues.size()-1; i++){
				double area = (fValues.get(i)+fValues.get(i+1))*binSize*0.5;
				fAreas.add(area);
				wholeArea += area;
			}
			pdfAreas.put(ind, fAreas);
			pdfWholeArea.put(ind, wholeArea);
		}

		pdfComputed = true;
	}
	
	public Map<Indicator, Double> getPdfMax(){
		return pdfMax;
	}
	
	public Map<Indicator, List<Double>> getPdfValues(){
		return pdfValues;
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof DataItem){
			DataItem oDataItem = (DataItem)o;
			return mngAction.equals(oDataItem.getMngAction());
		}else{
			return false;
		}
	}
	
	@Override
	public String toString(){
		return mngAction.toString();
	}
	
}
