/*
 * Turns the session's grid of simulated results into values for contour plotting.
 * computeInterpolatedDataAsCP reads the stored average or median at every grid point of two
 * options into a map keyed by pixel column and row. The three contour methods are meant to run in
 * order: the first picks a step, the second counts isolines with that step, and the third lists
 * isoline values using both stored results on the Indicator. The two point methods interpolate
 * between up to four surrounding grid points. They fall back to linear or single-point lookup when
 * the next grid value on an axis is NaN.
 */
package ralvalor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvalor.data.Indicator;
import ralvalor.data.MngAction;
import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.plot.ContourPixel;

/**
 * This class computes various information from the Model data.
 */

public class Computations {
	
	/**
	 * Computes interpolated data in contour pixel coordinate (column, row) instead of in MngOption
	 * values.
	 * @param xMng x axis MngOption
	 * @param yMng y axis MngOption
	 * @param ind Indicator to get interpolated values for
	 * @param avgMedian 0 or 1; if 0 means average value of simulation repetitions, if 1 means
	 * median value of simulation repetitions for each interpolated point
	 * @return a map of contour pixels and their corresponding indicator values
	 */
	public static Map<ContourPixel, Double> computeInterpolatedDataAsCP(MngOption xMng, MngOption yMng, Indicator ind, int avgMedian) {
		int xNum = xMng.getValueNum();
		int yNum = yMng.getValueNum();
		Map<ContourPixel, Double> interpolatedData = new HashMap<ContourPixel, Double>();
		
		// Interior cells come first, then the last row, the last column and the corner. With xNum
		// 3 and yNum 2, this loop fills (0,0) and (1,0), the next fills (0,1) and (1,1), the one
		// after fills (2,0), and the final block fills (2,1), giving xNum*yNum pixels.
		for (int j = 0; j < yNum - 1; j++) {
			for (int i = 0; i < xNum - 1; i++) {
				
				// Interior cells take the option value at their index, while the last row and
				// column below use getMax() instead of getValue(n-1).
				double xValue = xMng.getValue(i);
				double yValue = yMng.getValue(j);
				
				Map<MngOption, Double> map = new HashMap<MngOption, Double>();
				map.put(xMng, xValue);
				map.put(yMng, yValue);
				
				MngAction action = new MngAction(map);
				
				// The average is read first and replaced by the median only when avgMedian is
				// exactly 1, so any other value gives the average.
				double v = Session.getDataItem(action).getAverageValue(ind);
				if (avgMedian == 1) v = Session.getDataItem(action).getMedianValue(ind);
				
				ContourPixel cp = new ContourPixel(i, j);
				interpolatedData.put(cp, v);
			}
		}
		
		for (int i = 0; i < xNum - 1; i++) {
			double xValue = xMng.getValue(i);
			double yValue = yMng.getMax();
			
			Map<MngOption, Double> map = new HashMap<MngOption, Double>();
			map.put(xMng, xValue);
			map.put(yMng, yValue);
	
			MngAction action = new MngAction(map);
			
			double v = Session.getDataItem(action).getAverageValue(ind);
			if (avgMedian == 1) v = Session.getDataItem(action).getMedianValue(ind);
			
			// Row yNum-1 is the top edge, at the y option's maximum.
			ContourPixel cp = new ContourPixel(i, yNum - 1);
			interpolatedData.put(cp, v);
		}
		
		for (int j = 0; j < yNum - 1; j++) {
			double xValue = xMng.getMax();
			double yValue = yMng.getValue(j);
			
			Map<MngOption, Double> map = new HashMap<MngOption, Double>();
			map.put(xMng, xValue);
			map.put(yMng, yValue);
	
			MngAction action = new MngAction(map);
			
			double v = Session.getDataItem(action).getAverageValue(ind);
			if (avgMedian == 1) v = Session.getDataItem(action).getMedianValue(ind);
			
			// Column xNum-1 is the right edge, at the x option's maximum.
			ContourPixel cp = new ContourPixel(xNum - 1, j);
			interpolatedData.put(cp, v);
		}
		
		{
			Map<MngOption, Double> map = new HashMap<MngOption, Double>();
			map.put(xMng, xMng.getMax());
			map.put(yMng, yMng.getMax());
	
			MngAction action = new MngAction(map);
			
			double v = Session.getDataItem(action).getAverageValue(ind);
			if (avgMedian == 1) v = Session.getDataItem(action).getMedianValue(ind);
			
			ContourPixel cp = new ContourPixel(xNum - 1, yNum - 1);
			interpolatedData.put(cp, v);
		}
		
		return interpolatedData;
	}
	
	public static void computeIndAvgContourStep(Indicator ind, double min, double max) {
		// The raw step is the range split into contourNum parts, then raised to the first entry of
		// contourStepValues that is at least as large. If contourNum were 10 and the range 0 to
		// 95, the raw step 9.5 becomes the first table entry ≥ 9.5. If no entry is large enough,
		// the raw step is kept.
		double contourStep = (max-min)/Constants.contourNum;
		for (int i = 0; i < Constants.contourStepValues.length; i++) {
			double stepValue = Constants.getContourStepValue(i);
			if (contourStep <= stepValue) {
				contourStep = stepValue;
				break;
			}
		}
		ind.setAvgContourStep(contourStep);
	}
	
	public static void computeIndAvgContourStepNumber(Indicator ind, double min, double max) {
		double contourStep = ind.getAvgContourStep();
		
		int contourStepNumber = 1; // starts from 1 because the while loop ends when firstContourValue is found
		
		// The first contour is the smallest multiple of the step that is at least min, counting
		// from one step up. With step 10 and min 3 it is 10, and any min at or below the step
		// leaves it at the step itself.
		double firstContourValue = contourStep;
		while (firstContourValue < min) {
			firstContourValue += contourStep;
		}
		
		// Each multiple from the first contour up to max inclusive adds one. With step 10, min 3
		// and max 47, i takes 10, 20, 30 and 40, so the count ends at 5.
		for (double i = firstContourValue; i <= max; i += contourStep) {
			contourStepNumber++;
		}
		
		// When too many isolines result, the step is replaced by the next common step and the
		// count is redone with it. The Indicator keeps the enlarged step for later use by
		// computeIndAvgIsolineValues.
		if (contourStepNumber > Constants.contourNum) {
			contourStep = Constants.getNextCommonStepValue(contourStep);
			ind.setAvgContourStep(contourStep);
			computeIndAvgContourStepNumber(ind, min, max); // recursive call to recalculate
			return;
		}
		else {
			ind.setAvgContourStepNumber(contourStepNumber);
		}
	}
	
	public static void computeIndAvgIsolineValues(Indicator ind, double min, double max) {
		double[] isolineValues = new double[ind.getAvgContourStepNumber()];
		
		double contourStep = ind.getAvgContourStep();
		// This repeats the search in computeIndAvgContourStepNumber, so both agree on the first
		// isoline as long as the step and min are unchanged.
		double firstContourValue = contourStep;
		
		// find first value to start with
		while (firstContourValue < min) {
			firstContourValue += contourStep;
		}
		
		isolineValues[0] = firstContourValue;
		// With first value 10, step 10 and a step number of 5, this gives 10, 20, 30, 40, 50.
		// Because the count starts at 1, the last value can lie one step past max, here 50 above a
		// max of 47.
		for (int i = 1; i < ind.getAvgContourStepNumber(); i++) { // starting point is set above
			isolineValues[i] = firstContourValue + i*contourStep;
		}
		
		ind.setAvgIsolineValues(isolineValues);
	}
	
	/**
	 * This method returns a list of model's repetition result values of a DataItem at the given
	 * coordinates. This method does interpolation to calculate the values when the coordinate is
	 * between data points (MngOption values) in the model.
	 * Returns null if either or both of the coordinates is -1.
	 * 
	 * @return A list of simulation repetition values, each belongs to each repetition.
	 */
	public static List<Double> getSimValuesOfPoint(MngOption xMng, MngOption yMng, Indicator ind, double xCoord, double yCoord) {
		// -1 on either coordinate marks no point, and null is returned before any lookup.
		if (xCoord == -1 || yCoord == -1) return null;
		
		List<Double> simValues = new ArrayList<Double>();
		
		// find nearest previous values for interpolation purposes
		
		double x0, x1, y0, y1, xFraction, yFraction;
		
		// x0 is the grid value at or below the coordinate and x1 the one after it. A NaN x1 is
		// treated below as having no next value on that axis.
		x0 = xMng.getNearestPrevValue(xCoord);
		x1 = xMng.getNextValue(x0);
		
		
		y0 = yMng.getNearestPrevValue(yCoord);
		y1 = yMng.getNextValue(y0);
		
		// With x0 10, x1 20 and xCoord 14, xFraction is 0.4. When x1 is NaN the fraction is NaN,
		// but the branches taken then never use it.
		xFraction = (xCoord - x0) / (x1 - x0);
		yFraction = (yCoord - y0) / (y1 - y0);
		
		double[] values = new double[Session.getSimulationNum()];
		
		if (!Util.isNaN(x1) && !Util.isNaN(y1)) {
			// In these names the first digit is the y index and the second the x index, so ic01 is
			// (x1, y0) and ic10 is (x0, y1).
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			Map<MngOption, Double> indepMap01 = new HashMap<MngOption, Double>();
			indepMap01.put(xMng, x1);
			indepMap01.put(yMng, y0);
			MngAction ic01 = new MngAction(indepMap01);
			Map<MngOption, Double> indepMap10 = new HashMap<MngOption, Double>();
			indepMap10.put(xMng, x0);
			indepMap10.put(yMng, y1);
			MngAction ic10 = new MngAction(indepMap10);
			Map<MngOption, Double> indepMap11 = new HashMap<MngOption, Double>();
			indepMap11.put(xMng, x1);
			indepMap11.put(yMng, y1);
			MngAction ic11 = new MngAction(indepMap11);
			
			// Each repetition m is interpolated on its own. With p00 0, p01 10, p10 20, p11 30,
			// xFraction 0.4 and yFraction 0.5, the y-blend gives 10 at x0 and 20 at x1, so the
			// result is 0.6*10 + 0.4*20 = 14.
			for (int m = 0; m < values.length; m++) {
				double p00, p01, p10, p11;
				
				p00 = Session.getDataItem(ic00).getValue(m, ind);
				p01 = Session.getDataItem(ic01).getValue(m, ind);
				p10 = Session.getDataItem(ic10).getValue(m, ind);
				p11 = Session.getDataItem(ic11).getValue(m, ind);
				
				// bilinear interpolation of 2D
				values[m] = (1.0 - xFraction) * ((1.0 - yFraction) * p00 + yFraction
						* p10) + xFraction * ((1.0 - yFraction) * p01 + yFraction * p11);
			}	
		}
		else if (!Util.isNaN(x1) && Util.isNaN(y1)) {
			// Only y lacks a next value, so interpolation runs along x at row y0.
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			Map<MngOption, Double> indepMap01 = new HashMap<MngOption, Double>();
			indepMap01.put(xMng, x1);
			indepMap01.put(yMng, y0);
			MngAction ic01 = new MngAction(indepMap01);
			
			for (int m = 0; m < values.length; m++) {
				double p00, p01;
				
				p00 = Session.getDataItem(ic00).getValue(m, ind);
				p01 = Session.getDataItem(ic01).getValue(m, ind);
				
				// linear interpolation between two known points
				values[m] = (1.0 - xFraction) * p00 + xFraction * p01;
			}	
		}
		else if (Util.isNaN(x1) && !Util.isNaN(y1)) {
			// Only x lacks a next value, so interpolation runs along y at column x0.
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			Map<MngOption, Double> indepMap10 = new HashMap<MngOption, Double>();
			indepMap10.put(xMng, x0);
			indepMap10.put(yMng, y1);
			MngAction ic10 = new MngAction(indepMap10);
			
			for (int m = 0; m < values.length; m++) {
				double p00, p10;
				
				p00 = Session.getDataItem(ic00).getValue(m, ind);
				p10 = Session.getDataItem(ic10).getValue(m, ind);
				
				values[m] = (1.0 - yFraction) * p00 + yFraction * p10;
			}	
		}
		else { // Util.isNaN(x1) && Util.isNaN(y1)
			// Neither axis has a next value, so each repetition's stored value at (x0, y0) is used
			// unchanged.
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			
			for (int m = 0; m < values.length; m++) {
				double p00;
				
				p00 = Session.getDataItem(ic00).getValue(m, ind);
				
				values[m] = p00;
			}	
		}
		
		// The list holds one value per simulation repetition, in repetition order.
		for (int m = 0; m < values.length; m++) {
			simValues.add(values[m]);
		}
		
		return simValues;
	}
	
	/**
	 * Returns interpolated value of an indicator.
	 * @param avgMedian 0 = average, 1 = median.
	 */
	public static double getInterplotadeValueOfPoint(MngOption xMng, MngOption yMng, Indicator ind, double xGrid, double yGrid, int avgMedian) {
		
		int xPrevGrid, xNextGrid, yPrevGrid, yNextGrid;
		
		// Grid coordinates are fractional indices, not option values. xGrid 2.25 gives indices 2
		// and 3 with xFraction 0.25, and the option values at those indices are looked up next.
		xPrevGrid = (int) Math.floor(xGrid);
		xNextGrid = xPrevGrid + 1;
		
		yPrevGrid = (int) Math.floor(yGrid);
		yNextGrid = yPrevGrid + 1;
		
		double x0, x1, y0, y1, xFraction, yFraction;
		
		x0 = xMng.getValue(xPrevGrid);
		x1 = xMng.getValue(xNextGrid);
		
		y0 = yMng.getValue(yPrevGrid);
		y1 = yMng.getValue(yNextGrid);
		
		xFraction = (xGrid - (double) xPrevGrid);
		yFraction = (yGrid - (double) yPrevGrid);
		
		double value = 0;
		
		if (!Util.isNaN(x1) && !Util.isNaN(y1)) {
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			Map<MngOption, Double> indepMap01 = new HashMap<MngOption, Double>();
			indepMap01.put(xMng, x1);
			indepMap01.put(yMng, y0);
			MngAction ic01 = new MngAction(indepMap01);
			Map<MngOption, Double> indepMap10 = new HashMap<MngOption, Double>();
			indepMap10.put(xMng, x0);
			indepMap10.put(yMng, y1);
			MngAction ic10 = new MngAction(indepMap10);
			Map<MngOption, Double> indepMap11 = new HashMap<MngOption, Double>();
			indepMap11.put(xMng, x1);
			indepMap11.put(yMng, y1);
			MngAction ic11 = new MngAction(indepMap11);
				
			// Here 0 selects the average and any other value the median, unlike
			// computeInterpolatedDataAsCP, where only 1 selects the median.
			if (avgMedian == 0) {
				double p00 = Session.getDataItem(ic00).getAverageValue(ind);
				double p01 = Session.getDataItem(ic01).getAverageValue(ind);
				double p10 = Session.getDataItem(ic10).getAverageValue(ind);
				double p11 = Session.getDataItem(ic11).getAverageValue(ind);
				
				// bilinear interpolation of 2D
				value = (1.0 - xFraction) * ((1.0 - yFraction) * p00 + yFraction
						* p10) + xFraction * ((1.0 - yFraction) * p01 + yFraction * p11);	
			}
			else {
				double p00 = Session.getDataItem(ic00).getMedianValue(ind);
				double p01 = Session.getDataItem(ic01).getMedianValue(ind);
				double p10 = Session.getDataItem(ic10).getMedianValue(ind);
				double p11 = Session.getDataItem(ic11).getMedianValue(ind);
				
				// bilinear interpolation of 2D
				value = (1.0 - xFraction) * ((1.0 - yFraction) * p00 + yFraction
						* p10) + xFraction * ((1.0 - yFraction) * p01 + yFraction * p11);
			}
		}	
		else if (!Util.isNaN(x1) && Util.isNaN(y1)) {
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			Map<MngOption, Double> indepMap01 = new HashMap<MngOption, Double>();
			indepMap01.put(xMng, x1);
			indepMap01.put(yMng, y0);
			MngAction ic01 = new MngAction(indepMap01);
			
			if (avgMedian == 0) {
				double p00 = Session.getDataItem(ic00).getAverageValue(ind);
				double p01 = Session.getDataItem(ic01).getAverageValue(ind);
				
				// linear interpolation between two known points
				value += (1.0 - xFraction) * p00 + xFraction * p01;		
			}
			else {
				double p00 = Session.getDataItem(ic00).getMedianValue(ind);
				double p01 = Session.getDataItem(ic01).getMedianValue(ind);
				
				// linear interpolation between two known points
				value += (1.0 - xFraction) * p00 + xFraction * p01;
			}	
		}
		else if (Util.isNaN(x1) && !Util.isNaN(y1)) {
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
			Map<MngOption, Double> indepMap10 = new HashMap<MngOption, Double>();
			indepMap10.put(xMng, x0);
			indepMap10.put(yMng, y1);
			MngAction ic10 = new MngAction(indepMap10);
				
			if (avgMedian == 0) {
				double p00 = Session.getDataItem(ic00).getAverageValue(ind);
				double p10 = Session.getDataItem(ic10).getAverageValue(ind);
				
				value += (1.0 - yFraction) * p00 + yFraction * p10;		
			}
			else {
				double p00 = Session.getDataItem(ic00).getMedianValue(ind);
				double p10 = Session.getDataItem(ic10).getMedianValue(ind);
			
				value += (1.0 - yFraction) * p00 + yFraction * p10;
			}
		}
		else { // Util.isNaN(x1) && Util.isNaN(y1)
			Map<MngOption, Double> indepMap00 = new HashMap<MngOption, Double>();
			indepMap00.put(xMng, x0);
			indepMap00.put(yMng, y0);
			MngAction ic00 = new MngAction(indepMap00);
	
			if (avgMedian == 0) {
				value = Session.getDataItem(ic00).getAverageValue(ind);
			}
			else {
				value = Session.getDataItem(ic00).getMedianValue(ind);
			}
		}
		
		return value;
	}
}
