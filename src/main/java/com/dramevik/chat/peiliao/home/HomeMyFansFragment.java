/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.dramevik.chat.peiliao.home;

public class HomeMyFansFragment{
}
