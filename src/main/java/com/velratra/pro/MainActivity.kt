/*
 * Hosts the app's Compose content. On create it turns on edge-to-edge drawing, then inside the
 * theme shows the splash route until its callback fires, after which it swaps in the navigation
 * graph driven by a nav controller remembered across recompositions.
 */
package com.velratra.pro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.compose.rememberNavController
import com.velratra.pro.navroute.MyApp
import com.velratra.pro.splash.SplashRoute
import com.velratra.pro.ui.theme.TimehouseTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // The controller is created before the splash ends, so the one instance passed to
            // MyApp already exists when the flag flips.
            val navController = rememberNavController()
            TimehouseTheme {
                // The splash shows once per start, outside the NavHost, so back from home never
                // returns to it.
                var splashDone by rememberSaveable { mutableStateOf(false) }
                if (splashDone) MyApp(navController) else SplashRoute(toHome = { splashDone = true })
            }
        }
    }
}
