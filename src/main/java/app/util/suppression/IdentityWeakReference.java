/*
 * Weak map key that matches throwables by identity rather than by equals. The hash is captured
 * from System.identityHashCode at construction, so it stays stable after the referent is cleared.
 */
package app.util.suppression;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;

final class IdentityWeakReference extends WeakReference<Throwable>
{
    private final int identityHash;

    public IdentityWeakReference(Throwable referent, ReferenceQueue<Throwable> queue)
    {
        super(referent, queue);
        Objects.requireNonNull(referent, "The referent cannot be null");
        this.identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other != null && other.getClass() == IdentityWeakReference.class) {
            // A cleared key stays equal to itself, which lets the cache remove it using the
            // reference polled from the queue.
            if (this == other) {
                return true;
            }
            final IdentityWeakReference ref = (IdentityWeakReference) other;
            // Both the hash and the referent must match; two cleared keys with equal hashes also
            // compare equal, since both get() calls return null.
            return this.identityHash == ref.identityHash && this.get() == ref.get();
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return identityHash;
    }
}
