package com.velratra.pro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.navigation.compose.rememberNavController
import com.velratra.pro.navroute.MyApp
import com.velratra.pro.ui.theme.TimehouseTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent() {
            // Created and remembered outside the theme, so recomposition keeps one controller,
            // which is handed to MyApp.
            val navController = rememberNavController()
            TimehouseTheme() {
                MyApp(navController)
            }
        }
    }
}
