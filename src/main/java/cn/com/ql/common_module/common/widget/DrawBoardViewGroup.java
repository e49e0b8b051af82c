/*
 * Stacks a PhotoView and a DrawPicView of the same size, so strokes are drawn over a zoomable
 * picture. Whenever PhotoView's display matrix changes, the listener hands the displayed image
 * rectangle and the matrix to the drawing view and repaints it. Stored strokes then follow zoom
 * and pan, and touches are limited to the image area. Drawing starts disabled; callers use
 * getDrawBoardView to enable it and attach listeners.
 */
package cn.com.ql.common_module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.glideimageloader.GlideLoader;
import cn.com.ql.common_module.common.util.DensityUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DrawBoardViewGroup extends ViewGroup {

    private PhotoView photoView;
    private DrawPicView drawBoardView;
    private float rotation;

    public DrawBoardViewGroup(Context context) {
        super(context);
        initView();
    }

    public DrawBoardViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public DrawBoardViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.photoView = new PhotoView(getContext());
        ViewGroup.LayoutParams photoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(this.photoView, photoParams);
        this.drawBoardView = new DrawPicView(this.getContext());
        this.drawBoardView.setCanDraw(false);
        ViewGroup.LayoutParams drawParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The drawing view is added after the photo, so it is drawn on top and gets touches first;
        // when it declines a touch, the PhotoView below handles zoom and pan.
        this.addView(this.drawBoardView, drawParams);

        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // The rect is the image's current on-screen bounds, which DrawPicView uses both to
                // accept touches and to offset the coordinates it reports.
                drawBoardView.setDrawRect(rect);
                drawBoardView.getDrawingPicModel().setMatrix(photoView.getDisplayMatrix());
                drawBoardView.postInvalidate();
            }
        });
    }

    public void setImageUrl(String url) {
        // The image is loaded at a square of half the screen width; a 1080 px wide screen requests
        // 540 x 540, with app_default_pic as the placeholder.
        int imageWidth = DensityUtil.getScreenW(getContext()) / 2;
        int imageHeight = imageWidth;
        GlideLoader.loadLocalImage(getContext(), url, photoView, imageWidth, imageHeight, R.mipmap.app_default_pic);
    }

    public void setImageBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }

    public DrawPicView getDrawBoardView() {
        return drawBoardView;
    }

    public void setRotationTo(float rotationDegree) {

        // The angle is reduced modulo 360, so 450 becomes 90; Java keeps the sign, so -90 stays
        // -90 and gets no scale correction.
        rotation = rotationDegree % 360;
        Drawable drawable = photoView.getDrawable();
        float scaleFactor = 1.0f;
        // At 90 or 270 degrees the drawable's height and width swap on screen, so the zoom levels
        // are scaled by height / width; an 800 x 400 drawable gives 0.5, which yields levels 0.5,
        // 0.875 and 1.5.
        if (drawable != null && (rotation == 90.0 || rotation == 270.0f)) {
            scaleFactor =
                    (float) (drawable.getBounds().height()) / (float) (drawable.getBounds().width());
        }
        photoView.setScaleLevels(1.0f * scaleFactor,
                1.75f * scaleFactor, 3.0f * scaleFactor);
        photoView.setScale(1.0f * scaleFactor, false);
        // PhotoView applies this amount on top of the rotation the image already has.
        photoView.setRotationBy(rotation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children fill the whole group, so their coordinates match; l, t, r, b are in the
        // parent's coordinates, children are laid out in the group's own.
        this.photoView.layout(0, 0, r - l, b - t);
        this.drawBoardView.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children get the group's own specs; super.onMeasure then sets the group's size from
        // those specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RectF getDrawRect() {
        return drawBoardView.getDrawRect();
    }
}
