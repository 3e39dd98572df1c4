package com.brivotra.templates.app4.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivotra.templates.app4.Post
import com.brivotra.templates.app4.R

/**
 * Shows each post as its image, title and description; a tap hands the post to [onClick].
 */
class PostsAdapter(
    private val context: Context,
    private val posts: List<Post>,
    private val onClick: (Post) -> Unit
) : RecyclerView.Adapter<PostsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_post, parent, false))

    override fun getItemCount() = posts.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val post = posts[position]
        // The description doubles as the text here. InstructionsAdapter passes page text to
        // showPost instead.
        showPost(holder.itemView, post, post.description)
        // The listener is replaced on every bind, so a reused holder reports its current post.
        holder.itemView.setOnClickListener { onClick(post) }
    }
}

/**
 * Fills the views of layout item_post: the post's image and title, and [text] below them.
 */
fun showPost(view: View, post: Post, text: String) {
    // The view must hold image, title and description; if findViewById gives null for any of them,
    // the call throws NullPointerException. page_instruction therefore needs these ids as well as
    // item_post.
    view.findViewById<ImageView>(R.id.image).setImageResource(post.image)
    view.findViewById<TextView>(R.id.title).text = post.title
    view.findViewById<TextView>(R.id.description).text = text
}
