/*
 * Collects dialog settings through chained setters and passes itself to CommonDialog in build().
 * CommonDialog reads the values back through the getters while it sets up its views, and show()
 * reads the button number type again later. Defaults are two buttons, green colour, the complete
 * icon at 96x96, no animation, not cancelable and empty content and center text. The left, right
 * and title text come from string resources in the constructor.
 */
package cn.com.ql.common_module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;

import cn.com.ql.common_module.R;

/**
 * DialogBuilder 标准对话框构造类
 * <p>
 */

public class CommonDialogBuilder implements DialogSetting {
  /** 上下文 */
  private Context mContext;
  /** 取消文字 */
  private String leftText = "";
  /** 噢文字 */
  private String rightText = "";
  /** 标题文字 */
  private String titleText = "";
  /** 内容文字 */
  private String contentText = "";

  private boolean needTitleBold = false;

  private boolean needLeftBold = false;

  private boolean needRightBold = false;

  private boolean needCenterBold = false;
  /** 中心按钮文字 */
  private String centerText = "";
  /** 按钮个数 */
  private int buttonNumberType = TWOBUTTONTYPE;

  /**
   * Colours the center button in one-button mode and the right button in two-button mode.
   */
  private int buttonColorType = GREENBUTTONTYPE;
  /** 图标 */
  private int resId = R.mipmap.class_img_complete;

  /**
   * Matters only above zero with TWOBUTTONTYPE, where it tightens spacing and shows the omit text
   * for two or more files.
   */
  private int fileNumber = 0;

  /** 动画 */
  private int animationType = -1;
  /**
   * Expected to be a OneClickListener for one or no buttons and a TwoClickListener for two; it may
   * be null.
   */
  private CommonClickInterface listener;

  //宽高设置
  private int width = 96;
  /**
   * Icon size in design units, used only when width or height differs from 96.
   */
  private int height = 96;


  private boolean cancelAble = false;


  /**
   * 构造函数
   *
   * @param mContext Base Context
   */
  public CommonDialogBuilder(Context mContext) {
    // String resources are read at once, so the context must be usable here.
    this.mContext = mContext;
    this.leftText = mContext.getString(R.string.cancel_str);
    this.rightText = mContext.getString(R.string.yes_str);
    this.titleText = mContext.getString(R.string.well_done);
  }

  @Override
  public DialogSetting setTopIcon(@DialogIconType int iconType) {
    // A size set earlier by the custom setTopIcon is kept, because only resId changes here.
    if (iconType == ICONRIGHT) {
      resId = R.mipmap.class_img_complete;
    } else if (iconType == ICONERROR) {
      resId = R.mipmap.class_img_failure;
    } else if (iconType == ICONALERT) {
      resId = R.mipmap.class_img_prompt;
    } else {
      resId = -1;
    }
    return this;
  }

  @Override
  public DialogSetting setTopIcon(@DrawableRes int resId, int width, int height) {
    // width and height are design units that perDesign scales; passing 96 and 96 keeps the
    // layout's own icon size.
    this.resId = resId;
    this.width = width;
    this.height = height;
    return this;
  }





  @Override
  public DialogSetting setButtonColorType(@DialogButtonType int buttonColorType) {
    this.buttonColorType = buttonColorType;
    return this;
  }

  @Override
  public DialogSetting setLeftButtonText(String leftText) {
    this.leftText = leftText;
    return this;
  }

  @Override
  public DialogSetting setRightButtonText(String rightText) {
    this.rightText = rightText;
    return this;
  }


  @Override
  public DialogSetting setCenterButtonText(String centerText) {
    this.centerText = centerText;
    return this;
  }

  @Override
  public DialogSetting setTitleText(String titleText) {
    this.titleText = titleText;
    return this;
  }


  @Override
  public DialogSetting setContentText(String contentText) {
    this.contentText = contentText;
    return this;
  }


  @Override
  public DialogSetting setListener(CommonClickInterface listener) {
    this.listener = listener;
    return this;
  }


  @Override
  public DialogSetting setAnimation(@DialogAnimType int animationType) {
    this.animationType = animationType;
    return this;
  }

  @Override
  public DialogSetting setDialogButtonNumberType(@DialogButtonNumberType int buttonNumberType) {
    // Besides view setup, CommonDialog.show() reads this value again to decide whether to start
    // the auto-close timer.
    this.buttonNumberType = buttonNumberType;
    return this;
  }

  @Override
  public DialogSetting setCancelAble(boolean cancelAble) {
    this.cancelAble = cancelAble;
    return this;
  }

  @Override
  public DialogSetting setBoldTitle(boolean needTitleBold) {
    this.needTitleBold = needTitleBold;
    return this;
  }

  @Override
  public DialogSetting setBoldRightText(boolean needRightBold) {
    this.needRightBold = needRightBold;
    return this;
  }

  @Override
  public DialogSetting setBoldLeftText(boolean needLeftBold) {
    this.needLeftBold = needLeftBold;
    return this;
  }

  @Override
  public DialogSetting setBoldCenterText(boolean needCenterBold) {
    this.needCenterBold = needCenterBold;
    return this;
  }

  /**
   * The count also decides the omit text: hidden but space kept for exactly one, shown for two or
   * more.
   */
  @Override
  public DialogSetting setFileNumber(int fileNumber) {
    this.fileNumber = fileNumber;
    return this;
  }

  public boolean isNeedTitleBold() {
    return needTitleBold;
  }

  @Override
  public Dialog build() {
    // Each call creates a new dialog from the current values; that dialog keeps a reference to
    // this builder for show().
    return new CommonDialog(this);
  }


  public int getButtonNumberType() {
    return buttonNumberType;
  }

  public int getButtonColorType() {
    return buttonColorType;
  }


  public int getResId() {
    return resId;
  }

  /**
   * The default -1 matches neither animation constant, so the dialog style's own window animation
   * stays.
   */
  public int getAnimationType() {
    return animationType;
  }

  public String getTitleText() {
    return titleText;
  }

  public String getContentText() {
    return contentText;
  }

  public String getLeftText() {
    return leftText;
  }

  public String getRightText() {
    return rightText;
  }

  public String getCenterText() {
    return centerText;
  }


  public CommonClickInterface getListener() {
    return listener;
  }


  public boolean isCancelAble() {
    return cancelAble;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Context getmContext() {
    return mContext;
  }

  public boolean isNeedLeftBold() {
    return needLeftBold;
  }

  public boolean isNeedRightBold() {
    return needRightBold;
  }

  public int getFileNumber() {
    return fileNumber;
  }

  public boolean isNeedCenterBold() {
    return needCenterBold;
  }
}
