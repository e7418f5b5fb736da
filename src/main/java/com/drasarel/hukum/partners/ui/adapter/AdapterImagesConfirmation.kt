/*
 * Shows a list of Images as thumbnails loaded with Glide, and tapping any thumbnail opens
 * FullScreenImageActivity. The list passed to the constructor becomes the backing list, and
 * onBindViewHolder reads it by position. updatedata swaps in a new list and redraws every row.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Images
import com.drasarel.hukum.partners.ui.activity.FullScreenImageActivity

class AdapterImagesConfirmation(
    private val mActivity: Activity,
    mList: ArrayList<Images>,
    val listener: onImageClickAction,
) :
    RecyclerView.Adapter<AdapterImagesConfirmation.MyViewHolder>() {

    /**
     * Holds the list reference from the constructor or from updatedata; the adapter reads it and
     * never changes its contents.
     */
    private var images: List<Images> = mList

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var image_item: AppCompatImageView? = itemView.findViewById(R.id.image_item)

    }


    interface onImageClickAction {

        fun onClickimage(
            image: String,
        )
    }






    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_layout_image_list, parent, false)
        )

    }





    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // The row layout must contain image_item, because the !! throws if findViewById found no
        // such view.
        Glide.with(mActivity).load(images[position].image).into(holder.image_item!!)


        holder.image_item!!.setOnClickListener {
            val intent = Intent(mActivity, FullScreenImageActivity::class.java)
            // The tapped item's image value is passed under the extra key "image", using the
            // position captured when this row was bound.
            intent.putExtra("image",images[position].image)
            mActivity.startActivity(intent)
        }



    }

    fun updatedata(images_: List<Images>) {
        images = images_
        // notifyDataSetChanged makes RecyclerView rebind every visible row against the new list.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return images.size
    }

}
