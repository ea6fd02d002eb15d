/*
 * Row type numbers that OrderAdapter uses for its header and empty rows.
 */
package com.cymezo.idpicture.ui.activity.order

const val HEADER_TYPE = 2
const val EMPTY_TYPE = 3
