/*
 * Provides gap finding in integer lists, rounding to multiples of an interval, and variadic max
 * and min. Both listLacks versions sort the list they are given in place before scanning it, so
 * callers see their list reordered. Every max and min overload hands a Criteria chooser and its
 * arguments to applyMaxAlgo, which folds the chooser over them from left to right.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathUtils {

    /**
     * Returns the numbers in [min, max) that are absent from ints. For example, ints [5, 2] with
     * min 1 and max 6 gives [1, 3, 4].
     */
    public static List<Integer> listLacks(List<Integer> ints, int min, int max) {

        List<Integer> lacks = new ArrayList<Integer>();

        // An empty or inverted range, such as min 5 and max 5, gives an empty list.
        if (max <= min) {
            return lacks;
        }

        Collections.sort(ints);

        int i = min;
        int currentIntsIndex = 0;

        // Skips the values below min. The index ends at the first element that is at least min, or
        // at size if there is none.
        for (; currentIntsIndex < ints.size(); currentIntsIndex++) {
            if (ints.get(currentIntsIndex) >= i) {
                break;
            }
        }
        // Each pass adds the numbers from i up to the next list value, then the update moves i
        // just past that value. In the example, value 2 adds 1 and sets i to 3, and value 5 adds 3
        // and 4 and sets i to 6. A duplicate value adds nothing and sets i to the same place
        // again.
        for (; i < max; i = ints.get(currentIntsIndex) + 1, currentIntsIndex++) {
            if (currentIntsIndex >= ints.size()) {
                break;
            }
            // Values at or above max stop the filling at max, so ints [2, 10] with range 1 to 5
            // gives [1, 3, 4].
            while (i < ints.get(currentIntsIndex) && i < max) {
                lacks.add(i++);
            }
            if (i == max) {
                break;
            }
        }
        // Fills the tail once the list runs out before max. An empty list gives every number from
        // min to max - 1.
        while (i < max) {
            lacks.add(i++);
        }
        return lacks;
    }

    /**
     * Returns the numbers strictly between the smallest and largest values that the list lacks.
     * For example, [3, 1, 5, 3] sorts to [1, 3, 3, 5] and gives [2, 4]. A list with fewer than two
     * elements gives an empty list.
     */
    public static List<Integer> listLacks(List<Integer> ints) {
        List<Integer> lacks = new ArrayList<Integer>();
        int l = ints.size();
        if (l < 2) {
            return lacks;
        }

        Collections.sort(ints);

        // i starts just past the run of copies of first and is capped at l - 1, so [2, 2] stays in
        // range. In that case first equals last and the loop does not run.
        int first = ints.get(0), last = ints.get(l - 1), i = Math.min(ints.lastIndexOf(first) + 1, l - 1), current = ints.get(i);

        for (int n = first + 1; n < last; n++) {
            if (current == n) {
                // Steps past every copy of n. Since last is greater than n, the scan stops at last
                // at the latest and stays inside the list.
                do {
                    current = ints.get(++i);
                } while (current == n);
            } else {
                lacks.add(n);
            }
        }
        return lacks;
    }

    /**
     * Always gives the next multiple above value, even when value is already a multiple: (12, 5)
     * and (10, 5) both give 15. Integer division means an intervalLength of 0 throws
     * ArithmeticException.
     */
    public static int roundSuperior(int value, int intervalLength) {
        return ((value / intervalLength) + 1) * intervalLength;
    }

    public static int roundInferior(int value, int intervalLength) {
        // Integer division drops the remainder, so (12, 5) gives 10.
        return (value / intervalLength) * intervalLength;
    }

    public static float roundSuperior(float value, float intervalLength) {
        // The cast to int truncates the quotient toward zero, so (2.5f, 1f) gives 3.0 and (-2.5f,
        // 1f) gives -1.0.
        return (((int) (value / intervalLength)) + 1) * intervalLength;
    }

    public static float roundInferior(float value, float intervalLength) {
        // The same truncation toward zero applies here: (2.5f, 1f) gives 2.0 and (-2.5f, 1f) gives
        // -2.0.
        return ((int) (value / intervalLength)) * intervalLength;
    }

    public static double roundSuperior(double value, double intervalLength) {
        // Same steps as the float version; the quotient is truncated to an int before the interval
        // is added back.
        return (((int) (value / intervalLength)) + 1) * intervalLength;
    }

    public static double roundInferior(double value, double intervalLength) {
        return ((int) (value / intervalLength)) * intervalLength;
    }

    /**
     * Calling with no arguments gives null. Math.max unboxes each element, so a null element
     * throws NullPointerException.
     */
    public static Integer max(Integer... ints) {

        return applyMaxAlgo(new Criteria<Integer>() {

            public Integer choose(Integer n1, Integer n2) {
                return Math.max(n1, n2);
            }
        }, ints);

    }

    public static Double max(Double... doubles) {

        return applyMaxAlgo(new Criteria<Double>() {

            public Double choose(Double n1, Double n2) {
                return Math.max(n1, n2);
            }
        }, doubles);

    }

    public static Long max(Long... longs) {

        return applyMaxAlgo(new Criteria<Long>() {

            public Long choose(Long n1, Long n2) {
                return Math.max(n1, n2);
            }
        }, longs);

    }

    public static Float max(Float... floats) {

        return applyMaxAlgo(new Criteria<Float>() {

            public Float choose(Float n1, Float n2) {
                return Math.max(n1, n2);
            }
        }, floats);

    }

    /**
     * Shares the fold with max; only the chooser differs, here Math.min.
     */
    public static Integer min(Integer... ints) {

        return applyMaxAlgo(new Criteria<Integer>() {

            public Integer choose(Integer n1, Integer n2) {
                return Math.min(n1, n2);
            }
        }, ints);

    }

    public static Double min(Double... doubles) {

        return applyMaxAlgo(new Criteria<Double>() {

            public Double choose(Double n1, Double n2) {
                return Math.min(n1, n2);
            }
        }, doubles);

    }

    public static Long min(Long... longs) {

        return applyMaxAlgo(new Criteria<Long>() {

            public Long choose(Long n1, Long n2) {
                return Math.min(n1, n2);
            }
        }, longs);

    }

    public static Float min(Float... floats) {

        return applyMaxAlgo(new Criteria<Float>() {

            public Float choose(Float n1, Float n2) {
                return Math.min(n1, n2);
            }
        }, floats);

    }

    /**
     * Picks one of two numbers, which decides whether applyMaxAlgo yields a maximum or a minimum.
     */
    private interface Criteria<T extends Number> {

        T choose(T n1, T n2);
    }

    private static <T extends Number> T applyMaxAlgo(Criteria<T> criteria, T... numbers) {

        if (numbers.length == 0) {
            return null;
        }

        // chosen starts at numbers[0], and the loop also visits index 0, so the first element is
        // compared with itself, which leaves it unchanged. For max(3, 7, 5) the steps are 3, 3, 7,
        // 7.
        T chosen = numbers[0];

        for (int i = 0; i < numbers.length; i++) {
            chosen = criteria.choose(chosen, numbers[i]);
        }

        return chosen;
    }
}
