package com.dramevik.chat.model;

import java.io.Serializable;

/**
 * A red packet in a room's queue (EntenModel.redpacketqueue); the code reads none of its fields.
 */
public class RedpacketModel implements Serializable {
}
