package cn.com.ql.common_module.common.dialog;

import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Des: 对话框设置接口
 * <p>
 */

public interface DialogSetting {

  /** 完成图标 */
  int ICONRIGHT = 1111;
  /** 错误图标 */
  int ICONERROR = 3333;

  /** 提示图标 */
  int ICONALERT = 2222;

  /** 绿色按钮 */
  int GREENBUTTONTYPE = 222;

  /** 红色按钮 */
  int REDBUTTONTYPE = 111;

  /** 黑色按钮 */
  int BLACKBUTTONTYPE = 333;

  /** 一个按钮 */
  int ONEBUTTONTYPE = 1;

  /** 两个按钮 */
  int TWOBUTTONTYPE = 2;

  /** 没有按钮 */
  int NOBUTTONTYPE = 3;

  /** 从左到右 */
  int LEFTTORIGHT = 11;

  /** 从上到下 */
  int TOPTOBOTTOM = 12;

  /** 不显示图标 */
  int ICONNONE = 4444;
  /** Two Button Text color */

  @IntDef({GREENBUTTONTYPE, REDBUTTONTYPE,BLACKBUTTONTYPE})
  @Retention(RetentionPolicy.SOURCE)
  @interface DialogButtonType {
  }

  /**
   * Source-only hints; an unlisted int still compiles at runtime and falls into the two-button
   * branch of CommonDialog.
   */
  @IntDef({ONEBUTTONTYPE, TWOBUTTONTYPE,NOBUTTONTYPE})
  @Retention(RetentionPolicy.SOURCE)
  @interface DialogButtonNumberType {
  }


  @IntDef({LEFTTORIGHT, TOPTOBOTTOM})
  @Retention(RetentionPolicy.SOURCE)
  @interface DialogAnimType {
  }

  /**
   * ICONNONE and any other value make CommonDialogBuilder hide the icon.
   */
  @IntDef({ICONALERT, ICONERROR, ICONRIGHT,ICONNONE})
  @Retention(RetentionPolicy.SOURCE)
  @interface DialogIconType {
  }




  /**
   * 设置顶部图标
   *
   * @param iconType 类型
   */
  DialogSetting setTopIcon(@DialogIconType int iconType);

  /**
   * 自定义图标
   *
   * @param resId  图标资源 id
   * @param width  宽
   * @param height 高
   */
  DialogSetting setTopIcon(@DrawableRes int resId, int width, int height);



  /**
   * 默认 按钮1 颜色
   *
   * @param buttonColorType 颜色 type
   */
  DialogSetting setButtonColorType(@DialogButtonType int buttonColorType);

  /**
   * 默认 按钮1 字
   */
  DialogSetting setLeftButtonText(String leftText);

  /**
   * 默认 按钮2 字
   */
  DialogSetting setRightButtonText(String rightText);

  /**
   * 默认 单个按钮字
   */
  DialogSetting setCenterButtonText(String centerText);

  /**
   * 默认标题文字
   */
  DialogSetting setTitleText(String titleText);

  /**
   * 设置内容文字
   *
   * @param contentText 文字
   */
  DialogSetting setContentText(String contentText);

  /**
   * 默认是 TwoClickListener
   */
  DialogSetting setListener(CommonClickInterface listener);



  /**
   * 动画选择 : 左右切换 上下切换 或者默认无动画
   *
   * @param animationType 类型
   */
  DialogSetting setAnimation(@DialogAnimType int animationType);

  /**
   * 选择对话框按钮样式选择
   *
   * @param buttonNumberType 类型：默认是 DialogSetting.TWOBUTTONTYPE
   */
  DialogSetting setDialogButtonNumberType(@DialogButtonNumberType int buttonNumberType);

  /**
   * 外部是否可取消
   *
   * @param cancelAble true 可取消 ；false不可
   */
  DialogSetting setCancelAble(boolean cancelAble);

  /**
   * 主标题是否需要加粗
   *
   * @param needTitleBold 需要加粗
   */
  DialogSetting setBoldTitle(boolean needTitleBold);

  /**
   * 确认按钮是否需要加粗
   *
   * @param needRightBold 需要加粗 默认不加粗
   */
  DialogSetting setBoldRightText(boolean needRightBold);


  /**
   * 默认取消按钮是都需要加粗
   *
   * @param needLeftBold 需要加粗 默认不加粗
   */
  DialogSetting setBoldLeftText(boolean needLeftBold);

  /** 中心按钮是否要加粗 */
  DialogSetting setBoldCenterText(boolean needCenterBold);
  /**
   * 设置文件数量
   *
   * @param fileNumber 文件数量
   */
  DialogSetting setFileNumber(int fileNumber);

  /** 构建Dialog */
  Dialog build();

}
