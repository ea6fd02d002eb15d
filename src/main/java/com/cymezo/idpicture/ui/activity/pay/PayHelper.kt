/*
 * Declares a class with no members or constructor parameters.
 */
package com.cymezo.idpicture.ui.activity.pay

class PayHelper
