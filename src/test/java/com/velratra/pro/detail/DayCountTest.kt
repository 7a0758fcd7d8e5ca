/*
 * Plain JVM tests for TimeRepository's day arithmetic. Every date is built relative to the real
 * current day, so the expectations hold whatever day the tests run. Dates reach the repository as
 * local-midnight epoch seconds through the shared epoch helper.
 */
package com.velratra.pro.detail

import com.velratra.pro.data.TimeRepository.Companion.calculateDaysDifference
import com.velratra.pro.data.TimeRepository.Companion.calculateNextOccurrenceDays
import com.velratra.pro.navroute.RecurringType.MONTHLY
import com.velratra.pro.navroute.RecurringType.YEARLY
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.time.temporal.ChronoUnit.DAYS

class DayCountTest {
    private val today = LocalDate.now()
    private fun until(d: LocalDate) = DAYS.between(today, d)

    @Test fun daysDifferenceIsSignedFromToday() {
        assertEquals(-3L, calculateDaysDifference(epoch(today.minusDays(3))))
        assertEquals(5L, calculateDaysDifference(epoch(today.plusDays(5))))
    }

    /** 日期已过：取今年/本月的同一天，若它已过或就是今天，再推一年/一月 */
    @Test fun nextOccurrenceOfPassedDates() {
        // This year's same day is still 10 days ahead, so the result is 10.
        assertEquals(10L, calculateNextOccurrenceDays(epoch(today.plusDays(10).minusYears(1)), YEARLY))
        // This year's date falls on today, which counts as passed, so the count runs to the same
        // day next year.
        assertEquals(until(today.plusYears(1)), calculateNextOccurrenceDays(epoch(today.minusYears(1)), YEARLY))
        val first = today.minusMonths(2).withDayOfMonth(1)
        // This month's 1st has passed or is today, so the count runs to the 1st of next month.
        assertEquals(until(today.withDayOfMonth(1).plusMonths(1)), calculateNextOccurrenceDays(epoch(first), MONTHLY))
        assertEquals(until(today.plusMonths(1)), calculateNextOccurrenceDays(epoch(today.minusYears(1)), MONTHLY))
    }
}
