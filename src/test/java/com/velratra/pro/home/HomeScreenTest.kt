/*
 * Robolectric tests for the home screen through the real MainActivity. They cover privacy consent,
 * the default records, search, filter, sort, pinning, the view toggle, and export and import
 * through the system document picker. Each test clears the cached ViewModel factory, runs past the
 * splash, then answers the privacy dialog. Order on screen is read from node bounds, and picker
 * answers are fed back through Robolectric's activity shadow.
 */
package com.velratra.pro.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.velratra.pro.MainActivity
import com.velratra.pro.data.TimeRepository
import com.velratra.pro.detail.clearViewModelFactory
import com.velratra.pro.navroute.TimeData
import java.io.File
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class HomeScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The same prefs file and keys the app uses, read after actions to check what was stored.
     */
    private val prefs get() = rule.activity.getSharedPreferences("timeHouse", Context.MODE_PRIVATE)
    /**
     * Names of the three default records, which shown() checks when given no names.
     */
    private val a = "新中国成立"; private val b = "距离2026年"; private val c = "距离2026年春节"

    @Before
    fun freshViewModelFactory() = clearViewModelFactory()

    /** Skips the splash; agrees to the privacy dialog unless told not to. */
    private fun home(agree: Boolean = true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The policy page is read off the main thread, so the dialog comes a moment later.
        rule.waitUntil { rule.onAllNodesWithText("隐私政策").fetchSemanticsNodes().isNotEmpty() }
        if (agree) rule.onNodeWithText("同意").performClick()
    }

    /** The given names that are shown, top to bottom. */
    private fun shown(vararg names: String = arrayOf(a, b, c)) =
        names.filter { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
            .sortedBy { rule.onNodeWithText(it).getUnclippedBoundsInRoot().top.value }

    /**
     * Scrolls before clicking because filter and sort chips may lie outside the 900dp-high window.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun agreeSavesChoiceAndSeededRecordsShow() {
        home(agree = false)
        rule.onNodeWithText("隐私政策").assertIsDisplayed()
        rule.onNodeWithText("同意").performClick()
        rule.onNodeWithText("隐私政策").assertDoesNotExist()
        // Agreeing must persist the choice, not just close the dialog.
        assertTrue(prefs.getBoolean("privacy_agreed", false))
        assertEquals(setOf(a, b, c), shown().toSet())
    }

    @Test
    fun declineFinishesActivity() {
        // Kept in a local so the same instance is checked after it starts finishing.
        val activity = rule.activity
        home(agree = false)
        rule.onNodeWithText("放弃使用").performClick()
        rule.waitForIdle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchFilterSortAndViewModeChooseWhatShowsInWhichOrder() {
        // b is today (nearest), remarked 元旦 and saved first; c is saved last; a lies a century ahead.
        val repo = TimeRepository(rule.activity).apply { initDefaultData() }
        // Read-modify-write through the repository; the id must exist, or !! throws.
        fun edit(id: String, change: (TimeData) -> TimeData) = repo.updateTimeData(id, change(repo.getTimeData(id)!!))
        val now = Instant.now().epochSecond
        edit("TrsBdtas") { it.copy(lastTime = now, infor = "元旦", saveTime = 0) }
        // 3,200,000,000 seconds is about 101 years, which puts a after both other records.
        edit("ErsBntas") { it.copy(lastTime = now + 3_200_000_000L) }
        home()
        // With no sort chosen, the nearest date leads: b is today, then c, then a a century out.
        assertEquals(listOf(b, c, a), shown())
        val search = rule.onNode(hasSetTextAction())
        search.performTextInput("元旦")
        // Search also matches the remark, since 元旦 appears only in b's infor.
        assertEquals(listOf(b), shown())
        search.performTextClearance()
        click("节日")
        // Only c is listed under the 节日 tab.
        assertEquals(listOf(c), shown())
        click("全部")
        click("名称"); assertEquals(listOf(a, b, c), shown())
        // 最新 orders by saveTime, newest first: c was saved last and b's saveTime was set to 0, so
        // b comes last.
        click("最新"); assertEquals(listOf(c, a, b), shown())
        // A pinned record leads whatever the sort.
        edit("TrsBdtas") { it.copy(pinned = true) }
        // Tapping 全部 again reloads, so the pin written straight to the repository shows; b leads
        // and the rest stay in 最新 order.
        click("全部"); assertEquals(listOf(b, c, a), shown())
        rule.onNodeWithContentDescription("切换视图").performClick()
        // The other view shows c, b, a, and toggling back restores b, c, a.
        assertEquals(listOf(c, b, a), shown())
        rule.onNodeWithContentDescription("切换视图").performClick()
        assertEquals(listOf(b, c, a), shown())
    }

    /** Taps the action, then answers the document picker it started with [file]. */
    private fun pick(action: String, file: File) {
        rule.onNodeWithContentDescription(action).performClick()
        rule.waitForIdle()
        val shadow = shadowOf(rule.activity)
        // The tap must have started a picker for a result; Robolectric records the request instead
        // of opening it.
        val request = shadow.nextStartedActivityForResult
        // Answers with RESULT_OK and the file's Uri, as if the user had picked it.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    @Test
    fun exportWritesStoredJsonAndImportReplacesRecordsUnlessMalformed() {
        home()
        val out = tmp.newFile("out.json")
        pick("导出", out)
        // Export writes the stored JSON string unchanged, so the file equals the prefs value
        // exactly.
        assertEquals(prefs.getString("timeDatafile", null), out.readText())
        // A map from id to TimeData that gives only names, so the other fields take their
        // defaults.
        val two = tmp.newFile("two.json").apply { writeText("""{"x":{"name":"甲"},"y":{"name":"乙"}}""") }
        pick("导入", two)
        // Import replaces the records: none of a, b or c remains.
        assertEquals(setOf("甲", "乙"), shown(a, b, c, "甲", "乙").toSet())
        pick("导入", tmp.newFile("bad.json").apply { writeText("not json") })
        // Malformed input changes nothing; the previously imported records stay.
        assertEquals(setOf("甲", "乙"), shown(a, b, c, "甲", "乙").toSet())
    }
}
