/*
 * Builds the post list in onCreate from parallel resources: titles, descriptions, drawables whose
 * names contain "image_", and one links array per post named post_N_links. onViewCreated shows the
 * list in a recycler whose item click opens the post description with the chosen post. A separate
 * button opens the game screen. posts is filled once per fragment instance, before any view
 * exists.
 */
package com.brivotra.templates.app4.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.brivotra.templates.app4.Post
import com.brivotra.templates.app4.R
import com.brivotra.templates.app4.ui.PostsAdapter
import com.brivotra.templates.app4.ui.databinding.FragmentMainBinding

class MainFragment : Fragment() {

    private val binding: FragmentMainBinding by lazy {
        FragmentMainBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val titles = resources.getStringArray(R.array.titles)
        val descriptions = resources.getStringArray(R.array.descriptions)
        val images = mutableListOf<Int>()

        // Collect the ids of all drawables named "image_*"
        val drawables = R.drawable::class.java.fields
        if (drawables.isNotEmpty()) {
            for (field in drawables) {
                val name = field.name
                if (name.contains("image_")) {
                    val id = field.getInt(null)
                    images.add(id)
                }
            }
        }
        // Sorted by numeric id value, and imageIds[i] is paired with titles[i], so that pairing
        // depends on this order.
        val imageIds = images.sorted()

        // Ids start at 1: title index 0 becomes post 1 and reads "post_1_links". Descriptions and
        // images need at least as many entries as titles, or indexing throws.
        for ((i, title) in titles.withIndex()) {
            val id = i + 1
            val image = imageIds[i]
            val description = descriptions[i]
            val linksName = "post_${id}_links"
            val intArrayRes =
                resources.getIdentifier(linksName, "array", activity?.packageName)
            val links = resources.getStringArray(intArrayRes).toList()
            val post = Post(id, image, title, description, links)
            posts.add(post)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        with(binding) {
            // The click lambda receives the tapped Post and passes it to the description screen
            // under the key "post".
            recycler.adapter = PostsAdapter(requireContext(), posts) { post ->
                val args = Bundle().apply {
                    putParcelable("post", post)
                }
                findNavController().navigate(
                    R.id.action_mainFragment_to_postDescriptionFragment,
                    args
                )
            }

            playGame.setOnClickListener {
                findNavController().navigate(R.id.action_mainFragment_to_gameFragment, null)
            }
        }
    }

    /**
     * Initialized when the fragment is constructed, so it exists before onCreate adds to it.
     */
    val posts: MutableList<Post> = mutableListOf()
}
