/*
 * Dispatches each DetailContract effect it collects to a caller-supplied callback, either
 * toAlterTime or onBackUp, or to context.showToast.
 */
package com.velratra.pro.detail

import android.content.Context
import com.velratra.pro.altertime.showToast
import kotlinx.coroutines.flow.FlowCollector

class DetailEffectCollector(
    private val toAlterTime: (String) -> Unit,
    private val onBackUp: () -> Unit,
    private val context: Context
) : FlowCollector<DetailContract.Effect> {
    /**
     * Each effect is handled inline, so the collecting flow waits until the chosen callback
     * returns before delivering the next one.
     */
    override suspend fun emit(value: DetailContract.Effect) {
        when (value) {
            is DetailContract.Effect.NavigateToEdit -> toAlterTime(value.timeId)
            is DetailContract.Effect.NavigateBack -> onBackUp()
            is DetailContract.Effect.ShowToast -> context.showToast(value.message)
        }
    }
}
