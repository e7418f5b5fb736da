package com.drasarel.hukum.partners.ui.activity.addinventory

/**
 * The model behind the add-inventory lists. AddInventoryActivity holds one and never sets it.
 */
class ActivityListModel
