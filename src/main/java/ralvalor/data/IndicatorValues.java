package ralvalor.data;

import java.util.HashMap;
import java.util.Map;

import ralvalor.util.Util;

/**
 * Per-indicator values of one simulation or one statistic, keyed by indicator.
 */
public class IndicatorValues {
	/** The value of each indicator keyed by the indicator */
	private Map<Indicator,Double> values;
	
	public IndicatorValues(){
		values = new HashMap<Indicator, Double>();
	}
	
	/**
	 * Returns the value of the given indicator
	 * @param ind the indicator
	 * @return the value of the indicator
	 */
	public double getValue(Indicator ind){
		// Unboxing means an indicator that was never stored throws NullPointerException.
		return values.get(ind);
	}
		
	/** 
	 * Stores the value of the given indicator
	 * @param ind the indicator
	 * @param v the value of the indicator
	 */
	public void addValue(Indicator ind, double v){
		values.put(ind, v);
	}	
	
	/**
	 * Returns <code>true</code> if the value of the given indicator equals the given value
	 * @param ind the indicator
	 * @param v the given value
	 * @return true if the value of the indicator is the given one
	 */
	public boolean hasValue(Indicator ind, double v) {
		// The stored Double is unboxed and compared numerically, so NaN never matches.
		if(values.get(ind) == v) return true;
		return false;
	}
	
	
	@Override
	public String toString() {
		// Produces e.g. "< 1.2 | - | 3.4 >", with "-" for a missing value. Needs at least one
		// indicator.
		String s = "< ";
		for(int i=0;i<Session.getIndicatorNum()-1;i++) {
			Indicator d = Session.getIndicator(i);
			if(values.get(d)==null) s+="- | ";
			else s+=Util.roundToOneTenth(values.get(d))+" | ";
		}
		Indicator d = Session.getIndicator(Session.getIndicatorNum()-1);
		if(values.get(d)==null) s+="- >";
		else s+=Util.roundToOneTenth(values.get(d))+" >";
		
		return s;
	}
}
