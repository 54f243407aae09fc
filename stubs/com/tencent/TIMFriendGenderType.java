// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): gender of a user profile.
package com.tencent;

public enum TIMFriendGenderType {
    Unknow, Male, Female
}
