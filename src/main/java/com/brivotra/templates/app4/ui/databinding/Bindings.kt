/*
 * Hand-made view bindings: each companion inflate builds its layout without a parent and wraps the
 * views it finds in it. The caller must attach root itself.
 */
package com.brivotra.templates.app4.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brivotra.templates.app4.R

/** The views of layout fragment_main. */
class FragmentMainBinding(val root: View, val recycler: RecyclerView, val playGame: Button) {
    companion object {
        fun inflate(inflater: LayoutInflater): FragmentMainBinding {
            val root = inflater.inflate(R.layout.fragment_main, null, false)
            // If fragment_main lacks recycler or play_game, findViewById gives null and passing it
            // to these non-null parameters throws.
            return FragmentMainBinding(root, root.findViewById(R.id.recycler), root.findViewById(R.id.play_game))
        }
    }
}

/** Layout fragment_instructions, whose root is the pager. */
class FragmentInstructionsBinding(val root: ViewPager, val pager: ViewPager) {
    companion object {
        fun inflate(inflater: LayoutInflater): FragmentInstructionsBinding {
            val pager = inflater.inflate(R.layout.fragment_instructions, null, false) as ViewPager
            // root and pager are the same ViewPager object, so the layout's root must be a
            // ViewPager or the cast above throws ClassCastException.
            return FragmentInstructionsBinding(pager, pager)
        }
    }
}
