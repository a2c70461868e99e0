/*
 * Base class for ways of attaching a suppressed exception to a target.
 */
package app.util.suppression;

abstract class SuppressionStrategy
{
    private static final Throwable[] EMPTY_THROWABLES = new Throwable[0];

    public abstract void addSuppressed(Throwable target, Throwable suppressed);
}
