// Stand-in for the spinning-wheel library that GameFragment was written against, which no registry
// here serves: a wheel of coloured, labelled sectors that WheelRotation turns.
package com.adefruandta.spinningwheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class SpinningWheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Told when the wheel stops, with the item under the pointer ([onStopRotation]). */
    interface OnRotationListener {
        fun onStopRotation(item: Any?)
        fun onRotation()
    }

    /** Set by the caller when it starts a spin. */
    @JvmField
    var onRotationListenerTicket = false

    /** True while a spin turns the wheel. */
    @JvmField
    var onRotation = false

    /** The timer of the running spin. */
    @JvmField
    var wheelRotation: CountDownTimer? = null

    private var items: List<String> = emptyList()
    var listener: OnRotationListener? = null

    /** Degrees the wheel is turned clockwise. */
    private var angle = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 40f }

    fun setItems(arrayRes: Int) {
        items = resources.getStringArray(arrayRes).toList()
        invalidate()
    }

    fun setOnRotationListener(listener: OnRotationListener) {
        this.listener = listener
    }

    fun rotate(degrees: Float) {
        angle = (angle + degrees) % 360f
        invalidate()
    }

    /** The item whose sector is under the pointer at the top of the wheel. */
    fun pointedItem(): String {
        val sweep = 360f / items.size
        val underPointer = ((270f - angle) % 360f + 360f) % 360f
        return items[min((underPointer / sweep).toInt(), items.size - 1)]
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        val radius = min(width, height) / 2f - 20f
        val cx = width / 2f
        val cy = height / 2f
        val sweep = 360f / items.size
        items.forEachIndexed { i, item ->
            paint.color = Color.HSVToColor(floatArrayOf(i * sweep, 0.5f, 1f))
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle + i * sweep, sweep, true, paint)
            val middle = Math.toRadians((angle + (i + 0.5f) * sweep).toDouble())
            paint.color = Color.BLACK
            canvas.drawText(item, cx + 0.65f * radius * cos(middle).toFloat(), cy + 0.65f * radius * sin(middle).toFloat(), paint)
        }
        canvas.drawCircle(cx, cy - radius, 12f, paint)
    }
}
