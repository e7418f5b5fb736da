/*
 * Carries a single status string, which stays mutable as a var.
 */
package com.drasarel.hukum.partners.data.model

data class ItemsData(

  var status: String,
)
