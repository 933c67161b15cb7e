/*
 * Contract for objects that report their page name as a string.
 */
package com.dornevik.mars.medium.base.page;

public interface PageNameProvider {

	String getPageName();
}
