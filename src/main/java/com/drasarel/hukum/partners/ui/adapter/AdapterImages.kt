/*
 * Shows picked image URIs as thumbnails, each with a delete button. A null entry binds a row with
 * both image and delete hidden, while its container still reports taps through onClick. The host
 * owns items, handles onClick and onDelete, and passes a changed list to updatedate.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.drasarel.hukum.partners.R

class AdapterImages(var items: ArrayList<Uri?>, val mActivity: Activity, val listener: OnClick) :
    RecyclerView.Adapter<AdapterImages.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.row_layout_images, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updatedate(items_: ArrayList<Uri?>) {
        this.items = items_
        notifyDataSetChanged()
    }

    interface OnClick {
        fun onClick()
        fun onDelete(position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rl_image: RelativeLayout
        val img_image: ShapeableImageView
        val img_delete: ImageView

        init {
            rl_image = view.findViewById(R.id.rl_image)
            img_image = view.findViewById(R.id.img_image)
            img_delete = view.findViewById(R.id.img_delete)
        }

        /**
         * Both branches set both visibilities, so a recycled row never keeps the other case's
         * state.
         */
        fun onBind(item: Uri?, position: Int) {
            if (item != null) {
                // Glide loads the URI off the main thread, tied to mActivity's lifecycle.
                Glide.with(mActivity).load(item)
                    .into(img_image)
                img_image.visibility = View.VISIBLE
                img_delete.visibility = View.VISIBLE
            } else {
                img_image.visibility = View.GONE
                img_delete.visibility = View.GONE
            }

            rl_image.setOnClickListener { listener.onClick() }
            // onDelete receives the index this row had when bound. It matches items only as long
            // as every change to the list goes through updatedate.
            img_delete.setOnClickListener { listener.onDelete(position) }
        }
    }
}
