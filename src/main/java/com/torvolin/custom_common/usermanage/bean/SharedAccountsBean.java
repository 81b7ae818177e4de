package com.torvolin.custom_common.usermanage.bean;

import java.io.Serializable;

/**
 * 成员的共享账号（MembersBean.sharedAccounts）
 */
public class SharedAccountsBean implements Serializable {
}
