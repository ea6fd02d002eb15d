/*
 * Wraps a ComplianceTestActivity as a no-argument callback that calls its refreshTest when
 * invoked.
 */
package com.cymezo.idpicture.ui.activity.compliancecheck

internal class ComplianceTestRefreshAction(
    private val activity: ComplianceTestActivity
) : () -> Unit {
    private fun refresh() {
        activity.refreshTest()
    }

    override fun invoke() = refresh()
}
