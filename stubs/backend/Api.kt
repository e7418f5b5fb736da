/*
 * Part of the stand-in for the app's REST server (see BackendServer.kt): its endpoints, one per
 * APIInterface call the app makes (same paths and parameters), each applying the request to State.
 */
package backend

import backend.Access.OPEN
import backend.Access.SIGNATURE_ONLY
import backend.Access.SIGNED
import backend.Access.TOKEN_ONLY
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant

internal class Api {
    val routes = listOf(
        // sign-in, push token, pictures, packing slip
        Route("POST", "/public/api/v1/store/login", SIGNATURE_ONLY) { s, c, _ -> s.login(c) },
        Route("PUT", "/fcmToken", SIGNED) { s, c, _ -> s.saveFcmToken(c) },
        Route("GET", "/static/{name}", OPEN) { s, _, a -> Raw("image/png", s.png(a[0])) },
        // HttpURLConnection download: only the Authorization header
        Route("GET", "/vendor/api/v1/order/package/slip", TOKEN_ONLY) { s, c, _ ->
            Raw("application/pdf", s.slipPdf(s.order(c.query["orderId"] ?: "")))
        },
        // store
        Route("GET", "/vendor/api/v1/store/detail", SIGNED) { s, _, _ -> ok("Store details", s.storeJson()) },
        Route("GET", "/vendor/api/v1/store/account/detail", SIGNED) { s, _, _ -> ok("Account details", s.storeJson()) },
        Route("PUT", "/vendor/api/v1/store/detail", SIGNED) { s, c, _ -> s.updateStore(c) },
        Route("POST", "/vendor/api/v1/store/apply", SIGNED) { s, c, _ -> s.applyForVerification(c) },
        Route("GET", "/vendor/api/v1/store/slot/availability", SIGNED) { s, _, _ -> s.slotList() },
        Route("PUT", "/vendor/api/v1/store/slot/availability", SIGNED) { s, c, _ -> s.toggleSlot(c) },
        Route("GET", "/vendor/api/v1/store/private/rider/detail", SIGNED) { s, _, _ -> s.riderDetail() },
        Route("GET", "/store/api/v1/category/unique", SIGNED) { s, _, _ -> s.storeCategoryList() },
        Route("POST", "/store/api/v1/addcategory", SIGNED) { s, c, _ -> s.addStoreCategory(c) },
        Route("GET", "/city/api/v1/dropdown", SIGNED) { s, _, _ -> ok("Cities", s.cities, pager(s.cities.size, 0, s.cities.size)) },
        // orders
        Route("GET", "/vendor/api/v1/order", SIGNED) { s, c, _ -> s.orderList(c) },
        Route("PUT", "/vendor/api/v1/order/{id}/status", SIGNED) { s, c, a -> s.setOrderStatus(c, s.order(a[0])) },
        Route("PUT", "/vendor/api/v1/order/{id}/cancel", SIGNED) { s, _, a -> s.cancelOrder(s.order(a[0])) },
        Route("PUT", "/vendor/api/v1/order/{id}/items/available", SIGNED) { s, c, a -> s.setItemsAvailable(c, s.order(a[0])) },
        Route("GET", "/vendor/api/v1/store/billing/{id}/order/detail", SIGNED) { s, _, a -> s.billingOrderDetail(a[0]) },
        Route("GET", "/store/order-detail", SIGNED) { s, c, _ -> s.orderDetails(c) },
        Route("GET", "/vendor/api/v1/store/billing/history", SIGNED) { s, c, _ -> s.billingHistory(c) },
        // inventory
        Route("GET", "/vendor/api/v2/store/items", SIGNED) { s, c, _ -> s.storeItemList(c) },
        Route("POST", "/vendor/api/v1/store/item", SIGNED) { s, c, _ -> s.addItem(c) },
        Route("POST", "/vendor/api/v1/store/items", SIGNED) { s, c, _ -> s.addItemsFromCatalogue(c) },
        Route("DELETE", "/vendor/api/v1/store/item/{id}", SIGNED) { s, _, a -> s.deleteItem(a[0]) },
        Route("POST", "/vendor/api/v1/item/unit", SIGNED) { s, c, _ -> s.addUnit(c) },
        Route("POST", "/vendor/api/v1/item/category", SIGNED) { s, c, _ -> s.addCategory(c, sub = false) },
        Route("POST", "/vendor/api/v1/item/subcategory", SIGNED) { s, c, _ -> s.addCategory(c, sub = true) },
        Route("PUT", "/vendor/api/v1/item/{id}", SIGNED) { s, c, a -> s.updateItem(c, a[0]) },
        Route("GET", "/vendor/api/v1/item", SIGNED) { s, c, _ -> s.catalogueItemList(c) },
        Route("GET", "/vendor/api/v1/store/categories", SIGNED) { s, c, _ -> s.storeItemCategories(c, sub = false) },
        Route("GET", "/vendor/api/v1/store/subcategories", SIGNED) { s, c, _ -> s.storeItemCategories(c, sub = true) },
        Route("POST", "/fetchCatalog/categories", SIGNED) { s, _, _ -> s.catalogueCategoryNames() },
        Route("GET", "/product/api/v1/category/dropdown", SIGNED) { s, c, _ -> s.productCategories(c) },
        Route("GET", "/product/api/v1/subcategory/dropdown", SIGNED) { s, c, _ -> s.productSubcategories(c) },
        Route("GET", "/product/api/v1/allitemcategory", SIGNED) { s, c, _ -> s.allItemCategories(c) },
        Route("GET", "/product/api/v1/unit/dropdown", SIGNED) { s, c, _ -> s.unitList(c) },
        // advertisements, agents, rewards
        Route("GET", "/vendor/api/v1/advertise", SIGNED) { s, c, _ -> s.adList(c) },
        Route("POST", "/vendor/api/v1/advertise/add", SIGNED) { s, c, _ -> s.addAd(c) },
        Route("PUT", "/vendor/api/v1/advertise/{id}", SIGNED) { s, c, a -> s.updateAd(c, a[0]) },
        Route("DELETE", "/vendor/api/v1/advertise/{id}", SIGNED) { s, _, a -> s.deleteAd(a[0]) },
        Route("GET", "/vendor/api/v2/store/agent/detail", SIGNED) { s, _, _ -> s.agentList() },
        Route("PUT", "/vendor/api/v1/store/agent/{id}", SIGNED) { s, c, a -> s.updateAgent(c, a[0]) },
        Route("GET", "/vendor/api/v1/user/dropdown", SIGNED) { s, c, _ -> s.userDropdown(c) },
        Route("GET", "/vendor/api/v1/store/referred/user", SIGNED) { s, c, _ -> s.referredUsers(c) },
        Route("GET", "/vendor/api/v1/reward/budget", SIGNED) { s, _, _ -> s.rewardList() },
        Route("POST", "/vendor/api/v1/reward/budget", SIGNED) { s, c, _ -> s.saveReward(c, add = true) },
        Route("PUT", "/vendor/api/v1/reward/budget", SIGNED) { s, c, _ -> s.saveReward(c, add = false) },
        Route("GET", "/reward/api/v1/type/all", SIGNED) { s, _, _ -> s.rewardTypeList() },
    )
}

private fun bad(message: String): Nothing = throw ApiError(400, message)

private fun numberOrBlank(b: JsonObject, vararg keys: String) = keys.forEach {
    if (b.s(it).isNotBlank() && b.s(it).trim().toDoubleOrNull() == null) bad("$it must be a number")
}

/** CreateUserResponse */
private fun done(message: String) = obj("status" to 200, "message" to message, "error" to null)

// ---- sign-in and store ----

/** The Authorization header holds the Firebase Auth stand-in's ID token, which names the phone. */
internal fun State.login(c: Call): JsonObject {
    val idToken = c.header("Authorization")
    if (!idToken.startsWith(BackendServer.ID_TOKEN_PREFIX)) throw ApiError(401, "Sign in with your phone number first")
    val phone = idToken.removePrefix(BackendServer.ID_TOKEN_PREFIX)
    val p = partners.firstOrNull { it.s("dialCode") + it.s("phone") == phone && it.b("isActive") }
        ?: throw ApiError(401, "Only authorised partners can sign in")
    val token = "tok-" + newUuid()
    tokens[token] = p.s("id")
    c.json.s("fcmToken").takeIf { it.isNotEmpty() }?.let { p.addProperty("fcmToken", it) }
    return ok("Signed in", obj("data" to partnerJson(p), "token" to token))
}

internal fun State.saveFcmToken(c: Call): JsonObject {
    val token = c.json.s("fcm_token").ifBlank { bad("fcm_token is required") }
    c.partner.addProperty("fcmToken", token)
    return done("Push token saved")
}

private val BOOLEAN_FIELDS = setOf("isActive", "isClosed", "selfPickupOnly", "onlyPrivateRider", "lateDelivery", "quickDelivery",
    "showSelfPickup", "onlyOfflineOrder", "isCODAccept", "isTACAccepted")

/** Only the keys sent change; the special ones are turned into the shapes MyStoreDetails reads. */
internal fun State.updateStore(c: Call): JsonObject {
    val b = c.json
    if (b.has("storeName") && b.s("storeName").isBlank()) bad("Enter the store name")
    if (b.has("storeCatId") && storeCategories.none { it.s("uuid") == b.s("storeCatId") }) bad("Unknown store category")
    val city = if (b.s("cityName").isBlank()) null else cities.firstOrNull { it.s("name").equals(b.s("cityName").trim(), true) }
        ?: bad("We don't serve ${b.s("cityName")} yet")
    numberOrBlank(b, "serviceRangeKM", "latitude", "longitude", "selfDeliveryMinAmount", "selfDeliveryMinKM", "selfDeliveryExtKmCharge")
    val agentUsers = b.arr("storeAgent").strings().map { user(it) ?: bad("Unknown user $it") }
    for ((key, v) in b.entrySet()) when (key) {
        "cityName" -> if (city != null) store.addProperty("operationCityId", city.s("id"))
        "deliveryPerson" -> store.add(key, deliveryPersons(b.arr(key).strings()))
        "vendorMobile" -> {
            val old = store.arr("storeUsers").objs()
            store.add("storeUsers", el(b.arr(key).strings().filter { it.isNotBlank() }.map { tenDigits(it) }.distinct().map { phone ->
                obj("phone" to phone, "dialCode" to "+91", "name" to (old.firstOrNull { it.s("phone") == phone }?.s("name") ?: ""))
            }))
        }
        "storeAgent" -> {
            agents.removeAll { a -> agentUsers.none { it.s("uuid") == a.s("userId") } }
            agentUsers.filter { u -> agents.none { it.s("userId") == u.s("uuid") } }.forEach {
                agents.add(obj("id" to nextId().toString(), "uuid" to newUuid(), "userId" to it.s("uuid"), "isActive" to true,
                    "createdAt" to Instant.now().epochSecond))
            }
        }
        "serviceRangeKM" -> store.addProperty(key, b.d(key))
        in BOOLEAN_FIELDS -> store.addProperty(key, b.b(key))
        else -> store.add(key, if (v.isJsonPrimitive) JsonPrimitive(v.asString) else v)
    }
    return done("Store details updated")
}

/** The app sends this once its payment screen reported the fee paid: the store is then under review. */
internal fun State.applyForVerification(c: Call): JsonObject {
    if (store.b("isVerified")) bad("Your store is already verified")
    store.addProperty("isApplied", true)
    store.addProperty("appliedAmount", c.json.get("amount")?.asString ?: store.s("verificationFee"))
    return done("Your application for verification is received")
}

internal fun State.slotList() = obj("status" to 200, "message" to "Delivery slots", "payload" to slots.map {
    obj("id" to it.i("id"), "start_at" to it.s("start_at"), "end_at" to it.s("end_at"), "status" to it.b("status"),
        "type" to it.i("type"), "name" to it.s("name"), "isselected" to false)
})

/** The app sends only {slotId, type}: each call switches that slot on or off. */
internal fun State.toggleSlot(c: Call): JsonObject {
    val slot = slots.firstOrNull { it.s("id") == c.json.s("slotId") && it.i("type") == c.json.i("type") }
        ?: throw ApiError(404, "Slot not found")
    slot.addProperty("status", !slot.b("status"))
    return ok(if (slot.b("status")) "Slot turned on" else "Slot turned off")
}

internal fun State.riderDetail() = ok("Rider details", obj("deliveryPerson" to store.arr("deliveryPerson"),
    "selfDeliveryMinAmount" to store.s("selfDeliveryMinAmount"), "selfDeliveryMinKM" to store.s("selfDeliveryMinKM"),
    "selfDeliveryExtKmCharge" to store.s("selfDeliveryExtKmCharge")))

internal fun State.storeCategoryList() = ok("Store categories", storeCategories.map {
    obj("id" to it.s("id"), "catPic" to it.s("storeCatPic"), "catName" to it.s("storeCatName"), "uuid" to it.s("uuid"),
        "parentId" to "", "selected" to false, "storeCatPic" to it.s("storeCatPic"), "storeCatName" to it.s("storeCatName"))
}, pager(storeCategories.size, 0, storeCategories.size))

internal fun State.addStoreCategory(c: Call): JsonObject {
    val name = c.json.s("storeCatName").trim().ifEmpty { bad("Enter the category name") }
    if (storeCategories.any { it.s("storeCatName").equals(name, true) }) bad("Category $name already exists")
    val cat = obj("id" to nextId().toString(), "uuid" to newUuid(), "storeCatName" to name, "storeCatPic" to c.json.s("storeCatPic"),
        "storeCatDesc" to c.json.s("storeCatDesc"), "cityName" to c.json.s("cityName"))
    storeCategories.add(cat)
    return ok("Store category added", obj("id" to cat.s("id"), "uuid" to cat.s("uuid"), "storeCatName" to name, "catName" to name))
}

// ---- orders ----

private val STATUS_NAMES = mapOf(1 to "new", 2 to "accepted", 3 to "packed", 4 to "delivered", 5 to "cancelled",
    6 to "waiting for review", 7 to "sent to the customer for approval", 8 to "approved by the customer")

/** The moves a partner may make: accept, pack, deliver (self pickup), send a reviewed list. */
private val NEXT_STATUS = mapOf(1 to setOf(2), 8 to setOf(2), 2 to setOf(3), 3 to setOf(4), 6 to setOf(7))
private val CANCELLABLE = setOf(1, 2, 6, 7, 8)

internal fun State.orderList(c: Call): JsonObject {
    val wanted = c.queryJson("filters").get("vendorStatus")?.let { v ->
        (if (v.isJsonArray) v.asJsonArray.toList() else listOf(v)).map { it.asString.toIntOrNull() ?: bad("vendorStatus must be a number") }.toSet()
    }
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 30)
    val all = orders.filter { wanted == null || it.i("vendorStatus") in wanted }.sortedByDescending { it.i("createdAt") }
    return ok("Orders", page(all, offset, limit), pager(all.size, offset, limit))
}

internal fun State.setOrderStatus(c: Call, o: JsonObject): JsonObject {
    val to = c.json.s("vendorStatus").toIntOrNull() ?: bad("vendorStatus is required")
    val from = o.i("vendorStatus")
    if (to !in NEXT_STATUS[from].orEmpty()) {
        bad("Order #${o.s("id")} is ${STATUS_NAMES[from]} and can't be marked ${STATUS_NAMES[to] ?: to.toString()}")
    }
    if (to == 7) {
        val items = c.json.arr("items").objs().ifEmpty { bad("Add the items of this order") }
        items.forEach {
            if (it.s("name").isBlank()) bad("Every item needs a name")
            if (it.i("quantity") <= 0) bad("Quantity of ${it.s("name")} must be at least 1")
            if (it.s("price").trim().toDoubleOrNull()?.takeIf { p -> p >= 0 } == null) bad("Enter a valid price for ${it.s("name")}")
        }
        o.add("order_items", el(items.map { productLine(newUuid(), it.s("name").trim(), it.i("quantity"), it.s("price").trim(), it.s("image")) }))
    }
    o.addProperty("vendorStatus", to)
    recompute(o)
    if (to == 4) creditStore(o)
    return ok("Order #${o.s("id")} ${STATUS_NAMES[to]}", obj("id" to o.s("id"), "uuid" to o.s("uuid")))
}

/** A delivered order's item total is credited to the store's billing account. */
private fun State.creditStore(o: JsonObject) {
    val amount = o.d("itemTotalAmount")
    val balance = billing.maxByOrNull { it.s("createdAt") }?.d("current") ?: 0.0
    billing.add(obj("id" to nextId().toString(), "uuid" to newUuid(), "credit" to money(amount), "debit" to "",
        "current" to money(balance + amount), "type" to "credit", "refId" to o.s("uuid"), "createdAt" to isoNow()))
}

internal fun State.cancelOrder(o: JsonObject): JsonObject {
    if (o.i("vendorStatus") !in CANCELLABLE) bad("Order #${o.s("id")} is ${STATUS_NAMES[o.i("vendorStatus")]} and can't be cancelled")
    o.addProperty("vendorStatus", 5)
    return ok("Order #${o.s("id")} cancelled", obj("id" to o.s("id"), "uuid" to o.s("uuid")))
}

/** The lines named are available; the others are refunded. */
internal fun State.setItemsAvailable(c: Call, o: JsonObject): JsonObject {
    if (o.i("vendorStatus") !in setOf(2, 3)) bad("Items can be confirmed only for accepted or packed orders")
    val available = c.json.arr("items").strings().toSet().ifEmpty { bad("Select the available items") }
    val lines = o.arr("order_items").objs()
    available.firstOrNull { id -> lines.none { it.s("uuid") == id } }?.let { bad("Item $it is not part of order #${o.s("id")}") }
    lines.forEach { it.addProperty("isAvailable", it.s("uuid") in available) }
    recompute(o)
    return ok("Item availability updated")
}

/** data/model/OrderDetail for a billing entry's order. orderStatus: 7 delivered, 9 undelivered, else cancelled. */
internal fun State.billingOrderDetail(uuid: String): JsonObject {
    val entry = billing.firstOrNull { it.s("uuid") == uuid } ?: throw ApiError(404, "Billing entry not found")
    val o = orders.firstOrNull { it.s("uuid") == entry.s("refId") } ?: throw ApiError(404, "No order belongs to this billing entry")
    val orderStatus = when (o.i("vendorStatus")) { 4 -> "7"; 6 -> "9"; else -> "8" }
    return ok("Order detail", obj("billingDetail" to entry, "orderDetail" to obj(
        "id" to o.s("id"), "uuid" to o.s("uuid"), "orderNo" to o.s("id"), "orderDate" to orderDate(o.i("createdAt")),
        "paymentMode" to o.s("paymentMode"), "paymentStatus" to if (o.i("paymentMode") == State.COD) "pending" else "paid",
        "selfPickup" to o.s("selfPickup"), "storeBillDetails" to o.get("storeBillDetails"), "orderStatus" to orderStatus,
        "vendorStatus" to o.s("vendorStatus"), "dropAddress" to o.get("dropAddress"), "orderRemarks" to "",
        "order_items" to o.get("order_items"))))
}

private val PAYMENT_NAMES = mapOf(1 to "Wallet", 2 to "UPI", 3 to "Card", 4 to "Net banking", 5 to "Wallet", 6 to "Cash on delivery")

/** data/model/MyOrderDetails (GET /store/order-detail?orderId=<order number>). */
internal fun State.orderDetails(c: Call): JsonObject {
    val id = c.query["orderId"]?.toIntOrNull() ?: bad("orderId must be an order number")
    val o = orders.firstOrNull { it.i("id") == id } ?: throw ApiError(404, "Order not found")
    val bill = o.o("storeBillDetails")!!
    val a = o.o("dropAddress")!!
    val lines = o.arr("order_items").objs()
    val products = lines.map {
        val m = it.o("storeitemmaster")?.o("itemmaster")
        obj("product_id" to it.i("storeItemMasterId"), "size" to (m?.let { x -> "${x.s("qtyUnit")} ${x.o("itemunit")?.s("qtyUnitName")}" } ?: ""),
            "quantity" to it.i("quantityCount"), "price" to it.d("itemPrice").toInt(), "store_id" to store.i("id"),
            "status" to if (it.b("isAvailable")) "available" else "refunded", "status_timestamps" to obj("created_at" to o.i("createdAt")),
            "product_name" to (it.o("productDetails")?.s("name") ?: it.o("storeitemmaster")?.s("itemName") ?: ""),
            "product_image" to (m?.s("itemPic") ?: ""), "store_name" to store.s("storeName"), "store_phone" to listOf(store.s("storeContact")),
            "store_address" to obj("address" to store.s("storeAddress")), "store_city" to cityName(),
            "store_state" to (city(store.s("operationCityId"))?.o("state")?.s("name") ?: ""),
            "store_location" to obj("lat" to store.d("latitude"), "lng" to store.d("longitude")))
    }
    val itemTotal = o.d("itemTotalAmount").toInt()
    val fee = bill.d("deliveryFee").toInt()
    val tax = bill.d("totalTax").toInt()
    return obj("status" to 200, "message" to "Order details", "orders" to obj(
        "n_items" to lines.size, "bill_details" to obj("itemTotal" to itemTotal, "deliveryCharges" to fee, "convinience_charges" to 0,
            "stores" to listOf(obj("storeId" to store.i("id"), "total" to itemTotal, "deliveryCharges" to fee)), "discount" to 0,
            "taxCharges" to obj("others" to 0, "tax" to tax, "packagingCost" to 0), "netTotal" to itemTotal + fee + tax),
        "products" to products, "payment_details" to obj("provider" to (PAYMENT_NAMES[o.i("paymentMode")] ?: "")),
        "id" to o.s("id"), "status" to STATUS_NAMES[o.i("vendorStatus")],
        "user_details" to obj("id" to 0, "lat" to a.d("latitude"), "lng" to a.d("longitude"), "city" to a.s("city"),
            "address" to a.s("address"), "phone" to a.s("customer_number")),
        "created_at" to o.s("createdAt")))
}

/** search={"startAt","endAt"} (ISO instants), newest first. */
internal fun State.billingHistory(c: Call): JsonObject {
    val search = c.queryJson("search")
    fun instant(key: String) = search.s(key).takeIf { it.isNotBlank() }?.let {
        try { Instant.parse(it) } catch (e: Exception) { bad("$key must be a date like 2024-06-01T00:00:00.000Z") }
    }
    val from = instant("startAt")
    val to = instant("endAt")
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 50)
    val all = billing.filter {
        val at = Instant.parse(it.s("createdAt"))
        (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))
    }.sortedByDescending { it.s("createdAt") }
    return ok("Billing history", page(all, offset, limit), pager(all.size, offset, limit))
}

// ---- inventory ----

/** filters={"categoryId","itemCatSubId","searchText"}: the store's items, available or not, newest first. */
internal fun State.storeItemList(c: Call): JsonObject {
    val f = c.queryJson("filters")
    val cat = f.s("categoryId").let { if (it.isBlank()) "" else category(it)?.s("uuid") ?: it }
    val sub = f.s("itemCatSubId").let { if (it.isBlank()) "" else category(it)?.s("uuid") ?: it }
    val text = f.s("searchText")
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 30)
    val all = storeItems.sortedByDescending { it.i("id") }.filter { si ->
        val m = master(si.s("itemMasterId"))!!
        (cat.isEmpty() || m.s("itemCatId") == cat) && (sub.isEmpty() || m.s("itemCatSubId") == sub) &&
            (itemName(si).like(text) || m.s("itemBrand").like(text))
    }
    return ok("Items", obj("rows" to page(all, offset, limit).map { itemJson(it) }), pager(all.size, offset, limit))
}

/** The categories (or sub-categories) the store's items fall in. */
internal fun State.storeItemCategories(c: Call, sub: Boolean): JsonObject {
    val f = c.queryJson("filters")
    val parent = f.s("categoryId").let { if (it.isBlank()) null else category(it) ?: throw ApiError(404, "Category not found") }
    val found = storeItems.mapNotNull { master(it.s("itemMasterId"))?.let { m -> category(m.s(if (sub) "itemCatSubId" else "itemCatId")) } }
        .distinct().filter { (!sub || parent == null || it.s("parentId") == parent.s("id")) && it.s("catName").like(f.s("searchText")) }
        .sortedBy { it.s("catName") }
    return ok(if (sub) "Sub-categories" else "Categories", found.map { categoryListJson(it) }, pager(found.size, 0, found.size))
}

/** The catalogue's sub-category names (the filter chips), for the store's category of stores. */
internal fun State.catalogueCategoryNames(): JsonObject {
    val tops = categories.filter { isTopCategory(it) && it.s("storeCatId") == store.s("storeCatId") }.map { it.s("id") }
    return obj("status" to 200, "message" to "Catalogue categories",
        "categories" to categories.filter { it.s("parentId") in tops }.map { it.s("catName").uppercase() })
}

internal fun State.updateItem(c: Call, id: String): JsonObject {
    val si = storeItem(id) ?: storeItems.firstOrNull { it.s("itemMasterId") == id } ?: throw ApiError(404, "Item not found")
    val b = c.json
    numberOrBlank(b, "itemOldPrice", "itemNewPrice", "subscribePrice", "agentCommission", "itemQty")
    if (b.has("itemName") && b.s("itemName").isBlank()) bad("Enter the item name")
    if (b.has("itemNewPrice") && b.s("itemNewPrice").isBlank()) bad("Enter the selling price")
    if (b.s("itemUnitId").isNotBlank() && unit(b.s("itemUnitId")) == null) bad("Unknown unit")
    if (b.i("itemQty") < 0) bad("Quantity can't be negative")
    val tax = if (b.has("tax")) taxes(b.arr("tax")) else null
    for (key in listOf("itemOldPrice", "itemNewPrice", "itemUnit", "itemUnitId", "weight", "agentCommission", "subscribePrice",
            "itemName", "itemDescription")) {
        if (b.has(key)) si.addProperty(key, b.s(key).trim())
    }
    (b.s("itemImage").ifBlank { b.s("itemPic") }).takeIf { it.isNotBlank() }?.let { si.addProperty("itemImage", it) }
    if (b.has("itemQty")) si.addProperty("itemQty", b.i("itemQty"))
    if (b.has("isAvailable")) si.addProperty("isAvailable", b.b("isAvailable"))
    if (b.has("vegOnly")) si.addProperty("vegOnly", b.b("vegOnly"))
    if (b.has("secondaryImages")) si.add("secondaryImages", el(b.arr("secondaryImages").strings().filter { it.isNotBlank() }))
    tax?.let { si.add("tax", it) }
    return ok("Item updated", obj("id" to si.s("id"), "uuid" to si.s("uuid")))
}

internal fun State.deleteItem(id: String): JsonObject {
    if (!storeItems.removeIf { it.s("uuid") == id }) throw ApiError(404, "Item not found")
    return ok("Item removed from your inventory")
}

/** A product of the store's own: a new catalogue item and the store's item for it. */
internal fun State.addItem(c: Call): JsonObject {
    val b = c.json
    val name = b.s("itemName").trim().ifEmpty { bad("Enter the product name") }
    val cat = category(b.s("categoryId"))?.takeIf { isTopCategory(it) } ?: bad("Select a category")
    val sub = b.s("subcategoryId").takeIf { it.isNotBlank() }?.let { category(it)?.takeIf { s -> s.s("parentId") == cat.s("id") } ?: bad("Unknown sub-category") }
    if (b.s("qtyUnitId").isNotBlank() && unit(b.s("qtyUnitId")) == null) bad("Unknown unit")
    numberOrBlank(b, "itemOldPrice", "itemNewPrice", "subscribePrice", "agentCommission", "itemQty")
    val newPrice = b.s("itemNewPrice").ifBlank { b.s("itemOldPrice") }.trim().ifEmpty { bad("Enter the price") }
    val tax = taxes(b.arr("tax"))
    val m = obj("id" to nextId(), "uuid" to newUuid(), "itemName" to name, "itemBrand" to b.s("itemBrand"), "itemDesc" to b.s("itemDesc"),
        "itemPic" to b.s("itemPic"), "itemCatId" to cat.s("uuid"), "itemCatSubId" to (sub?.s("uuid") ?: ""), "qtyUnit" to b.s("qtyUnit"),
        "qtyUnitId" to b.s("qtyUnitId"), "storeId" to store.s("id"))
    catalogue.add(m)
    val si = obj("id" to nextId(), "uuid" to newUuid(), "itemMasterId" to m.s("uuid"),
        "isAvailable" to (!b.has("isAvailable") || b.b("isAvailable")), "itemOldPrice" to b.s("itemOldPrice").trim().ifEmpty { newPrice },
        "itemNewPrice" to newPrice, "itemQty" to b.i("itemQty"), "itemUnit" to b.s("qtyUnit"), "itemUnitId" to b.s("qtyUnitId"),
        "weight" to b.s("weight"), "tax" to tax, "secondaryImages" to b.arr("secondaryImages").strings().filter { it.isNotBlank() },
        "agentCommission" to b.s("agentCommission"), "subscribePrice" to b.s("subscribePrice"), "vegOnly" to b.b("vegOnly"),
        "isTopPick" to false, "itemImage" to b.s("itemPic"))
    storeItems.add(si)
    return ok("$name added to your inventory", obj("id" to si.s("id"), "uuid" to si.s("uuid")))
}

/** RequestItemAdd {items: [Itemsadd {itemOldPrice, itemNewPrice, itemMasterId}]}; items already held are skipped. */
internal fun State.addItemsFromCatalogue(c: Call): JsonObject {
    val items = c.json.arr("items").objs().ifEmpty { bad("Select the items to add") }
    items.forEach { numberOrBlank(it, "itemOldPrice", "itemNewPrice") }
    val masters = items.map { (master(it.s("itemMasterId")) ?: bad("Unknown catalogue item ${it.s("itemMasterId")}")) to it }
    var added = 0
    for ((m, it) in masters) {
        if (storeItems.any { si -> si.s("itemMasterId") == m.s("uuid") }) continue
        val price = it.s("itemNewPrice").ifBlank { "0" }
        storeItems.add(obj("id" to nextId(), "uuid" to newUuid(), "itemMasterId" to m.s("uuid"), "isAvailable" to (price.toDouble() > 0),
            "itemOldPrice" to it.s("itemOldPrice").ifBlank { price }, "itemNewPrice" to price, "itemQty" to 0, "itemUnit" to m.s("qtyUnit"),
            "weight" to "", "tax" to JsonArray(), "agentCommission" to "0", "subscribePrice" to "0", "vegOnly" to false))
        added++
    }
    return ok(if (added == 0) "These items are already in your inventory" else "$added item(s) added to your inventory")
}

internal fun State.unitList(c: Call): JsonObject {
    val text = c.queryJson("search").s("qtyUnitName")
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 20)
    val all = units.filter { it.s("qtyUnitName").like(text) }
    return ok("Units", page(all, offset, limit).map {
        obj("qtyUnitName" to it.s("qtyUnitName"), "id" to it.i("id"), "uuid" to it.s("uuid"), "isselected" to false)
    }, pager(all.size, offset, limit))
}

internal fun State.addUnit(c: Call): JsonObject {
    val name = c.json.s("qtyUnitName").trim().ifEmpty { bad("Enter the unit name") }
    if (units.any { it.s("qtyUnitName").equals(name, true) }) bad("Unit $name already exists")
    val u = obj("id" to nextId(), "uuid" to newUuid(), "qtyUnitName" to name)
    units.add(u)
    return ok("Unit added", obj("id" to u.s("id"), "uuid" to u.s("uuid"), "qtyUnitName" to name))
}

/** POST item/category {catName, catPic, catDesc}; item/subcategory adds parentId (a category's id or uuid). */
internal fun State.addCategory(c: Call, sub: Boolean): JsonObject {
    val b = c.json
    val name = b.s("catName").trim().ifEmpty { bad("Enter the category name") }
    val parent = if (sub) category(b.s("parentId"))?.takeIf { isTopCategory(it) } ?: bad("Select the parent category") else null
    val parentId = parent?.i("id") ?: 0
    if (categories.any { it.i("parentId") == parentId && it.s("catName").equals(name, true) }) bad("Category $name already exists")
    val cat = obj("id" to nextId(), "uuid" to newUuid(), "catName" to name, "catPic" to b.s("catPic"), "catDesc" to b.s("catDesc"),
        "parentId" to parentId, "storeCatId" to store.s("storeCatId"), "cityId" to store.s("operationCityId"))
    categories.add(cat)
    return ok("Category added", obj("id" to cat.s("id"), "uuid" to cat.s("uuid"), "catName" to name))
}

/** search={"catName","storeCategoryUUID"}: top categories, of that category of stores when named. */
internal fun State.productCategories(c: Call): JsonObject {
    val search = c.queryJson("search")
    val storeCat = search.s("storeCategoryUUID")
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 20)
    val all = categories.filter { isTopCategory(it) && (storeCat.isBlank() || it.s("storeCatId") == storeCat) && it.s("catName").like(search.s("catName")) }
    return ok("Categories", page(all, offset, limit).map { categoryListJson(it) }, pager(all.size, offset, limit))
}

/** search={"parentId","catName"} */
internal fun State.productSubcategories(c: Call): JsonObject {
    val search = c.queryJson("search")
    val parent = search.s("parentId").let { if (it.isBlank()) null else category(it) ?: throw ApiError(404, "Category not found") }
    val all = categories.filter {
        !isTopCategory(it) && (parent == null || it.i("parentId") == parent.i("id")) && it.s("catName").like(search.s("catName"))
    }
    return ok("Sub-categories", all.map { categoryListJson(it) }, pager(all.size, 0, all.size))
}

/** data/model/AllCategoryList: every top category of the catalogue, search={"catName"}. */
internal fun State.allItemCategories(c: Call): JsonObject {
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 100)
    val all = categories.filter { isTopCategory(it) && it.s("catName").like(c.queryJson("search").s("catName")) }
    return ok("Categories", page(all, offset, limit).map {
        obj("catPic" to it.s("catPic"), "id" to it.s("id"), "uuid" to it.s("uuid"), "cityId" to it.s("cityId"),
            "catName" to it.s("catName"), "catDesc" to it.s("catDesc"), "parentId" to it.s("parentId"))
    }, pager(all.size, offset, limit))
}

/** data/model/ItemListResponse: catalogue items, search={"itemCatId","itemName"}. */
internal fun State.catalogueItemList(c: Call): JsonObject {
    val search = c.queryJson("search")
    val cat = search.s("itemCatId").let { if (it.isBlank()) "" else category(it)?.s("uuid") ?: it }
    val offset = c.queryInt("offset", 0)
    val limit = c.queryInt("limit", 50)
    val all = catalogue.filter {
        (cat.isEmpty() || it.s("itemCatId") == cat) && (it.s("itemName").like(search.s("itemName")) || it.s("itemBrand").like(search.s("itemName")))
    }
    fun short(cat: JsonObject?) = obj("uuid" to (cat?.s("uuid") ?: ""), "catName" to (cat?.s("catName") ?: ""), "parentId" to (cat?.s("parentId") ?: ""))
    return obj("status" to 200, "message" to "Catalogue items", "payload" to page(all, offset, limit).map {
        obj("itemPic" to it.s("itemPic"), "shortItemPic" to it.s("itemPic"), "itemName" to it.s("itemName"), "id" to it.s("id"),
            "uuid" to it.s("uuid"), "itemBrand" to it.s("itemBrand"), "itemDesc" to it.s("itemDesc"),
            "itemcategory" to short(category(it.s("itemCatId"))), "itemsubcategory" to short(category(it.s("itemCatSubId"))),
            "selected" to false, "qtyUnit" to it.s("qtyUnit"),
            "itemunit" to unit(it.s("qtyUnitId"))?.let { u -> obj("uuid" to u.s("uuid"), "qtyUnitName" to u.s("qtyUnitName")) })
    }, "pager" to pager(all.size, offset, limit))
}

// ---- advertisements ----

private fun State.adJson(a: JsonObject) = obj(
    "advertiseImage" to a.s("advertiseImage"), "url" to "", "storeId" to store.s("id"), "storeCatId" to store.s("storeCatId"),
    "id" to a.s("id"), "uuid" to a.s("uuid"), "isActive" to a.b("isActive"), "totalCount" to a.s("totalCount"), "cityId" to a.s("cityId"),
    "type" to a.s("type"), "ref" to "", "city" to city(a.s("cityId")),
    "storeCategory" to (storeCategories.firstOrNull { it.s("uuid") == store.s("storeCatId") }?.s("storeCatName") ?: ""),
    "itemCategory" to category(a.s("itemCatId"))?.let { catJson(it) }, "position" to a.s("position"),
    "publishDate" to a.get("publishDate")
)

internal fun State.adList(c: Call): JsonObject {
    val limit = c.queryInt("recordsPerPage", 10)
    val all = ads.sortedByDescending { it.i("id") }
    return ok("Advertisements", page(all, 0, limit).map { adJson(it) }, pager(all.size, 0, limit))
}

/** type 3 normal, 4 category, 5 item, 6 date; position 1 top, 2 bottom; no cityId = every city. */
private fun State.applyAd(a: JsonObject, b: JsonObject) {
    val merged = a.deepCopy().apply { b.entrySet().forEach { (k, v) -> add(k, v) } }
    if (merged.s("advertiseImage").isBlank()) bad("Add a picture for the advertisement")
    if (merged.i("type") !in 3..6) bad("Choose the advertisement type")
    if (merged.s("cityId").isNotBlank() && city(merged.s("cityId")) == null) bad("Unknown city")
    if (merged.i("type") == 4 && category(merged.s("itemCatId")) == null) bad("Select a category")
    if (merged.i("type") == 6 && merged.s("publishDate").isBlank()) bad("Select a date")
    if (merged.i("position") !in 1..2) bad("Choose top or bottom")
    for (key in listOf("advertiseImage", "type", "cityId", "itemCatId", "position", "publishDate")) {
        if (b.has(key)) a.add(key, if (b.s(key).isBlank()) null else JsonPrimitive(b.s(key)))
    }
    if (b.has("isActive")) a.addProperty("isActive", b.b("isActive"))
}

internal fun State.addAd(c: Call): JsonObject {
    val a = obj("id" to nextId().toString(), "uuid" to newUuid(), "isActive" to true, "totalCount" to "0")
    applyAd(a, c.json)
    ads.add(a)
    return ok("Advertisement added", obj("id" to a.s("id"), "uuid" to a.s("uuid")))
}

internal fun State.updateAd(c: Call, uuid: String): JsonObject {
    applyAd(ads.firstOrNull { it.s("uuid") == uuid } ?: throw ApiError(404, "Advertisement not found"), c.json)
    return ok("Advertisement updated")
}

internal fun State.deleteAd(uuid: String): JsonObject {
    if (!ads.removeIf { it.s("uuid") == uuid }) throw ApiError(404, "Advertisement not found")
    return ok("Advertisement deleted")
}

// ---- agents ----

internal fun State.agentList(): JsonObject {
    val list = agents.mapNotNull { a -> user(a.s("userId"))?.let { agentJson(a.s("uuid"), it, a.s("createdAt").toLong(), "0", a.b("isActive")) } }
    return ok("Agents", list, pager(list.size, 0, list.size))
}

internal fun State.updateAgent(c: Call, uuid: String): JsonObject {
    val a = agents.firstOrNull { it.s("uuid") == uuid } ?: throw ApiError(404, "Agent not found")
    if (c.json.has("isActive")) a.addProperty("isActive", c.json.b("isActive"))
    return ok(if (a.b("isActive")) "Agent activated" else "Agent put on hold")
}

/** search={"phone","name"}: users who can be made agents. */
internal fun State.userDropdown(c: Call): JsonObject {
    val search = c.queryJson("search")
    val found = users.filter { it.s("phone").like(search.s("phone")) && it.s("name").like(search.s("name")) }.take(20)
    return ok("Users", found.map { userJson(it) }, pager(found.size, 0, 20))
}

/** Users an agent referred (level 1) and those they referred (level 2). */
internal fun State.referredUsers(c: Call): JsonObject {
    val agent = user(c.query["userId"] ?: "") ?: throw ApiError(404, "User not found")
    val first = referredBy(agent.s("uuid"))
    val list = first.map { agentJson(it.s("uuid"), it, it.s("joinDate").toLong(), "1", it.b("isVerified")) } +
        first.flatMap { referredBy(it.s("uuid")) }.map { agentJson(it.s("uuid"), it, it.s("joinDate").toLong(), "2", it.b("isVerified")) }
    return ok("Referred users", list, pager(list.size, 0, list.size))
}

// ---- rewards ----

private fun State.rewardJson(r: JsonObject) = obj(
    "id" to r.s("id"), "uuid" to r.s("uuid"), "rewardTypeID" to r.s("rewardTypeID"), "weeklyBudget" to r.s("weeklyBudget"),
    "maxOnSingleReward" to r.s("maxOnSingleReward"), "minOnSingleReward" to r.s("minOnSingleReward"), "startDate" to r.s("startDate"),
    "endDate" to r.s("endDate"), "isActive" to r.b("isActive"), "storeId" to store.s("id"), "createdAt" to r.s("createdAt")
)

internal fun State.rewardList() = obj("status" to 200, "message" to "Reward budgets",
    "payload" to obj("data" to rewards.sortedByDescending { it.i("id") }.map { rewardJson(it) }), "pager" to pager(rewards.size, 0, rewards.size))

internal fun State.rewardTypeList() = ok("Reward types", rewardTypes.map {
    obj("id" to it.s("id"), "uuid" to it.s("uuid"), "rewardTypeName" to it.s("rewardTypeName"), "createdAt" to "", "updatedAt" to "")
}, pager(rewardTypes.size, 0, rewardTypes.size))

/** POST adds a budget; PUT changes the one the body names by uuid (or id). */
internal fun State.saveReward(c: Call, add: Boolean): JsonObject {
    val b = c.json
    val r = if (add) obj("id" to nextId().toString(), "uuid" to newUuid(), "isActive" to true, "createdAt" to isoNow())
    else rewards.firstOrNull { it.s("uuid") == b.s("uuid") || (b.s("uuid").isBlank() && it.s("id") == b.s("id")) }
        ?: throw ApiError(404, "Reward budget not found")
    val merged = r.deepCopy().apply { b.entrySet().forEach { (k, v) -> add(k, v) } }
    if (rewardTypes.none { it.s("id") == merged.s("rewardTypeID") }) bad("Choose the reward type")
    numberOrBlank(merged, "weeklyBudget", "maxOnSingleReward", "minOnSingleReward")
    if (merged.d("weeklyBudget") <= 0) bad("Enter the weekly budget")
    if (merged.d("minOnSingleReward") > merged.d("maxOnSingleReward")) bad("The minimum reward can't be above the maximum")
    if (merged.d("maxOnSingleReward") > merged.d("weeklyBudget")) bad("A single reward can't be above the weekly budget")
    if (merged.s("startDate").isBlank() || merged.s("endDate").isBlank()) bad("Select the start and end dates")
    if (merged.s("endDate") < merged.s("startDate")) bad("The end date is before the start date")
    for (key in listOf("rewardTypeID", "weeklyBudget", "maxOnSingleReward", "minOnSingleReward", "startDate", "endDate")) {
        r.addProperty(key, merged.s(key).trim())
    }
    if (b.has("isActive")) r.addProperty("isActive", b.b("isActive"))
    if (add) rewards.add(r)
    return ok(if (add) "Reward budget added" else "Reward budget updated", obj("id" to r.s("id"), "uuid" to r.s("uuid")))
}
