package com.dramevik.chat.peiliao.event;

/**
 * Posted when the user has bought a VIP membership, so paid media screens rebind.
 */
public class VipBuyEvent {}
