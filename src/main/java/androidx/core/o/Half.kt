/*
 * Extension functions that turn Short, Float, String and Double values into android.util.Half.
 */
package androidx.core.o

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
fun Short.toHalf(): Half = Half.valueOf(this)
@RequiresApi(Build.VERSION_CODES.O)
fun Float.toHalf(): Half = Half.valueOf(this)
@RequiresApi(Build.VERSION_CODES.O)
fun String.toHalf(): Half = Half.valueOf(this)
/**
 * A Double is narrowed to Float first, then rounded to half precision.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Double.toHalf(): Half = Half.valueOf(toFloat())
