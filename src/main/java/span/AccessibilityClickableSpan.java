/*
 * Clickable text span that reports each tap to a listener. It passes the span's position and a
 * Bundle that holds its id under ACCESSIBILITY_CLICKABLE_SPAN_ID. Every tap builds a fresh Bundle,
 * so no state is shared between clicks.
 */
package span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class AccessibilityClickableSpan extends ClickableSpan {
    /**
     * This id is copied into each click's Bundle, while the position goes to the listener as a
     * separate first argument.
     */
    private final int spanId;
    private final SpanActionListener actionListener;
    private final int position;

    public AccessibilityClickableSpan(final int spanId, final SpanActionListener actionListener, final int position) {
        this.spanId = spanId;
        this.actionListener = actionListener;
        this.position = position;
    }

    @Override //android.text.style.ClickableSpan
    public void onClick(@NonNull final View widget) {
        final Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        actionListener.onSpanClicked(this.position, bundle);
    }
}
