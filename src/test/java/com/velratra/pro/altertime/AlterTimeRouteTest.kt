/*
 * Robolectric tests for the add and edit form reached from home. They cover rejecting an empty
 * name, the length caps on name and remark, saving the chosen category, repeat and date, and
 * deleting from the edit screen. Each test launches through the shared launchHome or openDetail
 * helpers, which set the package-level scenario that @After closes.
 */
package com.velratra.pro.altertime

import androidx.compose.ui.semantics.SemanticsProperties.EditableText
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.velratra.pro.detail.*
import com.velratra.pro.navroute.TimeData
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // 日期选择器要一块常见手机大小的屏幕
class AlterTimeRouteTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * scenario!! throws if a test never launched, so every test must go through launchHome or
     * openDetail.
     */
    @After fun close() = scenario!!.close()

    private fun openAdd() {
        rule.launchHome(emptyMap())
        rule.onNodeWithContentDescription("添加").performClick()
    }

    /**
     * Requiring a set-text action as well as the label text picks the input field, not a title or
     * button carrying the same words.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun emptyNameShowsToastAndStoresNothing() {
        openAdd()
        click("保存")
        assertEquals("请输入名称", getTextOfLatestToast())
        // repo() reads the same prefs the form writes, so an empty map means nothing was stored.
        assertEquals(emptyMap<String, TimeData>(), repo().getAllTimeData())
    }

    @Test fun nameOver15AndRemarkOver120AreNotTaken() {
        openAdd()
        for ((label, max) in listOf("名称" to 15, "备注" to 120)) {
            field(label).performTextInput("字".repeat(max))
            // Once a field is at its cap, a further character is dropped, leaving exactly 15 or
            // 120 characters.
            field(label).performTextInput("多")
            assertEquals("字".repeat(max), field(label).fetchSemanticsNode().config[EditableText].text)
        }
    }

    @Test fun addStoresChosenCategoryRepeatAndDateThenGoesBack() {
        val today = LocalDate.now()
        // Picks the 1st of this month, or the 2nd when today is the 1st, so the chosen date always
        // differs from today.
        val date = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        openAdd()
        field("名称").performTextInput("生日")
        click("工作")
        click("每月")
        click("选择日期")
        // 日历格的无障碍文字形如 "Tuesday, December 1, 2026"
        click(date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy")))
        click("确定")
        click("保存")
        val saved = TimeData(name = "生日", lastTime = epoch(date), category = "WORK", recurringType = "MONTHLY")
        // saveTime is zeroed before comparing because the stored value is set when saving and
        // differs from run to run.
        assertEquals(listOf(saved), repo().getAllTimeData().values.map { it.copy(saveTime = 0) })
        rule.onNodeWithContentDescription("添加").assertExists()
    }

    @Test fun deleteFromEditScreenRemovesRecordAndGoesBack() {
        rule.openDetail(TimeData(name = "考试"))
        rule.onNodeWithContentDescription("编辑").performClick()
        rule.onNodeWithContentDescription("删除").performClick()
        click("确认")
        assertEquals(emptyMap<String, TimeData>(), repo().getAllTimeData())
        // Leaving the edit screen is checked by the 编辑 text being gone.
        rule.onNodeWithText("编辑").assertDoesNotExist()
    }
}
