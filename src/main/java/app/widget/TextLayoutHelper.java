/*
 * Fills a LinearLayout with JustifiedTextView children built from a string. appendText first
 * substitutes one marker in the text, then either adds the whole text as one view or splits it and
 * adds one view per piece. addTextView creates each child through createTextView, which fixes its
 * spacing, colour, size and layout params. dpToPx converts dp to pixels for the line spacing.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zendevex.JustifiedTextView;

import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class TextLayoutHelper
{

    // adds the text to the layout, one text view per split part when it can be split
    public static void appendText(String text, View view)
    {
        if (view == null)
            return;
        // The substitution runs only on non-empty text that contains the marker; other text passes
        // through unchanged.
        if (!TextUtils.isEmpty(text) && text.contains(XorStringDecoder.decodeXor(new byte[] {}, 93)))
        {
            text = text.replace(StringDecoder.decrypt2(new byte[] {}, 240), XorStringDecoder.decodeXor(new byte[] {}, 238));
        }
        if (!text.contains(StringDecoder.decrypt2(new byte[] {}, 237))){
            Logger.info(XorStringDecoder.decodeXor(new byte[] {}, 185), StringDecoder.decrypt2(new byte[] {}, 73));
            addTextView(text, view);
            return;
        }
       
        // String.split treats its argument as a regular expression and drops trailing empty
        // pieces, so a separator at the end adds no empty view.
        String[] items = text.split(XorStringDecoder.decodeXor(new byte[] {}, 151));
        if (items == null || items.length <= 0)
        {
           
            Logger.info(XorStringDecoder.decodeXor(new byte[] {}, 121), StringDecoder.decrypt2(new byte[] {}, 153));
            addTextView(text, view);
            return;
        }
         
        // Pieces are added in their order in the text, so the views appear top to bottom in the
        // same order.
        for (int i = 0; i < items.length; i++)
        {
           
            addTextView(items[i], view);
            
        }
        
    }

    public static void addTextView(String text, View view)
    {
        // Only a LinearLayout gets a child; any other View is ignored without an error.
        if (view instanceof LinearLayout)
        {
            LinearLayout container = (LinearLayout) view;
            JustifiedTextView textView = createTextView(container.getContext());
            textView.setText(text);
            container.addView(textView);
        }
    }

    public static JustifiedTextView createTextView(Context context)
    {
        JustifiedTextView textView = new JustifiedTextView(context);
        // Adds 10 dp of extra space between lines with multiplier 1, so the spacing grows with
        // screen density.
        textView.setLineSpacing((float) dpToPx(context, 10f), 1.0F);
        // The colour value -16777216 is 0xFF000000, fully opaque black.
        textView.setTextColor(-16777216);
        textView.setTextSize(16f);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the 4 top margin is in raw
        // pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 4, 0, 0);
        textView.setLayoutParams(params);
        return textView;
    }

    public static int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5F);
    } 

    
}
