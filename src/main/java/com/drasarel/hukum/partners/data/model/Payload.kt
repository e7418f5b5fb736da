/*
 * Groups order, billing, store, delivery-person and item models with plain string values into one
 * holder object.
 */
package com.drasarel.hukum.partners.data.model

/**
 * Equality and copy span every constructor field; rows, store and storeAgent can't be reassigned,
 * yet both lists stay mutable. Amounts and distances are held as text.
 */
data class Payload (var data: Data,
                    var token: String,
                    var id: String,
                    var uuid: String,
                    var qtyUnitName:String,
                    var catName:String,
                    val rows : ArrayList<Item>,
                    val store: StoreSetting,
                    var storeCatName: String,
                    var selfDeliveryMinAmount: String,
                    var selfDeliveryMinKM: String,
                    var selfDeliveryExtKmCharge: String,
                    var deliveryPerson : ArrayList<DeliveryPerson>,
                    var billingDetail: BillingHistory,
                    var orderDetail: OrderDetail,
                    val storeAgent: ArrayList<StoreAgents>)
