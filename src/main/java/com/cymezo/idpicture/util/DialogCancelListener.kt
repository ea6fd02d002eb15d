package com.cymezo.idpicture.util

import com.cymezo.idpicture.validation.Validator

/**
 * Checks the amount typed into the recharge dialog, both live and on confirm.
 */
fun interface DialogCancelListener : Validator
