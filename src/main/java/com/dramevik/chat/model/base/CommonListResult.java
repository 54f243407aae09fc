/*
 * Generic list envelope. T is erased at runtime, so parsing needs a full type token to type data's
 * elements.
 */
package com.dramevik.chat.model.base;

import java.util.List;

/**
 * Response envelope with a list and a paging cursor: npi is the next page index, -1 when there is
 * no more.
 */
public class CommonListResult<T> {
    public String code;
    public String message;
    public List<T> data;
    public int npi;
}
