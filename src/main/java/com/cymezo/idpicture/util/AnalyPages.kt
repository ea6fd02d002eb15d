package com.cymezo.idpicture.util

import android.view.View

/**
 * The page and click events of the refined-photo screens, sent like the others through
 * AnalyClicks: a page seen, a numbered click.
 */
fun analyPage(page: String?) = AnalyClicks.trackEvent(page)

fun clickEvent(type: String?) = AnalyClicks.trackEvent(type)

/* Click listeners that ignore a second tap in quick succession (View.clickDebounce). */

fun View.clicks(action: (View) -> Unit) = clickDebounce(action)

fun View.singleClick(onClick: (View) -> Unit) = clickDebounce(onClick)

fun View.onSingleClick(action: (View) -> Unit) = clickDebounce(action)

fun View.setDelayedClick(action: (View) -> Unit) = clickDebounce(action)
