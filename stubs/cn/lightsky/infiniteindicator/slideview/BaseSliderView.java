// Working replacement for InfiniteIndicator's BaseSliderView: one image page of an InfiniteIndicatorLayout.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    /**
     * Only Fit exists in this stub; the library also defines other scale types, such as
     * CenterCrop.
     */
    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType type;

        ScaleType(ImageView.ScaleType type) {
            this.type = type;
        }
    }

    protected final Context context;
    private int imageRes;
    private ScaleType scaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(int res) {
        imageRes = res;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    /** A new view for this page each call. */
    public abstract View getView();

    protected void bindImage(ImageView target) {
        target.setImageResource(imageRes);
        target.setScaleType(scaleType.type);
    }
}
