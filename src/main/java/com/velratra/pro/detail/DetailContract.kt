package com.velratra.pro.detail

import com.velratra.pro.mvi.UiEffect
import com.velratra.pro.mvi.UiIntent
import com.velratra.pro.mvi.UiState
import com.velratra.pro.navroute.TimeData

/**
 * DetailScreen 的 MVI 契约：定义状态、意图和副作用
 */
object DetailContract {
    // （View State) 界面渲染所需的全部数据
    data class State(
        val timeId: String = "",                // 纪念日 ID
        val timeData: TimeData = TimeData(),    // 纪念日数据实体
        val daysDifference: Long = 0L,          // 与事件日期相差的天数
        val nextOccurrenceDays: Long? = null,   // 距离下次周期发生还剩天数
        val showDeleteDialog: Boolean = false   // 是否显示删除确认对话框
    ) : UiState

    // （View Intent) 用户在详情页的操作
    sealed class Intent : UiIntent {
        // 切换置顶状态
        data object TogglePinned : Intent()
        // 点击删除按钮，显示对话框
        data object RequestDelete : Intent()
        // 确认删除
        data object ConfirmDelete : Intent()
        // 取消删除
        data object DismissDeleteDialog : Intent()
        // 点击编辑
        data object NavigateToEdit : Intent()
    }

    // （Side Effect) 副作用：触发导航、显示通知等一次性动作
    sealed class Effect : UiEffect {
        // 返回
        data object NavigateBack : Effect()
        // 跳转编辑页
        data class NavigateToEdit(val timeId: String) : Effect()
        // 提示消息
        data class ShowToast(val message: String) : Effect()
    }
}
