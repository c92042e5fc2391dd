package calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Quotients of amounts.
 */
public final class Ratios {
    // value / divisor, rounded half-even to scale decimals; 0 when the divisor is 0
    public static double ratio(double value, double divisor, int scale) {
        if (divisor == 0.0) return 0.0;
        // ratio(1, 8, 2) gives 0.12, because half-even rounds 0.125 down to the even digit.
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_EVEN).doubleValue();
    }
}
