/*
 * Changes the account password. submitChange checks the three inputs locally and calls the account
 * API's changePassword with them only if every check passes. Each check shows a single dialog, and
 * checking stops at the first failure. A true reply shows a toast and closes the activity; an
 * error shows the server's message or the throwable's text. The input fields are never assigned
 * here and must be bound before submitChange runs.
 */
package com.dornevik.mars.business.account.ui;

import android.widget.EditText;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.DialogHelper;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.remote.response.ApiException;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 修改密码页
 */
public class ChangePasswordFragment extends BaseFragment {
    EditText originalPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    /**
     * Taken once when the fragment is constructed and used for every request.
     */
    private ZanAccount zanAccount = ZanAccount.services();

    void updateTitle() {
        setTitle(R.string.change_password);
    }

    /**
     * Nothing is sent when validation fails; by then the user has seen a dialog, unless the
     * activity was invalid.
     */
    void submitChange() {
        if (validateInputs()) {

            String originalPassword = originalPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();

            // The Action0 given to doOnSubscribe shows the progress bar and the one given to doOnTerminate hides it,
            // bracketing the request.
            zanAccount.getService(AccountAPI.class).changePassword(originalPassword, newPassword, confirmPassword)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showProgressBar();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            hideProgressBar();
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            handleSuccess(aBoolean);
                        }

                        // A false reply ends quietly with no toast and no dialog, and
                        // doOnTerminate still hides the progress bar.
                        public void handleSuccess(Boolean aBoolean) {
                            if(!aBoolean){
                                return;
                            }
                            onChangeSuccess();
                        }
                    }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                // Does nothing if the activity is no longer valid. An ApiException
                                // with a non-empty message shows only that message; any other
                                // throwable, or an empty message, shows toString(), which includes
                                // the class name.
                                public void handleError(Throwable throwable) {
                                    if (DialogHelper.isActivityInvalid(getActivity())) {
                                        return;
                                    }
                                    String msg = throwable.toString();
                                    if (throwable instanceof ApiException && !StringUtil.isEmpty(throwable.getMessage())) {
                                        msg = throwable.getMessage();
                                    }
                                    DialogHelper.newBuilderWithButton(getActivity(), msg, R.string.confirm).show();
                                }
                            }
                    );
        }
    }


    /**
     * 前端校验输入信息
     */
    private boolean validateInputs() {

        // The order matters: emptiness, length, format, differs from the original, then
        // confirmation match, and the first failure returns false. Example: original "abc12345"
        // with new "abc123" stops at the length check, so the format check is never reached.
        String originalPassword = originalPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        //check empty
        if (checkEmpty(originalPassword, newPassword, confirmPassword)) {
            return false;
        }

        //check length
        if (!checkLength(originalPassword, newPassword, confirmPassword)) {
            return false;
        }

        //check password format
        if (!StringUtil.hasLetterAndDigit(newPassword)) {
            if (DialogHelper.isActivityInvalid(getActivity())) {
                return false;
            }
            DialogHelper.newBuilderWithButton(getActivity(), R.string.account_settings_change_password_wrong_format_msg,
                    R.string.confirm).show();
            return false;
        }


        //check original password not equals to new password
        if (checkNotSameAsOld(originalPassword, newPassword)) {
            return false;
        }

        //check new and confirm password
        if (!checkConfirmMatch(newPassword, confirmPassword)) {
            return false;
        }
        return true;
    }

    /**
     * The comparison is exact, including case and spaces; if the activity is invalid, it returns
     * false without a dialog.
     */
    private boolean checkConfirmMatch(String newPassword, String confirmPassword) {
        if (DialogHelper.isActivityInvalid(getActivity())) {
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            DialogHelper.newBuilderWithButton(getActivity(), R.string.account_settings_change_password_new_not_equals_to_confirm_msg,
                    R.string.confirm).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true when there is a problem, unlike checkLength and checkConfirmMatch. An invalid
     * activity gives false, which the caller reads as no problem.
     */
    private boolean checkNotSameAsOld(String originalPassword, String newPassword) {
        if (DialogHelper.isActivityInvalid(getActivity())) {
            return false;
        }
        if (originalPassword.equals(newPassword)) {
            DialogHelper.newBuilderWithButton(getActivity(), R.string.account_settings_change_password_original_equals_to_new_msg,
                    R.string.confirm).show();
            return true;
        }
        return false;
    }

    /**
     * Only the new and confirmation passwords must be 8 to 20 characters inclusive; the original
     * is not length-checked. Only the first failing field's label goes into the message. Example:
     * a 21-character new password fills the hint with the new password label, and the confirmation
     * is not checked.
     */
    private boolean checkLength(String originalPassword, String newPassword, String confirmPassword) {
        String hint = "";
        if (newPassword.length() < 8 || newPassword.length() > 20) {
            hint = String.format(getString(R.string.account_settings_change_password_length_format_msg),
                    getString(R.string.new_password));
        } else if (confirmPassword.length() < 8 || confirmPassword.length() > 20) {
            hint = String.format(getString(R.string.account_settings_change_password_length_format_msg),
                    getString(R.string.confirm_password));
        }
        if (DialogHelper.isActivityInvalid(getActivity())) {
            return false;
        }
        if (!StringUtil.isEmpty(hint)) {
            DialogHelper.newBuilderWithButton(getActivity(), hint, R.string.confirm).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 非空校验
     */
    private boolean checkEmpty(String originalPassword, String newPassword, String confirmPassword) {
        // Returns true when a field is empty, checking original, new, then confirmation, and names
        // only the first empty one. With an invalid activity it returns false, so validateInputs
        // goes on to checkLength, which then returns false.
        String hint = "";
        if (StringUtil.isEmpty(originalPassword)) {
            hint = String.format(getString(R.string.account_settings_change_password_empty_msg),
                    getString(R.string.original_password));
        } else if (StringUtil.isEmpty(newPassword)) {
            hint = String.format(getString(R.string.account_settings_change_password_empty_msg),
                    getString(R.string.new_password));
        } else if (StringUtil.isEmpty(confirmPassword)) {
            hint = String.format(getString(R.string.account_settings_change_password_empty_msg),
                    getString(R.string.confirm_password));
        }

        if (DialogHelper.isActivityInvalid(getActivity())) {
            return false;
        }

        if (!StringUtil.isEmpty(hint)) {
            DialogHelper.newBuilderWithButton(getActivity(), hint, R.string.confirm).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 成功后，展示toast 并finish activity
     */
    private void onChangeSuccess() {
        // Closes the whole host activity, not just this fragment.
        ToastUtil.showToast(R.string.account_settings_change_password_update_success_msg);
        CommonUtils.hideSoftInput(getActivity());
        getActivity().finish();
    }

    @Override
    public String getPageName() {
        return "change_pwd";
    }
}
