package app.util.suppression;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

final class SuppressedExceptionsCache
{
    /**
     * Concurrency level 10 sizes the map for several threads adding at once.
     */
    private final ConcurrentHashMap<IdentityWeakReference, List<Throwable>> cache = new ConcurrentHashMap<>(16, 0.75f, 10);
    private final ReferenceQueue<Throwable> referenceQueue;

    public SuppressedExceptionsCache()
    {
        referenceQueue = new ReferenceQueue<>();
    }

    public final List<Throwable> getSuppressedList(Throwable target, boolean create)
    {
        /* Clean up the map */
        Reference<? extends Throwable> ref;
        // Drops entries whose throwable was collected. Removal still works because a cleared key
        // compares equal to itself.
        while ((ref = referenceQueue.poll()) != null) {
            cache.remove(ref);
        }

        /* First check if it's already in here */
        IdentityWeakReference key = new IdentityWeakReference(target, null);
        // The lookup key has no queue, so a key that is never stored is never enqueued.
        List<Throwable> list = cache.get(key);

        if (list != null) {
            return list;
        }

        /* A vector with an initial capacity of two */
        list = new Vector<Throwable>(2);

        /* Add the new list unless another one was put in first */
        key = new IdentityWeakReference(target, referenceQueue);
        // If another thread stored a list first, that list is returned and this one is dropped.
        // Vector synchronizes its methods, so both threads can add to the winner.
        final List<Throwable> oldList = cache.putIfAbsent(key, list);

        return (oldList == null) ? list : oldList;
    }
}
