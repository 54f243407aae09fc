/*
 * Crop aspect ratios; Origin skips cropping and uses the image as is.
 */
package com.quararen.imagepicker

enum class Size(public var aspectX: Int, public var aspectY: Int) {
    Origin(-1, -1),
    Square(1, 1),
    Tall(3, 4),
    Width(4, 3)
}
