/*
 * Part of the stand-in for the app's REST server (see BackendServer.kt): the in-memory state,
 * loaded from seed.json, and the JSON shapes the app's models read (data/model: Item, OrderList,
 * MyStoreDetails, StoreAgents...).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * Holds the backend's whole mutable state, built once from the seed text: "/static/" picture paths
 * are first rewritten to this server's base URL, then each seeded list is parsed into mutable JSON
 * rows, each row without a uuid getting one derived from its list key and id, and seeded partner
 * tokens filled into the token map. Compact seed orders are expanded into the order shape the app
 * reads. Each line's tax rates are kept in lineTax when storeLine builds it, and recompute reads
 * that map to fill totals, tax and refunds, so a line's taxes only count once storeLine has run
 * for it. Look-ups throw ApiError with 401 or 404 where a token or order is unknown. The same
 * class renders a one-page PDF packing slip and the solid-colour PNGs the seed's pictures point
 * to.
 */
internal class State(seedText: String, baseUrl: String) {

    // Seed pictures are named "/static/<name>": the backend serves them itself
    private val seed = JsonParser.parseString(seedText.replace("\"/static/", "\"${baseUrl}static/")).asJsonObject

    val partners = list("partners")
    val store: JsonObject = seed.o("store")!!
    val cities = list("cities")
    val storeCategories = list("storeCategories")
    val categories = list("categories")
    val units = list("units")
    val catalogue = list("catalogue")
    val storeItems = list("storeItems")
    val slots = list("slots")
    val users = list("users")
    val agents = list("agents")
    val rewardTypes = list("rewardTypes")
    val rewards = list("rewards")
    val ads = list("advertisements")
    val billing = list("billing")
    val orders = ArrayList<JsonObject>()

    /** Issued server token -> partner id. */
    val tokens = HashMap<String, String>()

    /** Order line uuid -> the tax rates of the item it sold. */
    private val lineTax = HashMap<String, JsonArray>()
    private var lastId = 5000

    init {
        partners.forEach { p -> p.s("token").takeIf { it.isNotEmpty() }?.let { tokens[it] = p.s("id") } }
        store.add("deliveryPerson", deliveryPersons(store.arr("deliveryPerson").strings()))
        seed.arr("orders").objs().forEach { orders.add(buildOrder(it)) }
    }

    private fun list(key: String): MutableList<JsonObject> = seed.arr(key).objs().onEach {
        if (!it.has("uuid")) it.addProperty("uuid", UUID.nameUUIDFromBytes("$key/${it.s("id")}".toByteArray()).toString())
    }.toMutableList()

    fun nextId(): Int = ++lastId
    fun newUuid(): String = UUID.randomUUID().toString()

    // ---- look-ups (404 where the caller names a thing that isn't there) ----

    fun partnerForToken(token: String): JsonObject =
        tokens[token]?.let { id -> partners.firstOrNull { it.s("id") == id } }
            ?: throw ApiError(401, "Your session has expired, please sign in again")

    fun order(uuid: String) = orders.firstOrNull { it.s("uuid") == uuid } ?: throw ApiError(404, "Order not found")
    fun storeItem(uuid: String) = storeItems.firstOrNull { it.s("uuid") == uuid }
    fun master(uuid: String) = catalogue.firstOrNull { it.s("uuid") == uuid }
    fun category(key: String) = if (key.isBlank()) null else categories.firstOrNull { it.s("uuid") == key || it.s("id") == key }
    fun unit(key: String) = if (key.isBlank()) null else units.firstOrNull { it.s("uuid") == key || it.s("id") == key }
    fun city(id: String) = cities.firstOrNull { it.s("id") == id }
    fun user(uuid: String) = users.firstOrNull { it.s("uuid") == uuid }
    fun isTopCategory(c: JsonObject) = c.i("parentId") == 0

    // ---- partner and store ----

    fun cityName(): String = city(store.s("operationCityId"))?.s("name") ?: ""

    fun partnerJson(p: JsonObject) = obj(
        "id" to p.s("id"), "uuid" to p.s("uuid"), "storeId" to p.s("storeId"), "phone" to p.s("phone"),
        "dialCode" to p.s("dialCode"), "name" to p.s("name"), "isActive" to p.s("isActive"), "createdAt" to p.s("createdAt"),
        "updatedAt" to p.s("createdAt"), "deletedAt" to "",
        "userStore" to obj("storeName" to store.s("storeName"), "cityName" to cityName(), "storeCatId" to store.s("storeCatId"))
    )

    fun signedInPrefs(): Map<String, String> {
        val p = partners.first { it.s("token").isNotEmpty() }
        return linkedMapOf(
            "user_id" to p.s("id"), "user_name" to p.s("name"), "auth_token" to p.s("token"),
            "store_name" to store.s("storeName"), "store_city" to cityName(), "store_catid" to store.s("storeCatId"),
            "user_phone" to p.s("phone"), "store_id" to p.s("storeId")
        )
    }

    fun storeJson(): JsonObject = store.deepCopy().apply {
        add("operationcities", obj("id" to store.s("operationCityId"), "uuid" to city(store.s("operationCityId"))?.s("uuid"),
            "city" to city(store.s("operationCityId"))))
        add("storecategory", storeCategories.firstOrNull { it.s("uuid") == store.s("storeCatId") }?.let {
            obj("storeCatPic" to it.s("storeCatPic"), "id" to it.s("id"), "uuid" to it.s("uuid"), "storeCatName" to it.s("storeCatName"))
        })
    }

    /** Phone numbers as the app sends them ("+91 98290 11111", "9829011111") to DeliveryPerson rows. */
    fun deliveryPersons(phones: List<String>): JsonArray {
        val old = store.arr("deliveryPerson").objs()
        return el(phones.filter { it.isNotBlank() }.map { tenDigits(it) }.distinct().map { phone ->
            old.firstOrNull { it.s("phone") == phone } ?: obj("phone" to phone, "dialCode" to "+91", "id" to nextId().toString(), "uuid" to newUuid())
        }) as JsonArray
    }

    fun tenDigits(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        if (digits.length < 10) throw ApiError(400, "$phone is not a valid phone number")
        return digits.takeLast(10)
    }

    // ---- inventory ----

    fun catJson(c: JsonObject?) = obj(
        "id" to (c?.s("id") ?: ""), "catPic" to (c?.s("catPic") ?: ""), "catName" to (c?.s("catName") ?: ""),
        "uuid" to (c?.s("uuid") ?: ""), "catDesc" to (c?.s("catDesc") ?: ""), "parentId" to (c?.i("parentId") ?: 0)
    )

    /** data/model/CategoryList */
    fun categoryListJson(c: JsonObject) = obj(
        "id" to c.s("id"), "catPic" to c.s("catPic"), "catName" to c.s("catName"), "uuid" to c.s("uuid"),
        "parentId" to c.s("parentId"), "selected" to false, "storeCatPic" to "", "storeCatName" to ""
    )

    fun unitJson(u: JsonObject?) = obj("id" to (u?.i("id") ?: 0), "uuid" to (u?.s("uuid") ?: ""), "qtyUnitName" to (u?.s("qtyUnitName") ?: ""))

    /** data/model/Itemmaster */
    fun masterJson(m: JsonObject) = obj(
        "itemPic" to m.s("itemPic"), "id" to m.i("id"), "uuid" to m.s("uuid"), "itemCatId" to m.s("itemCatId"),
        "itemCatSubId" to m.s("itemCatSubId"), "itemName" to m.s("itemName"), "itemBrand" to m.s("itemBrand"),
        "itemDesc" to m.s("itemDesc"), "itemcategory" to catJson(category(m.s("itemCatId"))),
        "itemsubcategory" to catJson(category(m.s("itemCatSubId"))), "qtyUnit" to m.s("qtyUnit"),
        "itemunit" to unitJson(unit(m.s("qtyUnitId"))),
        "images" to m.arr("images").strings().filter { it.isNotEmpty() }.map { obj("image" to it) }
    )

    fun itemName(si: JsonObject) = si.s("itemName").ifEmpty { master(si.s("itemMasterId"))?.s("itemName") ?: "" }

    /** data/model/Item: a store's own item, with its catalogue item under "itemmaster". */
    fun itemJson(si: JsonObject): JsonObject {
        val m = master(si.s("itemMasterId"))!!
        return obj(
            "tax" to si.arr("tax"), "secondaryImages" to si.arr("secondaryImages"), "itemImage" to si.s("itemImage").ifEmpty { null },
            "itemName" to itemName(si), "storeMasterId" to store.s("id"), "itemMasterId" to m.s("uuid"), "itemUnit" to si.s("itemUnit"),
            "uuid" to si.s("uuid"), "itemDescription" to si.s("itemDescription").ifEmpty { m.s("itemDesc") },
            "itemNewPrice" to si.s("itemNewPrice"), "itemOldPrice" to si.s("itemOldPrice"), "weight" to si.s("weight"),
            "itemQty" to si.i("itemQty"), "totalQty" to si.i("itemQty"), "agentCommission" to si.s("agentCommission"),
            "subscribePrice" to si.s("subscribePrice"), "id" to si.i("id"), "isAvailable" to si.b("isAvailable"),
            "vegOnly" to si.b("vegOnly"), "isTopPick" to si.b("isTopPick"),
            "itemunit" to unitJson(unit(si.s("itemUnitId").ifEmpty { m.s("qtyUnitId") })), "itemmaster" to masterJson(m)
        )
    }

    /** Tax rows as the app sends them (Tax or TaxList: rate as number or text), blank names dropped. */
    fun taxes(rows: JsonArray): JsonArray = el(rows.objs().filter { it.s("name").isNotBlank() }.map {
        if (it.s("value").isNotBlank() && it.s("value").toDoubleOrNull() == null) throw ApiError(400, "Tax rate of ${it.s("name")} must be a number")
        obj("name" to it.s("name").trim(), "value" to it.d("value"))
    }) as JsonArray

    // ---- orders ----

    private fun buildOrder(s: JsonObject): JsonObject {
        val uuid = s.s("uuid")
        val c = s.o("customer") ?: JsonObject()
        val lines = JsonArray()
        s.arr("items").forEachIndexed { n, e ->
            val a = e.asJsonArray
            val si = storeItem(a[0].asString) ?: error("seed: order ${s.s("id")} names unknown store item ${a[0]}")
            lines.add(storeLine(derivedLineUuid(uuid, n), si, a[1].asInt, a[2].asDouble))
        }
        s.arr("products").forEachIndexed { n, e ->
            val a = e.asJsonArray
            lines.add(productLine(derivedLineUuid(uuid, n), a[0].asString, a[1].asInt, a[2].asString, a[3].asString))
        }
        val o = obj(
            "id" to s.i("id"), "uuid" to uuid,
            "riderDetails" to (s.o("rider") ?: obj("latitude" to 0.0, "longitude" to 0.0, "updated" to 0, "ridername" to "", "ridernumber" to "")),
            "deliveryDetails" to s.o("delivery")?.apply { addProperty("orderId", s.i("id")); addProperty("storeId", store.i("id")) },
            "selfPickup" to s.b("selfPickup"),
            "dropAddress" to obj("address" to c.s("address"), "city" to c.s("city"), "customer_name" to c.s("name"),
                "customer_number" to c.s("number"), "latitude" to c.d("latitude"), "longitude" to c.d("longitude")),
            "orderSlot" to s.o("slot"), "deliveryProvider" to s.o("provider"), "createdAt" to s.i("createdAt"),
            "vendorStatus" to s.i("vendorStatus"), "paymentMode" to s.i("paymentMode"), "itemTotalAmount" to "0",
            "orderType" to s.i("orderType"), "delivery_fee" to s.d("deliveryFee"),
            "images" to s.arr("images").strings().map { obj("image" to it) }, "deliverPartnerFee" to s.d("partnerFee"),
            "storeBillDetails" to JsonObject(), "order_items" to lines
        )
        recompute(o)
        return o
    }

    private fun derivedLineUuid(order: String, n: Int) = UUID.nameUUIDFromBytes("$order/line/$n".toByteArray()).toString()

    /** data/model/Order_items for a store item sold. */
    fun storeLine(uuid: String, si: JsonObject, qty: Int, price: Double): JsonObject {
        lineTax[uuid] = si.arr("tax")
        return obj(
            "id" to nextId(), "storeItemMasterId" to si.i("id"), "quantityValue" to qty, "quantityCount" to qty, "itemPrice" to price,
            "totalAmount" to qty * price, "deliveryFee" to "0", "otherCharges" to "0", "uuid" to uuid, "isAvailable" to true,
            "storeitemmaster" to obj("id" to si.i("id"), "uuid" to si.s("uuid"), "itemName" to itemName(si),
                "itemmaster" to masterJson(master(si.s("itemMasterId"))!!)),
            "productDetails" to null
        )
    }

    /** data/model/Order_items for a product the store wrote up for a customer's list (orderType 9). */
    fun productLine(uuid: String, name: String, qty: Int, price: String, image: String) = obj(
        "id" to nextId(), "storeItemMasterId" to 0, "quantityValue" to qty, "quantityCount" to qty,
        "itemPrice" to price.toDouble(), "totalAmount" to qty * price.toDouble(), "deliveryFee" to "0", "otherCharges" to "0",
        "uuid" to uuid, "isAvailable" to true, "storeitemmaster" to null,
        "productDetails" to obj("images" to listOf(obj("image" to image)), "itemqty" to qty.toString(), "name" to name,
            "remark" to "", "price" to price, "tax" to "0", "quantity" to qty.toString(), "message" to "")
    )

    /** Totals, taxes and refunds of an order from its lines (unavailable lines are refunded). */
    fun recompute(o: JsonObject) {
        var total = 0.0
        var refunded = 0.0
        val taxes = LinkedHashMap<String, Double>()
        val reviews = JsonArray()
        for (line in o.arr("order_items").objs()) {
            val amount = line.d("totalAmount")
            val available = line.b("isAvailable")
            if (available) {
                total += amount
                lineTax[line.s("uuid")]?.objs()?.forEach { t -> taxes[t.s("name")] = (taxes[t.s("name")] ?: 0.0) + amount * t.d("value") / 100 }
            } else {
                refunded += amount
            }
            val product = line.o("productDetails")
            val master = line.o("storeitemmaster")
            reviews.add(obj("id" to line.s("id"), "price" to line.s("itemPrice"), "quantity" to line.s("quantityCount"),
                "image" to (product?.arr("images")?.objs()?.firstOrNull()?.s("image") ?: master?.o("itemmaster")?.s("itemPic") ?: ""),
                "total" to money(amount), "name" to (product?.s("name") ?: master?.s("itemName") ?: ""),
                "status" to if (available) "available" else "unavailable"))
        }
        val tax = taxes.values.sum()
        val fee = if (o.b("selfPickup")) 0.0 else o.d("delivery_fee")
        val grand = total + tax + fee
        val paid = if (o.i("paymentMode") == COD) 0.0 else grand
        o.addProperty("itemTotalAmount", money(total))
        o.add("storeBillDetails", obj(
            "remainingAmount" to money(grand - paid), "deliveryFee" to money(fee), "grandTotal" to money(grand),
            "paidAmount" to money(paid), "refundedAmount" to money(refunded), "extraKM" to "0", "perKmCharge" to "0",
            "extraKmCharge" to "0", "totalDeliveryFee" to money(fee), "couponDiscount" to "0", "couponCode" to "",
            "items" to reviews, "totalTax" to money(tax).toDouble(), "tax" to taxes.map { obj("name" to it.key, "value" to money(it.value).toDouble()) }
        ))
    }

    // ---- agents ----

    fun userJson(u: JsonObject) = obj(
        "uuid" to u.s("uuid"), "name" to u.s("name"), "phone" to u.s("phone"), "upiCode" to u.s("upiCode"),
        "joinDate" to u.s("joinDate"), "directCommission" to u.s("directCommission"), "indirectCommission" to u.s("indirectCommission"),
        "totalCommission" to u.s("totalCommission"), "isVerified" to u.b("isVerified")
    )

    fun referredBy(uuid: String) = users.filter { it.s("referredBy") == uuid }

    /** data/model/StoreAgents: an agent (user under "user"), or a referred user (level 1, 2) in the flat fields. */
    fun agentJson(uuid: String, u: JsonObject, createdAt: Long, level: String, isActive: Boolean) = obj(
        "storeId" to store.s("id"), "userId" to u.s("uuid"), "uuid" to uuid, "referredUserCount" to referredBy(u.s("uuid")).size.toString(),
        "user" to userJson(u), "createdAt" to createdAt, "id" to u.s("id"), "phone" to u.s("phone"), "name" to u.s("name"),
        "directCommission" to u.s("directCommission"), "indirectCommission" to u.s("indirectCommission"),
        "totalCommission" to u.s("totalCommission"), "upiCode" to u.s("upiCode"), "joinDate" to u.s("joinDate"),
        "isVerified" to u.b("isVerified"), "level" to level, "isActive" to isActive
    )

    // ---- time ----

    fun isoNow(): String = ISO.format(Instant.now())

    fun orderDate(epochSeconds: Int): String =
        DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH).withZone(IST).format(Instant.ofEpochSecond(epochSeconds.toLong()))

    // ---- files ----

    /** A one-page PDF packing slip for an order. */
    fun slipPdf(o: JsonObject): ByteArray {
        val a = o.o("dropAddress")!!
        val lines = mutableListOf(
            "PACKING SLIP", "", "Order #${o.s("id")}   ${o.s("uuid")}", "Placed ${orderDate(o.i("createdAt"))} (IST)",
            "From: ${store.s("storeName")}, ${store.s("storeAddress")}, ${cityName()} ${store.s("storePincode")}",
            "To: ${a.s("customer_name")}, ${a.s("address")}, ${a.s("city")}", "Phone: ${a.s("customer_number")}",
            "Courier: ${o.o("deliveryDetails")?.s("delivery_client_name") ?: "-"}   AWB: ${o.o("deliveryDetails")?.s("deliveryId") ?: "-"}", ""
        )
        o.arr("order_items").objs().filter { it.b("isAvailable") }.forEach {
            val name = it.o("productDetails")?.s("name") ?: it.o("storeitemmaster")?.s("itemName") ?: ""
            lines.add("${it.i("quantityCount")} x $name   Rs ${money(it.d("totalAmount"))}")
        }
        lines.add("")
        lines.add("Grand total: Rs ${o.o("storeBillDetails")!!.s("grandTotal")}")
        val text = lines.joinToString(" T*\n", "BT /F1 11 Tf 14 TL 50 790 Td\n", " T*\nET") {
            "(" + it.filter { ch -> ch.code in 32..126 }.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj"
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream"
        )
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { n, body -> pdf.length.also { pdf.append("${n + 1} 0 obj\n$body\nendobj\n") } }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** A small solid PNG, its colour taken from the name: the pictures the seed names. */
    fun png(name: String): ByteArray {
        val size = 96
        val rgb = name.hashCode()
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(0x40 or (rgb shr 16 and 0xBF)); raw.write(0x40 or (rgb shr 8 and 0xBF)); raw.write(0x40 or (rgb and 0xBF)) }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val crc = CRC32()
            out.write(int32(data.size))
            crc.update(type.toByteArray())
            crc.update(data)
            out.write(type.toByteArray())
            out.write(data)
            out.write(int32(crc.value.toInt()))
        }
        chunk("IHDR", int32(size) + int32(size) + byteArrayOf(8, 2, 0, 0, 0))
        chunk("IDAT", ByteArrayOutputStream().also { b -> DeflaterOutputStream(b).use { it.write(raw.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun int32(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())

    companion object {
        const val COD = 6
        val IST: ZoneId = ZoneId.of("Asia/Kolkata")
        val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC"))
    }
}
