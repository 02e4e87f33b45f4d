package Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The TextView that the lists use; it takes the asset fonts of HelveticaTextView.
 */
public class RobotoTextView extends HelveticaTextView
{
    public RobotoTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public RobotoTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public RobotoTextView(Context context)
    {
        super(context);
    }
}
