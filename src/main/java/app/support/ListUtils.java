/*
 * Thin wrappers over Collections that build read-only lists; listOf picks an empty, singleton or
 * unmodifiable list by argument count.
 */
package app.support;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListUtils {

    @Deprecated
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    @Deprecated
    public static <T> List<T> singletonList(T o) {
        return Collections.singletonList(o);
    }

    @Deprecated
    public static <T> List<T> listOf(T... items) {
        switch (items.length) {
            case 0:
                return emptyList();
            case 1:
                return singletonList(items[0]);
            default:
                // Arrays.asList keeps items as its backing store, so later writes to that array
                // show through the returned view.
                return Collections.unmodifiableList(Arrays.asList(items));
        }
    }

}
