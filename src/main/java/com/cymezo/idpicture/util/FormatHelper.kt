/*
 * Formats prices stored as cents and converts date strings between two SimpleDateFormat patterns.
 * Both use the default locale, and parse failures become an empty string. DateFormatter and its
 * two aliases give Java screens static entry points that all forward here.
 */
package com.cymezo.idpicture.util

import com.cymezo.idpicture.config.AppConfig
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatHelper {

	@JvmOverloads
	fun formatPrice(price: Long, withDecimals: Boolean = true): String {
		return if (withDecimals) {
			DecimalFormat("######0.00").format((price / 100.0))
		} else if (price == 0L) {
			"0"
		} else {
			val value = BigDecimal.valueOf(price)
			value.divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
		}
	}

	fun convertDateFormat(src: String, srcFormat: String, dstFormat: String): String {
		val sourceFormat = SimpleDateFormat(srcFormat, Locale.getDefault())
		val targetFormat = SimpleDateFormat(dstFormat, Locale.getDefault())
		return try {
			targetFormat.format(sourceFormat.parse(src))
		} catch (e: ParseException) {
			Logger.log(e.localizedMessage)
			""
		}
	}

	/**
	 * Parses the input with TIME_UTC_TEXT, rewrites it with TIME_LOCAL_TEXT, parses that again and
	 * checks whether it is strictly after the current time.
	 */
	fun isDateInFuture(date: String): Boolean {
		val format = SimpleDateFormat(AppConfig.TIME_LOCAL_TEXT, Locale.getDefault())
		val now = Date(System.currentTimeMillis())
		val expectedDate = format.parse(convertDateFormat(date, AppConfig.TIME_UTC_TEXT, AppConfig.TIME_LOCAL_TEXT))
		return expectedDate.after(now)
	}
}

/**
 * Price (in cents) and date text for the Java screens; forwards to FormatHelper.
 */
object DateFormatter {

	@JvmStatic
	@JvmOverloads
	fun formatPrice(price: Long, withDecimals: Boolean = true): String = FormatHelper.formatPrice(price, withDecimals)

	@JvmStatic
	fun format(price: Long, withDecimals: Boolean): String = FormatHelper.formatPrice(price, withDecimals)

	fun format(price: Long): String = FormatHelper.formatPrice(price)

	@JvmStatic
	fun formatBalance(balance: Long): String = FormatHelper.formatPrice(balance)

	/**
	 * toLong truncates, so 12.9 is treated as 12 cents and formats as "0.12".
	 */
	fun formatMoney(balance: Number): String = FormatHelper.formatPrice(balance.toLong())

	fun formatAmount(price: Int, withDecimals: Boolean): String = FormatHelper.formatPrice(price.toLong(), withDecimals)

	@JvmStatic
	fun format(src: String, srcFormat: String, dstFormat: String): String =
		FormatHelper.convertDateFormat(src, srcFormat, dstFormat)

	@JvmStatic
	fun reformat(src: String, srcFormat: String, dstFormat: String): String =
		FormatHelper.convertDateFormat(src, srcFormat, dstFormat)
}

/**
 * Both aliases refer to the same object as DateFormatter, so they add no separate behaviour.
 */
typealias PriceFormatter = DateFormatter

typealias FormatUtil = DateFormatter
