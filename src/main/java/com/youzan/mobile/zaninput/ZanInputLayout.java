/*
 * A vertical layout that inflates a caller-chosen input row, finds its EditText and toggle button,
 * and places an emotion pager panel below it whose height switches between 0 and keyboardHeight.
 * Tapping the toggle hides the soft keyboard and opens the panel, or closes it and shows the
 * keyboard. A global layout listener on the activity's decor view decides whether the soft
 * keyboard is up and then adds a one-shot pre-draw listener. That pre-draw pass forces the panel
 * to the height the shared flags call for and runs queued custom-view actions. Selected emotions
 * are appended to the EditText as spans sized by stickerSize.
 */
package com.youzan.mobile.zaninput;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
 * A compound widget consisting of an EditText and a toggle button. The button toggles a panel
 * below containing emotion grids, which is shown in place of the soft keyboard. Set
 * {@code editTextId} and {@code toggleButtonId} so that this layout can manage your input view.
 *
 * <pre>
 * {@code
 * <com.youzan.mobile.zaninput.ZanInputLayout
 *       android:id="@+id/input_layout"
 *       android:layout_width="match_parent"
 *       android:layout_height="wrap_content"
 *       android:layout_alignParentBottom="true"
 *       app:editTextId="@+id/your_edit_text_id"
 *       app:toggleButtonId="@+id/your_toggle_button_id"
 *       app:stickerSize="26dp"
 *       app:inputLayout="@layout/your_input_layout"
 *       app:emotionManager="com.xx.xx.XXEmotionManager"
 *       />
 * }
 * </pre>
 *
 *
 * {@code app:editTextId} and {@code app:toggleButtonId} correspond to the EditText and the
 * toggle button in your input layout. An exception is thrown if either of them cannot be found.
 *
 * {@code app:stickerSize} determines the sticker size, default is 15dp.
 *
 * {@code app:emotionManager} specifies a class name of EmotionPanel implemented by you, a default
 * one will be used if not specified.
 */
public class ZanInputLayout extends LinearLayout implements
        OnEmotionSelectedListener {
    /**
     * The EditText grows with its content up to this many lines and then stays at this height.
     */
    private static final int MAX_LINE = 5;
    /**
     * In dp; converted to pixels in the constructor when the stickerSize attribute is absent.
     */
    private static final int DEFAULT_STICKER_SIZE = 15;

    /**
     * Last line count applied to the EditText, so setLines runs only when the count actually
     * changes.
     */
    private int lineCount;

    private final EditText inputView;
    private final View btnToggleEmotion;
    private TabLayout emotionTab;
    private final View emotionView;
    /**
     * Panel under the input row whose layout height is set to 0 (closed) or keyboardHeight (open).
     */
    private final View keyboardView;
    private final FrameLayout customViewContainer;

    /**
     * Used only to send a delete key event when a type 3 emotion is selected.
     */
    private final BaseInputConnection inputConnection;
    private final InputMethodManager inputMethodManager;
    private final KeyboardPreDrawListener preDrawListener;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Only assigned in the constructor, to 230dp in pixels; the panel always opens to this height.
     */
    private int keyboardHeight = 0;
    /**
     * Set by KeyboardLayoutListener on each global layout, from the gap between the root view and
     * the visible window frame.
     */
    private boolean keyboardShown;
    /**
     * True while the panel should be open; the pre-draw listener moves the panel height toward
     * whichever state this flag holds.
     */
    private boolean showEmotionKeyboardPanel;

    private EmotionPanel emotionManager;
    private int stickerSize;

    private CirclePageIndicator circlePageIndicator;

    /**
     * First-in, first-out actions that the pre-draw listener runs only once the panel has reached
     * keyboardHeight.
     */
    private LinkedList<Runnable> showPanelAction;

    private InputViewListener inputViewClickListener;



    public ZanInputLayout(Context context) {
        this(context, null);
    }

    public ZanInputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.zanInputStyle);
    }

    public ZanInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZanInputLayout,
                defStyleAttr, R.style.ZanInput);
        // When the attributes are absent, the views are looked up by android.R.id.edit and
        // android.R.id.toggle.
        int editTextId = ta.getResourceId(R.styleable.ZanInputLayout_editTextId, android.R.id.edit);
        int toggleButtonId = ta.getResourceId(R.styleable.ZanInputLayout_toggleButtonId,
                android.R.id.toggle);
        int inputLayoutId = ta.getResourceId(R.styleable.ZanInputLayout_inputLayout, R.layout.zaninput_input_layout);
        // Falls back to 15dp in pixels, for example 45px at density 3.
        this.stickerSize = ta.getDimensionPixelSize(R.styleable
                        .ZanInputLayout_stickerSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_STICKER_SIZE, context.getResources().getDisplayMetrics()));
        String emotionManagerClassName = ta.getString(R.styleable
                .ZanInputLayout_emotionManager);
        // The TypedArray must be recycled after all attributes are read; nothing is read from it
        // after this line.
        ta.recycle();

        // For example, at density 2.625 this is 603.75 + 0.5, truncated to 604px.
        keyboardHeight = dip2Px(getContext(), 230);

        // The cast requires an Activity context; any other context throws ClassCastException here.
        Activity activity = (Activity) context;
        final View activityRootView = activity.getWindow().getDecorView();

        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // main view
        setOrientation(LinearLayout.VERTICAL);
        // Inflating the main layout into this view must come before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.zaninput_main, this);
        // input region
        ViewStub inputContainer = ((ViewStub) findViewById(R.id.input_container));
        // The stub's layout must be set before inflate(), or the stub's own layout resource would
        // be used.
        inputContainer.setLayoutResource(inputLayoutId);
        customViewContainer = ((FrameLayout) findViewById(R.id.input_custom));

        View inputLayout = inputContainer.inflate();
        inputView = (EditText) inputLayout.findViewById(editTextId);
        btnToggleEmotion = inputLayout.findViewById(toggleButtonId);
        // Both views are looked up only inside the inflated input row, so ids defined elsewhere
        // are not found.
        if (inputView == null || btnToggleEmotion == null) {
            throw new RuntimeException("You should specify editTextId and toggleButtonId in xml!");
        }

        ViewPager emotionPager = (ViewPager) findViewById(R.id.input_emotion_pager);
        emotionTab = (TabLayout) findViewById(R.id.input_emotion_tab);
        // Depends on the child order in the main layout: the panel must be the second child.
        keyboardView = getChildAt(1);
        emotionView = findViewById(R.id.input_emotion_view);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.input_emoji_pager_indicator);

        // input connection
        inputConnection = new BaseInputConnection(inputView, true);
        // One pre-draw listener instance is shared; the layout listener adds it on each layout
        // pass, and it removes itself when it runs.
        preDrawListener = new KeyboardPreDrawListener(activityRootView);
        layoutListener = new KeyboardLayoutListener(activityRootView);

        // One listener serves both the EditText and the toggle button and tells them apart by
        // identity.
        InputClickListener inputClickListener = new InputClickListener();
        inputView.setOnClickListener(inputClickListener);
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a change in line count triggers a resize; for example, text wrapping to 7
                // lines sets 5 lines, and any later count above 5 is clamped to the same 5.
                if (lineCount != inputView.getLineCount()) {
                    lineCount = inputView.getLineCount();
                    if (lineCount > MAX_LINE) {
                        lineCount = MAX_LINE;
                    }
                    inputView.setLines(lineCount);
                    inputContainer.requestLayout();
                }
            }
        });
        btnToggleEmotion.setOnClickListener(inputClickListener);

        // A configured class name is loaded by reflection and must have a public constructor
        // taking (Context, OnEmotionSelectedListener); each failure becomes an
        // IllegalStateException naming the class.
        if (emotionManagerClassName != null && !emotionManagerClassName.isEmpty()) {
            try {
                Class<? extends EmotionPanel> emotionManagerClass = Class.forName
                        (emotionManagerClassName).asSubclass
                        (EmotionPanel.class);
                Constructor<? extends EmotionPanel> emotionConstructor = emotionManagerClass
                        .getConstructor(Context.class, OnEmotionSelectedListener.class);
                emotionConstructor.setAccessible(true);
                this.emotionManager = emotionConstructor.newInstance(getContext(), this);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Unable to find EmotionManager class " +
                        emotionManagerClassName);
            } catch (InvocationTargetException e) {
                // Only this case prints a stack trace, because the real error is thrown inside the
                // emotion manager's constructor.
                e.printStackTrace();
                throw new IllegalStateException("EmotionManager InvocationTargetException " +
                        emotionManagerClassName);
            } catch (InstantiationException e) {
                throw new IllegalStateException("EmotionManager InstantiationException " +
                        emotionManagerClassName);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("EmotionManager IllegalAccessException " +
                        emotionManagerClassName);
            } catch (ClassCastException e) {
                throw new IllegalStateException("EmotionManager ClassCastException " +
                        emotionManagerClassName);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("EmotionManager NoSuchMethodException " +
                        emotionManagerClassName);
            }
        } else {
            this.emotionManager = new EmotionPanel(context, this);
        }
        // setUp runs first, and then the same manager is handed to the pager adapter, the tabs,
        // the grid setup and the page indicator, in that order.
        emotionManager.setUp();
        emotionPager.setAdapter(new EmotionPagerAdapter(context, emotionManager));
        emotionManager.setupTabs(emotionPager, emotionTab);
        emotionManager.setupGridViews(emotionPager);

        circlePageIndicator.setViewPager(emotionPager, emotionManager);

        // Created before the view is attached, so the queue exists before any layout pass can run
        // the pre-draw listener.
        showPanelAction = new LinkedList<>();
    }

    public int getCustomViewContainerId() {
        // Id of the FrameLayout that showCustomView fills, so callers can place their own content
        // there.
        return R.id.input_custom;
    }

    /**
     * Get a navigation bar height
     *
     * @param context Context
     * @return the height of navigation bar. 0 If there's no SoftNavigation bar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getNavigationBarHeight(Context context) {
        // Subtracts the app-usable display height from the real height; for example, a real height
        // of 2340 and a usable height of 2214 give 126.
        WindowManager windowManager = (WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // getRealMetrics needs API 17, which the TargetApi annotation declares.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * a public method to show the panel, does nothing if it is already shown
     */
    public void showKeyboardPanel() {
        if (this.showEmotionKeyboardPanel) return;
        // The argument is true only when the soft keyboard is not showing; with no keyboard change
        // coming, the panel's layout has to be requested here.
        internalShowEmotionPanel(!keyboardShown);
    }

    /**
     * a public method to hide panel
     */
    public void hideKeyboardPanel(boolean shouldHideSoftKeyboard) {
        // Returns early only when the panel is already closed and no keyboard hide was asked for.
        if (!this.showEmotionKeyboardPanel && !shouldHideSoftKeyboard) return;
        if (shouldHideSoftKeyboard) {
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
        // As when showing, a manual layout request is made only when the soft keyboard is not up.
        internalHideEmotionPad(!keyboardShown);
    }


    /**
     * show emotion Or keyboard view
     *
     * @param isInFullscreenMode to determine whether keyboardView should call requestLayout manually
     */
    private void internalShowEmotionPanel(boolean isInFullscreenMode) {
        this.showEmotionKeyboardPanel = true;
        // Only the layout param is changed here; without a requestLayout the new height takes
        // effect on the next layout pass, such as one caused by the keyboard moving.
        this.keyboardView.getLayoutParams().height = keyboardHeight;
        if (isInFullscreenMode) {
            this.keyboardView.requestLayout();
        }
    }

    /**
     * to hide emotion view
     * @param isInFullscreenMode to determine whether keyboardView should call requestLayout manually
     */
    private void internalHideEmotionPad(boolean isInFullscreenMode) {
        this.showEmotionKeyboardPanel = false;
        // Setting the height to 0 collapses the panel while keeping it in the hierarchy.
        this.keyboardView.getLayoutParams().height = 0;
        if (isInFullscreenMode) {
            this.keyboardView.requestLayout();
        }
    }

    /**
     * a public method for you to show custom view
     * @param customView the view you want to show
     */
    public void showCustomView(final View customView) {
        showCustomView(new Runnable() {
            @Override
            public void run() {
                // Each call replaces whatever the container held before, and the new view fills
                // the whole panel.
                customViewContainer.removeAllViews();
                customViewContainer.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * a public method for you to show custom view
     * This method hides the soft keyboard and the emotion view and shows the container
     *  of {@link #getCustomViewContainerId()}
     * @param action action which do actually add the view, run once the panel has its height
     */
    public void showCustomView(final Runnable action) {
        // The keyboard is hidden, the panel opened, the action queued, and the container swapped
        // in, in that order; the action runs later, from the pre-draw listener, once the panel
        // reaches keyboardHeight.
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        internalShowEmotionPanel(!keyboardShown);
        // With a null action, the container is shown with whatever it already holds.
        if (action != null)
            showPanelAction.add(action);
        customViewContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the emotion grid's space, so the panel keeps its size.
        emotionView.setVisibility(View.INVISIBLE);
    }

    /**
     * hide custom view
     */
    public void hideCustomView() {
        // Only swaps visibility back; the panel stays open and the custom views stay in the
        // container.
        customViewContainer.setVisibility(View.INVISIBLE);
        emotionView.setVisibility(View.VISIBLE);
    }

    public Editable getText() {
        return inputView.getText();
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    public void setText(char[] text, int start, int len) {
        inputView.setText(text, start, len);
    }

    public void setText(@StringRes int resid) {
        inputView.setText(resid);
    }

    public void setText(@StringRes int resid, TextView.BufferType type) {
        inputView.setText(resid, type);
    }

    /**
     * Reads the keyboard state from the visible window frame. For example, a root height of 2340
     * and a visible bottom of 1500 give a gap of 840; on Lollipop and later, a 126px navigation
     * bar is subtracted, giving 714, which is above 0, so the keyboard counts as shown.
     */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View decorView;
        private final Rect visibleFrame;

        KeyboardLayoutListener(View decorView) {
            this.decorView = decorView;
            this.visibleFrame = new Rect();
        }

        @Override
        public void onGlobalLayout() {
            ViewTreeObserver obs = decorView.getViewTreeObserver();
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            final int heightDiff = decorView.getRootView().getHeight()
                    - visibleFrame.bottom;
            final int threshold = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? heightDiff - getNavigationBarHeight(decorView.getContext())
                    : heightDiff;
            if (threshold > 0) {
                keyboardShown = true;
                // When the soft keyboard appears, the panel flag is cleared, so the pre-draw pass
                // collapses the panel rather than showing both.
                showEmotionKeyboardPanel = false;
            } else {
                keyboardShown = false;
            }

            btnToggleEmotion.setSelected(showEmotionKeyboardPanel);

            // The observer can stop being alive after a window change, and adding to a dead
            // observer throws, so the check comes first.
            if (obs.isAlive()) {
                obs.addOnPreDrawListener(preDrawListener);
            }
        }
    }

    /**
     * Runs once per registration, just before a draw, and puts the panel height in line with
     * showEmotionKeyboardPanel. When it changes a height or runs queued actions, it requests a
     * layout and returns false, which cancels this frame, so no frame is drawn at the stale size.
     */
    private class KeyboardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private View decorView;

        KeyboardPreDrawListener(View decorView) {
            this.decorView = decorView;
        }

        @Override
        public boolean onPreDraw() {
            ViewTreeObserver localObs = decorView.getViewTreeObserver();
            if (localObs.isAlive()) {
                // Removing itself first makes the listener one-shot until the layout listener adds
                // it again.
                localObs.removeOnPreDrawListener(this);
            }

            ViewGroup.LayoutParams lp = keyboardView.getLayoutParams();
            final int currenHeight = lp.height;

            if (!showEmotionKeyboardPanel) {
                if (lp.height != 0) {
                    lp.height = 0;
                    keyboardView.requestLayout();
                    return false;
                }
            } else {
                // Queued actions are never run on a pass that is still correcting the height; they
                // wait for a pass where the height already equals keyboardHeight.
                if (currenHeight != keyboardHeight) {
                    lp.height = keyboardHeight;
                    keyboardView.requestLayout();
                    return false;
                } else {
                    if (!showPanelAction.isEmpty()) {
                        // Drains the whole queue in order; actions queued while it drains also run
                        // in this pass.
                        while (!showPanelAction.isEmpty()) {
                            showPanelAction.remove().run();
                        }
                        keyboardView.requestLayout();
                        return false;
                    }
                }
            }

            // Returning true lets the frame draw because the height already matches the flag and
            // nothing was queued.
            return true;
        }
    }

    @Override
    public void onEmotionSelected(Emotion emo) {
        Object key = emo.getKey();
        int type = emo.getType();

        Editable input = inputView.getText();
        // Focus is requested first, so the delete key event below is applied to this EditText.
        inputView.requestFocus();

        if (type == 3) {
            // Only the ACTION_DOWN event is sent; that one event removes one character, as a
            // backspace would.
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }

        if (key instanceof String) {
            String k = (String) key;
            SpannableStringBuilder ss = new SpannableStringBuilder(k);
            ss.setSpan(new EmotionSpan(getContext(), emo.getIcon(), stickerSize), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            input.append(ss);

        } else if (key instanceof Character) {
            Character k = (Character) key;
            SpannableStringBuilder ss = new SpannableStringBuilder(String.valueOf(k));
            ss.setSpan(new EmotionSpan(getContext(), emo.getIcon(), stickerSize), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            input.append(ss);
        } else if (key instanceof Integer) {
            Integer code = (Integer) key;
            // A code point above 0xFFFF becomes a two-char surrogate pair, and the span covers
            // both chars; an invalid code point makes Character.toChars throw
            // IllegalArgumentException.
            SpannableStringBuilder ss = new SpannableStringBuilder(new String(Character.toChars(code)));
            ss.setSpan(new EmotionSpan(getContext(), emo.getIcon(), stickerSize), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            input.append(ss);
        }
    }

    private int dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as the constructor's example: 230dp at density 2.625 becomes 604px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        // The keyboard-detection listener lives on the decor view's observer only while this view
        // is attached; it is removed again in onDetachedFromWindow.
        super.onAttachedToWindow();
        ((Activity) getContext()).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver obs = ((Activity) getContext()).getWindow().getDecorView()
                .getViewTreeObserver();
        // A dead observer throws on removal, hence the check; the listener is removed before super
        // runs.
        if (obs.isAlive()) {
            obs.removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDetachedFromWindow();
    }

    public EmotionPanel getEmotionManager() {
        return emotionManager;
    }


    /**
     * a listener to monitor input view's status. It can be used to build more complex logic.
     */
    public void setEmotionEventListener(InputViewListener listener) {
        // May be null; each callback site checks for null before calling.
        this.inputViewClickListener = listener;
    }

    private class InputClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap on the EditText clears the panel flag and zeroes its height without asking for
            // a layout; the soft keyboard opening causes the layout, and the pre-draw pass
            // confirms the 0 height.
            if (v == inputView) {
                showEmotionKeyboardPanel = false;
                keyboardView.getLayoutParams().height = 0;
                if (inputViewClickListener != null) {
                    inputViewClickListener.onInputViewClicked();
                }
            } else if (v == btnToggleEmotion) {
                // The opening path notifies the listener first, then hides the keyboard, switches
                // back from any custom view to the emotion grid, and opens the panel.
                if (!showEmotionKeyboardPanel) {
                    if (inputViewClickListener != null) {
                        inputViewClickListener.onEmotionPanelToggled(true);
                    }
                    inputView.requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                    hideCustomView();
                    internalShowEmotionPanel(!keyboardShown);
                } else {
                    if (inputViewClickListener != null) {
                        inputViewClickListener.onEmotionPanelToggled(false);
                    }
                    inputView.requestFocus();
                    inputMethodManager.showSoftInput(inputView, 0);
                    // Closing passes false, so no layout is requested here; the soft keyboard
                    // shown just above brings the layout pass that collapses the panel.
                    internalHideEmotionPad(false);
                }
                // The button's selected state mirrors the flag after either branch.
                btnToggleEmotion.setSelected(showEmotionKeyboardPanel);
            }
        }
    }
}
