package com.torvolin.custom_common.usermanage.response;

import com.torvolin.custom_common.http.response.BaseResponse;

/**
 * 注册返回：只看 code
 */
public class RegisterResponse extends BaseResponse<Object> {
}
