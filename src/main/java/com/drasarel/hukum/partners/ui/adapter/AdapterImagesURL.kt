/*
 * Lists image URL strings with a delete icon on each, loading thumbnails with Glide and forwarding
 * taps to the OnClick listener. onBindViewHolder hands each string and its position to
 * ViewHolder.onBind. onBind decides what is visible and wires both click handlers. The caller owns
 * the list and replaces it through updatedate.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.drasarel.hukum.partners.R

class AdapterImagesURL(
    var items: ArrayList<String>,
    val mActivity: Activity,
    val listener: OnClick,
) : RecyclerView.Adapter<AdapterImagesURL.ViewHolder>() {


    interface OnClick {
        /**
         * Receives the position this row had when it was bound.
         */
        fun onDelete(position: Int)

        /**
         * Called on a tap anywhere in the row container, and carries no information about the
         * item.
         */
        fun onClick(
        )
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity).inflate(R.layout.row_layout_images, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.onBind(item, position)
    }



    fun updatedate(items_: ArrayList<String>) {
        // Replaces the reference, then notifyDataSetChanged rebinds every row, so the positions
        // later given to onDelete follow the new list.
        items = items_
        notifyDataSetChanged()
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rl_image = view.findViewById<RelativeLayout>(R.id.rl_image)
        val img_image = view.findViewById<ShapeableImageView>(R.id.img_image)
        val img_delete = view.findViewById<ImageView>(R.id.img_delete)


        fun onBind(item: String, position: Int) {
            // An empty string keeps its row but hides both the image and the delete icon, so that
            // row can only raise onClick.
            if(item != ""){

                Glide.with(mActivity).load(item).into(img_image)

                img_image.visibility = View.VISIBLE
                img_delete.visibility = View.VISIBLE

            }
            else{
                img_image.visibility = View.GONE
                img_delete.visibility = View.GONE
            }

            // The container listener is set on every bind, even for hidden-image rows, so a tap on
            // any row reaches onClick.
            rl_image.setOnClickListener{
                listener.onClick()
            }
            img_delete.setOnClickListener{
                listener.onDelete(position)
            }

        }
    }



}
