/*
 * Records suppressed exceptions in a side table keyed weakly by target identity, instead of on the
 * throwable itself. Self-suppression and null suppressed exceptions are rejected. The per-target
 * list is created on first use.
 */
package app.util.suppression;

import java.util.List;
import java.util.Objects;

final class CacheSuppressionStrategy extends SuppressionStrategy
{
    private final SuppressedExceptionsCache suppressedCache = new SuppressedExceptionsCache();

    @Override
    public final void addSuppressed(Throwable target, Throwable suppressed)
    {
        // This runs before the null check, so a call with both arguments null throws
        // IllegalArgumentException rather than NullPointerException.
        if (suppressed == target) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        Objects.requireNonNull(suppressed, "The suppressed exception cannot be null.");

        /* Get the list of suppressed exceptions for the target */
        final List<Throwable> suppressedList = suppressedCache.getSuppressedList(target, true);

        // The list is a Vector, so concurrent adds to the same target are synchronized.
        suppressedList.add(suppressed);
    }
}
