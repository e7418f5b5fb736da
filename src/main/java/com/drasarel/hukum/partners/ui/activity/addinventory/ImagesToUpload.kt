package com.drasarel.hukum.partners.ui.activity.addinventory

/**
 * An image waiting for upload. AddInventoryActivity declares a list of these and never fills it.
 */
class ImagesToUpload
