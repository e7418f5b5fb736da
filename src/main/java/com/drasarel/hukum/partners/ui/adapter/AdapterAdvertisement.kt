/*
 * Binds each advertisement to a row showing its image, a type label, a top or bottom placement, a
 * formatted publish date, city, category and an active switch. onCreateViewHolder inflates a row
 * whose MyViewHolder looks up its views once. onBindViewHolder fills them and sends delete, edit
 * and switch events to the onAdvertisementClickAction listener given to the constructor. The only
 * state the methods share is the advertisements list, which updatedata replaces before a full
 * refresh.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.AdvertisementList
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Lists advertisements. mList is only the starting list, and updatedata swaps in a new one. Every
 * row reads advertisements at its bound position, both when binding and when a click fires.
 */
class AdapterAdvertisement(private val mActivity: Activity, mList: ArrayList<AdvertisementList>, val listener: onAdvertisementClickAction) :
    RecyclerView.Adapter<AdapterAdvertisement.MyViewHolder>() {
    private var advertisements: List<AdvertisementList> = mList

    /**
     * Every view reference is nullable, so an id missing from the layout gives null. The bind code
     * guards most views with ?. but uses !! on img_advertise and img_delete, so those two must
     * exist in row_layout_advertisement.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_edit: TextView?
        var itemTitle: MaterialTextView?
        var itemcategory: MaterialTextView? = itemView.findViewById(R.id.itemcategory)
        var itemposition: MaterialTextView? = itemView.findViewById(R.id.itemposition)
        var itemdate: MaterialTextView? = itemView.findViewById(R.id.itemdate)
        var itemcity: MaterialTextView?
        var img_advertise: AppCompatImageView?
        var img_delete: ImageView?
        var sw_state: SwitchCompat?

        init {
            txt_edit = itemView.findViewById(R.id.txt_edit)
            itemcity = itemView.findViewById(R.id.itemcity)
            itemTitle = itemView.findViewById(R.id.itemTitle)
            img_advertise = itemView.findViewById(R.id.img_advertise)
            img_delete = itemView.findViewById(R.id.img_delete)
            sw_state = itemView.findViewById(R.id.sw_state)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.row_layout_advertisement, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Glide loads the image asynchronously into the holder's view, tied to mActivity's
        // lifecycle.
        Glide.with(mActivity).load(advertisements[position].advertiseImage).into(holder.img_advertise!!)
        // Only type codes "3" to "6" set a label; for any other code, or null, this method leaves
        // itemTitle's text untouched.
        if (advertisements[position].type.equals("3")) {
            holder.itemTitle?.setText("Normal")
        }
        if (advertisements[position].type.equals("4")) {
            holder.itemTitle?.setText("Category")
        }
        if (advertisements[position].type.equals("5")) {
            holder.itemTitle?.setText("Item")
        }
        if (advertisements[position].type.equals("6")) {
            holder.itemTitle?.setText("Date")
        }
        // Position "1" shows Top; every other value, including null, shows Bottom.
        if (advertisements[position].position.equals("1")) {
            holder.itemposition?.setText("Top")
        } else {
            holder.itemposition?.setText("Bottom")
        }

        // Both a null value and the literal text "null" leave the date empty.
        holder.itemdate?.setText("")
        if (advertisements[position].publishDate != null && advertisements[position].publishDate != "null") {
            // The input pattern expects an ISO-8601 timestamp with milliseconds, where the
            // trailing 'Z' is matched as literal text. The output keeps only day, month and year.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val outputFormat = SimpleDateFormat("dd/MM/yyyy")
            try {
                val publishDate = inputFormat.parse(advertisements[position].publishDate)
                holder.itemdate?.setText(outputFormat.format(publishDate))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        // A missing city or category passes null, which clears the text.
        holder.itemcity?.setText(advertisements[position].city?.name)
        holder.itemcategory?.setText(advertisements[position].itemCategory?.catName)
        // A recycled holder still carries the previous row's listener; drop it before setting the state
        holder.sw_state?.setOnCheckedChangeListener(null)
        // The state is set while no listener is attached, so restoring it for this row doesn't
        // report a change to onClickstatus.
        holder.sw_state?.isChecked = advertisements[position].isActive
        // Each click looks up advertisements[position] when it fires, using the position captured
        // at this bind.
        holder.img_delete!!.setOnClickListener {
            listener.onClickdelete(advertisements[position])
        }
        holder.sw_state?.setOnCheckedChangeListener { buttonView, isChecked ->
            listener.onClickstatus(advertisements[position], isChecked)

        }
        holder.txt_edit?.setOnClickListener {
            listener.onClickedit(advertisements[position])
        }

    }

    /**
     * Replaces the list reference and redraws every row; there is no per-item diff, so no change
     * animations run.
     */
    fun updatedata(advertisements: List<AdvertisementList>) {
        this.advertisements = advertisements
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return advertisements.size
    }

    /**
     * Implemented by the host. Each callback gets the advertisement of the row that fired, and
     * onClickstatus also gets the switch's new checked state.
     */
    interface onAdvertisementClickAction {
        fun onClickdelete(advertise: AdvertisementList)
        fun onClickstatus(advertise: AdvertisementList, ischecked: Boolean)
        fun onClickedit(advertise: AdvertisementList)
    }

}
