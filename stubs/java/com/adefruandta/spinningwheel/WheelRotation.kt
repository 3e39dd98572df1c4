// Stand-in for the spinning-wheel library's timer (the library is served by no registry here): it
// turns the [wheel] on each tick, slowing down, and when it ends hands the item under the
// pointer to the wheel's listener.
package com.adefruandta.spinningwheel

import android.os.CountDownTimer
import kotlin.random.Random

class WheelRotation(private val duration: Long, interval: Long) : CountDownTimer(duration, interval) {

    /** Degrees the first tick turns the wheel. */
    @JvmField
    var maxAngle = 0f

    @JvmField
    var wheel: SpinningWheelView? = null

    /** A random share of [maxAngle], so that where the wheel stops varies. */
    private val share = 0.5f + Random.nextFloat()

    override fun onTick(millisUntilFinished: Long) {
        wheel?.rotate(maxAngle * share * millisUntilFinished / duration)
    }

    override fun onFinish() {
        val wheel = wheel ?: return
        wheel.onRotation = false
        wheel.listener?.onStopRotation(wheel.pointedItem())
    }
}
