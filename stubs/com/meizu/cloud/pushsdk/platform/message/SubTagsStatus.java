// Stand-in for Meizu push SDK (com.meizu.cloud.pushsdk): status passed to the receiver (not produced by this stand-in).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
