/*
 * Callback interface through which order details or an error are delivered.
 */
package com.tellezo.ui.activity.orderdetails

import com.drasarel.hukum.partners.data.model.MyOrderDetails

interface OrderDetailsPresenterCallback {
    fun onGetOrderDetails(orders: MyOrderDetails)
    fun onError(t: Throwable)
}
