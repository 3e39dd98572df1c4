/*
 * Backs a RecyclerView with one inflated item_link row per string in links, in list order. Rows
 * are recycled, so each bind overwrites both the text and the click listener with those of the
 * row's current position.
 */
package app

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.darksib.backpack.mod.R

/**
 * Shows each link by its file name; a tap hands the name to [onClick].
 */
class PostLinksAdapter(
    private val context: Context,
    private val links: List<String>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<PostLinksAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The cast requires item_link's root view to be a TextView, or it throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_link, parent, false) as TextView)

    override fun getItemCount() = links.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val name = links[position]
        holder.text.text = name
        holder.text.setOnClickListener { onClick(name) }
    }
}
