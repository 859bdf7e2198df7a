/*
 * Groups a contour entry (pixel and value) with an indicator and an iso level. Equality and
 * hashing cover all of these, so such cells can be compared or kept in hashed collections.
 */
package ralvalor.plot;

import java.util.Map;

import ralvalor.data.Indicator;

class IndicatorSpecificCell {	
	public Map.Entry<ContourPixel, Double> entry;
	public double isoLV;
	public Indicator ind;
	
	public IndicatorSpecificCell(Map.Entry<ContourPixel, Double> e, Indicator i, double v){
			entry = e;
			isoLV = v;
			ind = i;	
	}
	
	@Override
	public boolean equals(Object o) {
		IndicatorSpecificCell c = (IndicatorSpecificCell) o;
		double xCoord = entry.getKey().getX();
		double yCoord = entry.getKey().getY();
		double value = entry.getValue();
		double cXCoord = c.entry.getKey().getX();
		double cYCoord = c.entry.getKey().getY();
		double cValue = c.entry.getValue();
		boolean result = xCoord == cXCoord && yCoord == cYCoord &&
				value == cValue && c.ind.equals(ind) && c.isoLV == isoLV;
		return result;
	}
	@Override
	public int hashCode() {
		// The iso level is scaled by 1362 and truncated to an int, so 0.5 adds 23 * 681 to the
		// sum.
		int hCode = 3*this.entry.hashCode() + 13*this.ind.hashCode() + 23*(int)(1362*this.isoLV);
		return hCode;
	}

	@Override
	public String toString() {
		double xCoord = entry.getKey().getX();
		double yCoord = entry.getKey().getY();
		double value = entry.getValue();
		return ind.getShortName() + ": " + "@" + "(" + xCoord + ", " + yCoord + ")" + ", " 
				+ "value = " + value + ", " + "isoLV = " + isoLV;
	}
	}
