/*
 * Handles the confirming answer of the discard-retouch dialog. It records analytics, turns the
 * shared retouch flag in NewImages off, and copies the suit state into the activity. It then lays
 * out the seek bars for the chosen item.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.recordAnalyClick
import com.cymezo.idpicture.util.recordClick
import com.cymezo.idpicture.view.SeekLayout

private class DiscardRetouchYesAction(
    private val activity: PictureEditSaveActivity,
    private val seekItem: SeekItem
) {

    /**
     * Turns retouching off and rebuilds the seek layouts for the chosen item.
     */
    fun onDiscardConfirmed() {

        recordClick("268")
        recordAnalyClick("是否放弃精修美颜弹窗", "是")
        // This state is shared through NewImages, so the change is seen beyond this activity.
        NewImages.isTuring = false
        activity.isSuited = NewImages.isSuited
        // The chosen item's title is logged as a click on the edit page.
        recordAnalyClick("证件照编辑页", seekItem.title)
        // An item without children fills only the first layout and hides the second. Otherwise
        // children[0] and children[1] fill the two layouts in order, so children needs at least
        // two entries.
        if (seekItem.children == null) {
            activity.findViewById<SeekLayout>(R.id.secondSeekLayout).visibility = View.GONE
            activity.setupSeekLayout(
                activity.findViewById<SeekLayout>(R.id.firstSeekLayout),
                seekItem
            )
        } else {
            activity.findViewById<SeekLayout>(R.id.secondSeekLayout).visibility = View.VISIBLE
            activity.setupSeekLayout(
                activity.findViewById<SeekLayout>(R.id.firstSeekLayout),
                seekItem.children[0]
            )
            activity.setupSeekLayout(
                activity.findViewById<SeekLayout>(R.id.secondSeekLayout),
                seekItem.children[1]
            )
        }
    }
}
