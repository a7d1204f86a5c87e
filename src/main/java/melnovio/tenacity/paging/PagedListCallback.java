/*
 * Holds a public listener function that takes two PagedList values. The field can be read directly
 * or through getListener, and it stays null until something assigns it.
 */
package melnovio.tenacity.paging;

import androidx.paging.PagedList;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PagedListCallback<T> implements PagedListListener<T> {
    public Function2<PagedList<T>, PagedList<T>, Unit> listener;

    public final Function2<PagedList<T>, PagedList<T>, Unit> getListener() {
        return this.listener;
    }
}
