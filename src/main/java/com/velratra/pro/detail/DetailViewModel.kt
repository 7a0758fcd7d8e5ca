/*
 * Holds the detail screen state for one time entry, whose id is read from saved state under
 * "timeId". The entry is loaded once from init and again after a successful pin toggle, and each
 * load replaces the whole state with the entry and two day counts from TimeRepository. UI actions
 * arrive through sendIntent: some only flip the delete-dialog flag, while others write through the
 * repository and then report results through a buffered effect channel.
 */
package com.velratra.pro.detail

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.velratra.pro.data.TimeRepository
import com.velratra.pro.navroute.RecurringType
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * 详情页 ViewModel
 *
 * 负责：
 * - 加载时间数据并计算天数差异和下次提醒日期
 * - 处理用户操作（编辑导航、删除等）
 * - 处理置顶/取消置顶
 */
class DetailViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "DetailViewModel"
    }

    private val context: Context = application.applicationContext
    private val repository = TimeRepository(context)

    /**
     * checkNotNull throws IllegalStateException while the view model is being built if the route
     * gave no "timeId", so later methods use the id without a null check.
     */
    private val navTimeId: String = checkNotNull(savedStateHandle.get<String>("timeId"))

    private val _state = MutableStateFlow(DetailContract.State())
    val state: StateFlow<DetailContract.State> = _state.asStateFlow()

    // 使用 Channel 实现一次性副作用（Toast、导航）
    private val _effect = Channel<DetailContract.Effect>(Channel.BUFFERED)
    /**
     * receiveAsFlow gives each effect to only one collector, so a toast or navigation is consumed
     * once rather than replayed.
     */
    val effect: Flow<DetailContract.Effect> = _effect.receiveAsFlow()

    init {
        loadData()
    }

    /**
     * 处理用户意图（公开入口）
     * 在 ViewModel 作用域下启动协程
     */
    fun sendIntent(intent: DetailContract.Intent) {
        // Each intent runs in its own coroutine in viewModelScope, so unfinished work is cancelled
        // when the view model is cleared.
        viewModelScope.launch { handleIntent(intent) }
    }

    /**
     * 意图分发（内部实现）
     */
    private suspend fun handleIntent(intent: DetailContract.Intent) {
        when (intent) {
            is DetailContract.Intent.NavigateToEdit -> {
                _effect.send(DetailContract.Effect.NavigateToEdit(navTimeId))
            }

            is DetailContract.Intent.TogglePinned -> togglePinned()

            is DetailContract.Intent.RequestDelete -> {
                _state.value = _state.value.copy(showDeleteDialog = true)
            }

            is DetailContract.Intent.ConfirmDelete -> confirmDelete()

            is DetailContract.Intent.DismissDeleteDialog -> {
                _state.value = _state.value.copy(showDeleteDialog = false)
            }
        }
    }

    /**
     * 加载时间数据
     * 从 Repository 获取数据，计算天数差异和下次提醒日期
     */
    fun loadData() {
        val data = repository.getTimeData(navTimeId)
        if (data == null) return

        val dayDiff = TimeRepository.calculateDaysDifference(data.lastTime)
        val recurringType = RecurringType.fromString(data.recurringType)
        val nextDays = TimeRepository.calculateNextOccurrenceDays(data.lastTime, recurringType)

        // A fresh State is built instead of a copy, so showDeleteDialog and any other field return
        // to the defaults of DetailContract.State.
        _state.value = DetailContract.State(
            timeId = navTimeId,
            timeData = data,
            daysDifference = dayDiff,
            nextOccurrenceDays = nextDays
        )

        Log.d(TAG, "加载详情: id=$navTimeId, days=$dayDiff, next=$nextDays")
    }

    /**
     * 确认删除
     * 删除数据后按序发送 Toast 反馈和 NavigateBack 导航效果
     */
    private suspend fun confirmDelete() {
        val success = repository.deleteTimeData(navTimeId)
        // The dialog is closed whether or not the delete worked, and this happens before any
        // effect is sent.
        _state.value = _state.value.copy(showDeleteDialog = false)

        if (success) {
            // The toast is sent before NavigateBack, and the channel keeps that order for the
            // collector.
            _effect.send(DetailContract.Effect.ShowToast("删除成功"))
            _effect.send(DetailContract.Effect.NavigateBack)
        } else {
            _effect.send(DetailContract.Effect.ShowToast("删除失败"))
        }
    }

    /**
     * 切换置顶状态
     * 数据更新后通过 Effect 反馈用户操作结果
     */
    private suspend fun togglePinned() {
        val current = _state.value.timeData
        val newPinned = !current.pinned
        val updated = current.copy(pinned = newPinned)
        val success = repository.updateTimeData(navTimeId, updated)

        if (success) {
            // Reloading pulls the saved entry back into state, which also resets showDeleteDialog
            // through the full State rebuild.
            loadData()
            _effect.send(DetailContract.Effect.ShowToast(if (newPinned) "已置顶" else "已取消置顶"))
        } else {
            _effect.send(DetailContract.Effect.ShowToast("操作失败"))
        }
    }

}
