/*
 * Integer tags passed as the type of onRechargeInfo, separating a fetched account from a newly
 * connected one.
 */
package com.cymezo.idpicture.util

object AccountAction {
  const val TYPE_FETCH = 0
  const val TYPE_CONNECT = 1
}
