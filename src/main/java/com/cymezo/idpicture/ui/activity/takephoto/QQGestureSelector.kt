/*
 * Reacts to a tab position by refilling the shared gesture list with one of three Gestures groups
 * and then refreshing QQTakePhotoActivity's gesture adapter.
 */
package com.cymezo.idpicture.ui.activity.takephoto

import com.cymezo.idpicture.bean.photo.Gesture
import com.cymezo.idpicture.bean.photo.Gestures

internal class QQGestureSelector(
        private val list: MutableList<Gesture>,
        private val activity: QQTakePhotoActivity,
        private val gestures: Gestures
) : (Int) -> Unit {
        override fun invoke(position: Int) {
                list.clear()
                QQTakePhotoActivity.updateTab(activity, position)
                // Positions 0 and 1 pick the first two groups; any other value, including
                // negatives, gets the third group.
                when (position) {
                        0 -> list.addAll(gestures.firstGroup)
                        1 -> list.addAll(gestures.secondGroup)
                        else -> list.addAll(gestures.thirdGroup)
                }
                // The selection is reset after the list is refilled, so the redraw shows the new
                // group with nothing selected.
                activity.gestureAdapter.setSelectedPosition(-1)
                activity.gestureAdapter.notifyDataSetChanged()
        }
}
