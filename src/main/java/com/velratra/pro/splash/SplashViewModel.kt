/*
 * Counts down 1.5 seconds from construction, then sets navigateToHome, which SplashScreen observes
 * to leave the splash. Cancelling the timer in onCleared keeps it from firing after the view model
 * is gone.
 */
package com.velratra.pro.splash

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SplashViewModel : ViewModel() {
    private val _timeLeft = MutableStateFlow(0L)
    val navigateToHome = MutableStateFlow(false)
    private var timer: CountDownTimer? = null

    init {
        delayToNext()
    }

    private fun delayToNext(time: Long = 1500L) {
        timer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds left, rounded up, so 1500 ms gives 1500 / 1000 + 1 = 2.
                _timeLeft.value = millisUntilFinished / 1000 + 1
            }

            override fun onFinish() {
                toNextPage()
            }
        }
        timer?.start()
    }

    private fun toNextPage() {
        navigateToHome.value = true
    }

    override fun onCleared() {
        timer?.cancel()
    }
}
