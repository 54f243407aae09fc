// Stand-in for vivo push SDK (com.vivo.push): a clicked notification (none arrive in this stand-in).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
