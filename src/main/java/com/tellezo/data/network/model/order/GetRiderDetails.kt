/*
 * Holds a rider lookup result: pickup and drop ETAs, rider and status.
 */
package com.tellezo.data.network.model.order

data class GetRiderDetails(
    val drop_eta: Double? = 0.0,
    val pickup_eta: Double? = 0.0,
    val rider: Rider? = null,
    val status: String? = null
)
