/*
 * Reads InstructionsFragment's post from a navigation Bundle under the key "post". It fails with
 * IllegalArgumentException when the post is absent.
 */
package com.brivotra.templates.app4.ui.navigation

import android.os.Bundle
import com.brivotra.templates.app4.Post

/** The arguments of InstructionsFragment: the required, non-null post. */
class InstructionsFragmentArgs(val post: Post) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InstructionsFragmentArgs {
            // The Bundle needs the app's class loader to find Post's CREATOR when it unparcels the
            // argument.
            bundle.classLoader = Post::class.java.classLoader
            val post = bundle.getParcelable<Post>("post")
                ?: throw IllegalArgumentException("Required argument \"post\" is missing or null")
            return InstructionsFragmentArgs(post)
        }
    }
}
