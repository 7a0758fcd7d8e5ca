/*
 * Defines the state, user intents and one-off effects for a screen that edits a dated entry, built
 * on the shared MVI marker types. State holds the form fields plus flags for the date picker and
 * delete dialog. Intents either set one field, toggle those flags or ask to save or delete.
 * Effects carry back navigation and toast messages.
 */
package com.velratra.pro.altertime

import com.velratra.pro.mvi.UiEffect
import com.velratra.pro.mvi.UiIntent
import com.velratra.pro.mvi.UiState
import java.time.LocalDate

object AlterTimeContract {
    /**
     * Every field has a default, so State() is a blank form dated today, with category and
     * recurrence set to the fixed strings OTHER and NONE.
     */
    data class State(
        val timeId: String = "nullId",
        val isEditMode: Boolean = false,
        val name: String = "",
        val infor: String = "",
        val targetDate: LocalDate = LocalDate.now(),
        val daysDifference: Long = 0L,
        val category: String = "OTHER",
        val recurringType: String = "NONE",
        val pinned: Boolean = false,
        val showDatePicker: Boolean = false,
        val showDeleteDialog: Boolean = false
    ) : UiState

    sealed class Intent : UiIntent {
        data class UpdateName(val name: String) : Intent()
        data class UpdateInfor(val infor: String) : Intent()
        data class UpdateDate(val date: LocalDate) : Intent()
        data class UpdateCategory(val category: String) : Intent()
        data class UpdateRecurringType(val type: String) : Intent()
        data object Save : Intent()
        data object RequestDelete : Intent()
        data object ConfirmDelete : Intent()
        data object DismissDeleteDialog : Intent()
        data object ShowDatePicker : Intent()
        data object DismissDatePicker : Intent()
    }

    sealed class Effect : UiEffect {
        data object NavigateBack : Effect()
        data class ShowToast(val message: String) : Effect()
    }
}
