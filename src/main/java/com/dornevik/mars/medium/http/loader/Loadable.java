package com.dornevik.mars.medium.http.loader;

/**
 * Interface for call provider and response item parser
 * @see com.dornevik.mars.medium.http.loader.ListLoader
 */
public interface Loadable<T> {

}
