/*
 * Shows one message item of a goods form as a labelled row: free-text items get an edit field,
 * while "time" and "date" items get a tappable label that opens a bottom-sheet time picker. bind
 * fills the row from a MessageItem and attaches a TextWatcher that writes each edit into that item
 * and forwards it to OnEditorActionListener. A picker selection is formatted to a string and
 * forwarded the same way, but it is not stored in the item. init must run after the child views
 * are bound, and bind must run before the first tap, because initTimePicker reads messageItem's
 * type and dateTime.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.medium.picker.builder.TimePickerBuilder;
import com.dornevik.mars.medium.picker.listener.CustomListener;
import com.dornevik.mars.medium.picker.listener.OnTimeSelectListener;
import com.dornevik.mars.medium.picker.view.TimePickerView;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

public class GoodsMessageItemView extends FrameLayout {

    TextView tvMessage;
    EditText editMessage;

    TextView tvTime;

    /**
     * Last value chosen in the picker; null until the first selection, and used to preset the
     * picker the next time it opens.
     */
    private Date pickedDate;

    /**
     * Item from the latest bind; the text watcher writes into it and the picker reads its type and
     * dateTime, so a tap before bind would hit a null item.
     */
    GoodsDetailsEntity.MessageItem messageItem;

    /**
     * Receives both the typed text and the formatted picker value; the text path checks it for
     * null, the picker path calls it directly.
     */
    OnEditorActionListener editorActionListener;

    private TimePickerView timePickerView;

    private TimePickerBuilder timePickerBuilder;

    public GoodsMessageItemView(@NonNull Context context) {
        super(context);
    }

    // Called once the child views are bound
    void init() {
        // Width -1 is MATCH_PARENT, so the row spans its parent.
        ViewUtils.createLayoutBuilder(this).width(-1).apply();

        tvTime.setOnClickListener(new OnClickListener() {
            @Override public void onClick(final View v) {
                // The picker is rebuilt on every tap, so its selectable range starts at the moment
                // of the tap, and any earlier pickedDate falls before that start.
                initTimePicker();
                // The preset is applied only after a real pick, and only when that pick is later
                // than the epoch; otherwise the picker opens on its default date.
                if (pickedDate != null && pickedDate.getTime() > 0) {
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.setTime(pickedDate);
                    timePickerView.setDate(selectedDate);
                }

                timePickerView.show(v);
            }
        });
    }

    public void bind(final GoodsDetailsEntity.MessageItem item) {
        messageItem = item;
        tvMessage.setText(item.name);

        // Both date-like types share the label and picker path; every other type uses the edit
        // field.
        if ("time".equals(item.type) || "date".equals(item.type)) {
            tvTime.setVisibility(View.VISIBLE);
            editMessage.setVisibility(View.GONE);
            initTimePicker();
        } else {
            tvTime.setVisibility(View.GONE);
            editMessage.setVisibility(View.VISIBLE);
        }

        // required == 1 marks the field as mandatory, which adds a required marker to both the
        // edit hint and the picker label.
        if (item.required == 1) {
            editMessage.setHint(String.format("%s（必填）", item.name));
            tvTime.setText("请选择（必填）");
        } else {
            editMessage.setHint(String.format("请输入%s", item.name));
            tvTime.setText("请选择");
        }

        // multiple is compared as the string "1". A multi-line item grows the row to 65dp and the
        // field to 40dp, allows 3 lines, and turns off single-line mode and horizontal scrolling
        // so the text wraps.
        if ("1".equals(item.multiple)) {
            editMessage.setMaxLines(3);
            ViewUtils.createLayoutBuilder(this).height(ResourceUtil.dpToPx(65d)).apply();
            ViewUtils.createLayoutBuilder(editMessage).height(ResourceUtil.dpToPx(40d)).apply();

            editMessage.setSingleLine(false);

            editMessage.setHorizontallyScrolling(false);
        }
        // id_no and tel both get a numeric keyboard and mobile gets a phone keyboard; any other
        // type keeps the input type the layout already set.
        if ("id_no".equals(item.type)) {
            editMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("text".equals(item.type)) {
            editMessage.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("mobile".equals(item.type)) {
            editMessage.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("tel".equals(item.type)) {
            editMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                                    final int after) {

            }

            @Override public void onTextChanged(final CharSequence s, final int start, final int before,
                                                final int count) {

            }

            // Called after every edit with the whole current text, not just the changed part.
            @Override public void afterTextChanged(final Editable s) {
                String content = s.toString();
                // Empty text is written back too, so a cleared field no longer holds its last value.
                messageItem.message = content;
                if (editorActionListener != null) {
                    editorActionListener.onEditorAction(messageItem.message);
                }
            }
        });
    }

    public void setOnEditorActionListener(final OnEditorActionListener listener) {
        editorActionListener = listener;
    }

    public interface OnEditorActionListener {

        void onEditorAction(String content);
    }

    /**
     * Builds a new picker each call. Its range runs from now to endDate, and its visible wheels
     * follow messageItem's type and dateTime.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(System.currentTimeMillis()));
        Calendar endDate = Calendar.getInstance();
        // Month 0 is January and the lenient Calendar rolls day 0 back to the last day of the
        // previous year; the time fields keep the current time of day.
        endDate.set(2070, 0, 0);
        //时间选择器
        timePickerBuilder = new TimePickerBuilder(getContext(),
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {


                        // A selection at or before the epoch is replaced by the current time.
                        if (date.getTime() > 0) {

                            pickedDate = date;
                        } else {
                            pickedDate = new Date(System.currentTimeMillis());
                        }
                        // A "date" item gives "yyyy-MM-dd"; a "time" item with dateTime == 1 gives
                        // "yyyy-MM-dd HH:mm"; anything else gives "HH:mm". For example, a pick at
                        // 9:05 on a plain time item gives "09:05".
                        String content;
                        if ("date".equals(messageItem.type)) {
                            content = DateUtils.formatDate(pickedDate, "yyyy-MM-dd");
                        } else if ("time".equals(messageItem.type) && messageItem.dateTime == 1) {
                            content = DateUtils.formatDate(pickedDate, "yyyy-MM-dd HH:mm");
                        } else {
                            content = DateUtils.formatDate(pickedDate, "HH:mm");
                        }
                        editorActionListener.onEditorAction(content);
                        tvTime.setText(content);
                        // Switches the label from its placeholder look to the content colour once
                        // a value is shown.
                        tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.font_content));

                    }


                })

                .setCustomListener(new CustomListener() {
                    @Override
                    public void onCustomLayout(final Date date) {

                    }
                })
                .setTouchable(true)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setCyclic(false)
                .setDateRange(selectedDate, endDate)
                .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.white))
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.font_title))
                .setLineSpacingMultiplier(4.5f);

        // Sets the default label first; only date items override it below.
        timePickerBuilder.setLabelText("选择时间");
        if ("date".equals(messageItem.type)) {
            timePickerBuilder.setLabelText("选择日期");
            // The date item enables only the first three wheels, the date-time item enables the
            // first five, and the plain time item enables only the fourth and fifth.
            timePickerBuilder.setTypeFlags(new boolean[]{true, true, true, false, false, false})
            ;
        } else if ("time".equals(messageItem.type) && messageItem.dateTime == 1) {
            timePickerBuilder.setTypeFlags(new boolean[]{true, true, true, true, true, false})
            ;
        } else {
            timePickerBuilder.setTypeFlags(new boolean[]{false, false, false, true, true, false})
            ;

        }
        timePickerView = timePickerBuilder.build();
        // The dialog may be null, in which case the picker keeps its built-in layout.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            // The content is anchored at the bottom at 80% of screen height; on a 2000px screen
            // that is 1600px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ResourceUtil.getScreenHeight() * 0.8),
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getContentContainer().setLayoutParams(params);
            timePickerView.getContentContainer().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_12));
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The window is sized like the container and slides in from the bottom, so the
                // sheet is not clipped by the default dialog size.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
                lp.height = (int) (ResourceUtil.getScreenHeight() * 0.8);
                dialogWindow.setAttributes(lp);
                dialogWindow.setWindowAnimations(R.style.AnimBottom);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }
}
