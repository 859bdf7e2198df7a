/*
 * Holds static, shared caches for contour plotting. It keeps interpolated pixel values per
 * indicator for the current pair of x and y options, plus partial lines and "less"/"more"
 * coordinate arrays per IndicatorSpecificCell. The cell maps are created on their first put; until
 * then their getters return null and their checks return false. The x and y options must be set
 * before computeInterpolatedData, which passes them to Computations. The interpolated list is only
 * built while it is null, so changing the options alone does not rebuild it.
 */
package ralvalor.plot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.gui.OptionsPanel;
import ralvalor.util.Computations;

class ContourPlotData {

	/*
	 * Interpolated data (i.e., values for pixels) for each indicator
	 */
	public static List<Map<ContourPixel, Double>> interpolatedData;

	/*
	 * Partial lines computed for each indicator-specific cell:
	 */
	public static Map<IndicatorSpecificCell, double[][]> cellPartialLines;

	/*
	 * The "less"/"more" coordinates computed for each indicator-specific cell:
	 */
	public static Map<IndicatorSpecificCell, double[][][]> lessCellCoords;
	public static Map<IndicatorSpecificCell, double[][][]> moreCellCoords;
	
	/* Which two dimensions are visualized at this time: */
	public static MngOption xMngOption;
	public static MngOption yMngOption;
	
	public static void setxMngOption(MngOption xMngOptoin) {
		
		xMngOption = xMngOptoin;
	}
	
	public static void setyMngOption(MngOption yMngOption) {
		
		ContourPlotData.yMngOption = yMngOption;
	}
	
	
	public static void computeInterpolatedData() {

		if (interpolatedData == null) {

			// List position i holds the map for Session indicator i, sized to the indicator count
			// at the first call.
			interpolatedData = new ArrayList<>();

			for (int i = 0; i < Session.getIndicatorNum(); i++) {

				// Placeholder maps give the list its full size so that set(i) below works.
				interpolatedData.add(new HashMap<ContourPixel, Double>());
			}

			for (int i = 0; i < interpolatedData.size(); i++) {

				// Each placeholder is replaced by the result for the x and y options and
				// contoursBasedOn setting current at this call.
				interpolatedData.set(i, Computations.computeInterpolatedDataAsCP(
						xMngOption, yMngOption, Session.getIndicator(i), OptionsPanel.contoursBasedOn));
			}
		}
	}
	
	

	public static void setCellPartialLine(IndicatorSpecificCell c, double[][] pLine) {
		
		if (cellPartialLines == null) {
			
			cellPartialLines = new HashMap<IndicatorSpecificCell, double[][]>();
		}
		
		// Storing again for an equal cell, by its equals and hashCode, overwrites the earlier
		// lines.
		cellPartialLines.put(c, pLine);
	}
	
	public static double[][] getCellPartialLine(IndicatorSpecificCell c) {
		
		if (cellPartialLines == null) {
			
			return null;
		}
		
		// Returns null both for an absent cell and for a stored null, so use
		// alreadyCalculatedCellPartialLine to tell them apart.
		return cellPartialLines.get(c);
	}
	
	public static boolean alreadyCalculatedCellPartialLine(IndicatorSpecificCell c) {
		
		if (cellPartialLines == null) {
			
			return false;
		}
		
		return cellPartialLines.containsKey(c);
	}
	

	public static void setLessCellCoords(IndicatorSpecificCell c, double[][][] coords) {
		
		if (lessCellCoords == null) {
			
			lessCellCoords = new HashMap<IndicatorSpecificCell, double[][][]>();
		}
		
		lessCellCoords.put(c, coords);
	}
	
	public static double[][][] getLessCellCoords(IndicatorSpecificCell c) {
		
		if (lessCellCoords == null) {
			
			return null;
		}
		
		return lessCellCoords.get(c);
	}
	
	
	/**
	 * Checks the key, not the value, so a cell stored with null coordinates still counts as
	 * calculated.
	 */
	public static boolean alreadCalculatedLessCellCoords(IndicatorSpecificCell c) {
		
		if (lessCellCoords == null) {
			
			return false;
		}
		
		return lessCellCoords.containsKey(c);
	}
	
	
	
	public static void setMoreCellCoords(IndicatorSpecificCell c, double[][][] coords) {
		
		if (moreCellCoords == null) {
			
			moreCellCoords = new HashMap<IndicatorSpecificCell, double[][][]>();
		}
		
		moreCellCoords.put(c, coords);
	}
	
	public static double[][][] getMoreCellCoords(IndicatorSpecificCell c) {
		
		if (moreCellCoords == null) {
			
			return null;
		}
		
		return moreCellCoords.get(c);
	}
	
	
	/**
	 * Checks the key the same way as the "less" coordinates, so a stored null still counts as
	 * calculated.
	 */
	public static boolean alreadCalculatedMoreCellCoords(IndicatorSpecificCell c) {
		
		if (moreCellCoords == null) {
			
			return false;
		}
		
		return moreCellCoords.containsKey(c);
	}
}
