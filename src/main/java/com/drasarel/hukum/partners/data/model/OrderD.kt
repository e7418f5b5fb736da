/*
 * Gson-mapped order summary; each field starts null, or zero for the item count, so keys missing
 * from the JSON stay unset.
 */
package com.drasarel.hukum.partners.data.model

import com.tellezo.data.network.model.order.Product
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderD {
    @SerializedName("n_items")
    var nItems = 0

    @SerializedName("bill_details")
    var billDetails: BillDetails? = null

    /**
     * Kept private so callers read it only through getProducts and cannot reassign the list.
     */
    @Expose
    private var products: List<Product>? = null

    @SerializedName("payment_details")
    var paymentDetails: PaymentDetails? = null

    @Expose
    var id: String? = null

    @Expose
    var status: String? = null


    @SerializedName("user_details")
    var userDetails: OrderItemUserDetails? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    fun getProducts(): List<Product>? {
        return products
    }

}
