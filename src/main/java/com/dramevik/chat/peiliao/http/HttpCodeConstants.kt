/*
 * Holds a shared HTTP status code that marks insufficient balance.
 */
package com.dramevik.chat.peiliao.http

val HTTP_CODE_INSUFFICIENT = 401//余额不足
