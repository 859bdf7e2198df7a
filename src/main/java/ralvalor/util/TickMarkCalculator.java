/*
 * Chooses axis tick labels for a data range by scoring candidate labelings on simplicity,
 * coverage, density and legibility, combined with the weights in w. getTickMarkValues nests loops
 * over a skip factor j, a base step q, a tick count k, a power of ten z and a start offset. It
 * prunes each loop once an upper bound from the simplicityMax, densityMax and coverageMax helpers
 * falls below the best score so far. legibility measures labelFormatter output with the caller's
 * Graphics2D across formats, font sizes and orientations.
 */
package ralvalor.util;

import java.awt.Graphics2D;
import java.util.Formatter;

public class TickMarkCalculator {

	private static final double eps = 1e-10;
	public static final int HOR=0;
	public static final int VER=1;
	private static final double MIN_VALUE=-1E20;
	/**
	 * Base steps in order of preference; a lower index earns a higher simplicity score.
	 */
	private static double[] Q = {1, 5, 2, 2.5, 4, 3};
	/**
	 * Weights for simplicity, density, coverage and legibility, in calWeight's argument order.
	 */
	private static double[] w = {1d/4, 1d/5, 1d/2, 1d/20};
	private static int[] fonts = {8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
	private static int tickGapPixels = 4;
	/**
	 * Minimum pixel gap between labels for each entry of fonts, 4 px for every size.
	 */
	private static int[] pxs = new int[fonts.length];
	static {
		for (int i = 0; i < pxs.length; i++) {
			pxs[i]=tickGapPixels;
		}
	}
	/*
	 * it returns -GROUP OF TICK MARK VALUES => lmin, lmax, lstep, format, font size, orientation(HOR/VER)
	 */
	private static boolean loose=false;
	
	/**
	 * m is the desired tick count and ft the preferred font size. Below eps only the first three
	 * entries are set and the rest stay null. With loose false, a candidate is taken only if lmin
	 * <= dmin and lmax >= dmax; if none qualifies, the seeds lmin 0, lmax -1 and step 0 are
	 * returned.
	 */
	public static Object[] getTickMarkValues(double dmin, double dmax, int m, int ft, int width, int verticalRoom, Graphics2D g) {
		Object[] output = new Object[6];
		if (dmax-dmin <eps) {
			output[0]=dmin;
			output[1]=dmax;
			output[2]=(dmax-dmin)/m;
			return output;
		}
		
		int n = Q.length;
		double bestLmin=0;
		double bestLmax=-1;
		double bestLstep=0;
		double bestScore=-2;
		int bestFormat=0;
		int bestFontSize=0;
		int bestOrienation=0;
		ok: {
		// The break out of ok ends the search once simplicityMax, which falls by 1 per j, cannot
		// lift the bound above bestScore. Example: j=2, q=3 gives simplicityMax -0.8 and bound
		// 0.55.
		for (int j = 1; j < Integer.MAX_VALUE; j++) {
			for (double q : Q) {
				print("\tq = " + q);
				double sm = simplicityMax(q, j);
				if (calWeight(sm, 1, 1, 1) < bestScore) {
					print("----------------------------------------\n");
					break ok;
				}
				// k starts at 2, so calRoom's k-1 divisor is never zero.
				for (int k = 2; k < Integer.MAX_VALUE; k++) {
					print("\t\tk = " + k);
					double dm = densityMax(k, m);
					if (calWeight(sm, dm, 1, 1) < bestScore){
						print("----------------------------------------\n");
						break;
					}
						
					// z starts at the smallest power with j*q*10^z at least range/(k+1). Example:
					// data 0..97, k=2, j=1, q=1 gives delta about 32.3, z=2 and step 100.
					double delta = (((dmax-dmin)/(k+1))/j)/q;
					for (int z = (int)Math.ceil(Math.log10(delta)); z < Integer.MAX_VALUE; z++) {
						print("\t\t\tz = " + z);
						double step = j*q*Math.pow(10, z);
						// For the example, span 100 over range 97 gives coverageMax 1 -
						// 100*1.5^2/97^2, about 0.976; larger z only widens the span.
						double cm = coverageMax(dmin, dmax, step*(k-1));
						if (calWeight(sm, dm, cm, 1) <bestScore){
							print("----------------------------------------\n");
							break;
						}
							
						// start counts in units of step/j. For the example, minStart is -1 and
						// maxStart 0, giving labels -100..0 and 0..100, of which only the second
						// covers the data.
						int minStart = (int)Math.floor(dmax/step) * j - (k-1) * j;
						int maxStart = (int)Math.ceil(dmin/step) * j;
						if (minStart <= maxStart) {
							for (int start = minStart; start <= maxStart; start++) {
								print("\t\t\t\tstart = " + start);
								double lmin = start * (step/j);
								double lmax = lmin + step*(k-1);
								double lstep = step;

								int lpixel = calRoom(lmin, lmax, dmin, dmax, width, k);
								
								double s = simplicity(q, j, lmin, lmax, lstep);
								double c = coverage(dmin, dmax, lmin, lmax);
								double d = density(k, m, dmin, dmax, lmin, lmax);
								Object[] leg = legibility(lmin, lmax, lstep, k, ft, lpixel, verticalRoom, g);
								double l = (Double)leg[0];
								double score = calWeight(s, d, c, l);
								
								print(s +" * " + w[0] + " + " + d+" * "+w[1]+ " + " + c+" * "+w[2]+ " + " + l+" * "+w[3]);
								print("-->> score = " + score + "");
								if (bestScore < score && (loose||(lmin<=dmin && lmax>=dmax))) {
									print("bestScore changing....");
									print("lmin = " + lmin);
									print("lmax = " + lmax);
									print("lstep = " + lstep);
									
									bestLmin=lmin;
									bestLmax=lmax;
									bestLstep=lstep;
									bestScore=score;
									bestFormat=(Integer)leg[1];
									bestFontSize=(Integer)leg[2];
									bestOrienation=(Integer)leg[3];
								}
							}
						}
					}
				}
			}
			print("----------------------------------------\n");
		}
		}

		output[0] = bestLmin;
		output[1] = bestLmax;
		output[2] = bestLstep;
		output[3] = bestFormat;
		output[4] = bestFontSize;
		output[5] = bestOrienation;
		return output;
	}

	private static double calWeight(double s, double d, double c, double l) {
		return s*w[0] + d*w[1] + c*w[2] + l*w[3];
	}

	/**
	 * Example: width 400 and 5 ticks give 100 px between ticks.
	 */
	private static int calRoom(double lmin, double lmax, double dmin, double dmax, int width, int tickNum) {
		int room=0;
		if (lmin<=dmin && dmax<=lmax) {
			room = (int)((double)width/(tickNum-1));
		}
		else {
			room = (int)(width*(lmax-lmin)/(dmax-dmin)/(tickNum-1));
		}
		return room;
	}

	/**
	 * v is 1 when lmin is a multiple of lstep, or within eps of one while the labels span zero.
	 * Example: q=1, j=1, lmin 0, step 100 gives 1 + 0.2 - 1 + 1 = 1.2.
	 */
	private static double simplicity(double q, int j, double lmin, double lmax, double lstep) {
		int n = Q.length;
		int i = indexOfQ(q);
		int v = 0;
		// The remainder is taken in [0, lstep), also for a negative lmin.
		double rem = (lmin%lstep+lstep)%lstep;
		if ((rem < eps) || (lstep-rem<eps && lmin<=0 && lmax>=0)) {
			v=1;
		}

		return (1-(double)(i-1)/(n-1)-j+v);
	}

	private static double simplicityMax(double q, int j) {
		int n = Q.length;
		int i = indexOfQ(q);
		int v = 1;
		return (1-(double)(i-1)/(n-1)-j+v);
	}

	/**
	 * Example: data 0..97 with labels 0..100 gives 1 - 50*9/9409, about 0.952.
	 */
	private static double coverage(double dmin, double dmax, double lmin, double lmax) {
		double range = dmax-dmin;
		return 1-(50d*((dmax-lmax)*(dmax-lmax)+(dmin-lmin)*(dmin-lmin))/(range*range));
	}

	private static double coverageMax(double dmin, double dmax, double span) {
		double range = dmax-dmin;
		if (span>range) {
			double half = (.5*(span-range));
			return 1-(100d*(half*half)/(range*range));
		}
		else {
			return 1;
		}
	}

	/**
	 * Compares label density with the target of m-1 intervals; too many or too few ticks lower it
	 * from its peak of 1. Example: k=2, m=5, labels 0..100 on data 0..97 give ratio 4 and score
	 * -2.
	 */
	private static double density(int k, int m, double dmin, double dmax, double lmin, double lmax) {
		double r = (k-1)/(lmax-lmin);
		double rt = (m-1)/(Math.max(lmax,dmax)-Math.min(lmin,dmin));
		return 2-Math.max(r/rt, rt/r);
	}

	/**
	 * Example: k=9, m=5 gives 2 - 8/4 = 0.
	 */
	private static double densityMax(int k, int m) {
		if (k>=m) {
			return 2-(double)(k-1)/(m-1);
		}
		else {
			return 1;
		}
	}

	/**
	 * Each format, font size and orientation is scored as 0.2 times the sum of five terms, and
	 * strict > keeps the first of equal scores. g.setFont runs per size, so g is left on the last
	 * size, 17.
	 */
	private static Object[] legibility(double lmin, double lmax, double lstep, int k, int ft, int lpixel, int verticalRoom, Graphics2D g) {
		int v = 0;
		// The remainder is taken in [0, lstep), also for a negative lmin.
		double rem = (lmin%lstep+lstep)%lstep;
		if ((rem < eps) || (lstep-rem<eps && lmin<=0 && lmax>=0)) {
			v=1;
		}
		double bestLegibility=MIN_VALUE;
		int bestFormat=-1;
		int bestFontSize=-1;
		int bestOrientation=-1;
		double format=0;
		double fontSize=0;
		double orientation=0;
		double overlap=1E20;
		double outOfVerticalRoom=0;
		print2("#################################################");
		//for each format
		for (int fmt = 0; fmt < 4; fmt++) {
			print("\t\t\t\t\t > fmt = " + fmt);
			for (double s = lmin; s <= lmax; s+=lstep) {
				format += format(fmt,s);
			}
			format = .9*((1d/k)*format)+.1*(v==1?1:v);
			
			int findex=0;
			//for each font size
			for (int fs : fonts) {
				print2("font size = " + fs);
				print("\t\t\t\t\t\t > fontSize = " + fonts[findex]);
				// Example: ft 12 and size 10 give 0.2*3/4 = 0.15; sizes above ft get MIN_VALUE,
				// sinking their total.
				if (fs==ft) {
					fontSize=1;
				}
				else if (fonts[0]<=fonts[findex] && fonts[findex]<ft) {
					fontSize=.2*(fonts[findex]-fonts[0]+1)/(ft-fonts[0]);
				}
				else {
					fontSize=MIN_VALUE;
				}
					
				//font size
				g.setFont(Constants.getPlotFont(fs));
				
				//for each orientation
				for (int o = 0; o <= 1; o++) {
					if (o==HOR) {
						print("\t\t\t\t\t\t\t > HOR");
						orientation=1;
						double labelOverlap=0;
						for (int i = 0; i < k-1; i++) {
							double label = lmin+i*lstep;
							double nextLabel = lmin+(i+1)*lstep;
							String labelFormatted = labelFormatter(label,fmt);
							String nextLabelFormatted = labelFormatter(nextLabel,fmt);
							int lwidth = g.getFontMetrics().stringWidth(labelFormatted);
							int nlwidth = g.getFontMetrics().stringWidth(nextLabelFormatted);
							// A gap of at least pxs scores 1, a smaller positive gap 2 - pxs/gap
							// (gap 2 gives 0), and overlapping labels MIN_VALUE.
							int distance = lpixel-(int)(.5*(lwidth + nlwidth));
							print("\t\t\t\t\t\t\t\tlpixel = " + lpixel);
							print("\t\t\t\t\t\t\t\t<" + labelFormatted + "> -> " + lwidth);
							print("\t\t\t\t\t\t\t\t<" + nextLabelFormatted + "> -> " + nlwidth);
							print("\t\t\t\t\t\t\t\tdistance = " + distance);
							if (distance>=pxs[findex]) {
								labelOverlap+=1;
							}
							else if(0<distance && distance<pxs[findex]) {
								labelOverlap+= (2-(double)pxs[findex]/distance);
							}
							else {
								labelOverlap+=MIN_VALUE;
							}
						}
						labelOverlap/=(k-1);
						overlap=labelOverlap;
						
						print("\t\t\t\t\t\t\t\toverlap = " + overlap);
						
						//vertical room
						int height = g.getFontMetrics().getHeight();
						if (height<verticalRoom) {
							outOfVerticalRoom=1;
						}
						else {
							outOfVerticalRoom=MIN_VALUE;
						}
						
						
						double leg = .2*(format+fontSize+orientation+overlap+outOfVerticalRoom);
						
						print2("HOR ---------> leg = " + leg);
						print("0.2 * ("+format+" + "+fontSize+" + "+orientation+" + "+overlap+" + "+outOfVerticalRoom+")");
						if (bestLegibility<leg) {
							print2("bestLegibility changing...");
							bestLegibility=leg;
							bestFormat=fmt;
							bestFontSize=fonts[findex];
							bestOrientation=o;
						}
					}
					else { //VER
						print("\t\t\t\t\t\t\t > VER");
						// Rotated labels are spaced by font height rather than text width.
						orientation=-.5;
						int lheight = g.getFontMetrics().getHeight();
						int distance = lpixel-lheight;
						if (distance>=pxs[findex]) {
							overlap=1;
						}
						else if(0<distance && distance<pxs[findex]) {
							overlap=(2-(double)pxs[findex]/distance);
						}
						else {
							overlap=MIN_VALUE;
						}
						
						print("\t\t\t\t\t\t\t\toverlap = " + overlap);
						
						//vertical room
						double labelOutOfVerticalRoom=0;
						for (int i = 0; i < k; i++) {
							double label = lmin+i*lstep;
							String labelFormatted = labelFormatter(label,fmt);
							int lwidth = g.getFontMetrics().stringWidth(labelFormatted);
							print2(labelFormatted);
							print2("\t"+lwidth);
							if (lwidth < verticalRoom) {
								labelOutOfVerticalRoom+=1;
							}
							else {
								labelOutOfVerticalRoom+=MIN_VALUE;
							}
							
						}
						outOfVerticalRoom = labelOutOfVerticalRoom/k;
						
						
						double leg = .2*(format+fontSize+orientation+overlap+outOfVerticalRoom);
						
						print2("VER ---------> leg = " + leg);
						print("0.2 * ("+format+" + "+fontSize+" + "+orientation+" + "+overlap+" + "+outOfVerticalRoom+")");
						if (bestLegibility<leg) {
							print2("bestLegibility changing...");
							bestLegibility=leg;
							bestFormat=fmt;
							bestFontSize=fonts[findex];
							bestOrientation=o;
						}
					}
				}
				findex++;
			}
			// format accumulates with +=, so without this reset it would carry into the next
			// format.
			format=0;
			fontSize=0;
			orientation=0;
			overlap=0;
			outOfVerticalRoom=0;
		}
		
		print2("bestLeg = " + bestLegibility);
		Object[] output = new Object[4];
		output[0]=bestLegibility;
		output[1]=bestFormat;
		output[2]=bestFontSize;
		output[3]=bestOrientation;
		
		print("#################################################");		
		print("bestLegibility = " + bestLegibility);
		print("bestFormat = " + bestFormat);
		print("bestFontSize = " + bestFontSize);
		print("bestOrientation = " + bestOrientation);
		
		return output;
	}

	/**
	 * Zero scores 1 in every format; values outside each format's magnitude bounds score -1.
	 */
	private static double format(int f, double l) {
		if (l==0) {
			return 1;
		}
		switch(f) {
		//plain
		case 0:
			if ((-1000000<l && l<-0.0001)||(0.0001<l && l<1000000)) return 1;
			break;
		case 1:
			return .65;
		case 2:
			if ((-1000000<l && l<-1000)||(1000<l && l<1000000)) return .65;
			break;
		case 3:
			//power
			if ((-1000000<l && l<-1000)||(1000<l && l<1000000)) return .25;
			break;
		default:
			break;
		}
		return -1;
	}
	
	private static int indexOfQ(double q) {
		for (int p=0; p < Q .length;p++) {
			if (Q[p]==q) {
				return p;
			}
		}
		return -1;
	}
	
	private static void print(String s) {
	}
	
	private static void print2(String s) {
	}
	
	private static final int[] tens = {1,10,100,1000,10000,100000,1000000};
	/**
	 * Rounds half up to at most precision digits (0 to 6) and drops trailing zeros. Example: 2.5
	 * and -2.5 at precision 3 give "2.5" and "-2.5". The decimal separator follows the default
	 * locale.
	 */
	private static String format(double d, int precision) {
		long round = Math.round(d*tens[precision]);
		// Example: 1.25 at precision 3 rounds to 1250, one zero is stripped to 125 at precision 2,
		// giving "1.25".
		while(precision > 0 && round%10 == 0) {
			--precision;
			round/=10;
		}
		d = round/(double)tens[precision];
		return new Formatter().format("%."+precision+"f",d).toString();
	}

	public static String labelFormatter(double label, int f) {
		//is zero
		if (label == 0) {
			return "0";
		}
		int power;
		double fraction;
		switch(f) {
		//plain
		case 0:
			if (Util.equals(label%1,0)) {
				return (int)label+"";
			}
			return format(label, 3)+"";
		case 1:
			// Truncates to three decimals of the value over 1000, so 1500 gives "1.5K".
			double l1 = ((long)(label*1000))*1e-6;
			if (Util.equals(l1%1,0)) {
				return (int)l1+"K";
			}
			return format(l1, 3)+"K";
		case 2:
			double l4 = ((long)(label*1000000))*1e-9;
			if (Util.equals(l4%1,0)) {
				return (int)l4+"M";
			}
			return format(l4, 3)+"M";
		//power
		case 3:
			// The int cast truncates toward zero, so powers below 1 are decremented. Example: 0.05
			// gives "5e-2" and 1500 gives "1.5e+3". A negative label keeps its sign in the fraction.
			power = (int)(Math.log(Math.abs(label)) / Math.log(10));
			if (power < 0) {
				power--;
			}
			fraction = label / Math.pow(10, power);
			String sign = "";
			// Only positive powers get "+", so 5 gives "5e0".
			fraction = Math.round(fraction*100) * 0.01D;
			if (power > 0) {
				sign = "+";
			}
			return format(fraction,2)+"e" + sign + power;
		//power with less fraction
		case 7:
			power = (int)(Math.log(Math.abs(label)) / Math.log(10));
			if (power < 0) {
				power--;
			}
			fraction = label / Math.pow(10, power);
			return format(fraction,2);
		}
		return "-1";
	}
	
}
