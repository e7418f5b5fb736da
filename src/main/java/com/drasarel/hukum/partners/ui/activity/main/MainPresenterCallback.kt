/*
 * Lists the results MainPresenter delivers to its screen. Every method except onError has an empty
 * default body, so an implementer must write only onError and overrides just the replies it needs.
 */
package com.drasarel.hukum.partners.ui.activity.main

import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.SlotListRespnse

interface MainPresenterCallback {
    fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse){}
    fun onSlotListFatched(slotlist: SlotListRespnse){

    }
    fun onSlotListUpdate(response: MainResponse){}
    fun onGetOrderDetail(response: MainResponse){}

  fun onUpdateProfile(createUserResponse : CreateUserResponse){}
  fun onUpdateToken(createUserResponse : CreateUserResponse){}




    fun onError(error: Throwable)
}
