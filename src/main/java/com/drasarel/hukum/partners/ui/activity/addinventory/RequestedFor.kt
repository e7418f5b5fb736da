package com.drasarel.hukum.partners.ui.activity.addinventory

/**
 * What a barcode scan is read for. AddInventoryActivity keeps SKU as its only use.
 */
enum class RequestedFor {
    SKU
}
