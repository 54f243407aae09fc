// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): kind of message element.
package com.tencent;

/**
 * Lacks kinds that the SDK's enum has, such as File, Location and GroupTips.
 */
public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, Face, GroupSystem
}
