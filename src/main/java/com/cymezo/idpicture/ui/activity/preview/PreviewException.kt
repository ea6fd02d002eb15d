/*
 * Declares an unchecked exception type that carries no message or cause.
 */
package com.cymezo.idpicture.ui.activity.preview

class PreviewException : RuntimeException()
