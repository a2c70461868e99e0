/*
 * Static helpers for null-tolerant array membership tests and for copying an array without some
 * elements. withoutElements falls back on containsElement when more than one element is to be
 * removed. Both compare with Objects.equal, so a null entry matches a null entry.
 */
package app.support;

import com.google.android.gms.common.internal.Objects;

import java.lang.reflect.Array;
import java.util.Arrays;

import javax.annotation.Nullable;

public final class ArrayUtils {

    /**
     * Linear scan with ==; a null array counts as containing nothing.
     */
    public static boolean containsInt(@Nullable int[] array, int valueToFind) {
        if (array == null)
            return false;
        for (int v : array) {
            if (v == valueToFind)
                return true;
        }
        return false;
    }

    public static <T> boolean containsElement(@Nullable T[] array, T valueToFind) {
        // A null array gives N = 0, so the loop is skipped and false is returned.
        final int N = array != null ? array.length : 0;
        for (int i = 0; i < N; i++) {
            // Returns true at the first index whose element equals valueToFind; i is never
            // negative, so i >= 0 always holds.
            if (Objects.equal(array[i], valueToFind))
                return i >= 0;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T[] withoutElements(
            @Nullable T[] array, @Nullable T... elementsToRemove) {
        if (array == null)
            return null;
        // Nothing to remove still yields a fresh copy, never the input array itself.
        if (elementsToRemove == null || elementsToRemove.length == 0)
            return Arrays.copyOf(array, array.length);
        // The result's runtime component type is taken from array, not from elementsToRemove.
        T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(),
                array.length);
        int offset = 0;
        // With a single element to remove, each entry is compared to it directly instead of
        // scanning elementsToRemove.
        if (elementsToRemove.length == 1) {
            for (T original : array) {
                if (!Objects.equal(elementsToRemove[0], original)) {
                    result[offset++] = original;
                }
            }
        } else {
            for (T original : array) {
                if (!containsElement(elementsToRemove, original))
                    result[offset++] = original;
            }
        }
        // Kept elements fill result from index 0. For example, [a, b, a, c] without a leaves
        // offset 2, so a length-2 copy [b, c] is returned. When nothing was removed, result is
        // returned untrimmed.
        if (result == null ||
                offset == result.length) {
            return result;
        }
        return Arrays.copyOf(result, offset);
    }
}
