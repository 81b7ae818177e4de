/*
 * Response type for a server reply whose payload is parsed as a DevsBean.
 */
package com.torvolin.custom_common.common.response;

import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.http.response.BaseResponse;

public class DevsResponse extends BaseResponse<DevsBean> {
}
