/*
 * One billing history entry; credit, debit and current amounts are all strings.
 */
package com.drasarel.hukum.partners.data.model

/**
 * id is the only val; every other field can be reassigned.
 */
data class BillingHistory (

		val id: String,
		var uuid: String,
		var credit: String,
		var debit: String,
		var current: String,
		var type: String,
		var refId: String,
		var createdAt: String
)
