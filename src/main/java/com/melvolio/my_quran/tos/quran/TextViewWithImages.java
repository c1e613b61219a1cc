/*
 * A text view that turns every [img src=name/] tag in its text into an inline drawable image.
 * setText is overridden, so each text set on the view is wrapped in a Spannable and scanned by
 * replaceImageTags before display. The result is always stored with the SPANNABLE buffer type.
 */
package com.melvolio.my_quran.tos.quran;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends androidx.appcompat.widget.AppCompatTextView {

    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static Spannable toSpannable(Context context, CharSequence text) {
        Spannable spannable = factory.newSpannable(text);
        replaceImageTags(context, spannable);
        return spannable;
    }

    private static void replaceImageTags(Context context, Spannable text) {
        // Matches the literal "[img src=", a name of letters, digits or underscores, and the
        // literal "/]"; for "[img src=star_1/]" group 1 is "star_1".
        Pattern p = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");   // [img src=imagefile/]
        Matcher m = p.matcher(text);

        while (m.find()) {
            boolean set = true;
            // ImageSpans lying wholly inside the tag are removed so they can be replaced. If one
            // reaches outside the tag, the tag is left untouched.
            for (ImageSpan span : text.getSpans(m.start(), m.end(), ImageSpan.class))
                if (text.getSpanStart(span) >= m.start() && text.getSpanEnd(span) <= m.end())
                    text.removeSpan(span);
                else {
                    set = false;
                    break;
                }
            String imageTemp = text.subSequence(m.start(1), m.end(1)).toString().trim();
            // getIdentifier returns 0 when no drawable of that name exists, and then the tag stays
            // as plain text.
            int resId = context.getResources().getIdentifier(imageTemp, "drawable", context.getPackageName());
            if (set && resId != 0) {
                text.setSpan(new ImageSpan(context, resId),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(toSpannable(this.getContext(), text), BufferType.SPANNABLE);
    }
}
