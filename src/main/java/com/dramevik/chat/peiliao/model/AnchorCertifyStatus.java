package com.dramevik.chat.peiliao.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The anchor certification states of UserInfo.anchorCertifyStatus.
 */
@IntDef({AnchorCertifyStatus.CERTIFIED, AnchorCertifyStatus.NOT_CERTIFIED,
        AnchorCertifyStatus.WAITING, AnchorCertifyStatus.NOT_APPLIED})
@Retention(RetentionPolicy.SOURCE)
public @interface AnchorCertifyStatus {
    /** Verified anchor. */
    int CERTIFIED = 0;
    /** Not verified. */
    int NOT_CERTIFIED = 1;
    /** Submitted, waiting for review. */
    int WAITING = 2;
    /** No application yet. */
    int NOT_APPLIED = 3;
}
