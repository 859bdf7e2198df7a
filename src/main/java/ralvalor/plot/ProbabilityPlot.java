/*
 * Counts, for one indicator, how many session data items fulfil it at each probability threshold,
 * then shows those counts as inherited histogram bins. calcFullfilments fills probBinHeights; each
 * paint then picks raw or cumulative heights before the parent draws them.
 */
package ralvalor.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.Session;
import ralvalor.gui.Ralvalor;

public class ProbabilityPlot extends HistogramPlot{

	private Indicator indicator;
	protected List<Integer> probBinHeights;
	
	public ProbabilityPlot(Indicator indicator){
		this.indicator = indicator;
		this.probBinHeights = new ArrayList<Integer>();
		mainColor = Color.LIGHT_GRAY;
	}
	
	public void paint(Graphics g){
		setBinHeights();
		super.paint(g);
		
	}
	
	private void setBinHeights(){
		/*
		 * Density function 0 shows the probabilities directly, otherwise the cumulative form
		 */
		if(Ralvalor.getRalvalorInstance().getOverviewPanel().getDensityFunc()==0){
			// Shares the list itself, so later refills of probBinHeights show here too.
			this.binHeights = this.probBinHeights;
		}
		else{
			this.binHeights = this.getCDFBinHeights(probBinHeights);
		}
	}
	
	public void calcFullfilments(){
		List<Integer> binHeightList = new ArrayList<Integer>();

		/*
		 * Extract the tentative number of fulfilled goals for each percent
		 */
		double percentGap = 0.04;
		// One bin per threshold, starting at 0 and rising by 0.04 while not above 1.
		for(double p=0.0; p<= 1; p+=percentGap){
			
			int binH=0;
			for(DataItem dataItem : Session.getDataItems()){
				if(dataItem.isFullFillsProbability(indicator, p)){
					binH++;
				}
			}
			
			binHeightList.add(binH);
			
		}	
		
		probBinHeights.clear();
		for(int i=0; i<binHeightList.size(); i++){
			probBinHeights.add(binHeightList.get(i));
		}
		
	}
	
}
