package com.brivotra.templates.app4

import android.os.Parcel
import android.os.Parcelable

/**
 * One post of the main list: its 1-based id, its image drawable, its texts and the names of the
 * asset files it offers for download.
 */
class Post(
    val id: Int,
    val image: Int,
    val title: String,
    val description: String,
    val links: List<String>
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes go in the same order that createFromParcel reads them back: id, image, title,
     * description, links.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(image)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeStringList(links)
    }

    companion object CREATOR : Parcelable.Creator<Post> {
        /**
         * The !! asserts hold for parcels written by writeToParcel, since every field it writes is
         * non-null.
         */
        override fun createFromParcel(source: Parcel) = Post(
            source.readInt(), source.readInt(), source.readString()!!, source.readString()!!,
            source.createStringArrayList()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Post>(size)
    }
}
