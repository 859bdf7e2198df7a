/*
 * Static helpers used across the program: tolerant double comparison and rounding, enumeration of
 * every combination of option values as double arrays, Gaussian and triangular kernel weights,
 * colour shading, and Java2D text placement. The text helpers measure a label with the graphics'
 * font metrics, then offset it or rotate around an anchor point; the rotating ones change the
 * Graphics2D transform and rotate it back before returning. The class keeps no state beyond two
 * constant tables, so calls may come in any order.
 */
package ralvalor.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import ralvalor.data.MngOption;

public class Util {
    /**
     * NaN is the only double not equal to itself, so this needs no library call.
     */
    public static boolean isNaN(double d) {
        return d != d;
    }

    /**
     * Both one-sided differences must be at most 1e-05, which is the same as |a - b| <= 1e-05; any
     * NaN operand makes the comparisons false.
     */
    public static boolean equals(double a, double b) {
        return (a - b <= 1e-05) && (b - a <= 1e-05);
    }

    /**
     * Math.round rounds halves upward: 2.345 becomes 23.45, then 23, then 2.3, and -2.25 becomes
     * -22.5, then -22, then -2.2.
     */
    public static double roundToOneTenth(double d) {
        return Math.round(d * 10) / 10.0;
    }

    public static double roundToOneHundredth(double d) {
        return Math.round(d * 100) / 100.0;
    }

    public static double roundToOneThousendth(double d) {
        return Math.round(d * 1000) / 1000.0;
    }

    /**
     * get permutations of N dimensional space defined by N options
     *
     * @param mngOptions options defining the dimensions
     * @return list of permutations, each permutation is set of values
     * valid for a single dimension (one for each option)
     */
    public static List<double[]> getPermutations(List<MngOption> mngOptions) {
        // Null or empty input gives null rather than an empty list.
        if (mngOptions == null || mngOptions.size() == 0) {
            return null;
        }
        // If the option has no values, the list is empty; an empty inner result also empties every
        // outer level.
        if (mngOptions.size() == 1) { // end of recursion
            List<double[]> output = new ArrayList<>();
            for (double v : mngOptions.get(0).getValues()) {
                output.add(new double[]{v});
            }
            return output;
        }
        // take first dimension permutation
        MngOption firstDim = mngOptions.get(0);
        // get permutations for other dimensions
        List<MngOption> restDims = new ArrayList<>();
        for (int i = 1; i < mngOptions.size(); i++) {
            restDims.add(mngOptions.get(i));
        }
        // The recursion drops the first option until one is left, so the output size is the
        // product of all value counts.
        List<double[]> restPermutations = getPermutations(restDims);
        List<double[]> output = new ArrayList<>();
        for (int i = 0; i < restPermutations.size(); i++) {
            double[] restPerm = restPermutations.get(i);
            // The first dimension varies fastest: options {1,2} and {5,6} give [1,5], [2,5],
            // [1,6], [2,6].
            for (double value : firstDim.getValues()) {
                double[] perm = new double[mngOptions.size()];
                perm[0] = value;
                for (int j = 0; j < restPerm.length; j++) {
                    perm[j + 1] = restPerm[j];
                }
                output.add(perm);
            }
        }
        return output;
    }

    /**
     * Two-option form with the same order as the recursive one: the first option's values cycle
     * inside each value of the second.
     */
    public static List<double[]> getPermutations(MngOption firstOption,
                                                 MngOption secondOption) {
        List<double[]> output = new ArrayList<>();
        for (int j = 0; j < secondOption.getValueNum(); j++) {
            for (int i = 0; i < firstOption.getValueNum(); i++) {
                double[] perm = new double[]{firstOption.getValue(i), secondOption.getValue(j)};
                output.add(perm);
            }
        }
        return output;

    }

    /**
     * Builds "family, STYLE, size".
     */
    public static String fontToString(Font f) {
        String fontString = "";
        fontString += f.getFamily() + ", ";
        switch (f.getStyle()) {
            case Font.PLAIN:
                fontString += "PLAIN";
                break;
            case Font.BOLD:
                fontString += "BOLD";
                break;
            case Font.ITALIC:
                fontString += "ITALIC";
                break;
            default:
                fontString += "PlAIN";
                break;
        }
        fontString += ", " + f.getSize();
        return fontString;
    }

    /**
     * 1/sqrt(2*PI), about 0.3989, the normal density's constant factor.
     */
    private static final double FIXED_TERM = Math.sqrt(1 / (2 * Math.PI));

    /**
     * Normal probability density of y_n for the given mean and standard deviation.
     */
    public static double getGaussian(double y_n, double mean, double sd) {
        return (FIXED_TERM / sd)
                * Math.exp(-(y_n - mean) * (y_n - mean) / (2 * sd * sd));
    }

    /**
     * Triangular kernel with height 1/windowSize at the centre, falling linearly to zero at
     * distance windowSize, so its area is one. Example: windowSize 2, p one unit from centre gives
     * (2-1)/4 = 0.25.
     */
    public static double getTent(double p, double center, double windowSize) {
        double dif = Math.abs(p - center);
        return (windowSize - dif) / (windowSize * windowSize);
    }

    public static Color getDarkerColor(Color c) {
        // 0.9 keeps hue and saturation and lowers brightness by 10%.
        return getDarkerColor(c, 0.9f);
    }

    public static Color getDarkerColor(Color c, float percent) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(),
                null);
        float h = hsb[0];
        float s = hsb[1];
        float b = hsb[2];
        float newB = percent * b;
        // HSBtoRGB returns a packed int; the shifts and masks extract the channels, and the
        // three-argument Color constructor makes the result opaque.
        int rgb = Color.HSBtoRGB(h, s, newB);
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        return new Color(red, green, blue);
    }

    /**
     * Moves each channel toward 255 by the fraction percent: red 100 with 0.5 gives 155*0.5 + 100
     * = 177.5, truncated to 177. A percent outside 0..1 can push a channel past 255, which the
     * Color constructor rejects.
     */
    public static Color getBrighterColor(Color c, double percent) {
        int cRed = c.getRed();
        int cGreen = c.getGreen();
        int cBlue = c.getBlue();
        int red = (int) ((255 - cRed) * percent + cRed);
        int green = (int) ((255 - cGreen) * percent + cGreen);
        int blue = (int) ((255 - cBlue) * percent + cBlue);
        return new Color(red, green, blue);
    }

    public static void drawStringHorCentre(Graphics2D g, String label,
                                           int xCentre, int yCentre) {
        int[] stringWH = getStringWH(g, label, g.getFont());
        int stringWidth = stringWH[0];
        int stringHeight = stringWH[1];
        // drawString positions the baseline, so adding half the line height to y lowers the text
        // to sit about the anchor.
        g.drawString(label, xCentre - (int) (0.5 * stringWidth), yCentre
                + (int) (0.5 * stringHeight));
    }

    public static void drawStringHorRight(Graphics2D g, String label, int x,
                                          int y) {
        int[] stringWH = getStringWH(g, label, g.getFont());
        int stringWidth = stringWH[0];
        int stringHeight = stringWH[1];
        // Right-aligned: the text ends at x.
        g.drawString(label, x - stringWidth, y + (int) (0.5 * stringHeight));
    }

    public static void drawStringVerTop(Graphics2D g, String label, int x,
                                        int y) {
        int[] stringWH = getStringWH(g, label, g.getFont());
        int stringWidth = stringWH[0];
        int stringHeight = stringWH[1];
        // Rotating by -PI/2 about (x,y) turns the text to run bottom to top; after rotation,
        // text-space x points up the screen, so the label ends at the anchor.
        g.rotate(-Math.PI / 2, x, y);
        g.drawString(label, x - stringWidth, y + (int) (0.5 * stringHeight));
        // The reverse rotation must follow the draw so the caller's transform is restored for
        // later drawing.
        g.rotate(Math.PI / 2, x, y);
    }

    public static void drawStringVerCentre(Graphics2D g, String label, int x,
                                           int y) {
        int[] stringWH = getStringWH(g, label, g.getFont());
        int stringWidth = stringWH[0];
        int stringHeight = stringWH[1];
        g.rotate(-Math.PI / 2, x, y);
        g.drawString(label, x - (int) (0.5 * stringWidth), y
                + (int) (0.5 * stringHeight));
        g.rotate(Math.PI / 2, x, y);

    }

    public static void drawStringVerCentreRight(Graphics2D g, String label,
                                                int x, int y) {
        int[] stringWH = getStringWH(g, label, g.getFont());
        int stringWidth = stringWH[0];
        int stringHeight = stringWH[1];
        g.rotate(-Math.PI / 2, x, y);
        // No half-height offset here, so the baseline runs through the anchor and the glyphs
        // extend left of x.
        g.drawString(label, x - (int) (0.5 * stringWidth), y);
        g.rotate(Math.PI / 2, x, y);
    }

    /**
     * Measures with the given font, not necessarily g's current one; the draw helpers pass
     * g.getFont().
     */
    public static int[] getStringWH(Graphics2D g, String s, Font f) {
        return new int[]{getStringWidth(g, s, f), getStringHeight(g, s, f)};
    }

    public static int getStringWidth(Graphics2D g, String s, Font f) {
        FontMetrics fMetrics = g.getFontMetrics(f);
        return fMetrics.stringWidth(s);
    }

    public static int getStringHeight(Graphics2D g, String s, Font f) {
        FontMetrics fMetrics = g.getFontMetrics(f);
        // Line height of the font; it does not depend on s.
        return fMetrics.getHeight();
    }

    public static void drawStringCentre(Graphics2D g, String s,
                                        double rotationAngle, int x, int y) {
        int[] stringWH = getStringWH(g, s, g.getFont());
        int stringWidth = stringWH[0];
        int stringHeight = stringWH[1];
        // A zero angle skips the two transform changes; otherwise the text is rotated
        // counterclockwise on screen by rotationAngle about (x,y).
        if (rotationAngle == 0) {
            g.drawString(s, x - (int) (0.5 * stringWidth), y
                    + (int) (0.5 * stringHeight));
        } else {
            g.rotate(-rotationAngle, x, y);
            g.drawString(s, x - (int) (0.5 * stringWidth), y
                    + (int) (0.5 * stringHeight));
            g.rotate(rotationAngle, x, y);
        }
    }

    /**
     * normalize angle to be in range -PI/2..PI/2
     *
     * @param radian angle in radians
     * @return the angle shifted by multiples of PI into the range
     */
    public static double normalizeAngle(double radian) {
        // Shifts by PI, not 2*PI, so the direction can flip: 2.0 becomes about -1.14. Exactly PI/2
        // and -PI/2 are left unchanged.
        while (radian > Math.PI / 2) {
            radian = radian - Math.PI;
        }
        while (radian < -Math.PI / 2) {
            radian = radian + Math.PI;
        }
        return radian;

    }

    /**
     * calculate the angle of the mouse position around the given centre,
     * in the range 0..2*PI
     *
     * @param xMouse  x coordinates of mouse position on screen
     * @param yMouse  y coordinates of mouse position on screen
     * @param xCentre x coordinates of the centre
     * @param yCentre y coordinates of the centre
     * @return angle of the mouse position around the centre, in radians
     */
    public static double calculateAngle(int xMouse, int yMouse,
                                        int xCentre, int yCentre) {

        //angle input in helper points opposite coordinates
        double angle = -Math.atan2(xMouse - xCentre, yMouse - yCentre) + (Math.PI / 2);
        // The raw value lies in -PI/2..3*PI/2; adding 2*PI to negatives yields 0..2*PI. Screen y
        // grows downward, so a point right of the centre gives 0, below gives PI/2 and above gives
        // 3*PI/2, clockwise on screen.
        if (angle < 0) {
            angle += (2 * Math.PI);
        }
        return angle;

    }

    /**
     * Powers of ten indexed by precision, so format accepts precision 0 to 6 only.
     */
    private static final int[] tens = new int[]{
            1,
            10,
            100,
            1000,
            10000,
            100000,
            1000000
    };

    public static String format(double d, int precision) {
        // Adding 0.5 before the int cast rounds halves up for non-negative d.
        int round = (int) (d * tens[precision] + 0.5);
        // Strips trailing zeros: format(2.5, 3) gives 2500, then 250 and 25, precision 1, and
        // prints "2.5"; format(3.0, 2) prints "3".
        while (precision > 0 && round % 10 == 0) {
            precision--;
            round /= 10;
        }
        double dd = round / (double) tens[precision];
        // Formatter without a locale uses the default one, which sets the decimal separator.
        return new Formatter().format("%." + precision + "f", dd).toString();
    }

    public static Color getBarBGColor(int i) {
        // Grey that darkens by 10 per index: 0 is white, 3 gives 225. Indexes beyond 25 give a
        // negative component, which Color rejects.
        int rbg = 255 - i * 10;
        return new Color(rbg, rbg, rbg);
    }

    public static String getCurrentDateTime() {
        // Local time to the minute, using only dashes and dots as separators.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm");
        Date date = new Date();
        return dateFormat.format(date);
    }
}
