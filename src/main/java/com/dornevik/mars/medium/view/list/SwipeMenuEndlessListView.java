/*
 * EndlessListView whose rows can be swiped sideways to reveal a menu. setAdapter wraps the given
 * adapter in SwipeMenuEndlessAdapter, which builds menus with menuCreator and routes menu clicks
 * to menuItemClickListener. onTouchEvent classifies each gesture as a vertical scroll or a
 * horizontal swipe and forwards swipe events to the touched row's SwipeMenuLayout. Across events
 * it shares downX/downY, touchState, touchPosition and openMenuLayout. A DOWN on any other row
 * while a menu is open only closes that menu, so at most one row is open at a time.
 */
package com.dornevik.mars.medium.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.mcxiaoke.next.ui.endless.EndlessListView;

/**
 * SwipeMenuEndlessListView ，Endless mode with swipe delete !
 */
public class SwipeMenuEndlessListView extends EndlessListView {

  /**
   * Given to a row's layout on each ACTION_DOWN, so a change takes effect from the next touch.
   */
  private int swipeDirection = 1;

  public SwipeMenuEndlessListView(Context context) {
    super(context);
    initDimensions();
  }

  public SwipeMenuEndlessListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDimensions();
  }

  public SwipeMenuEndlessListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDimensions();
  }

  private SwipeMenuCreator menuCreator;
  private OnSwipeListener swipeListener;

  /**
   * Row position under the last ACTION_DOWN. It is -1 when the touch hit no row (pointToPosition's
   * invalid value) and is reset to -1 when a swipe ends with the menu closed.
   */
  private int touchPosition;
  private SwipeMenuEndlessListView.OnMenuItemClickListener menuItemClickListener;
  private SwipeMenuEndlessListView.OnMenuStateChangeListener menuStateListener;

  private float downX;
  private float downY;
  /**
   * Reset to 0 on every DOWN; once set to 1 or 2 it keeps that value until the next DOWN.
   */
  private int touchState = 0; // 0 初始化状态   1 水平滚动状态  2 垂直滚动状态

  /**
   * Given in dp and turned into pixels once by initDimensions. At density 2 the vertical slop
   * becomes 10px and the horizontal slop 6px.
   */
  private int verticalSlop = 5; // 阈值
  private int horizontalSlop = 3;

  private Interpolator closeInterpolator;
  private Interpolator openInterpolator;

  /**
   * 计算阈值
   */
  private void initDimensions() {
    // Each constructor calls this exactly once; calling it again would scale values that are
    // already in pixels.
    horizontalSlop = dpToPx(horizontalSlop);
    verticalSlop = dpToPx(verticalSlop);
    touchState = 0;
  }

  /**
   * 先把 adapter 包装一层再设置给原来的 setAdapter
   */
  @Override
  public void setAdapter(ListAdapter adapter) {
    // The anonymous subclass reads menuCreator and menuItemClickListener when it is called, not
    // when the adapter is set. Rows built before setMenuCreator keep the empty menus they got.
    super.setAdapter(new SwipeMenuEndlessAdapter(getContext(), adapter) {

      @Override
      public void createMenu(SwipeMenu menu) {
        if (menuCreator != null) {
          menuCreator.create(menu);
        }
      }

      @Override
      public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {

        // 优先监听 onMenuItemClick
        boolean close = false;
        // The listener's return value decides closing: true leaves the menu open, while false or
        // having no listener smooth-closes the open row.
        if (menuItemClickListener != null) {
          int position = view.getPosition();
          close = menuItemClickListener.onMenuItemClick(position, menu, index);
        }

        if (openMenuLayout != null && !close) {
          openMenuLayout.smoothCloseMenu();
        }
      }
    });
  }

  /**
   * Both interpolators are null until set and are read only when a row layout is built, so set
   * them before rows are created.
   */
  public void setCloseInterpolator(Interpolator interpolator) {
    this.closeInterpolator = interpolator;
  }

  public void setOpenInterpolator(Interpolator interpolator) {
    this.openInterpolator = interpolator;
  }

  public Interpolator getOpenInterpolator() {
    return this.openInterpolator;
  }

  public Interpolator getCloseInterpolator() {
    return this.closeInterpolator;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * Row layout that took the current gesture or is left open; null when no row is swiping or open.
   */
  private SwipeMenuLayout openMenuLayout;

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Unless a DOWN found a row layout, every other event goes straight to the normal list
    // handling.
    if (ev.getAction() != MotionEvent.ACTION_DOWN && openMenuLayout == null) {
      return super.onTouchEvent(ev);
    }

    int action = ev.getAction();
    switch (action) {

      case MotionEvent.ACTION_DOWN:
        // 判定当前事件属于哪一个item
        int oldPosition = touchPosition;
        downX = ev.getX();
        downY = ev.getY();
        touchState = 0;
        touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

        // 点击的触发点SwipeMenuView 与 menuLayout相等时,说明点击stay状态下的menu item
        // 该事件属于此次滚动
        if (touchPosition == oldPosition && openMenuLayout != null && openMenuLayout.isOpen()) {
          touchState = 1;
          openMenuLayout.onSwipe(ev);

          return true;
        }

        // 来了新的 SwipeMenuView 把前一个已经展开的 SwipeMenuView 收起来
        View view = getChildAt(touchPosition - getFirstVisiblePosition());
        // 关闭上一个 menu item
        if (openMenuLayout != null && openMenuLayout.isOpen()) {
          openMenuLayout.smoothCloseMenu();
          openMenuLayout = null;

          // 开启一个空的事件把正常事件截断！
          MotionEvent cancleEvent = MotionEvent.obtain(ev);
          cancleEvent.setAction(MotionEvent.ACTION_CANCEL);
          // openMenuLayout is already null and the action is not DOWN, so this recursive call goes
          // straight to super.onTouchEvent and the list drops the gesture.
          onTouchEvent(cancleEvent);
          // 监听回调
          if (menuStateListener != null) menuStateListener.onMenuClose(oldPosition);
          return true;
        }

        // 接收新的SwipeMenuView
        if (view instanceof SwipeMenuLayout) {
          openMenuLayout = (SwipeMenuLayout) view;
          openMenuLayout.setSwipeDirection(swipeDirection);
        } else {
          openMenuLayout = null;
        }

        // 把 DOWN 事件传给新的 SwipeMenuLayout
        if (openMenuLayout != null) {
          openMenuLayout.onSwipe(ev);
        }

        break;

      case MotionEvent.ACTION_UP:
        // Only a gesture already classed as horizontal is handled here; other UPs fall through to
        // the list.
        if (touchState == 1) {
          if (openMenuLayout != null) {

            // 记录滑动前是否打开
            boolean wasOpen = openMenuLayout.isOpen();

            // 水平滚动事件,触发滚动，平滑滚动到位
            openMenuLayout.onSwipe(ev);

            boolean isOpen = openMenuLayout.isOpen();

            // The state listener hears about it only when the swipe actually flipped the menu
            // between open and closed.
            if (wasOpen != isOpen && menuStateListener != null) {
              if (isOpen) {
                menuStateListener.onMenuOpen(touchPosition);
              } else {
                menuStateListener.onMenuClose(touchPosition);
              }
            }

            // Forgetting a closed row means the next DOWN on it is not taken as touching an open
            // menu.
            if (!isOpen) {
              touchPosition = -1;
              openMenuLayout = null;
            }
          }
          if (swipeListener != null) {
            // After a swipe that closed the menu, touchPosition was just reset, so onSwipeEnd
            // receives -1.
            swipeListener.onSwipeEnd(touchPosition);
          }

          // 水平滑动中，取消事件不传给子 View，直接 return
          ev.setAction(MotionEvent.ACTION_CANCEL);
          super.onTouchEvent(ev);
          return true;
        }
        break;

      case MotionEvent.ACTION_MOVE:
        // Both distances are measured from the DOWN point, not from the previous MOVE.
        float dy = Math.abs((ev.getY() - downY));
        float dx = Math.abs((ev.getX() - downX));

        // 左右冲突滑动优先
        if (touchState == 1) {
          if (openMenuLayout != null) openMenuLayout.onSwipe(ev);

          // 防止选择器显示
          getSelector().setState(new int[] { 0 });

          ev.setAction(MotionEvent.ACTION_CANCEL);
          super.onTouchEvent(ev);
          return true;

          // 优先拦截垂直方向事件
        } else if (touchState == 0) {

          // Vertical movement is tested first, so a drag past both slops counts as a scroll: at
          // density 2, dy 12px beats dx 20px. After that, the gesture can no longer become a
          // swipe.
          if (Math.abs(dy) > verticalSlop) {
            touchState = 2;

            // 进入水平滑动状态
          } else if (dx > horizontalSlop) {
            touchState = 1;
            if (swipeListener != null) {
              swipeListener.onSwipeStart(touchPosition);
            }
          }
        }
        break;
    }
    // A DOWN on a new row, a vertical MOVE and an UP of a non-swipe gesture all reach the normal
    // list handling here.
    return super.onTouchEvent(ev);
  }

  /**
   * dp 转 px
   *
   * @return slop in px
   */
  private int dpToPx(int dp) {
    // The int cast truncates: 3dp at density 1.5 gives 4.5, stored as 4px.
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
  }

  public void setMenuCreator(SwipeMenuCreator menuCreator) {
    this.menuCreator = menuCreator;
  }

  public void setOnMenuItemClickListener(SwipeMenuEndlessListView.OnMenuItemClickListener onMenuItemClickListener) {
    this.menuItemClickListener = onMenuItemClickListener;
  }

  public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
    this.swipeListener = onSwipeListener;
  }

  public void setOnMenuStateChangeListener(SwipeMenuEndlessListView.OnMenuStateChangeListener onMenuStateChangeListener) {
    this.menuStateListener = onMenuStateChangeListener;
  }

  public interface OnMenuItemClickListener {
    /**
     * Returning true keeps the menu open after the click; returning false lets the list close it.
     */
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
  }

  public interface OnSwipeListener {
    /**
     * onSwipeStart fires when a gesture first becomes horizontal, and onSwipeEnd on that gesture's
     * UP.
     */
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
  }

  public interface OnMenuStateChangeListener {
    /**
     * Called only when a swipe's UP changes the menu state, or with the old position when a DOWN
     * elsewhere closes an open menu.
     */
    void onMenuOpen(int position);

    void onMenuClose(int position);
  }

  public void setSwipeDirection(int swipeDirection) {
    this.swipeDirection = swipeDirection;
  }
}
