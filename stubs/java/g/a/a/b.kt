// Stand-in for the spinning-wheel library's timer (the library is served by no registry here): it
// turns the wheel [d] on each tick, slowing down, and when it ends hands the item under the
// pointer to the wheel's listener.
package g.a.a

import android.os.CountDownTimer
import com.adefruandta.spinningwheel.SpinningWheelView
import kotlin.random.Random

class b(private val duration: Long, interval: Long) : CountDownTimer(duration, interval) {

    /** Degrees the first tick turns the wheel. */
    @JvmField
    var a = 0f

    @JvmField
    var d: SpinningWheelView? = null

    /** A random share of [a], so that where the wheel stops varies. */
    private val share = 0.5f + Random.nextFloat()

    override fun onTick(millisUntilFinished: Long) {
        d?.rotate(a * share * millisUntilFinished / duration)
    }

    override fun onFinish() {
        val wheel = d ?: return
        wheel.u = false
        wheel.listener?.a(wheel.pointedItem())
    }
}
