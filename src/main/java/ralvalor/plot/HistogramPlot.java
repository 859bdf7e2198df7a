/*
 * Draws bar histograms of integer bin counts in a Swing panel, with an optional second series
 * painted over the first. paint reads the panel size, draws the main bins, then the overlay bins,
 * and ends with a baseline along the bottom edge. getPDFBinHeights turns a list of values into
 * counts over equal-width bins spanning the min and max fields, which callers must set first.
 * getCDFBinHeights turns such counts into running totals. The static logPlot flag switches drawing
 * to log10 heights.
 */
package ralvalor.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import ralvalor.gui.OverviewPanel;
import ralvalor.util.Constants;
import ralvalor.util.Util;

public class HistogramPlot extends JPanel
{
	/**
	 * Number of equal-width bins that getPDFBinHeights always produces.
	 */
	protected final int pdfBinNumber = 25;

	protected double min; // minimum indicator value (histogram domain lower bound)
	protected double max; // maximum indicator value (histogram domain upper bound)
	
	protected List<Integer> binHeights = new ArrayList<Integer>();
	protected List<Integer> onTopBinHeights = null;
	
	protected Color mainColor = Color.LIGHT_GRAY;
	protected Color onTopColor;
	
	protected int x = 0;
	protected int y = 0;	
	protected int w;
	protected int h;
	
	/**
	 * Static, so setting it from one plot changes how every histogram is scaled at its next paint.
	 */
	protected static boolean logPlot= false;	

	public void paint(Graphics g)
	{
		h = getHeight();
		w = getWidth();
		
		drawHistogram((Graphics2D)g, binHeights, mainColor, x, y, w, h);
		// Drawn second so the overlay sits over the main bars; drawHistogram returns at once when
		// this list is null.
		drawHistogram((Graphics2D)g, onTopBinHeights, onTopColor, x, y, w, h);
		
		g.setColor(Constants.MAIN_COLOR);
        // The baseline sits on the last visible pixel row, h - 1.
        g.drawLine(x, y + h - 1, x + w, y + h - 1);
	}

	/**
	 * Scales bars so the tallest bin fills the full height h. Left edges come from i * w / binNum,
	 * so rounding is spread across the bars instead of adding up toward the right.
	 */
	public void drawHistogram(Graphics2D g, List<Integer> binHeights, Color color, int x, int y, int w, int h)
	{
		if (binHeights == null)
			return;
		
		int binNum = binHeights.size();
		double max = Integer.MIN_VALUE;
		for (int i = 0; i < binNum;  i++)
		{
			if (binHeights.get(i) > max)
				max = binHeights.get(i);
		}		
		
		// In log mode both the maximum and each bin go through log10, so bar heights follow orders
		// of magnitude rather than raw counts.
		if (logPlot)
			max = Math.log10(max);
		
		// Truncated width: w = 100 and 25 bins gives 4 pixels; when w is not a multiple of binNum,
		// bars can be narrower than the spacing of their left edges.
		int binWidth = (int)((double)w / binNum);
		for (int i = 0; i < binNum; i++) 
		{			
			double value = binHeights.get(i);
			if (logPlot)
				value = Math.log10(value);
			// Example: value 6 with max 12 and h 30 gives a 15-pixel bar, drawn upward from y + h.
			int binHeight = (int)(h * value / max);
			
			g.setColor(color);
			g.fillRect(x + (int)((double)i * w / binNum), y + h - binHeight, binWidth, binHeight);
			g.setColor(Util.getDarkerColor(color));
			g.drawRect(x + (int)((double)i * w / binNum), y + h - binHeight, binWidth, binHeight);
		}
	}
	
	// shows in tooltip the value of the histogram bin under the mouse
	// (element count for the PDF, fraction of the highest bin otherwise)
	public void mouseMove(int xMouse, int yMouse)
	{
		int binNum = binHeights.size();
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < binNum; i++)
		{
			if (binHeights.get(i) > max)
				max = binHeights.get(i);
		}
		
		String toolTipText = "";
		for (int i = 0; i < binNum; i++)
		{
			// Uses the same edges as drawHistogram, so the match is the bar under the pointer; a
			// shared boundary pixel goes to the lower bin because the loop stops at the first hit.
			if (x + (int)((double)i * w / binNum) <= xMouse && xMouse <= x + (int)((double)(i + 1) * w / binNum))
			{
				// Density setting 0 shows the raw count; otherwise the bin as a fraction of the
				// highest bin, e.g. 9 with a maximum of 12 shows 0.75.
				if (OverviewPanel.getDensityFunc() == 0)
					toolTipText += binHeights.get(i);
				else
					toolTipText += Util.format((double)binHeights.get(i) / max, 2);
				
				break;
			}
		}
		
		// Stays empty when the pointer lies past every bin.
		this.setToolTipText(toolTipText);
	}
	
	public List<Integer> getPDFBinHeights(List<Double> valuesList)
	{	
		double[] values = new double[valuesList.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = valuesList.get(i);
		
		Arrays.sort(values);
		
		// Example: min 0 and max 50 give a range of 2, so bin 0 covers [0, 2) and bin 24 covers
		// [48, 50].
		double binRange = (max -min) / pdfBinNumber;
		
		List<Double>[] valuesBins = new List[pdfBinNumber];		
		for (int i = 0; i < pdfBinNumber; i++)
			valuesBins[i] = new ArrayList<Double>();
		
		for (double v : values)
		{
			// Bins are half-open, and the last one also includes max. A value below min or above
			// max is not counted.
			for (int i = 0; i < pdfBinNumber; i++)
			{
				double minBin = min + i * binRange;
				double maxBin = min + (i + 1) * binRange;				
				if (minBin <= v && (v < maxBin || (i == pdfBinNumber - 1 && v <= max)))
				{
					valuesBins[i].add(v);
					break;
				}
			}
		}
		
		// Always has pdfBinNumber entries, with zeros for empty bins, even for an empty input
		// list.
		List<Integer> binsHeight = new ArrayList<Integer>();
		for (int i = 0; i < valuesBins.length; i++)
			binsHeight.add(valuesBins[i].size());
		
		return binsHeight;
	}
	
	/**
	 * Example: counts [2, 0, 3] become [2, 2, 5]; the last entry is the total of all binned
	 * values.
	 */
	protected List<Integer> getCDFBinHeights(List<Integer> pdfBinHeights)
	{
		List<Integer> cdfBinHeights = new ArrayList<Integer>();		
		int sum = 0;
		for (int binHeight : pdfBinHeights)
		{
			sum += binHeight;			
			cdfBinHeights.add(sum);
		}
		
		return cdfBinHeights;
	}
}
