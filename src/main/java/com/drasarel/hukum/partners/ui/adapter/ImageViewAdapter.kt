/*
 * Shows a list of image strings, one per row, and loads each one into the row's ImageView through
 * Glide, with the bottle drawable as both placeholder and error image.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R

import java.util.ArrayList

class ImageViewAdapter(var context : Context,imagelist : ArrayList<String>):RecyclerView.Adapter<ImageViewAdapter.ImageHolder>() {
    /**
     * Reassigning this list does not notify the adapter, so a notify call is needed before the new
     * list appears.
     */
    var imageLists = imagelist
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val v =LayoutInflater.from(parent.context).inflate(R.layout.row_layout_image_view,parent,false)
        return ImageHolder(v)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {

         val url = imageLists.get(position)
         // Glide requests are tied to the constructor context, while rows are inflated from the
         // parent's context.
         Glide.with(context)
            .load(url)
            .placeholder(R.drawable.bottle)
            .error(R.drawable.bottle)
            .into(holder.image)

    }

    override fun getItemCount(): Int {
        return imageLists.size
    }
    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var image: ImageView = itemView.findViewById(R.id.image)
    }
}
