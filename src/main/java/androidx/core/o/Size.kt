/*
 * Lets Size and SizeF be destructured, so val (w, h) = size gives width first, then height; keep
 * that order.
 */
package androidx.core.o

import android.os.Build
import android.util.Size
import android.util.SizeF
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP) operator fun Size.component1() = width
@RequiresApi(Build.VERSION_CODES.LOLLIPOP) operator fun Size.component2() = height
@RequiresApi(Build.VERSION_CODES.LOLLIPOP) operator fun SizeF.component1() = width
@RequiresApi(Build.VERSION_CODES.LOLLIPOP) operator fun SizeF.component2() = height
