/*
 * Generic envelope of a status code plus a payload whose type each response subclass fixes through
 * T.
 */
package com.torvolin.custom_common.http.response;

import java.io.Serializable;

/**
 * Every backend answer: {code, data}; code 0 is success.
 */
public class BaseResponse<T> implements Serializable {
    public int code;
    public T data;
}
