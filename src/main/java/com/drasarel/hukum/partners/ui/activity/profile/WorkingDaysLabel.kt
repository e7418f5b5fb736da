package com.drasarel.hukum.partners.ui.activity.profile

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drasarel.hukum.partners.R

/**
 * The submit of a working-days sheet with its seven day boxes, Sunday first as
 * showweeklyDialog looks them up: shows the chosen day names (or the prompt when none is ticked) in
 * label and gives the Monday-first flags.
 */
fun showWorkingDays(context: Context, sundayFirst: List<CheckBox>, label: TextView): ArrayList<Boolean> {
    val checked = (sundayFirst.drop(1) + sundayFirst[0]).map { it.isChecked }
    val names = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
        .filterIndexed { i, _ -> checked[i] }
    if (names.isNotEmpty()) {
        label.setTextColor(ContextCompat.getColor(context, R.color.grayText))
        label.text = names.joinToString(",")
    } else {
        val prompt = SpannableString(context.getString(R.string.select_working_days))
        prompt.setSpan(UnderlineSpan(), 0, prompt.length, 0)
        label.setTextColor(ContextCompat.getColor(context, R.color.color_blue))
        label.text = prompt
    }
    return ArrayList(checked)
}
