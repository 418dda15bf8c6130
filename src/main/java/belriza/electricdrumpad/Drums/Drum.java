/*
 * Drum pad view that reads a soft and a hard sample resource id from its XML attributes and
 * chooses which sound id a touch plays. softSound and hardSound are filled in from outside.
 * measure must run after layout and before hit or contains, since bounds is null and top and
 * height are zero until then.
 */
package belriza.electricdrumpad.Drums;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import belriza.electricdrumpad.R;

public class Drum extends ImageView {
    public int softSound;
    public int hardSound;
    public int padId;

    public int hardResId;
    public int softResId;

    private int top;
    private int left;
    private int width;
    private int height;
    private RectF bounds;

    public int hitType = 0;  // 0 for soft, 1 for hard

    public Drum(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Drum);
        softResId = a.getResourceId(R.styleable.Drum_soft_sample, -1);
        hardResId = a.getResourceId(R.styleable.Drum_strong_sample, -1);
        a.recycle();
    }

    public int hit(int x, int y) {
        // A pad with no hard sample attribute always plays soft.
        if (hardResId == -1) {
            hitType = 0;
            return softSound;
        }

        int dist = y - top;
        // Only y matters: with height 200 the limit is 120, so a touch at top+130 is hard and one
        // at top+100 is soft.
        if (dist > height*0.6) {
            hitType = 1;
            return hardSound;
        }

        hitType = 0;
        return softSound;
    }

    public void measure() {
        // The offset shifts the box right and down but leaves its size unchanged.
        int offset = (int) getResources().getDimension(R.dimen.margin_offset);

        this.top  = this.getTop() + offset;
        this.left = this.getLeft() + offset;

        this.width = this.getWidth();
        this.height = this.getHeight();

        this.bounds = new RectF(this.left, this.top, this.left + this.width, this.top + this.height);
    }

    public int soundFor(int id) {
        // 0 gives the soft sound and any other value the hard one, matching the hitType values.
        return (id == 0)? softSound : hardSound;
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }
}
