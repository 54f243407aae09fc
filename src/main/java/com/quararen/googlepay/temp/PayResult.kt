/*
 * Mutable holder for the fields of one Play purchase; the strings start as null and purchaseState
 * starts at 0.
 */
package com.quararen.googlepay.temp

/**
 * A purchase as read from the Play result JSON.
 */
class PayResult {
    var developerPayload: String? = null
    var orderId: String? = null
    var packageName: String? = null
    var productId: String? = null
    var purchaseState: Int = 0
    var purchaseToken: String? = null
}
