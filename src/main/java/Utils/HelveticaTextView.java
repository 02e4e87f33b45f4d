/*
 * A TextView that swaps in bundled Helvetica fonts for the plain, italic and bold styles.
 */
package Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaTextView extends TextView
{
    /**
     * Stored by every constructor, but setTypeface reads getContext() instead.
     */
    Context context;
    public HelveticaTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    public HelveticaTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    public HelveticaTextView(Context context)
    {
        super(context);
        this.context = context;
    }
    @Override
    public void setTypeface(Typeface tf, int style) {
        // For these three styles the passed Typeface is ignored and a fresh one is loaded from
        // assets on each call. Any other style, such as BOLD_ITALIC, goes to TextView unchanged.
        if (style == Typeface.NORMAL) {
            super.setTypeface(Typeface.createFromAsset(
                    getContext().getAssets(), "fonts/Helvetica.ttf"));
        }else if (style == Typeface.ITALIC) {
            super.setTypeface(Typeface.createFromAsset(
                    getContext().getAssets(), "fonts/Helvetica-Italic.ttf"));
        }
        else if( style == Typeface.BOLD)
        {
            super.setTypeface( Typeface.createFromAsset(
                    getContext().getAssets(), "fonts/Helvetica-bold.ttf"));
        }
        else
        {
            super.setTypeface(tf, style);
        }
    }
}
