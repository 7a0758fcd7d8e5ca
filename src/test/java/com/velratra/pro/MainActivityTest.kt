/*
 * Robolectric UI tests for the launch flow through the real MainActivity. The splash is recognised
 * by its two images' content descriptions, and home by its 添加 button. The second test advances the
 * main looper past the splash timer and then checks that the splash is replaced rather than
 * stacked.
 */
package com.velratra.pro

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnSplash() {
        composeRule.onNodeWithContentDescription("Logo").assertIsDisplayed()
        composeRule.onNodeWithContentDescription("Center Image").assertIsDisplayed()
    }

    @Test
    fun splashLeadsToHomeOnce() {
        // SplashViewModel's 1.5 s CountDownTimer runs on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Lets Compose recompose after the looper jump, so navigation to home shows before the
        // assertions run.
        composeRule.waitForIdle()
        composeRule.onNodeWithContentDescription("Logo").assertDoesNotExist()
        composeRule.onNodeWithContentDescription("添加").assertIsDisplayed()
        // Back from home leaves the app instead of returning to the splash.
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        // isFinishing is the proof: had a splash destination stayed under home, back would have
        // popped to it and the activity would keep running.
        assertTrue(composeRule.activity.isFinishing)
    }
}
