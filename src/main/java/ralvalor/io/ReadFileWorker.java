package ralvalor.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.MngAction;
import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.util.Constants;
import ralvalor.util.Util;

/**
 * Class that performs the opening of a file as a background task and
 * publishes progress messages while reading.
 * 
 */
public class ReadFileWorker extends SwingWorker<Void, String> {
	/**
	 * Reads the same line format as FileHandler.readDataFile and reports progress while doing so.
	 */
	File f;
	JLabel jLabel;
	public ReadFileWorker(JLabel jlabel, File f){
		this.jLabel = jlabel;
		this.f = f;
	}
	
	@Override
	public Void doInBackground() throws Exception {
		// Runs off the event dispatch thread. Any exception is printed and thrown again, so get()
		// reports it.
		try{
		publish("Opening file");
		// SwingWorker accepts progress only in the range 0 to 100.
		setProgress(1);
		BufferedReader input = new BufferedReader(new FileReader(f));

		// read data set name
		String inputString = input.readLine();
		Session.setDataSetName(inputString);

		// read management options
		inputString = input.readLine();
		int mngOptionNum = Integer.parseInt(inputString);
		Session.setMngOptionNum(mngOptionNum);
		this.publish("Reading Management options");
		this.setProgress(5);
		for (int i = 0; i < mngOptionNum; i++) {
			MngOption mngOpt = new MngOption();
			inputString = input.readLine();
			mngOpt.setName(inputString);
			inputString = input.readLine();
			mngOpt.setValueNum(Integer.parseInt(inputString));
			Session.addMngOption(mngOpt);
		}

		// read indicators
		inputString = input.readLine();
		int indicatorNum = Integer.parseInt(inputString);
		Session.setIndicatorNum(indicatorNum);

		// read indicator row and column size
		inputString = input.readLine();
		Session.setIndicatorRowNum(Integer.parseInt(inputString));
		inputString = input.readLine();
		Session.setIndicatorColNum(Integer.parseInt(inputString));

		// read the rest of indicator part
		this.publish("Reading Indicators");
		this.setProgress(10);
		for (int i = 0; i < indicatorNum; i++) {
			Indicator ind = new Indicator();

			// IND name
			inputString = input.readLine();
			ind.setName(inputString);

			// IND short name
			inputString = input.readLine();
			ind.setShortName(inputString);

			// IND unit
			inputString = input.readLine();
			ind.setUnit(inputString);

			// is it better to minimize or maximize the IND value?
			String minMaxBest = input.readLine();
			if (minMaxBest.equals("min") || minMaxBest.equals("Min"))
				ind.setBestValue(Indicator.MIN_BEST);
			else if (minMaxBest.equals("max") || minMaxBest.equals("Max"))
				ind.setBestValue(Indicator.MAX_BEST);
			else
				System.out.println("error!");

			Session.addIndicator(ind);
		}

		// read simulation runs' number
		inputString = input.readLine();
		Session.setSimulationNum(Integer.parseInt(inputString));

		// read mng values for options being examined
		for (MngOption mngOption : Session.getMngOptions()) {
			for (int i = 0; i < mngOption.getValueNum(); i++) {
				inputString = input.readLine();
				mngOption.addValue(Double.parseDouble(inputString));
			}
		}

		// generate all actions
		List<double[]> permutations = Util.getPermutations(
				Session.getMngOption(0), Session.getMngOption(1));
		for (int i = 0; i < permutations.size(); i++) {
			MngAction action = new MngAction();
			double[] perm = permutations.get(i);
			for (int j = 0; j < perm.length; j++)
				// j: index of management option
				action.addMngValue(Session.getMngOption(j), perm[j]);

			// generate corresponding data item
			DataItem dataItem = new DataItem(action);
			Session.addDataItem(dataItem);
		}

		// read Indicator values
		publish("Reading Simulation Values");
		// Counts indicators from 1 for the progress message.
		Integer k = 1;
		for (Indicator depDim : Session.getIndicators()) {
			this.publish("Reading Simulations for Indicator "+ k + "/" + Session.getIndicators().size());
			// k/size is integer division, which is 0 until the last indicator. With 5 indicators
			// the progress goes 10, 10, 10, 10, 15.
			this.setProgress(10+k * (k/Session.getIndicators().size()));
			k++;
			for (double[] perm : permutations) {
				MngAction action = new MngAction();
				for (int j = 0; (j < perm.length); j++)
					action.addMngValue(Session.getMngOption(j), perm[j]);
				DataItem dataItem = Session.getDataItem(action);
				for (int j = 0; j < Session.getSimulationNum(); j++) {
					inputString = input.readLine();
					String str = inputString;
					if (str.equals("NA")) // some simulations crashed
						dataItem.addValue(j, depDim, Constants.NA);
					else
						dataItem.addValue(j, depDim, Double.parseDouble(str)
								+ Math.random() * 0.00001);
				}
			}
		}

		// do calculations on the data
		for (MngOption mngOption : Session.getMngOptions())
			mngOption.doComputations();
		for (Indicator indicator : Session.getIndicators())
			indicator.doComputations();
		for (DataItem dataItem : Session.getDataItems())
			dataItem.doComputations();
		for (Indicator indicator : Session.getIndicators())
			Session.calcIndicatorContourStep(indicator);
		
		Session.setIndicatorDefaultRowColPositions();

		input.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return null;
	}
	@Override
	protected void process(List<String> progressMessages){
		// Runs on the event dispatch thread, where messages may arrive batched. Only the newest is
		// shown and printed.
		if(progressMessages.size()>0){
			jLabel.setText(progressMessages.get(progressMessages.size()-1));
			System.out.println(progressMessages.get(progressMessages.size()-1));
		}
	}
}
