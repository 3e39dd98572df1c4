package app.main

import com.brivotra.templates.app4.Post

/** The arguments of InstallFragment: the post whose links it lists. */
class PostArgs(@JvmField val post: Post)
