// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): fills the menu of a row; not the vendor's code.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
