package com.velratra.pro.mvi

/** 页面状态（MVI 的 State），各页面 Contract 的 State 实现它 */
interface UiState

/** 用户意图（MVI 的 Intent） */
interface UiIntent

/** 一次性副作用（MVI 的 Effect） */
interface UiEffect
