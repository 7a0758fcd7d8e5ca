/*
 * Builds the app's navigation graph with a home screen and two screens that each take a timeId
 * path argument, and animates every change of screen with a horizontal slide. MyApp hands each
 * screen lambdas bound to the controller, never the controller itself. The navigateTo helpers
 * build route strings that must fit the patterns that the matching screenNav functions register.
 * Pushing a screen slides it in from the right and the old one out to the left; popping does the
 * reverse.
 */
package com.velratra.pro.navroute

import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument

import com.velratra.pro.altertime.AlterTimeRoute
import com.velratra.pro.detail.DetailRoute
import com.velratra.pro.home.HomeRoute

/**
 * Start destination. It has no argument, so it is the only route reachable without a timeId.
 */
const val HOME_ROUTE = "home"
const val DETAIL_ROUTE = "detail"
const val ALTER_ROUTE = "alter"
/**
 * Argument name shared by both route patterns and both navArgument declarations; the "{timeId}"
 * placeholder only binds when the two names agree.
 */
const val TIME_ID = "timeId"

/**
 * Length in milliseconds of every slide tween in this file.
 */
private const val ANIM_DURATION = 200

@Composable
fun MyApp(navController: NavHostController) {
    // Each screenNav call registers one destination. The lambdas are method references on
    // navController, so screens trigger navigation without knowing route strings.
    NavHost(
        navController = navController,
        startDestination = HOME_ROUTE
    ) {
        //首页
        homeScreenNav(toDetail = navController::navigateToDetail,
            toAlterTime = navController::navigateToAlterTime)
        //详情页
        detailScreenNav(
            onBackUp = navController::popBackStack,
            toAlterTime = navController::navigateToAlterTime)
        //编辑/新增
        alterTimeScreenNav(onBackUp = navController::popBackStack)
    }
}

//首页
fun NavGraphBuilder.homeScreenNav(
    toDetail: (String) -> Unit,
    toAlterTime: (String) -> Unit
) {
    // Home leaves to the left when another screen is pushed and comes back from the left when that
    // screen is popped, so it moves opposite to the screen being shown.
    composable(route = HOME_ROUTE,
        enterTransition = {
            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        exitTransition = {
            // 首页向左滑出相同距离
            slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        popEnterTransition = {
            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        popExitTransition = {
            slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth }, // 向右滑出
                animationSpec = tween(ANIM_DURATION))
        }
    ) {
        // Both callbacks take a timeId that becomes the last path segment of the target route.
        HomeRoute(toDetail, toAlterTime)
    }
}

//去往详情页
fun NavController.navigateToDetail(timeId: String) {
    // For example, timeId "42" gives "detail/42", which matches the pattern "detail/{timeId}" with
    // timeId = "42".
    navigate("${DETAIL_ROUTE}/$timeId")
}

//详情页
fun NavGraphBuilder.detailScreenNav(
    onBackUp: () -> Unit,
    toAlterTime: (String) -> Unit
) {
    // The argument is typed as a string, so the value reaches the back stack entry unconverted.
    composable(route = "${DETAIL_ROUTE}/{$TIME_ID}",
        arguments = listOf(navArgument(TIME_ID) { type = NavType.StringType }),
        enterTransition = {
            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        exitTransition = {
            // 详情页向左滑出
            slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth }, // 向左滑出
                animationSpec = tween(ANIM_DURATION))
        },
        popEnterTransition = {
            // 返回详情页时，详情页从左侧滑入
            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }, // 从左侧滑入
                animationSpec = tween(ANIM_DURATION))
        },
        popExitTransition = {
            // 当从详情页返回首页时，详情页滑出
            slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth }, // 向右滑出
                animationSpec = tween(ANIM_DURATION))
        }
    ) {
        // Detail gets the pop callback for going back and can open the alter screen with a timeId
        // of its own.
        DetailRoute(onBackUp, toAlterTime)
    }
}

//去往修改/新增
fun NavController.navigateToAlterTime(timeId: String) {
    // For example, timeId "42" gives "alter/42", which matches "alter/{timeId}" below.
    navigate("${ALTER_ROUTE}/$timeId")
}

//修改/新增
fun NavGraphBuilder.alterTimeScreenNav(onBackUp: () -> Unit) {
    // Uses the same four slides as the detail screen, so it enters from the right and leaves to
    // the right when popped.
    composable(route = "${ALTER_ROUTE}/{$TIME_ID}",
        arguments = listOf(navArgument(TIME_ID) { type = NavType.StringType }),
        enterTransition = {
            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        exitTransition = {
            slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        popEnterTransition = {
            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth },
                animationSpec = tween(ANIM_DURATION))
        },
        popExitTransition = {
            slideOutHorizontally(
                targetOffsetX = { fullWidth -> fullWidth },// 返回时向右滑出，与进入的方向相对应
                animationSpec = tween(ANIM_DURATION)
            )
        }) {
        AlterTimeRoute(onBackUp)
    }
}
