/*
 * Describes one order with billing, drop address and line items; every field is mutable and
 * non-null.
 */
package com.drasarel.hukum.partners.data.model

import java.util.ArrayList

/**
 * Flags like selfPickup and the statuses stay raw, unparsed strings.
 */
data class OrderDetail(
    var id: String,
    var uuid: String,
    var orderNo: String,
    var orderDate: String,
    var paymentMode: String,
    var paymentStatus: String,
    var selfPickup: String,
    var storeBillDetails: StoreBillDetails,
    var orderStatus: String,
    var vendorStatus: String,
    var dropAddress: DropAddress,
    var orderRemarks: String,
    var order_items: ArrayList<Order_items>
)
