/*
 * Holds one payment choice's logo, name and selection flag, built either empty or with all three
 * values.
 */
package com.drasarel.hukum.partners.data.model

class PaymentOptions {

    var logo: Int? = null
    var name: String? = ""
    var isSelected: Boolean? = false

    constructor()

    constructor(logo: Int?, name: String?, isSelected: Boolean?) {
        this.logo = logo
        this.name = name
        this.isSelected = isSelected
    }


}
