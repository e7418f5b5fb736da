package com.drasarel.hukum.partners.ui.activity.addinventory

/**
 * A product listing in the add-inventory basket. AddInventoryActivity declares the basket and
 * never fills it.
 */
class ListingData
