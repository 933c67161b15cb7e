/*
 * Views implementing this interface receive one item of type T to display.
 */
package com.dornevik.mars.medium.base.adapter;

public interface BindableView<T> {

    void bindData(T data);
}
