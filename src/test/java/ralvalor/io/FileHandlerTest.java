/*
 * Reads the example data file once and checks what the reader stores in the session. That covers
 * the counts of options, indicators, simulations and data items, the range of the second option,
 * missing values read as NaN, and averages over the other values. A second test fills a data item
 * with equal values to check that its density and error bar stay finite.
 */
package ralvalor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import ralvalor.data.DataItem;
import ralvalor.data.Indicator;
import ralvalor.data.MngAction;
import ralvalor.data.MngOption;
import ralvalor.data.Session;
import ralvalor.util.Util;

public class FileHandlerTest {
	private static final File EXAMPLE = new File("examples/lake.txt");

	@BeforeClass
	public static void read() throws Exception {
		FileHandler.readDataFile(EXAMPLE);
	}

	/**
	 * Looks up the stored data item whose management action has these two option values.
	 */
	private static DataItem item(double x, double y) {
		Map<MngOption, Double> values = new HashMap<MngOption, Double>();
		values.put(Session.getMngOption(0), x);
		values.put(Session.getMngOption(1), y);
		return Session.getDataItem(new MngAction(values));
	}

	/**
	 * The values of indicator 1 at grid point 17 (quota 50, area 40), whose sixth simulation is NA.
	 */
	@Test
	public void readsOptionsIndicatorsValuesAndMissingOnes() throws Exception {
		assertEquals(2, Session.getMngOptionNum());
		assertEquals(3, Session.getIndicatorNum());
		assertEquals(10, Session.getSimulationNum());
		assertEquals(10.0, Session.getMngOption(1).getMin(), 0);
		// 25 data items, a 5 by 5 grid of the two options.
		assertEquals(25, Session.getDataItems().size());

		List<String> lines = Files.readAllLines(EXAMPLE.toPath());
		// The 250 skipped lines are 25 grid points × 10 simulations of indicator 0; 17 × 10 more
		// pass the points before grid point 17, reaching its ten simulations.
		int first = lines.indexOf("100") + 6 + 250 + 17 * 10;
		Indicator income = Session.getIndicator(1);
		DataItem dataItem = item(50, 40);
		double sum = 0;
		int count = 0;
		for (int m = 0; m < 10; m++) {
			String line = lines.get(first + m);
			if (line.equals("NA")) {
				assertTrue(Util.isNaN(dataItem.getValue(m, income)));
			} else {
				sum += Double.parseDouble(line);
				count++;
			}
		}
		// Nine values count and one is NA, so the average must leave the missing one out.
		assertEquals(9, count);
		assertEquals(sum / count, dataItem.getAverageValue(income), 0.001);
	}

	/**
	 * A grid point where every simulation gives the same value: its density is finite and its
	 * error bar is that value.
	 */
	@Test
	public void equalValuesGiveADensityAndAPointErrorBar() {
		DataItem dataItem = new DataItem(item(0, 10).getMngAction());
		for (Indicator indicator : Session.getIndicators()) {
			for (int m = 0; m < Session.getSimulationNum(); m++) {
				dataItem.addValue(m, indicator, 7);
			}
		}
		// The computations run once every value has been added.
		dataItem.doComputations();
		Indicator stock = Session.getIndicator(0);
		for (double density : dataItem.getPdfValues().get(stock)) {
			assertFalse(Double.isNaN(density));
		}
		// With no spread, the 90 % bar is the value itself at both ends.
		double[] errorBar = dataItem.getErrorBar(stock, 90);
		assertEquals(7, errorBar[0], 0);
		assertEquals(7, errorBar[1], 0);
	}
}
