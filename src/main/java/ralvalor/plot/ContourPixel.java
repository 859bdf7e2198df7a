package ralvalor.plot;

/**
 * The key of one grid cell (column, row) in the interpolated-data maps. Two pixels with the same
 * coordinates are equal.
 */
public class ContourPixel {
	private double x;
	private double y;
	
	public ContourPixel(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContourPixel))
			return false;
		ContourPixel cp = (ContourPixel) o;
		return Double.compare(x, cp.x) == 0 && Double.compare(y, cp.y) == 0;
	}
	
	@Override
	public int hashCode() {
		return 31 * Double.hashCode(x) + Double.hashCode(y);
	}
}
