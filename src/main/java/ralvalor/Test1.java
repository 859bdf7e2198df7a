/*
 * Prints 0.712 with three decimals through Formatter, then its exact BigDecimal floored to one
 * decimal place, 0.7.
 */
package ralvalor;

import java.math.BigDecimal;
import java.util.Formatter;

public class Test1 {

  public static void main(String[] args) {
    Formatter f = new Formatter();
    double d = 0.712;
    System.out.println(f.format("%.3f", d).toString());
    BigDecimal bd = new BigDecimal(d);
    bd = bd.setScale(1, BigDecimal.ROUND_FLOOR);
    System.out.println(bd);
  }

}
