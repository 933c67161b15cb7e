package com.youzan.mobile.account.model.login;

public class ChangePasswordResult extends BaseAccountResult {
}
