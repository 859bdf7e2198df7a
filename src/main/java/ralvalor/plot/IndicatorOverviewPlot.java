/*
 * Shows an indicator's distribution over every data item and simulation as a background histogram,
 * with the selected scenario's own distribution drawn on top. The constructor gathers the non-NaN
 * values once and bins them between the indicator's min and max. Each paint rebuilds both
 * displayed series according to the overview panel's density setting. It also turns the shared log
 * flag on while a scenario is selected.
 */
package ralvalor.plot;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.Scenario;
import ralvalor.data.Session;
import ralvalor.gui.OverviewPanel;
import ralvalor.gui.Ralvalor;
import ralvalor.util.Util;

public class IndicatorOverviewPlot extends HistogramPlot
{
	private Indicator indicator;
	private List<Integer> indicatorBinHeights;

	public IndicatorOverviewPlot(Indicator indicator)
	{
		this.indicator = indicator;		
		
		min = indicator.getMin();
		max = indicator.getMax();
		int dataItemNum = Session.getDataItems().size();
		int simulationNum = Session.getSimulationNum();
		List<Double> indicatorValues = new ArrayList<Double>();
		for (int i = 0; i < simulationNum; i++)
		{
			 for (int j = 0; j < dataItemNum; j++)
			 {
				 double v = Session.getDataItems().get(j).getValue(i, indicator);
				 if (!Util.isNaN(v))					 
					indicatorValues.add(v);
			 }
		}
		
		// Computed once here; later paints reuse it, so it reflects session data as it was at
		// construction.
		indicatorBinHeights = getPDFBinHeights(indicatorValues);

		x = 0;
		y = 0;
		// paint overwrites h with the panel height, so this value holds only until the first
		// paint.
		h = 30;
	}
	
	public void paint(Graphics g)
	{
		// Must run before super.paint, which draws whatever lists these fields hold at that
		// moment.
		setBinHeights();		
		super.paint(g);
	}
	
	private void setBinHeights()
	{
		Scenario scenario = Session.getSelectedScenario();		
		
		if (Ralvalor.getRalvalorInstance().getOverviewPanel().getDensityFunc() == 0)
			binHeights = indicatorBinHeights;
		else
			binHeights = getCDFBinHeights(indicatorBinHeights);
		
		if (scenario == null)
		{
			// Because logPlot is static, this also changes the scaling of every other histogram
			// plot.
			logPlot = false;
		    onTopBinHeights = null;
		}
		else
		{
			logPlot = true;
			onTopColor = scenario.getColor();
			double[] values = scenario.getValues(indicator);
			List<Double> scenarioValues = new ArrayList<Double>();
			for (double v : values)
				scenarioValues.add(v);			
			
			if (Ralvalor.getRalvalorInstance().getOverviewPanel().getDensityFunc() == 0)
				onTopBinHeights = getPDFBinHeights(scenarioValues);				
			else
				onTopBinHeights = getCDFBinHeights(getPDFBinHeights(scenarioValues));
		}
		
	}
	
	/**
	 * Returns the flag as last set by a paint.
	 */
	public static boolean getLogPlot()
	{
		return logPlot;
	}
}
