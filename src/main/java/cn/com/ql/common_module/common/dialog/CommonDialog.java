/*
 * Builds and shows a centered dialog from the settings held in a CommonDialogBuilder. The
 * constructor gets a scale factor from the screen size and inflates the one-button or two-button
 * layout. It then looks up the views and runs the icon, text, button, animation and cancel steps
 * before setting the content view. show() sizes the window to the scaled width, and for the
 * no-button type it starts a 1.5 second timer that fires the one-click callback and closes the
 * dialog. dismiss() removes any pending timer before closing. A listener whose type does not match
 * the button count makes the button step return before any button text or click handler is set.
 */
package cn.com.ql.common_module.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ql.common_module.R;

import com.blankj.utilcode.util.LogUtils;

public class CommonDialog extends AppCompatDialog {
  private Context mContext;
  /**
   * 数据源 对象
   */
  private CommonDialogBuilder commonDialogBuilder;


  private TextView commonDialogContentTextView;
  private TextView commonDialogTitleTextView;
  private TextView commonDialogLeftButton;
  private TextView commonDialogRightButton;
  private TextView commonDialogCenterButton;
  private ImageView commonDialogImageView;
  private TextView commonDialogOmitTextView;
  private CommonClickInterface commonClickInterface;
  /** 布局View */
  View rootView;
  /**
   * Window width in pixels, applied in show(); initDialog sets it to perDesign times 373 for the
   * no-button type, or times 480 otherwise.
   */
  private int realWidth;
  /** 适配比 */
  private float perDesign;

  /** 480 属于 UI 的设计图 中的宽度 */
  public static final int DIALOG_WIDTH_IN_DESIGN = 480;

  /** 373 属于 UI 的设计图 中的只有一个按钮的宽度 */
  public static final int DIALOG_WIDTH_IN_DESIGN_NO_BUTTON = 373;


  /**
   * Hidden together with the center button for the no-button type.
   */
  private View commonDialogWidthDivider;

  /** 1.5秒倒计时 */
  private Handler handler;
  /** 倒计时 Runnable */
  private Runnable runnable = new Runnable() {
    // Runs only from the timer posted in show() for the no-button type; the callback gets a null
    // view because no button was pressed.
    @Override
    public void run() {
      //倒计时结束：回调并关闭
      if (commonClickInterface instanceof OneClickListener) {
        ((OneClickListener) commonClickInterface).click(null);
      }
      // dismiss() also clears the handler reference, so a later dismiss does not try to remove
      // this runnable again.
      dismiss();
    }
  };


  /**
   * All view setup runs here through initDialog, so the builder has to be fully configured before
   * build() calls this constructor.
   */
  public CommonDialog(CommonDialogBuilder commonDialogBuilder) {
    super(commonDialogBuilder.getmContext(), R.style.NormalDialog);
    mContext = commonDialogBuilder.getmContext();
    this.commonDialogBuilder = commonDialogBuilder;
    initDialog();
  }

  private void initDialog() {
    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
    LogUtils.d("DisplayMetrics:" + dm.toString());
    // Scale from a 1200-unit design to pixels, using the shorter screen side: on a 1080x1920
    // screen 1080/1200 = 0.9, so the 480-unit width becomes 432 px.
    perDesign = (float) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) / 1200.0);

    // The no-button type reuses the one-button layout; its center button and divider are hidden
    // later in initDialogTypeRelate.
    if (commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.ONEBUTTONTYPE ||
        commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.NOBUTTONTYPE) {
      rootView = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_one_button, null);
    } else {
      rootView = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_two_button, null);
    }
    if (commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.NOBUTTONTYPE) {
      // With perDesign 0.9 this gives 373 * 0.9 = 335.7, which the int cast truncates to 335 px.
      realWidth = (int) (perDesign * DIALOG_WIDTH_IN_DESIGN_NO_BUTTON);
    } else {
      realWidth = (int) (perDesign * DIALOG_WIDTH_IN_DESIGN);
    }

    commonDialogImageView = (ImageView) rootView.findViewById(R.id.common_dialog_image_view);
    commonDialogTitleTextView = (TextView) rootView.findViewById(R.id.common_dialog_title_text_view);
    commonDialogContentTextView = (TextView) rootView.findViewById(R.id.common_dialog_content_text_view);
    commonDialogLeftButton = (TextView) rootView.findViewById(R.id.common_dialog_left_button);
    commonDialogRightButton = (TextView) rootView.findViewById(R.id.common_dialog_right_button);
    commonDialogCenterButton = (TextView) rootView.findViewById(R.id.common_dialog_center_button);
    commonDialogOmitTextView = (TextView) rootView.findViewById(R.id.common_dialog_omit_text_view);
    commonDialogWidthDivider = rootView.findViewById(R.id.dialog_width_divider);
    // Read before initSetting because initDialogTypeRelate and the timer runnable both branch on
    // its runtime type.
    commonClickInterface = commonDialogBuilder.getListener();
    // Every init step works on the views found above, so those lookups must come first.
    initSetting();
    setContentView(rootView);
  }

  private void initSetting() {
    initDialogIcon();
    initDialogText();
    initDialogTypeRelate();
    initDialogAnimate();
    initDialogCancelAble();
  }

  /** 可否取消 */
  private void initDialogCancelAble() {
    // One flag controls both back-key cancel and outside-touch cancel; the builder default is
    // false.
    setCancelable(commonDialogBuilder.isCancelAble());
    setCanceledOnTouchOutside(commonDialogBuilder.isCancelAble());
  }

  /** 默认Translation 动画 */
  private void initDialogAnimate() {
    // Any other animation type keeps the style's default window animation.
    if (commonDialogBuilder.getAnimationType() == CommonDialogBuilder.LEFTTORIGHT) {
      getWindow().setWindowAnimations(R.style.DialogAnimationX);
    } else if (commonDialogBuilder.getAnimationType() == CommonDialogBuilder.TOPTOBOTTOM) {
      getWindow().setWindowAnimations(R.style.DialogAnimationY);
    }
  }

  /** 根据点击的按钮数量设置动作 */
  private void initDialogTypeRelate() {
    // NOBUTTONTYPE also takes this branch, so its center button is set up and then hidden.
    if (commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.ONEBUTTONTYPE ||
        commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.NOBUTTONTYPE) {
      //当前是一个按钮
      if (commonClickInterface instanceof TwoClickListener) {
        // A TwoClickListener leaves the center button without text or handler; a null listener
        // fails the instanceof test and reaches the cast below as null.
        return;
      }
      OneClickListener oneClickListener = (OneClickListener) commonClickInterface;
      commonDialogCenterButton.setText(commonDialogBuilder.getCenterText());
      // With no listener the center button only dismisses the dialog.
      commonDialogCenterButton.setOnClickListener((view) -> {
        if (oneClickListener != null) {
          oneClickListener.click(view);
        }
        dismiss();
      });

      // Only the center button's text colour changes, and any other colour type keeps the layout's
      // colour; black also bolds, so a false center-bold flag cannot undo it.
      if (commonDialogBuilder.getButtonColorType() == CommonDialogBuilder.GREENBUTTONTYPE) {
        commonDialogCenterButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_3eb296));
      } else if (commonDialogBuilder.getButtonColorType() == CommonDialogBuilder.REDBUTTONTYPE) {
        commonDialogCenterButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff696a));
      } else if (commonDialogBuilder.getButtonColorType() == CommonDialogBuilder.BLACKBUTTONTYPE) {
        commonDialogCenterButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_e6000000));
        commonDialogCenterButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }

      if (commonDialogBuilder.isNeedCenterBold()) {
        commonDialogCenterButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }
      // With the button hidden, the dialog closes through the timer started in show(), or by
      // cancel when cancelAble is set.
      if (commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.NOBUTTONTYPE) {
        commonDialogCenterButton.setVisibility(View.GONE);
        commonDialogWidthDivider.setVisibility(View.GONE);
      }


    } else {
      //当前是两个按钮
      if (commonClickInterface instanceof OneClickListener) {
        // A OneClickListener leaves both buttons with the layout's text and no handlers; a null
        // listener continues.
        return;
      }
      TwoClickListener twoClickListener = (TwoClickListener) commonClickInterface;
      commonDialogLeftButton.setText(commonDialogBuilder.getLeftText());
      commonDialogRightButton.setText(commonDialogBuilder.getRightText());

      // The colour type applies only to the right button; the left button keeps the layout's
      // colour.
      if (commonDialogBuilder.getButtonColorType() == CommonDialogBuilder.GREENBUTTONTYPE) {
        commonDialogRightButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_3eb296));
      } else if (commonDialogBuilder.getButtonColorType() == CommonDialogBuilder.REDBUTTONTYPE) {
        commonDialogRightButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff696a));
      } else if (commonDialogBuilder.getButtonColorType() == CommonDialogBuilder.BLACKBUTTONTYPE) {
        commonDialogRightButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_e6000000));
        commonDialogRightButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }


      if (commonDialogBuilder.isNeedRightBold()) {
        commonDialogRightButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }

      if (commonDialogBuilder.isNeedLeftBold()) {
        commonDialogLeftButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }

      //如果有文件数量
      if (commonDialogBuilder.getFileNumber() > 0 && commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.TWOBUTTONTYPE) {
        // The omit text shows only for two or more files; INVISIBLE for exactly one keeps its
        // space in the layout.
        commonDialogOmitTextView.setVisibility(commonDialogBuilder.getFileNumber() == 1 ? View.INVISIBLE
            : View.VISIBLE);
        ConstraintLayout.LayoutParams layoutTitle = (ConstraintLayout.LayoutParams) commonDialogTitleTextView.getLayoutParams();
        layoutTitle.setMargins(layoutTitle.leftMargin, (int) (perDesign * 16), layoutTitle.rightMargin, layoutTitle.bottomMargin);
        commonDialogTitleTextView.setLayoutParams(layoutTitle);

        if (!TextUtils.isEmpty(commonDialogBuilder.getContentText())) {
          //有内容的文本 设置顶部间距
          commonDialogContentTextView.setPadding(0, (int) (perDesign * 10), 0, 0);
        }


        ConstraintLayout.LayoutParams layoutRight = (ConstraintLayout.LayoutParams) commonDialogRightButton.getLayoutParams();
        layoutRight.setMargins(layoutRight.leftMargin, (int) (perDesign * 14), layoutRight.rightMargin, layoutRight.bottomMargin);
        commonDialogRightButton.setLayoutParams(layoutRight);

        ConstraintLayout.LayoutParams layoutLeft = (ConstraintLayout.LayoutParams) commonDialogLeftButton.getLayoutParams();
        layoutLeft.setMargins(layoutLeft.leftMargin, (int) (perDesign * 14), layoutLeft.rightMargin, layoutLeft.bottomMargin);
        commonDialogLeftButton.setLayoutParams(layoutLeft);
      }

      // With no listener, the buttons keep their text and styling but get no click handler, so
      // tapping them does not close the dialog.
      if (twoClickListener == null) {
        return;
      }
      // The callback runs before dismiss, so the listener sees the dialog still showing.
      commonDialogLeftButton.setOnClickListener((view) -> {
        twoClickListener.clickLeft(view);
        dismiss();
      });
      commonDialogRightButton.setOnClickListener((view) -> {
        twoClickListener.clickRight(view);
        dismiss();
      });
    }


  }

  private void initDialogText() {
    // The typeface is set in both cases, so the title is normal unless bold is asked for.
    if (commonDialogBuilder.isNeedTitleBold()) {
      commonDialogTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    } else {
      commonDialogTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }


    commonDialogTitleTextView.setText(commonDialogBuilder.getTitleText());
    //内容为空的处理
    if (TextUtils.isEmpty(commonDialogBuilder.getContentText())) {
      commonDialogContentTextView.getLayoutParams().height = (int) (perDesign * 60);
      ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) commonDialogContentTextView.getLayoutParams();
      param.height = (int) (perDesign * 30);
      commonDialogContentTextView.setLayoutParams(param);
      // INVISIBLE rather than GONE leaves a gap 30 design units high (27 px at 0.9) where the
      // content would be.
      commonDialogContentTextView.setVisibility(View.INVISIBLE);
    } else {
      commonDialogContentTextView.setVisibility(View.VISIBLE);
      commonDialogContentTextView.setText(commonDialogBuilder.getContentText());
    }
  }

  private void initDialogIcon() {
    // resId is -1 when setTopIcon got ICONNONE or any value other than the three icon constants.
    if (commonDialogBuilder.getResId() == -1) {
      commonDialogImageView.setVisibility(View.GONE);
    } else {
      // 96x96 is the builder default, so only a custom size rescales the view; for example 120x80
      // at 0.9 gives 108x72 px.
      if (commonDialogBuilder.getHeight() != 96 || commonDialogBuilder.getWidth() != 96) {
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) commonDialogImageView.getLayoutParams();
        param.height = (int) (perDesign * commonDialogBuilder.getHeight());
        param.width = (int) (perDesign * commonDialogBuilder.getWidth());
        commonDialogImageView.setLayoutParams(param);
      }
      commonDialogImageView.setImageResource(commonDialogBuilder.getResId());
    }
  }

  @Override
  public void show() {
    // The context is used as an Activity here; a finishing Activity gets no dialog and no timer.
    if (!((Activity) mContext).isFinishing()) {
      super.show();
      getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      // Width is fixed to the scaled realWidth while height wraps the content.
      lp.width = realWidth;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // Clearing the decor padding lets the content span the full realWidth.
      getWindow().getDecorView().setPadding(0, 0, 0, 0);
      getWindow().setAttributes(lp);
      if (commonDialogBuilder.getButtonNumberType() == CommonDialogBuilder.NOBUTTONTYPE) {
        // The 1500 ms timer closes the dialog on its own; dismiss() removes it if the dialog
        // closes first.
        handler = new Handler();
        handler.postDelayed(runnable, 1500);
      }
    }
  }

  @Override
  public void dismiss() {
    //移除未执行的倒计时
    if (handler != null) {
      handler.removeCallbacks(runnable);
      handler = null;
    }
    // Any exception from closing is logged and swallowed, so neither callers nor the timer
    // runnable see it.
    try {
      super.dismiss();
    } catch (Exception e) {
      LogUtils.e("附着的Context不可用");
    }
  }

}
