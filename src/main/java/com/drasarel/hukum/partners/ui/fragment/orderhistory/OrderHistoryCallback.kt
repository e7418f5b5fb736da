/*
 * Callback through which the order-history request reports either its parsed response or the
 * error.
 */
package com.drasarel.hukum.partners.ui.fragment.orderhistory

import com.drasarel.hukum.partners.data.model.OrderHistoryResponse

interface OrderHistoryCallback {
    fun onOrderHistoryFatched(orderHistoryResponse: OrderHistoryResponse)

    fun onOrderHstoryFatchedError(error: Throwable)
}
