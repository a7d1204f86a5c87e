/*
 * SpannableStringBuilder with chainable appends: each append method adds text at the end and
 * returns this. The span variants attach spans that cover exactly the text just appended.
 */
package melnovio.tenacity.util;

import android.text.SpannableStringBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class SpannableBuilder extends SpannableStringBuilder {
    public final SpannableBuilder appendSpan(CharSequence text, Object span) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(span, "span");
        this.append(text);
        // The range starts at the new length minus text.length(); for example, appending "cd" to
        // "ab" spans [2, 4). Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either
        // edge stays outside the span.
        this.setSpan(span, (this.length() - text.length()), this.length(), 33);
        return this;
    }

    public final SpannableBuilder appendSpans(CharSequence text, List<? extends Object> spanList) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(spanList, "spanList");
        this.append(text);
        int start = this.length() - text.length();
        int end = this.length();
        Iterator<? extends Object> iterator = spanList.iterator();

        while (iterator.hasNext()) {
            Object span = iterator.next();
            // Every span in the list gets the same range.
            this.setSpan(span, start, end, 33);
        }

        return this;
    }

    public final SpannableBuilder appendText(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.append(text);
        return this;
    }

    public int getLength() {
        return super.length();
    }

    public char getCharAt(int index) {
        return super.charAt(index);
    }

    /**
     * These overrides go through getCharAt and getLength, which call the superclass, so they do
     * not recurse.
     */
    @Override
    public final char charAt(int index) {
        return getCharAt(index);
    }

    @Override
    public final int length() {
        return getLength();
    }

}
