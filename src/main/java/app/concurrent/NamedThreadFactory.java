/*
 * Creates threads through the platform default factory, wrapping each task in a RunnableWrapper
 * first and then renaming the thread, so every thread from one factory carries the same fixed
 * name.
 */
package app.concurrent;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(String str) {
        // A null name fails here, when the factory is built, not later when the first thread is
        // named.
        Preconditions.checkNotNull(str, "Name must not be null");
        this.name = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new RunnableWrapper(runnable, 0));
        newThread.setName(this.name);
        return newThread;
    }
}
