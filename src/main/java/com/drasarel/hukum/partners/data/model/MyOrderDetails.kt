package com.drasarel.hukum.partners.data.model

/**
 * Answer of GET /store/order-detail.
 */
data class MyOrderDetails(
    val orders: OrderD
)
