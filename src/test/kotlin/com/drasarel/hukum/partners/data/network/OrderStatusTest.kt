/*
 * Checks that accepting an order moves it from one order filter to another on the test server. The
 * order is fetched from the new-orders filter (vendorStatus 1, 6, 7 or 8) and accepted with
 * vendorStatus 2. It must then be listed under 2 and no longer under the new-orders filter.
 */
package com.drasarel.hukum.partners.data.network

import com.drasarel.hukum.partners.TestServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderStatusTest {

    @Test
    fun anAcceptedOrderLeavesTheNewListForTheAcceptedOne() {
        TestServer.start().reset()
        TestServer.signIn()
        val api = APIClient.getAPIClient()
        // first throws if no listed order has vendorStatus 1, so the test fails before it sends
        // any accept.
        val order = api.getOrder("""{"vendorStatus":[1,6,7,8]}""", 0, 30).blockingFirst().payload.first { it.vendorStatus == 1 }

        api.acceptOrder(order.uuid, hashMapOf("vendorStatus" to 2)).blockingFirst()

        assertTrue(api.getOrder("""{"vendorStatus":2}""", 0, 30).blockingFirst().payload.any { it.uuid == order.uuid })
        assertFalse(api.getOrder("""{"vendorStatus":[1,6,7,8]}""", 0, 30).blockingFirst().payload.any { it.uuid == order.uuid })
    }
}
