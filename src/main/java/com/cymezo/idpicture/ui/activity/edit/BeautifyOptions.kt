/*
 * Holds a fixed list of beautify controls and derives a map of the keys that take values, each
 * starting at 0. The eye entry is a group with an empty key whose two children carry the real
 * keys, so buildKeyMap flattens that nesting and does not put the group's own key in the map.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R

object BeautifyOptions {

    private val options = listOf(
        BeautifyItem(R.drawable.icon_beaufity_thin, "瘦脸", "facelift", 0, 5),
        BeautifyItem(R.drawable.icon_beautify_white, "美白", "skinwhite", 0, 5),
        BeautifyItem(R.drawable.icon_beautify_soft, "磨皮", "skinsoft", 0, 5),
        BeautifyItem(
            R.drawable.icon_beautify_eye, "眼睛", "", 0, 5, listOf(
                BeautifyItem(R.drawable.icon_beautify_eye, "左眼", "leyelarge", 0, 5),
                BeautifyItem(R.drawable.icon_beautify_eye, "右眼", "reyelarge", 0, 5)
            )
        ),
        BeautifyItem(R.drawable.icon_beautify_mouth, "嘴巴", "mouthlarge", 0, 5),
        BeautifyItem(R.drawable.icon_beautify_coseye, "美瞳", "coseye", 0, 5)
    )

    fun getOptions() = options

    /**
     * Maps every leaf option key to 0; options with children contribute their children's keys instead.
     */
    fun buildKeyMap(): HashMap<String, Int> {
        val ret = HashMap<String, Int>()
        for (option in options) {
            // Only one level is walked, so a child that has children of its own would be added
            // under its own key.
            if (option.children == null) {
                ret[option.key] = 0
            } else {
                for (child in option.children) {
                    ret[child.key] = 0
                }
            }
        }
        return ret
    }
}
