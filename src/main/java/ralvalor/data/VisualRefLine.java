/*
 * Pairs a management option with one value for a reference line; toString shows it as name<value>.
 */
package ralvalor.data;

public class VisualRefLine {

	private MngOption mngOption;
	private double value;

	public VisualRefLine(MngOption mng, double v) {
		mngOption = mng;
		value = v;
	}

	public MngOption getMngOption() {
		return mngOption;
	}

	public double getValue() {
		return value;
	}

	public String toString() {
		return mngOption.getName() + "<" + value + ">";
	}

}
