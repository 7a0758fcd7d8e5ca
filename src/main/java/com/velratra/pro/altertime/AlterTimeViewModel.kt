/*
 * Backs a screen that creates or edits one dated entry: the screen sends intents through
 * sendIntent, handleIntent turns each into a change of the single State flow, and one-time toasts
 * and back navigation go out through a buffered effect channel. The entry id from the navigation
 * arguments picks the mode at construction: the "nullId" marker starts a blank form dated today,
 * and any other id loads the stored entry from TimeRepository. Saving stores the target date as
 * the epoch second at the start of that day in the system zone, and loading turns that second back
 * into a date in the same zone.
 */
package com.velratra.pro.altertime

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.velratra.pro.data.TimeRepository
import com.velratra.pro.navroute.TimeData
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class AlterTimeViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "AlterTimeViewModel"
    }

    private val context = application.applicationContext
    /**
     * Built directly from the application context rather than injected, so every view model
     * instance reads and writes through its own repository object.
     */
    private val repository = TimeRepository(context)

    // "nullId" marks a new entry rather than an existing one being edited
    private val navTimeId: String = checkNotNull(savedStateHandle.get<String>("timeId"))

    private val _state = MutableStateFlow(AlterTimeContract.State())
    val state: StateFlow<AlterTimeContract.State> = _state.asStateFlow()

    /**
     * BUFFERED lets effects queue while no collector is active, and receiveAsFlow hands each
     * queued effect to only one collector.
     */
    private val _effect = Channel<AlterTimeContract.Effect>(Channel.BUFFERED)
    val effect: Flow<AlterTimeContract.Effect> = _effect.receiveAsFlow()

    init {
        initializeState()
    }

    /**
     * Each intent gets its own coroutine in viewModelScope, so the work stops when the view model
     * is cleared.
     */
    fun sendIntent(intent: AlterTimeContract.Intent) {
        viewModelScope.launch {
            handleIntent(intent)
        }
    }

    private suspend fun handleIntent(intent: AlterTimeContract.Intent) {
        when (intent) {
            is AlterTimeContract.Intent.UpdateName -> updateName(intent.name)
            is AlterTimeContract.Intent.UpdateInfor -> updateInfor(intent.infor)
            is AlterTimeContract.Intent.UpdateDate -> updateDate(intent.date)
            is AlterTimeContract.Intent.UpdateCategory -> _state.value = _state.value.copy(category = intent.category)
            is AlterTimeContract.Intent.UpdateRecurringType -> _state.value = _state.value.copy(recurringType = intent.type)
            is AlterTimeContract.Intent.Save -> saveData()
            is AlterTimeContract.Intent.RequestDelete -> _state.value = _state.value.copy(showDeleteDialog = true)
            is AlterTimeContract.Intent.ConfirmDelete -> confirmDelete()
            is AlterTimeContract.Intent.DismissDeleteDialog -> _state.value = _state.value.copy(showDeleteDialog = false)
            is AlterTimeContract.Intent.ShowDatePicker -> _state.value = _state.value.copy(showDatePicker = true)
            is AlterTimeContract.Intent.DismissDatePicker -> _state.value = _state.value.copy(showDatePicker = false)
        }
    }

    private fun initializeState() {
        when (navTimeId) {
            "nullId" -> {
                _state.value = AlterTimeContract.State(
                    timeId = "nullId",
                    isEditMode = false,
                    name = "",
                    targetDate = LocalDate.now(),
                    daysDifference = 0L
                )
            }
            else -> {
                // If no entry has this id, the state keeps the defaults of
                // AlterTimeContract.State().
                when(val timeData = repository.getTimeData(navTimeId)) {
                    null -> return
                    else -> {
                        val targetDate = Instant.ofEpochSecond(timeData.lastTime)
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate()

                        // pinned is copied from storage here and carried into every save; no
                        // intent in this class changes it.
                        _state.value = AlterTimeContract.State(
                            timeId = navTimeId,
                            isEditMode = true,
                            name = timeData.name,
                            infor = timeData.infor,
                            targetDate = targetDate,
                            daysDifference = calculateDaysDifference(targetDate),
                            category = timeData.category,
                            recurringType = timeData.recurringType,
                            pinned = timeData.pinned
                        )
                    }
                }
            }
        }
    }

    private fun updateName(name: String) {
        // Input longer than 15 characters is dropped without feedback, so the field keeps its
        // previous text.
        if (name.length <= 15) {
            _state.value = _state.value.copy(name = name)
        }
    }

    private fun updateInfor(infor: String) {
        // The 120-character limit counts untrimmed text; the trim happens only when saving.
        if(infor.length <= 120) {
            _state.value = _state.value.copy(infor = infor)
        }
    }

    private fun updateDate(date: LocalDate) {
        // The day count is recomputed together with the date so the two fields never disagree.
        _state.value = _state.value.copy(
            targetDate = date,
            daysDifference = calculateDaysDifference(date)
        )
    }

    private suspend fun saveData() {
        val currentState = _state.value

        when {
            // Validation sends a toast and returns before anything is written, so an empty or
            // too-long name never reaches the repository.
            currentState.name.isEmpty() -> {
                _effect.send(AlterTimeContract.Effect.ShowToast("请输入名称"))
                return
            }
            currentState.name.length > 15 -> {
                _effect.send(AlterTimeContract.Effect.ShowToast("名称限15字"))
                return
            }
        }

        val targetTimestamp = currentState.targetDate
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond()

        // saveTime is always the moment of this save, so editing an entry also replaces its
        // saveTime.
        val timeData = TimeData(
            name = currentState.name,
            infor = currentState.infor.trim(),
            saveTime = Instant.now().epochSecond,
            lastTime = targetTimestamp,
            category = currentState.category,
            recurringType = currentState.recurringType,
            pinned = currentState.pinned
        )

        if (currentState.isEditMode) {
            if (repository.updateTimeData(currentState.timeId, timeData)) {
                _effect.send(AlterTimeContract.Effect.ShowToast("修改成功"))
                _effect.send(AlterTimeContract.Effect.NavigateBack)
            } else {
                _effect.send(AlterTimeContract.Effect.ShowToast("修改失败"))
            }
        } else {
            // Switching the state to edit mode with the new id makes a second Save update this
            // entry rather than add another one.
            val newId = repository.addTimeData(timeData)
            _state.value = currentState.copy(
                timeId = newId,
                isEditMode = true
            )
            _effect.send(AlterTimeContract.Effect.ShowToast("添加成功"))
            _effect.send(AlterTimeContract.Effect.NavigateBack)
        }
    }

    private suspend fun confirmDelete() {
        val currentState = _state.value
        // A new entry has nothing stored yet, so there is nothing to delete.
        if (currentState.timeId == "nullId") return

        // The dialog is closed before the repository call, so it is also gone when the delete
        // fails.
        _state.value = currentState.copy(showDeleteDialog = false)

        if (repository.deleteTimeData(currentState.timeId)) {
            _effect.send(AlterTimeContract.Effect.ShowToast("删除成功"))
            _effect.send(AlterTimeContract.Effect.NavigateBack)
        } else {
            _effect.send(AlterTimeContract.Effect.ShowToast("删除失败"))
        }
    }

    /**
     * Returns the signed number of calendar days from today to the date, negative for past dates;
     * with today on the 10th, the 7th gives -3 and the 13th gives 3.
     */
    private fun calculateDaysDifference(
        date: LocalDate): Long {
        val today = LocalDate.now()
        return when {
            date.isEqual(today) -> 0L
            date.isBefore(today) -> -ChronoUnit.DAYS.between(date, today)
            else -> ChronoUnit.DAYS.between(today, date)
        }
    }
}
