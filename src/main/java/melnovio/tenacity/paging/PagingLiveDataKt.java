package melnovio.tenacity.paging;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.paging.Pager;
import androidx.paging.PagingData;

/**
 * Holds no state, so calls share nothing through this class.
 */
public final class PagingLiveDataKt {
    // Converts the pager's flow with the default context and timeout.
    public static final <Key, Value> LiveData<PagingData<Value>> toLiveData(Pager<Key, Value> pager) {
        return FlowLiveDataConversions.asLiveData(pager.getFlow());
    }
}
