/*
 * Formats and parses timestamps: durations as HH:mm:ss, epoch milliseconds as UTC text, and UTC
 * text back to local text or epoch milliseconds with an optional whole-hour offset clamped to ±11.
 * Each method builds a new SimpleDateFormat per call, so the one shared instance holds no
 * formatter state between calls. Parse failures are printed and turned into an empty string or 0
 * instead of being thrown.
 */
package com.cymezo.idpicture.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 时间、日期相关工具类
 *
 */
class TimeUtils private constructor() {
    private val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    private val LOCAL_FORMAT = "yyyy-MM-dd HH:mm"

    /**
     * 毫秒时长格式化为HH:mm:ss
     */
    fun formatDuration(milliSeconds: Long): String {
        // Hours are not wrapped at 24, and minutes and seconds are what remains after whole hours
        // and minutes, so 3723000 ms gives 01:02:03 and 90000000 ms gives 25:00:00.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        )
    }

    /**
     * 时间戳转utc时间
     * @param time  当前时间
     * @return utc时间
     */
    fun formatUtc(time: Long? = null): String {
        val simpleDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // A null time falls back to the current moment.
        return simpleDateFormat.format(time?.let { Date(it) }?: Date())
    }

    /**
     * utc时间转本地时间
     * @param utcTime  utc时间
     * @param offSet 时区偏移小时数
     * @param string 时间格式
     * @return 本地时间
     */
    fun convertUtcToLocal(utcTime: String, offSet: Int? = null, string: String? = UTC_FORMAT): String {
        val utcSimpleDataFormat = SimpleDateFormat(string, Locale.getDefault())
        utcSimpleDataFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val date = utcSimpleDataFormat.parse(utcTime)
            val localSimpleDataFormat = SimpleDateFormat(string, Locale.getDefault())
            when {
                // Offsets beyond 11 hours are clamped, so 14 becomes GMT+11 and -12 becomes
                // GMT-11, while a null offset uses the device zone.
                offSet != null && offSet >= 0 -> { localSimpleDataFormat.timeZone = TimeZone.getTimeZone("GMT+${Math.min(offSet, 11)}") }
                offSet != null && offSet < 0 -> { localSimpleDataFormat.timeZone = TimeZone.getTimeZone("GMT${Math.max(-11, offSet)}") }
                else -> { localSimpleDataFormat.timeZone = TimeZone.getDefault()}
            }
            return localSimpleDataFormat.format(date.time)
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return ""
    }

    /**
     * 格式化时间
     * @param time  当前时间
     * @param string 时间格式
     * @return 格式化时间
     */
    fun formatTime(time: Long, string: String? = "yyyy_MM_dd_HHmmssZ"): String {
        val simpleDateFormat = SimpleDateFormat(string)
        return simpleDateFormat.format(Date(time))
    }

    /**
     * utc时间转时间戳
     * @param utcTime  utc时间
     * @param offSet 时区偏移小时数
     * @return 时间戳
     */
    fun parseUtc(utcTime: String, offSet: Int? = null): Long {
        val utcSimpleDataFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
        utcSimpleDataFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            // With an offset, the text is read as wall time in that zone instead of UTC, so
            // 2020-01-01T08:00:00 with offset 8 gives the instant of midnight UTC.
            offSet?.let {
                when {
                    it >= 0 -> { utcSimpleDataFormat.timeZone = TimeZone.getTimeZone("GMT+${Math.min(it, 11)}") }
                    it < 0 -> { utcSimpleDataFormat.timeZone = TimeZone.getTimeZone("GMT${Math.max(-11, it)}") }
                    else -> { utcSimpleDataFormat.timeZone = TimeZone.getDefault()}
                }
            }
            val date = utcSimpleDataFormat.parse(utcTime)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return 0
    }

    /**
     * 毫秒转分钟数，再加一
     */
    fun toMinuteIndex(milliSeconds: Long): Int {
        // Truncates to whole minutes and then adds one, so 0 to 59999 ms gives 1 and 60000 ms
        // gives 2.
        return TimeUnit.MILLISECONDS.toMinutes(milliSeconds).toInt() + 1
    }

    /**
     * The instance is created on first access to this holder, and the private constructor leaves
     * instance as the only way to get one.
     */
    private object SingletonHolder {
        val holder = TimeUtils()
    }

    companion object {
        val instance = SingletonHolder.holder
    }


}
