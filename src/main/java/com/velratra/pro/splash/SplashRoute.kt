/*
 * Draws the splash screen and passes control to the caller's toHome callback once SplashViewModel
 * sets navigateToHome to true. SplashRoute only forwards its callback to SplashScreen.
 * SplashScreen takes its view model from viewModel(), so the same instance and countdown survive
 * recomposition within the hosting owner.
 */
package com.velratra.pro.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velratra.pro.R

@Composable
fun SplashRoute(
    toHome: () -> Unit = {},
) {
    SplashScreen(toHome)
}

@Composable
fun SplashScreen(
    toHome: () -> Unit = {},
    model: SplashViewModel = viewModel()
) {

    val isNavigateToHome by model.navigateToHome.collectAsState()

    if (isNavigateToHome) {
        // Keyed on a constant, this effect runs toHome once after the flag turns true, and later
        // recompositions do not launch it again.
        LaunchedEffect(true) {
            toHome()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // 顶部 Logo
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 60.dp)
                .align(Alignment.TopCenter)
        ) {
            // The logo side equals the box width, so a 360dp wide box gives a 360dp square and the
            // second image gets 0.6 of that, 216dp.
            val logoSize = maxWidth * 1f // 可根据比例调整 Logo 大小
            Image(
                painter = painterResource(id = R.drawable.dc),
                contentDescription = "Logo",
                modifier = Modifier
                    .size(logoSize),
                contentScale = ContentScale.Fit
            )
            // This image overlays the logo in the same box and is centered in it rather than at
            // the top start.
            Image(
                painter = painterResource(id = R.drawable.zj),
                contentDescription = "Center Image",
                modifier = Modifier
                    .padding(top = 26.dp)
                    .size(logoSize * 0.6f)
                    .align(Alignment.Center),
                contentScale = ContentScale.Fit
            )
        }
    }
}
