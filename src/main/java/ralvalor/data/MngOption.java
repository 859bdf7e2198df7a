package ralvalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A management option and its sampled values. The nearest-value lookups assume values were added
 * in ascending order. doComputations must run before constraints are set.
 */
public class MngOption {

    /** The name of the management option */
    private String name;

    private List<Double> values;

    private int valueNum;

    private double min;

    private double minConstraint;

    private double max;

    private double maxConstraint;

    /**
     * The precision of values, used to round the constraints.
     */
    private double roundFactor;

    public MngOption() {
        values = new ArrayList<Double>();
    }

    /**
     * Returns the number of different values the given management option has
     * @return the number of different values
     */
    public int getValueNum() {
        return valueNum;
    }

    /**
     * Set the number of different values of this management option
     * @param valueNum the number of different values
     */
    public void setValueNum(int valueNum) {
        this.valueNum = valueNum;
    }

    public void addValue(double v) {
        values.add(v);
    }

    public double getValue(int rank) {
        return values.get(rank);
    }

    /**
     * Returns -1 for a value that is not present.
     */
    public int getRank(double v) {
        return values.indexOf(v);
    }

    public List<Double> getValues() {
        return values;
    }

    /**
     * Returns the previous value of a given value among all values of this
     * management option
     * @param v the given value
     * @return the previous value
     */
    public double getPrevValue(double v) {
        // v must be one of the values; the first value has no predecessor and yields NaN.
        int rank = values.indexOf(v);
        if (rank == 0) {
            return Double.NaN;
        } else {
            return values.get(rank - 1);
        }
    }

    /**
     * Returns the next value of a given value among all values of this
     * management option
     * @param v the given value
     * @return the next value
     */
    public double getNextValue(double v) {
        int rank = values.indexOf(v);
        if (rank == values.size() - 1) {
            return Double.NaN;
        } else {
            return values.get(rank + 1);
        }
    }

    /**
     * Returns the previous minConstraint value of a given min value
     * as to <code>NaN</code> if the given value is below the minimum
     * value
     * @param v the given value
     * @return the previous minConstraint value
     */
    public double getNearestPrevValue(double v) {
        // Returns the largest value not above v, assuming ascending values. With 0, 5, 10: v=7
        // gives 5, v=12 gives 10, v=0 gives 0, and v below min gives NaN.
        if (v < min) {
            return Double.NaN;
        } else {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) > v) {
                    return values.get(i - 1);
                }
            }
            return values.get(values.size() - 1);
        }
    }

    /**
     * Returns the next maxConstraint value of a given maximum value
     * as to <code>NaN</code> if the given value is equal to the maximum
     * value
     * @param v the given value
     * @return the next maxConstraint value
     */
    public double getNearestNextValue(double v) {
        // Returns the smallest value not below v. With 0, 5, 10: v=7 gives 10, and v at or above
        // max gives NaN.
        if (v >= max)
            return Double.NaN;
        else {
            for (int i = values.size() - 1; i >= 0; i--) {
                if (values.get(i) < v) {
                    return values.get(i + 1);
                }
            }

            return values.get(0);
        }
    }

    protected void computeMin() {
        // With no values, min stays Double.MAX_VALUE.
        min = Double.MAX_VALUE;
        for (double v : values) {
            if (v <= min)
                min = v;
        }
    }

    protected void computeMax() {
        max = -Double.MAX_VALUE;
        for (double v : values) {
            if (v >= max)
                max = v;
        }
    }

    private void computeRoundValue() {

        // A spread above 1 rounds to whole units, above 0.1 to hundredths, and otherwise to a
        // thousandth of the spread, e.g. 0.05 gives 0.00005.
        double range = max - min;
        if (range > 1)
            roundFactor = 1;
        else if (0.1 < range && range <= 1)
            roundFactor = 0.01;
        else
            roundFactor = 0.001 * range;
    }

    public void doComputations() {
        computeMin();
        computeMax();
        computeRoundValue();
        // Constraints start fully open at the option's own range.
        minConstraint = min;
        maxConstraint = max;
    }

    public double getRoundFactor() {
        return roundFactor;
    }

    /**
     * Bins are half-open, lower <= v < upper, so a value on a shared border is counted once; last
     * also includes upper so max is counted. E.g. values 0, 5, 10 with bins 0 to 5 and 5 to 10
     * (last) give counts 1 and 2.
     */
    public int countSamplesBetweenBounds(double lowerBound, double upperBound, boolean last) {
        int count = 0;
        for (double v : values) {
            if (!last) {
                if (lowerBound <= v && v < upperBound) {
                    count++;
                }
            } else {
                if (lowerBound <= v && v <= upperBound) {
                    count++;
                }
            }
        }
        return count;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMaxConstraint() {
        return maxConstraint;
    }

    public void setMaxConstraint(double maxConstraint) {
        // Snapped to a multiple of roundFactor: with 0.01, 0.4567 becomes 0.46. Before
        // doComputations roundFactor is still 0.
        this.maxConstraint = Math.round(maxConstraint / roundFactor) * roundFactor;
    }

    public double getMinConstraint() {
        return minConstraint;
    }

    public void setMinConstraint(double minConstraint) {
        this.minConstraint = Math.round(minConstraint / roundFactor) * roundFactor;
    }

    /**
     * Sets the minConstraint and maxConstraint values of this management option to be min and max.
     */
    public void resetConstraints() {
        minConstraint = min;
        maxConstraint = max;
    }

    @Override
    public boolean equals(Object o){
        // Identity is the name.
        return name.equals(((MngOption)o).getName());
    }
}
