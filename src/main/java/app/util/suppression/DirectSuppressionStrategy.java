/*
 * Delegates to Throwable.addSuppressed, storing the exception on the target itself.
 */
package app.util.suppression;

final class DirectSuppressionStrategy extends SuppressionStrategy
{
    @Override
    public final void addSuppressed(Throwable target, Throwable suppressed)
    {
        target.addSuppressed(suppressed);
    }
}
