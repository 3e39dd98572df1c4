package app.databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.adefruandta.spinningwheel.SpinningWheelView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/** The views of layout fragment_install. */
class FragmentInstallBinding(@JvmField val root: FrameLayout, @JvmField val recycler: RecyclerView)

/** The views of layout fragment_game. */
class FragmentGameBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val spin: MaterialButton,
    @JvmField val text1: MaterialTextView,
    @JvmField val text2: MaterialTextView,
    @JvmField val text3: MaterialTextView,
    @JvmField val wheel: SpinningWheelView
)
