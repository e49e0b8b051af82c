package cn.com.ql.login_module.widget;

import android.support.annotation.ColorRes;

/**
 * What a verification code input offers: the number of boxes, their look, and a listener for the
 * typed code.
 */
public interface VerificationAction {

    /**
     * Number of code boxes.
     */
    void setFigures(int figures);

    /**
     * Space between two boxes.
     */
    void setVerCodeMargin(int margin);

    void setBottomSelectedColor(@ColorRes int bottomSelectedColor);

    void setBottomNormalColor(@ColorRes int bottomNormalColor);

    void setSelectedBackgroundColor(@ColorRes int selectedBackground);

    void setBottomLineHeight(int bottomLineHeight);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {

        /**
         * The text changed (the TextWatcher onTextChanged arguments).
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * Every box is filled.
         */
        void onInputCompleted(CharSequence s);
    }
}
