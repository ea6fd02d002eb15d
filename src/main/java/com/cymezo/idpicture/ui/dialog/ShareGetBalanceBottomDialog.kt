/*
 * Bottom popup offering to share to a chat group or to moments, with date text based on Saturdays.
 * onCreate shows this week's Saturday as a date. When text is non-empty, it also fills a hidden
 * period label and an explanation line, part of which is colored by highlightText. Each share row
 * logs a click, runs its caller-set callback if any, then dismisses.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.clickDebounced
import com.cymezo.idpicture.util.trackClick
import com.lxj.xpopup.core.BottomPopupView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ShareGetBalanceBottomDialog(val activity: Context,val text : String) : BottomPopupView(activity) {
    /**
     * Read when the row is tapped, so it can be set any time before then; when null, the tap only
     * logs and dismisses.
     */
    var actionWechat : (() -> Unit)? = null
    var actionCircle : (() -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share_balance
    }

    /**
     * 根据当前时间计算是第几周。
     */
    private fun getSundayNum() :Int{
        var first: String = "2023-02-25"
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.CHINA
        )
        val calendar: Calendar = Calendar.getInstance(Locale.CHINESE)
        // Moves the calendar to the Saturday of the current week while keeping the current time of
        // day, so the difference below is measured from that instant.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
        val lastDate: Date = calendar.getTime()
        val difference = lastDate.time - simpleDateFormat.parse(first).time
        var interval = 1
        if (difference > 0) {
            // Whole weeks are truncated: a difference of 20 days gives 20 / 7 = 2, so interval is
            // 3; a difference of zero or less leaves it at 1.
            interval += (difference / (1000 * 60 * 60 * 24 * 7)).toInt()
        }
        return interval
    }
    /**
     * 根据当前时间计算本周六的日期。
     */
    private fun getSundayToDate():String{
        var last = ""
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.CHINA
        )
        val calendar: Calendar = Calendar.getInstance(Locale.CHINESE)
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
        val lastDate: Date = calendar.getTime()
        last = simpleDateFormat.format(lastDate)
        return  last
    }

    /**
     * 判断今天是否为周六。
     */
    private fun isSunday():Boolean{
        val c: Calendar = Calendar.getInstance(Locale.CHINESE)
        c.add(Calendar.DATE, 0)
        return c[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY
    }

    override fun onCreate() {
        super.onCreate()
        val tvTime = findViewById<TextView>(R.id.txtTime)
        isSunday()
        tvTime.text = getSundayToDate()
        val tvExpiryDate : TextView = findViewById<TextView>(R.id.timed).also {
            it.visibility = View.GONE
        }
        if(text.isNotEmpty()){
            // One less than getSundayNum, which equals the number of whole weeks counted since the
            // start date.
            tvExpiryDate.text = "第${getSundayNum() - 1}期 : 已结束"
            val str1 = StringBuilder()
            str1.append("\t\t\t活动说明：")
            str1.append("${text}")
            // The prefix puts the first "：" at index 7, so the highlight starts at 8 and runs to
            // just past the first "。" in text, or to its end when it has none.
            val startIndex = (str1.indexOf("。")+1).takeIf { it > 0 } ?: str1.length
            // The fixed prefix always contains "：", so this is always 8.
            val startIndex1 = (str1.indexOf("：")+1).takeIf { it<=str1.length } ?: 0
            findViewById<TextView>(R.id.t2).text = highlightText(activity,str1.toString(), "", "#FF6447",startIndex1,startIndex)
        }
        findViewById<TextView>(R.id.txt_cancel).clickDebounced {
            "周六分享免费领拍照金弹窗".trackClick("取消")
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.reCircle).clickDebounced {
            "周六分享免费领拍照金弹窗".trackClick("朋友圈")
            actionCircle?.invoke()
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.reWechat).clickDebounced {
            "周六分享免费领拍照金弹窗".trackClick("群聊")
            actionWechat?.invoke()
            dismiss()
        }
    }
    /**
     * Colors the half-open range [startIndex, endIndex) of text with the parsed color. The range
     * must lie within text, with start not past end; onCreate's indices meet this, since any "。"
     * in the appended text sits at index 8 or later.
     */
    fun highlightText(
        context: Context,
        text: String,
        target: String,
        color: String,
        startIndex: Int,
        endIndex: Int
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(text)
        val colorSpan = ForegroundColorSpan(Color.parseColor(color))
        spannableStringBuilder.setSpan(
            colorSpan,
            startIndex ,
            endIndex ,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }
}
