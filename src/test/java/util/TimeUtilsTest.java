package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs on a server east of UTC: TimeUtils reads the zone when it is first used.
 */
public class TimeUtilsTest {

    static TimeZone serverZone;

    @BeforeAll
    static void tokyo() {
        // Kept so the default zone can be restored for the other tests in the same JVM.
        serverZone = TimeZone.getDefault();
        // Set before TimeUtils is first used, since it reads the zone at that point.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @AfterAll
    static void restore() {
        TimeZone.setDefault(serverZone);
    }

    @Test
    void timesKeepTheirZoneAndDaysAreLocal() {
        int utc = (int) Instant.parse("2026-12-11T15:30:00Z").getEpochSecond();
        // Times with an explicit zone or offset give the same epoch second whatever the default
        // zone.
        assertEquals(utc, TimeUtils.twitterTrendsTimeToTime("2026-12-11T15:30:00Z"));
        assertEquals(utc, TimeUtils.facebookTimeToTime("2026-12-11T15:30:00+0000"));
        // 00:30 on the 12th in Tokyo
        int day = (int) LocalDate.of(2026, 12, 12).toEpochDay() + 719528;
        // Counted from UTC, the day would be one less.
        assertEquals(day, TimeUtils.mysqlDays(utc));
    }
}
