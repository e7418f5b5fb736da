package com.drasarel.hukum.partners.ui.view.tooltipdialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small popup that shows a text next to an anchor view, with an arrow pointing at the anchor.
 * The content layout is inflated from contentView and the text goes into its text view. A tap
 * outside closes it; without a transparent overlay the screen behind is dimmed.
 */
class SimpleTooltip private constructor(private val builder: Builder) {

    private val popup = PopupWindow(builder.context)

    fun show() {
        val anchor = builder.anchorView ?: return
        val content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null)
        content.findViewById<TextView>(builder.textViewId)?.text = builder.text
        // The arrow is a triangle character in arrowColor, on the anchor's side of the content.
        val arrow = TextView(builder.context).apply {
            text = if (builder.gravity == Gravity.BOTTOM) "\u25B2" else "\u25BC"
            setTextColor(builder.arrowColor)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val root = LinearLayout(builder.context).apply {
            orientation = LinearLayout.VERTICAL
            if (builder.gravity == Gravity.BOTTOM) addView(arrow)
            addView(content)
            if (builder.gravity != Gravity.BOTTOM) addView(arrow)
        }
        popup.contentView = root
        popup.width = WindowManager.LayoutParams.WRAP_CONTENT
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(null)
        if (builder.animated) popup.animationStyle = android.R.style.Animation_Dialog
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xoff = (anchor.width - root.measuredWidth) / 2
        // showAsDropDown places the popup below the anchor; TOP moves it above.
        val yoff = if (builder.gravity == Gravity.TOP) -(anchor.height + root.measuredHeight) else 0
        popup.showAsDropDown(anchor, xoff, yoff)
        if (!builder.transparentOverlay) dimBehind(root)
    }

    private fun dimBehind(root: View) {
        val container = root.rootView
        val params = container.layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.3f
        (builder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(container, params)
    }

    fun dismiss() {
        popup.dismiss()
    }

    class Builder(val context: Context) {
        internal var layoutRes = 0
        internal var textViewId = 0
        internal var anchorView: View? = null
        internal var gravity = Gravity.BOTTOM
        internal var text: String = ""
        internal var animated = false
        internal var arrowColor = Color.BLACK
        internal var transparentOverlay = true

        fun contentView(layoutRes: Int, textViewId: Int) = apply { this.layoutRes = layoutRes; this.textViewId = textViewId }
        fun anchorView(view: View) = apply { anchorView = view }
        fun gravity(gravity: Int) = apply { this.gravity = gravity }
        fun text(text: String) = apply { this.text = text }
        fun animated(animated: Boolean) = apply { this.animated = animated }
        fun arrowColor(color: Int) = apply { arrowColor = color }
        fun transparentOverlay(transparent: Boolean) = apply { transparentOverlay = transparent }
        fun build() = SimpleTooltip(this)
    }
}
