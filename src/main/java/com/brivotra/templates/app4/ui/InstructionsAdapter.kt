/*
 * Feeds a ViewPager one inflated page_instruction page per string in pages, each filled by
 * showPost with the shared post and that string. The page view itself is the key object:
 * instantiateItem returns it, isViewFromObject compares by identity and destroyItem removes it.
 */
package com.brivotra.templates.app4.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.brivotra.templates.app4.Post
import com.brivotra.templates.app4.R

/**
 * One page per instruction, each showing the post with the page's text; the page's button hands
 * the page's position to [onNext].
 */
class InstructionsAdapter(
    private val context: Context,
    private val pages: List<String>,
    private val post: Post,
    private val onNext: (Int) -> Unit
) : PagerAdapter() {

    override fun getCount() = pages.size

    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(R.layout.page_instruction, container, false)
        showPost(page, post, pages[position])
        // The lambda captures this page's position, so onNext gets the index of the page whose
        // button was tapped.
        page.findViewById<View>(R.id.next).setOnClickListener { onNext(position) }
        // PagerAdapter needs instantiateItem to add the page itself, because inflate ran with
        // attachToRoot false.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) =
        container.removeView(page as View)
}
