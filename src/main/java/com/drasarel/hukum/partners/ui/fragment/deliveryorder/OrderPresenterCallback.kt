/*
 * Declares the results an order presenter reports. Every method has an empty default body, so an
 * implementer overrides only the results it handles and the others are ignored.
 */
package com.drasarel.hukum.partners.ui.fragment.deliveryorder

import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.OrderList
import org.json.JSONException

interface OrderPresenterCallback
{
    fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {}
    fun onError(error: Throwable) {}
    // Lets an override of onAcceptOrder throw the checked JSONException and declares that
    // exception to Java callers.
    @Throws(JSONException::class)
    fun onAcceptOrder(response: MainResponse) {}
    fun onRejectOrder(createUserResponse: CreateUserResponse) {}
    fun onOrderPickedup(createUserResponse: CreateUserResponse) {}
    fun onUpdateItems(response: MainResponse) {}
    fun onSendItems(response: MainResponse) {}
    fun onOrderCancel(response: MainResponse) {}
    fun onErrorOrderCancel(error: Throwable) {}
    fun onAcceptError(error: Throwable) {}
    fun onRejectError(error: Throwable) {}


}
