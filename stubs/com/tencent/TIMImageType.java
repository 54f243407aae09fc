// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): size variant of an image.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
