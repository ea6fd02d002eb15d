/*
 * Holds a private history size limit of 16, readable only inside this object.
 */
package com.cymezo.idpicture.ui.activity.spec

object HistoryConstants {
    private const val MAX_HISTORY_SIZE = 16
}
