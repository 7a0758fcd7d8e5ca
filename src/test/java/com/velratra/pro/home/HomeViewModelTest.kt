/*
 * Robolectric tests that build HomeViewModel directly on the test Application. They check when
 * default records are seeded and what a category filter shows. Each action is followed by idling
 * the main looper before the state is read.
 */
package com.velratra.pro.home

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velratra.pro.data.TimeRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repo = TimeRepository(app)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun shownCount(vm: HomeViewModel) = vm.state.value.timeDataMap.size

    @Test
    fun defaultsAreSeededOnlyIntoAnEmptyStore() {
        val first = HomeViewModel(app).also { idle() }
        // A fresh store gets three default records on the first load.
        assertEquals(3, shownCount(first))
        repo.getAllTimeData().keys.forEach { repo.deleteTimeData(it) }
        first.sendIntent(HomeContract.Intent.LoadData); idle()
        // Reloading after every record is deleted leaves the list empty, so the defaults are not
        // seeded again.
        assertEquals(0, shownCount(first))
        // A new ViewModel over the emptied store also shows nothing, so clearing records never
        // brings the defaults back.
        assertEquals(0, shownCount(HomeViewModel(app).also { idle() }))
    }

    @Test
    fun categoryWithoutRecordsShowsEmptyList() {
        val vm = HomeViewModel(app).also { idle() }
        vm.sendIntent(HomeContract.Intent.FilterByCategory("WORK")); idle()
        assertEquals(0, shownCount(vm))
        // The filter narrows only what is shown; all three stored records remain.
        assertEquals(3, repo.getAllTimeData().size)
    }
}
