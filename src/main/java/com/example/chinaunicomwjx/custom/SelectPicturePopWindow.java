/*
 * Shows a full-screen bottom sheet that offers to pick a picture, take a photo or cancel, and
 * routes both picture results to the Activity it was built with. The constructor inflates the
 * given layout, wires the three buttons to onClick and attaches an enter animation to
 * pop_container_ll. Every button goes through dismissPopWindow, which starts an exit animation;
 * onAnimationEnd then dismisses the window, so the sheet remains visible until the animation
 * finishes. A tap released above pop_layout dismisses at once without the exit animation.
 */
package com.example.chinaunicomwjx.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.PhotoUtils;

import java.io.File;

/**
 * 自定义的PopupWindow实现底部弹窗
 *
 */
public class SelectPicturePopWindow extends PopupWindow implements
        Animation.AnimationListener, View.OnClickListener {

    private Context mContext;
    private int mResource;
    private Activity activity;
    /**
     * Path passed to FileUtils.createNewFile for each photo; a returned file's Uri is set as the
     * camera output.
     */
    private String temppath;
    private View mMenuView;

    private LinearLayout linearLayout;// popupwindow的部分，作用是为了移动销毁弹出窗口的动画效果
    /**
     * Holds the latest exit animation, null before any button press; onAnimationEnd dismisses only
     * when this one ends.
     */
    private Animation animExit;

    /** 图片的Uri */
    private Uri u;

    /** 外部类用来获得图片的Uri路径 */
    public Uri getU() {
        return u;
    }

    /** 外部类设定图片位置的Uri */
    public void setU(Uri u) {
        this.u = u;
    }

    public SelectPicturePopWindow(final Activity activity, int resource,String path) {
        super(activity);
        this.mContext = activity;
        this.activity = activity;
        this.mResource = resource;
        this.temppath = path;

        // Inflated without a parent, so the root element's layout params are dropped and
        // setWindowLayoutMode decides the size.
        mMenuView = LayoutInflater.from(activity).inflate(resource, null);

        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mMenuView.findViewById(R.id.pick_pic_tv).setOnClickListener(this);
        mMenuView.findViewById(R.id.take_photo_tv).setOnClickListener(this);

        linearLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_container_ll);
        // The enter animation is attached, not started, and runs on the container's first draw
        // once the window shows.
        linearLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popup_enter));

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置弹出窗体可获取焦点及宽高
        this.setFocusable(true);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体动画效果

        this.setAnimationStyle(R.style.popupWindowAnimation);
        // ARGB value with alpha 0x80, 128 of 255, giving a half-transparent black background.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域以外就退出
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // event.getY is in mMenuView's coordinates, matching pop_layout's top: a top
                    // of 900px means a release at y=400 dismisses and y=1000 keeps the sheet.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what lets the matching ACTION_UP reach this
                // listener.
                return true;
            }
        });
    }

    public void onAnimationStart(Animation animation) {

    }

    @SuppressWarnings("deprecation")
    public void onAnimationEnd(Animation animation) {
        // Other animations ending are ignored; posting defers dismiss until after this callback
        // returns.
        if (animation.equals(animExit)) {
            linearLayout.post(new Runnable() {
                public void run() {
                    dismiss();
                }
            });
        }
    }

    public void onAnimationRepeat(Animation animation) {

    }

    // 为自定义的对话框重写点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissPopWindow();
                break;
            case R.id.pick_pic_tv:
                // The exit animation only begins here, so the album picker opens while the sheet
                // is still showing.
                dismissPopWindow();
                this.selectPicFromLocal();
                break;

            case R.id.take_photo_tv:
                // The camera intent is fired first; the sheet still closes only when the exit
                // animation ends.
                this.takePicture();
                dismissPopWindow();
                break;
            default:
                break;
        }
    }

    // 从相册选取图片
    public void selectPicFromLocal() {
        PhotoUtils.selectPhoto(activity);
    }

    // 拍照
    public void takePicture() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // A null result leaves EXTRA_OUTPUT unset, leaving the returned image up to the camera
        // app.
        File file = FileUtils.createNewFile(temppath);
        // 添加图片路径
        if (null != file) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        // Request code 1 comes back through the activity's onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    // 销毁弹出框
    private void dismissPopWindow() {
        // A new exit animation is loaded per call and becomes the one onAnimationEnd checks for.
        animExit = AnimationUtils.loadAnimation(mContext,R.anim.popup_exit);
        animExit.setAnimationListener(this);
        linearLayout.startAnimation(animExit);
    }

}
