/*
 * Declares the callbacks through which account, agent, reward, category, city, billing and
 * advertisement results are handed back, each method taking either a response model or a
 * Throwable. Every method has an empty default body, so an implementer overrides only the events
 * it needs and the rest are ignored.
 */
package com.drasarel.hukum.partners.ui.fragment.accInfo

import com.drasarel.hukum.partners.data.model.AdvertisementList
import com.drasarel.hukum.partners.data.model.AgentResponse
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BillingHistory
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.City
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.RewardResponse
import com.drasarel.hukum.partners.data.model.RewardType
import com.drasarel.hukum.partners.data.model.SlotListRespnse
import com.drasarel.hukum.partners.data.model.User

/**
 * Because no method is abstract, adding a new callback here does not break existing implementers;
 * they simply receive nothing for it until they override it.
 */
interface AccountInfoCallback {
    fun onUpdateProfile(createUserResponse: CreateUserResponse){}
    /**
     * Profile updates have their own error callback, separate from the general onError below, so a
     * failure reaches only whichever of the two the caller invokes.
     */
    fun onUpdateProfileError(error: Throwable){}
    fun onSlotListFatched(slotlist: SlotListRespnse){}
    fun onSlotListUpdate(response: MainResponse) {}

    fun onAgentListFatched(agentlist: AgentResponse) {}
    fun onAllAgentListFatched(agentlist: BaseResponse<User>) {}
    fun onError(error: Throwable) {}

    fun onAddRewardSuccessa(createUserResponse: MainResponse){}


    fun onRewardListFatched(agentlist: RewardResponse) {}
    fun onRewardTypeListFatched(agentlist: BaseResponse<RewardType>) {}

    /**
     * Takes the same MyStoreDetailsResponse type as onAccountDetailFatched, but the two are
     * distinct events, so an implementer must override the one matching its request.
     */
    fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse){}

    fun onApplyverify(response: MainResponse){}
    fun onUpdateAgent(response: MainResponse) {}
    fun onDeliveryPersion(response: MainResponse) {}
    fun onGetCity(response: BaseResponse<City>){}

    fun onBillingHistoryFatched(response: BaseResponse<BillingHistory>){}

    fun onGetCategory(response: BaseResponse<CategoryList>) {}
    fun onAddCategory(response: MainResponse){}
    fun onAddCategoryError(error: Throwable) {}

    fun onGetCategoryAll(response: BaseResponse<CategoryList>) {}
    fun onGetCategoryError(error: Throwable) {}
    fun onGetCategoryAllError(error: Throwable) {}

    fun onAccountDetailFatched(myStoreDetails: MyStoreDetailsResponse){}

    fun onaddAdvertisementFatched(response: MainResponse){}

    fun onAdvertisementListFatched(advertisementlist: BaseResponse<AdvertisementList>){}

    fun onUpdateAdvertisement(response: MainResponse){}
    fun onDeleteAdvertisement(response: MainResponse){}
}
