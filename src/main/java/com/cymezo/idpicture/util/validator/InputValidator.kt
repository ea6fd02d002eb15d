package com.cymezo.idpicture.util.validator

import com.cymezo.idpicture.validation.Validator

/**
 * A validator for the text typed into an input dialog.
 */
fun interface InputValidator : Validator
