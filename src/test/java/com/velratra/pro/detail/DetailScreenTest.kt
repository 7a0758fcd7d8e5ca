/*
 * Robolectric tests for the detail screen, plus helpers that other test files reuse. The helpers
 * seed SharedPreferences with the privacy flag and a JSON map of records, launch MainActivity into
 * the shared scenario and run past the splash. They can also tap a record card to reach its
 * detail. Tests then drive pin, delete and edit, and read results back through a new
 * TimeRepository.
 */
package com.velratra.pro.detail

import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.velratra.pro.MainActivity
import com.velratra.pro.data.TimeRepository
import com.velratra.pro.navroute.TimeData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/** 本地某日零点的秒级时间戳，与保存时一致 */
internal fun epoch(date: LocalDate) = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
/**
 * Builds a new repository on each call, so reads reflect whatever the screens last wrote to prefs.
 */
internal fun repo() = TimeRepository(getApplicationContext())
internal var scenario: ActivityScenario<MainActivity>? = null

/**
 * AndroidViewModelFactory keeps the first Application in a static field, which under Robolectric
 * is a previous test's; dropping it lets HomeViewModel see this test's prefs.
 */
internal fun clearViewModelFactory() =
    AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)

/** 写好隐私同意与记录后启动，跳过启动页停在首页 */
internal fun ComposeTestRule.launchHome(records: Map<String, TimeData>) {
    // Must come before launch, or HomeViewModel would be built against an earlier test's
    // Application.
    clearViewModelFactory()
    // commit() writes synchronously, so the flag and records are in place before the activity
    // reads them.
    getApplicationContext<android.content.Context>().getSharedPreferences("timeHouse", 0).edit()
        .putBoolean("privacy_agreed", true).putString("timeDatafile", Json.encodeToString(records)).commit()
    scenario = ActivityScenario.launch(MainActivity::class.java)
    // Two seconds on the main looper outlasts the splash timer; waitForIdle then lets home settle.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    waitForIdle()
}

/** 首页点卡片进入详情 */
internal fun ComposeTestRule.openDetail(record: TimeData) {
    // The record is stored under id "abc", the key the tests later pass to getTimeData.
    launchHome(mapOf("abc" to record))
    // Tapping by name works because this record is the only one seeded, so its name is unique on
    // home.
    onNodeWithText(record.name).performClick()
    waitForIdle()
}

@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @After fun close() = scenario!!.close()
    /**
     * Ten days in the past makes the 已经 10 天 text exact, and with YEARLY repeat the next
     * occurrence is the same date next year.
     */
    private val date = LocalDate.now().minusDays(10)
    private val record = TimeData(name = "结婚", lastTime = epoch(date), recurringType = "YEARLY")

    @Test fun showsNameDayCountAndNextOccurrence() {
        rule.openDetail(record)
        rule.onNodeWithText("结婚").assertExists()
        rule.onNodeWithText("已经 10 天").assertExists()
        val next = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), date.plusYears(1))
        rule.onNodeWithText("距离下次还有 $next 天").assertExists()
    }

    @Test fun pinTogglesAndIsStored() {
        rule.openDetail(record)
        rule.onNodeWithContentDescription("置顶").performClick()
        // getTimeData reads prefs, so the pin must be persisted at once, not only shown.
        assertEquals(true, repo().getTimeData("abc")!!.pinned)
        // The description switches to 取消置顶 once the record is pinned, so finding it also checks
        // that the UI updated.
        rule.onNodeWithContentDescription("取消置顶").performClick()
        assertEquals(false, repo().getTimeData("abc")!!.pinned)
    }

    @Test fun cancelKeepsRecordConfirmDeletesAndGoesBack() {
        rule.openDetail(record)
        rule.onNodeWithContentDescription("删除").performClick()
        rule.onNodeWithText("取消").performClick()
        rule.onNodeWithText("确认删除").assertDoesNotExist()
        // Cancel must leave the stored record equal to the seeded one in every field.
        assertEquals(record, repo().getTimeData("abc"))
        rule.onNodeWithContentDescription("删除").performClick()
        rule.onNodeWithText("确认").performClick()
        assertNull(repo().getTimeData("abc"))
        rule.onNodeWithContentDescription("添加").assertExists()
    }

    @Test fun editOpensPrefilledFormAndSaveUpdatesRecordAndDetail() {
        rule.openDetail(record)
        rule.onNodeWithContentDescription("编辑").performClick()
        rule.onNode(hasSetTextAction() and hasText("结婚")).performTextReplacement("相识")
        // Scrolls first because the save button can lie below the visible part of the form.
        rule.onNodeWithText("保存").performScrollTo().performClick()
        // Only the name may change; saveTime is zeroed because saving sets it again.
        assertEquals(record.copy(name = "相识"), repo().getTimeData("abc")!!.copy(saveTime = 0))
        rule.onNodeWithText("相识").assertExists()
    }
}
