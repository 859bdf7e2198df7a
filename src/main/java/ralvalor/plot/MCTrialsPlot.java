/*
 * Histograms one indicator's values across all simulations of the crosshair scenario, always drawn
 * in the main color.
 */
package ralvalor.plot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import ralvalor.data.Indicator;
import ralvalor.data.Session;

public class MCTrialsPlot extends HistogramPlot
{
	private Indicator indicator;

	public MCTrialsPlot(Indicator indicator)
	{
		this.indicator = indicator;
		mainColor = Color.LIGHT_GRAY;
	}
	
	/**
	 * Reads one value per simulation, then sets min and max from the indicator, because the
	 * inherited binning works over those fields.
	 */
	public List<Integer> getPDFBinHeights()
	{	
		List<Double> values = new ArrayList<Double>();
		for (int i = 0; i < Session.getSimulationNum(); i++)
			values.add(Session.getCrosshairScenario().getValue(i, indicator));

		min = indicator.getMin();
		max = indicator.getMax();
		
		return super.getPDFBinHeights(values);
	}
	
	public void drawHistogram(Graphics2D g, List<Integer> binHeights, Color color, int x, int y, int w, int h)
	{
		// Ignores the passed color, so any overlay series is also drawn in mainColor.
		super.drawHistogram(g, binHeights, mainColor, x, y, w, h);
	}
}
