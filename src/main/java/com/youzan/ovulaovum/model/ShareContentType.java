/*
 * The kind of content a share carries; ShareManager switches on it for each platform.
 */
package com.youzan.ovulaovum.model;

public enum ShareContentType {
	SINGLE_PIC,
	MULTIPLE_PICS,
	WEB_PAGE,
	WX_MINI_APP
}
