/*
 * Lets the user edit one text value and returns it to the hosting activity. newInstance keeps the
 * arguments in fields, onCreateView builds the views and the save handler, applyInputType picks
 * the keyboard kind or switches to the multi-line box, and the host calls hasChanged,
 * getInputValue and hideKeyboard. Saving an empty value shows a toast instead; otherwise the
 * activity gets result code 29 with the trimmed value, key and title, then finishes.
 */
package com.dornevik.mars.medium.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.NoImmersionFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 通用的输入框组件
 */
public class ItemValueEditFragment extends NoImmersionFragment {

    private String resultKey;

    private int inputType;

    private EditText singleLineEdit;

    private EditText multiLineEdit;

    private Button saveButton;

    private TextView tipView;

    private String initialValue;

    private String title;

    private String tip;

    private String hint;

    /**
     * Stores the arguments straight on the new instance; onCreateView reads them from these
     * fields.
     */
    public static ItemValueEditFragment newInstance(String value, String title, String tip, int type, String hint, String key) {
        ItemValueEditFragment fragment = new ItemValueEditFragment();
        fragment.initialValue = value;
        fragment.title = title;
        fragment.tip = tip;
        fragment.hint = hint;
        fragment.inputType = type;
        fragment.resultKey = key;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_value_input, container, false);

        singleLineEdit = (EditText) root.findViewById(R.id.frag_value_input_edittext);
        tipView = (TextView) root.findViewById(R.id.frag_value_input_tip);
        multiLineEdit = (EditText) root.findViewById(R.id.frag_value_input_textarea);
        saveButton = (Button) root.findViewById(R.id.frag_value_input_save);

        singleLineEdit.setHint(hint);
        singleLineEdit.setText(initialValue);

        tipView.setText(tip);
        // The tip is hidden when it is null or only whitespace, for example "  ".
        tipView.setVisibility(tip == null || "".equals(tip.trim()) ? View.GONE : View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputValue = getInputValue();
                // Input that is empty after trimming, such as "   ", counts as missing, and the
                // toast names the field by its title.
                if (StringUtil.isEmpty((CharSequence) inputValue)) {
                    ToastUtil.showToast(ResourceUtil.formatString(R.string.toast_error_cannot_empty, title));
                } else {
                    // 返回上一级页面
                    hideKeyboard();
                    Intent data = new Intent();
                    data.putExtra("result_value", inputValue);
                    data.putExtra("value_key", resultKey);
                    data.putExtra("value_title", title);
                    // Result code 29 with these three extras is what the launching screen
                    // receives; the keyboard is hidden before finish so it does not stay on
                    // screen.
                    getActivity().setResult(29, data);
                    LogUtil.d("ValueInput log", "result:" + inputValue + ", key:" + resultKey);
                    getActivity().finish();
                }
            }
        });

        // Runs after the initial text is set, since type 5 then copies the same value into the
        // multi-line box.
        applyInputType();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the keyboard on the single-line field and moves the cursor past the existing text.
        CommonUtils.showSoftInput(getActivity(), singleLineEdit);
        singleLineEdit.setSelection(singleLineEdit.getText().length());
    }

    /**
     * 设置输入框的输入类型
     */
    private void applyInputType() {
        // Codes 1 and 3 both give a digit keyboard, 2 adds a decimal point and 4 a phone pad; any
        // code outside 0 to 5 keeps the input type from the layout.
        switch (inputType) {
            case 0:
                singleLineEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                singleLineEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                singleLineEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 3:
                singleLineEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                singleLineEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            // 多行文本
            case 5:
                multiLineEdit.setVisibility(View.VISIBLE);
                singleLineEdit.setVisibility(View.GONE);
                multiLineEdit.setText(initialValue);
                break;
        }
    }

    /**
     * 输入内容是否与初始值不同
     */
    public boolean hasChanged() {
        // Only the current input is trimmed, so an initial value of "abc " left untouched reports
        // a change, because "abc" differs from it.
        if (inputType == 5) {
            return !initialValue.equals(multiLineEdit.getText().toString().trim());
        }
        return !initialValue.equals(singleLineEdit.getText().toString().trim());
    }

    /**
     * 返回去掉首尾空白的输入内容
     */
    public String getInputValue() {
        // Reads whichever field applyInputType left visible.
        if (inputType == 5) {
            return multiLineEdit.getText().toString().trim();
        }
        return singleLineEdit.getText().toString().trim();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Any failure, such as no activity after detach, is printed and ignored so the back and
        // destroy paths carry on.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tipView.getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return "ValueInputFragment";
    }
}
