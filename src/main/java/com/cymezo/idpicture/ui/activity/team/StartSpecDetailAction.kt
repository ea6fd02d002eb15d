/*
 * Invoking this callable with an optional_infos value opens NewSpecDetailActivity through the
 * activity's launchActivity, passing the activity's spec, its custom flag, the given info and the
 * team id as extras.
 */
package com.cymezo.idpicture.ui.activity.team

import android.content.Intent

import com.cymezo.idpicture.bean.optional_infos
import com.cymezo.idpicture.ui.activity.spec.NewSpecDetailActivity

class StartSpecDetailAction(
    private val activity: TeamDetailActivity
) : (optional_infos) -> Unit {
    override fun invoke(info: optional_infos) {
        startSpecDetail(info)
    }

    private fun startSpecDetail(info: optional_infos) {
        // The custom value is copied from this activity's own intent and is 0 when that extra is
        // absent.
        activity.launchActivity(
            Intent(activity, NewSpecDetailActivity::class.java)
                .putExtra("SPEC", activity.spec)
                .putExtra("custom", activity.intent.getIntExtra("custom", 0))
                .putExtra("create_group", info)
                .putExtra("teamid", activity.teamGroup?.id)
        )
    }
}
