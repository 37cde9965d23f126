package Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the layouts hold for titles and the detail dialog's texts.
 */
public class TextViewEx extends TextView {

    public TextViewEx(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets layouts inflate this view from XML.
     */
    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
