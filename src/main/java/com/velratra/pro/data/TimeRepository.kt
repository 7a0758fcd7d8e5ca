/*
 * Keeps all event records as one JSON-encoded map from string id to TimeData under a single
 * SharedPreferences key, and computes day distances from their epoch-second timestamps. Every read
 * decodes the whole map and every write goes through saveAll, which re-encodes the full map and
 * overwrites the key, so add, update and delete are each a full read-modify-write. Unreadable
 * stored JSON is logged and treated as an empty map. Import replaces everything stored, export
 * returns the stored string as is, and initDefaultData seeds records only when the key is absent.
 * The day math uses the system default zone and today's local date.
 */
package com.velratra.pro.data

import android.content.Context
import android.util.Log
import com.velratra.pro.navroute.EventCategory
import com.velratra.pro.navroute.RecurringType
import com.velratra.pro.navroute.SharedPreferencesHelper
import com.velratra.pro.navroute.TimeData
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * 时间记录数据仓库
 */
class TimeRepository(context: Context) {

    companion object {
        private const val TAG = "TimeRepository"
        private const val TIME_DATA_KEY = "timeDatafile"

        /**
         * ignoreUnknownKeys lets stored or imported JSON carry fields TimeData does not declare
         * without failing the decode.
         */
        private val json = Json {
            ignoreUnknownKeys = true
        }

        /** 计算距离某个时间戳的天数 */
        fun calculateDaysDifference(timestamp: Long): Long {
            // Epoch seconds become a local date in the system zone, so the time of day is dropped
            // before counting.
            val targetDate = Instant.ofEpochSecond(timestamp).atZone(ZoneId.systemDefault()).toLocalDate()
            val today = LocalDate.now()
            return when {
                targetDate.isEqual(today) -> 0
                // Past dates give negative counts: three days ago gives -3, tomorrow gives 1,
                // today gives 0.
                targetDate.isBefore(today) -> -ChronoUnit.DAYS.between(targetDate, today)
                else -> ChronoUnit.DAYS.between(today, targetDate)
            }
        }

        /**
         * 计算重复事件的下一次发生天数。
         * - YEARLY: 今年此时间点
         * - MONTHLY: 本月此时间点
         * - NONE: 返回 null（不适用）
         */
        fun calculateNextOccurrenceDays(timestamp: Long, recurringType: RecurringType): Long? {
            // Non-recurring records have no next occurrence, so callers get null instead of a
            // count.
            if (recurringType == RecurringType.NONE) return null
            val zone = ZoneId.systemDefault()
            val targetDate = Instant.ofEpochSecond(timestamp).atZone(zone).toLocalDate()
            val today = LocalDate.now()

            // 目标日期未过，直接计算
            if (!targetDate.isBefore(today)) {
                // A target of today or later is returned as its plain distance even for recurring
                // types, so today gives 0 here.
                return ChronoUnit.DAYS.between(today, targetDate)
            }

            return when (recurringType) {
                RecurringType.YEARLY -> {
                    // 计算今年的同一日期
                    val thisYearDate = targetDate.withYear(today.year)
                    // Today counts as already passed here: a past target whose month and day match
                    // today's moves to next year, giving 365 or 366 days instead of 0.
                    val nextYearDate = if (thisYearDate.isBefore(today) || thisYearDate.isEqual(today)) {
                        // 今年已经过了，算明年
                        targetDate.withYear(today.year + 1)
                    } else {
                        thisYearDate
                    }
                    ChronoUnit.DAYS.between(today, nextYearDate)
                }
                RecurringType.MONTHLY -> {
                    // 计算本月的同一日期
                    val thisMonthDate = targetDate.withYear(today.year).withMonth(today.monthValue)
                    // withMonth clamps the target's day to the current month's length; a day on or
                    // before today moves to next month.
                    val nextMonthDate = if (thisMonthDate.isBefore(today) || thisMonthDate.isEqual(today)) {
                        // Restores the target's day after clamping: target day 31 in a 28-day
                        // month clamps to 28, plusMonths gives day 28 of a 31-day month, and
                        // min(31, 31) puts it back on 31.
                        thisMonthDate.plusMonths(1).let { it.withDayOfMonth(minOf(targetDate.dayOfMonth, it.lengthOfMonth())) }
                    } else {
                        thisMonthDate
                    }
                    ChronoUnit.DAYS.between(today, nextMonthDate)
                }
                else -> null
            }
        }
    }

    /**
     * All records share one store named timeHouse and one key inside it.
     */
    private val spHelper = SharedPreferencesHelper(context, "timeHouse")

    /** 获取所有时间记录 */
    fun getAllTimeData(): Map<String, TimeData> {
        // No stored string means no records yet, so an empty map is returned without decoding.
        val jsonStr = spHelper.getString(TIME_DATA_KEY) ?: return emptyMap()
        return try {
            json.decodeFromString(MapSerializer(String.serializer(), TimeData.serializer()), jsonStr)
        } catch (e: Exception) {
            Log.e(TAG, "\u7459\uff46\u703d\u93c3\u5815\u68ff\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6: ${e.message}")
            // A decode failure also reads as empty, so the next write will overwrite the
            // unreadable value with only the new data.
            emptyMap()
        }
    }

    /** 按分类获取 */
    fun getTimeDataByCategory(category: EventCategory?): Map<String, TimeData> {
        val all = getAllTimeData()
        return if (category == null) all
        else all.filterValues { EventCategory.fromString(it.category) == category }
    }

    /** 获取单条记录 */
    fun getTimeData(timeId: String): TimeData? = getAllTimeData()[timeId]

    /** 新增记录 */
    fun addTimeData(timeData: TimeData): String {
        // saveTime is always restamped to the current epoch second, whatever the caller passed.
        val newData = timeData.copy(saveTime = Instant.now().epochSecond)
        val chars = ('A'..'Z') + ('a'..'z')
        // Shuffling the 52 letters and taking eight gives an id of eight distinct letters.
        val timeId = chars.shuffled().take(8).joinToString("")
        val current = getAllTimeData().toMutableMap()
        current[timeId] = newData
        saveAll(current)
        Log.d(TAG, "添加时间记录成功: id=$timeId")
        return timeId
    }

    /** 更新记录 */
    fun updateTimeData(timeId: String, timeData: TimeData): Boolean {
        val current = getAllTimeData().toMutableMap()
        if (!current.containsKey(timeId)) {
            Log.w(TAG, "\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6: \u93b5\u53e5\u7b09\u9352?id=$timeId")
            return false
        }
        // Replaces the record as given; unlike addTimeData, saveTime is not restamped.
        current[timeId] = timeData
        saveAll(current)
        Log.d(TAG, "更新时间记录成功: id=$timeId")
        return true
    }

    /** 删除记录 */
    fun deleteTimeData(timeId: String): Boolean {
        val current = getAllTimeData().toMutableMap()
        // remove returns null for an unknown id, which reports false and skips saving.
        if (current.remove(timeId) == null) {
            Log.w(TAG, "\u9352\u72bb\u6ace\u6fb6\u8fab\u89e6: \u93b5\u53e5\u7b09\u9352?id=$timeId")
            return false
        }
        saveAll(current)
        Log.d(TAG, "删除时间记录成功: id=$timeId")
        return true
    }

    /** 初始化默认数据（仅首次） */
    fun initDefaultData() {
        // Checks only that the key exists, not that it decodes, so any stored value, even an empty
        // map, stops seeding.
        if (spHelper.getString(TIME_DATA_KEY) != null) return
        val defaultData = mapOf(
            "ErsBntas" to TimeData(
                name = "新中国成立",
                saveTime = 1767196800L,
                lastTime = -639129600L,
                category = "ANNIVERSARY"
            ),
            "GrsBstas" to TimeData(
                name = "距离2026年春节",
                saveTime = 1771257600L,
                lastTime = 1771257600L,
                category = "HOLIDAY",
                recurringType = "YEARLY"
            ),
            "TrsBdtas" to TimeData(
                name = "距离2026年",
                saveTime = 1767196800L,
                lastTime = 1767196800L,
                category = "LIFE"
            )
        )
        saveAll(defaultData)
        Log.d(TAG, "初始化默认数据完成")
    }

    /** 保存全部数据到 SharedPreferences */
    private fun saveAll(data: Map<String, TimeData>) {
        // Encodes the entire map and replaces the key, so callers must pass every record they want
        // kept.
        val jsonStr = json.encodeToString(MapSerializer(String.serializer(), TimeData.serializer()), data)
        spHelper.saveString(TIME_DATA_KEY, jsonStr)
    }

    /** 导出 JSON */
    fun exportJson(): String = spHelper.getString(TIME_DATA_KEY, "{}") ?: "{}"

    /** 从 JSON 导入 */
    fun importFromJson(rawJson: String): Int {
        // On success the imported map replaces all stored records and its size is returned; any
        // decode failure returns -1 and leaves the store unchanged.
        return try {
            val data = json.decodeFromString(MapSerializer(String.serializer(), TimeData.serializer()), rawJson)
            saveAll(data)
            data.size
        } catch (e: Exception) {
            Log.e(TAG, "导入失败: ${e.message}")
            -1
        }
    }
}
