/*
 * Declares the app's REST endpoints for Retrofit. APIClient.getAPIClient() turns this interface
 * into an implementation whose every method builds one HTTP request from its annotations and
 * arguments, and APIClient's interceptor adds the signing headers to each request. An Observable
 * sends nothing until it is subscribed, and each subscription sends the request again. The
 * response body is parsed by Gson into the named model. Paths beginning with "/" keep only the
 * scheme and host of AppConstant.BASE_URL and drop any path it has.
 */
package com.drasarel.hukum.partners.data.network

import com.drasarel.hukum.partners.data.model.AdvertisementList
import com.drasarel.hukum.partners.data.model.AgentResponse
import com.drasarel.hukum.partners.data.model.AllCategoryList
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BillingHistory
import com.drasarel.hukum.partners.data.model.BrandNameResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.City
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.GetCatalogCategory
import com.drasarel.hukum.partners.data.model.InventoryDetailsResponse
import com.drasarel.hukum.partners.data.model.ItemListResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyOrderDetails
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.OrderHistoryResponse
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.data.model.RequestItemAdd
import com.drasarel.hukum.partners.data.model.RewardResponse
import com.drasarel.hukum.partners.data.model.RewardType
import com.drasarel.hukum.partners.data.model.SlotListRespnse
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.data.model.User
import com.drasarel.hukum.partners.data.model.UserDetailResponse
import okhttp3.ResponseBody
import io.reactivex.Observable
import java.io.Serializable
import java.util.HashMap
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APIInterface {
    @GET("/city/api/v1/dropdown")
    @Headers("Content-Type: application/json")
    fun getcity(): Observable<BaseResponse<City>>

    @POST("/admin/login")
    @Headers("Content-Type: application/json")
    fun getUserDetail(@Body body: HashMap<String, String>): Observable<UserDetailResponse>

    /**
     * Parameters run filters, limit, offset here, while GetItemList and most other list calls put
     * offset before limit, so positional arguments must follow each signature.
     */
    @GET("/vendor/api/v2/store/items")
    @Headers("Content-Type: application/json")
    fun GetItem(
        @Query("filters") filters: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<MainResponse>

    /**
     * A JSONObject query value is sent as its toString() JSON text, percent-encoded into the URL.
     * Query parameters appear in declaration order, so this produces ?search=…&offset=…&limit=….
     */
    @GET("/vendor/api/v1/item")
    @Headers("Content-Type: application/json")
    fun GetItemList(
        @Query("search") search: JSONObject,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ItemListResponse>

    /**
     * The id is percent-encoded into the path, so a "/" inside it stays part of that one segment.
     */
    @DELETE("/vendor/api/v1/store/item/{id}")
    @Headers("Content-Type: application/json")
    fun DeleteItem(@Path("id") id: String): Observable<MainResponse>

    /**
     * Gson writes each map entry as a JSON field, using the value's runtime type, so nested maps
     * or lists become nested JSON.
     */
    @PUT("/vendor/api/v1/item/{id}")
    @Headers("Content-Type: application/json")
    fun UpdateItem(
        @Path("id") id: String,
        @Body body: HashMap<String, Any>
    ): Observable<MainResponse>

    /**
     * This shares its name with the one-argument GetCategory below but uses another path, so
     * calling it with no argument reaches this endpoint.
     */
    @GET("/store/api/v1/category/unique")
    @Headers("Content-Type: application/json")
    fun GetCategory(): Observable<BaseResponse<CategoryList>>

    /**
     * filters is a String here, so the caller must serialize it before the call.
     */
    @GET("/vendor/api/v1/order")
    @Headers("Content-Type: application/json")
    fun getOrder(
        @Query("filters") filters: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<OrderList>>

    /**
     * This shares its endpoint with SendItems but restricts values to Int, so a single entry k → 2
     * serializes as {"k":2}.
     */
    @PUT("/vendor/api/v1/order/{orderid}/status")
    @Headers("Content-Type: application/json")
    fun acceptOrder(
        @Path("orderid") id: String,
        @Body body: HashMap<String, Int>
    ): Observable<MainResponse>

    /**
     * Both this method and getStoreDetails parse into MyStoreDetailsResponse, but they read
     * different paths.
     */
    @GET("/vendor/api/v1/store/account/detail")
    @Headers("Content-Type: application/json")
    fun getAccountDetail(): Observable<MyStoreDetailsResponse>

    @GET("/vendor/api/v1/store/detail")
    @Headers("Content-Type: application/json")
    fun getStoreDetails(): Observable<MyStoreDetailsResponse>


    /**
     * This is an overload of the earlier GetCategory, taking a JSONObject filter and calling a
     * vendor path.
     */
    @GET("/vendor/api/v1/store/categories")
    @Headers("Content-Type: application/json")
    fun GetCategory(@Query("filters") filters: JSONObject): Observable<BaseResponse<CategoryList>>

    @GET("/vendor/api/v1/store/subcategories")
    @Headers("Content-Type: application/json")
    fun GetSubCategory(@Query("filters") filters: String): Observable<BaseResponse<CategoryList>>

    @POST("/vendor/api/v1/store/item")
    @Headers("Content-Type: application/json")
    fun AddItem(@Body body: HashMap<String, Any>): Observable<MainResponse>

    /**
     * Unlike AddItem's untyped map, the body is the RequestItemAdd model, which Gson serializes
     * from its fields.
     */
    @POST("/vendor/api/v1/store/items")
    @Headers("Content-Type: application/json")
    fun AddItemBulk(@Body body: RequestItemAdd): Observable<MainResponse>

    @POST("/vendor/api/v1/item/unit")
    @Headers("Content-Type: application/json")
    fun AddUnit(@Body body: HashMap<String, Any>): Observable<MainResponse>

    /**
     * This shares a path with the overload below. Passing webPage switches to that overload, which
     * appends ?webPage=… to the same URL.
     */
    @POST("/public/api/v1/store/login")
    @Headers("Content-Type: application/json")
    fun GetLogin(@Body params: HashMap<String, Any>): Observable<MainResponse>

    @POST("/public/api/v1/store/login")
    @Headers("Content-Type: application/json")
    fun GetLogin(
        @Query("webPage") webPage: String,
        @Body params: HashMap<String, Any>
    ): Observable<MainResponse>

    @GET("/product/api/v1/category/dropdown")
    @Headers("Content-Type: application/json")
    fun GetCategoryAll(
        @Query("search") search: JSONObject,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<CategoryList>>

    /**
     * search is passed here as a raw String, unlike the JSONObject filters of the neighbouring
     * dropdown calls.
     */
    @GET("/product/api/v1/subcategory/dropdown")
    @Headers("Content-Type: application/json")
    fun GetSubCategoryAll(@Query("search") search: String): Observable<BaseResponse<CategoryList>>

    @GET("/product/api/v1/unit/dropdown")
    @Headers("Content-Type: application/json")
    fun GetUnit(
        @Query("search") search: JSONObject,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<UnitType>>

    /**
     * This follows the same search/offset/limit order as GetCategoryAll but parses into
     * AllCategoryList.
     */
    @GET("/product/api/v1/allitemcategory")
    @Headers("Content-Type: application/json")
    fun GetAllCategory(
        @Query("search") search: JSONObject,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<BaseResponse<AllCategoryList>>

    @POST("/vendor/api/v1/item/category")
    @Headers("Content-Type: application/json")
    fun Addcategory(@Body body: HashMap<String, Any>): Observable<MainResponse>

    @POST("/vendor/api/v1/item/subcategory")
    @Headers("Content-Type: application/json")
    fun AddSubcategory(@Body body: HashMap<String, Any>): Observable<MainResponse>

    @POST("/store/api/v1/addcategory")
    @Headers("Content-Type: application/json")
    fun AddStoreCategory(@Body body: HashMap<String, Any>): Observable<MainResponse>

    /**
     * This is distinct from getOrderDetails further down: it takes the id as a path segment and
     * returns the generic MainResponse.
     */
    @GET("/vendor/api/v1/store/billing/{id}/order/detail")
    @Headers("Content-Type: application/json")
    fun GetOrderDetail(@Path("id") id: String): Observable<MainResponse>


    @PUT("/vendor/api/v1/order/{id}/cancel")
    @Headers("Content-Type: application/json")
    fun CancelOrder(@Path("id") id: String): Observable<MainResponse>

    /**
     * This uses the same PUT path as acceptOrder but allows values of any type, so both mixed
     * bodies and nested bodies fit.
     */
    @PUT("/vendor/api/v1/order/{orderid}/status")
    @Headers("Content-Type: application/json")
    fun SendItems(
        @Path("orderid") id: String,
        @Body body: HashMap<String, Any>
    ): Observable<MainResponse>

    @PUT("/vendor/api/v1/order/{orderid}/items/available")
    @Headers("Content-Type: application/json")
    fun UpdateItems(
        @Path("orderid") id: String,
        @Body body: HashMap<String, Any>
    ): Observable<MainResponse>

    /**
     * UpdateSlot and GetSlot share this path; only the HTTP method decides whether it reads or
     * writes.
     */
    @PUT("/vendor/api/v1/store/slot/availability")
    @Headers("Content-Type: application/json")
    fun UpdateSlot(@Body body: HashMap<String, Any>): Observable<MainResponse>

    @GET("/vendor/api/v1/store/slot/availability")
    @Headers("Content-Type: application/json")
    fun GetSlot(): Observable<SlotListRespnse>

    @GET("/vendor/api/v1/store/private/rider/detail")
    @Headers("Content-Type: application/json")
    fun GetRiderInfo(): Observable<MainResponse>

    @POST("/vendor/api/v1/store/apply")
    @Headers("Content-Type: application/json")
    fun ApplyForVerify(@Body body: HashMap<String, String>): Observable<MainResponse>

    /**
     * The path sits at the host root, outside the versioned API prefixes used by the other calls.
     */
    @PUT("/fcmToken")
    @Headers("Content-Type: application/json")
    fun updateFCM(@Body body: HashMap<String, String>): Observable<CreateUserResponse>

    /**
     * The body comes before the path id here, the reverse of UpdateAdvertisement, which matters
     * for positional calls.
     */
    @PUT("/vendor/api/v1/store/agent/{id}")
    @Headers("Content-Type: application/json")
    fun UpdateAgent(
        @Body body: HashMap<String, Any>,
        @Path("id") id: String
    ): Observable<MainResponse>

    @GET("/vendor/api/v2/store/agent/detail")
    @Headers("Content-Type: application/json")
    fun getAgentList(): Observable<AgentResponse>

    @POST("/vendor/api/v1/advertise/add")
    @Headers("Content-Type: application/json")
    fun addAdvertisementList(@Body body: HashMap<String, Any>): Observable<MainResponse>

    @PUT("/vendor/api/v1/advertise/{id}")
    @Headers("Content-Type: application/json")
    fun UpdateAdvertisement(@Path("id") id: String, @Body body: HashMap<String, Any>): Observable<MainResponse>

    /**
     * The query string is fixed in the relative URL, so callers cannot change the page size.
     */
    @GET("/vendor/api/v1/advertise?recordsPerPage=100")
    @Headers("Content-Type: application/json")
    fun getAdvertisementList(): Observable<BaseResponse<AdvertisementList>>

    @DELETE("/vendor/api/v1/advertise/{id}")
    @Headers("Content-Type: application/json")
    fun deleteAdvertisement(@Path("id") id: String): Observable<MainResponse>

    @GET("/vendor/api/v1/user/dropdown")
    @Headers("Content-Type: application/json")
    fun getAllAgentList(@Query("search") search: String): Observable<BaseResponse<User>>

    /**
     * The userId is sent as a query parameter, giving ?userId=….
     */
    @GET("/vendor/api/v1/store/referred/user")
    @Headers("Content-Type: application/json")
    fun getReferAgentList(@Query("userId") userId: String): Observable<AgentResponse>

    @POST("/vendor/api/v1/reward/budget")
    @Headers("Content-Type: application/json")
    fun addReward(@Body body: HashMap<String, Any>): Observable<MainResponse>

    @GET("/vendor/api/v1/reward/budget")
    @Headers("Content-Type: application/json")
    fun getRewardList(): Observable<RewardResponse>

    @GET("/reward/api/v1/type/all")
    @Headers("Content-Type: application/json")
    fun getRewardTypeList(): Observable<BaseResponse<RewardType>>

    @POST("/admin/store/change-status")
    @Headers("Content-Type: application/json")
    fun changeStoreStatus(@Body body: HashMap<String, String>): Observable<MyStoreDetailsResponse>

    /**
     * The fully qualified io.reactivex.Observable is the same type as the imported Observable used
     * above.
     */
    @GET("/store/getBrandNames")
    @Headers("Content-Type: application/json")
    fun getBrandsName(@Query("state") state: String): io.reactivex.Observable<BrandNameResponse>

    @POST("/store/order-history")
    @Headers("Content-Type: application/json")
    fun getOrderHistory(@Body body: HashMap<String, String>): io.reactivex.Observable<OrderHistoryResponse>

    @POST("/store/reject-order")
    @Headers("Content-Type: application/json")
    fun rejectOrder(@Body body: HashMap<String, String>): io.reactivex.Observable<CreateUserResponse>

    @POST("/store/inventory")
    @Headers("Content-Type: application/json")
    fun getInventory(@Body body: HashMap<String, String>): io.reactivex.Observable<InventoryDetailsResponse>

    /**
     * Declaring the values as Serializable does not shape the JSON. Gson still serializes each
     * value by its runtime type.
     */
    @POST("/store/inventory/update")
    @Headers("Content-Type: application/json")
    fun updateInventory(@Body body: HashMap<String, Serializable>): io.reactivex.Observable<CreateUserResponse>

    /**
     * An Int query argument is written as decimal text, so 7 produces ?orderId=7.
     */
    @GET("/store/order-detail")
    @Headers("Content-Type: application/json")
    fun getOrderDetails(@Query("orderId") id: Int): io.reactivex.Observable<MyOrderDetails>

    @POST("/store/pickup")
    @Headers("Content-Type: application/json")
    fun pickupOrder(@Body body: HashMap<String, String>): io.reactivex.Observable<CreateUserResponse>

    @PUT("/vendor/api/v1/store/detail")
    @Headers("Content-Type: application/json")
    fun updateProfile(@Body body: HashMap<String, Any>): io.reactivex.Observable<CreateUserResponse>

    /**
     * updateReward uses PUT on the same path where addReward uses POST and getRewardList uses GET.
     */
    @PUT("/vendor/api/v1/reward/budget")
    @Headers("Content-Type: application/json")
    fun updateReward(@Body body: HashMap<String, Any>): io.reactivex.Observable<MainResponse>

    /**
     * The parameter order is offset, limit, search, and the query follows that order.
     */
    @GET("/vendor/api/v1/store/billing/history")
    @Headers("Content-Type: application/json")
    fun GetBillingHistory(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,@Query("search") search: String
    ): Observable<BaseResponse<BillingHistory>>

    @GET("resource/example.zip")
    @Headers("Content-Type: application/json")
    fun downloadFileWithFixedUrl(): Call<ResponseBody>

    @POST("/fetchCatalog/categories")
    @Headers("Content-Type: application/json")
    fun fetchCatalogCategory(): io.reactivex.Observable<GetCatalogCategory>
}
