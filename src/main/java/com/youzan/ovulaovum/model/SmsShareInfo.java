/*
 * SMS share payload whose mini app id lives in its own field, hiding the one in ShareInfo.
 */
package com.youzan.ovulaovum.model;

public class SmsShareInfo extends ShareInfo {
	private String miniAppId;

	@Override
	public String getMiniAppId() {
		return miniAppId;
	}

	@Override
	public void setMiniAppId(String miniAppId) {
		this.miniAppId = miniAppId;
	}
}
