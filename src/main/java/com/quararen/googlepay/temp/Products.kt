/*
 * Mutable holder that pairs a product id with its price text; both start as null.
 */
package com.quararen.googlepay.temp

/**
 * An in-app product and its display price.
 */
class Products {
    var price: String? = null
    var productId: String? = null
}
