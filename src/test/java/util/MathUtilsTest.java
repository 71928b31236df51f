/*
 * Checks that MathUtils.listLacks counts repeated values once when it finds missing integers.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class MathUtilsTest {

    @Test
    void duplicatedValuesAreNeitherLackingNorHideAGap() {
        assertEquals(List.of(3), MathUtils.listLacks(new ArrayList<>(List.of(4, 1, 2, 1))));
        // Within bounds 0 and 5, [3, 1, 1] lacks 0, 2 and 4, so 5 is not counted.
        assertEquals(List.of(0, 2, 4), MathUtils.listLacks(new ArrayList<>(List.of(3, 1, 1)), 0, 5));
    }
}
