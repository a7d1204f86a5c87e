/*
 * Drives a paged chat message list in three steps. getItemViewType turns each message's object
 * name and sender into a numeric view type. onCreateViewHolder maps that number to a holder class,
 * and onBindViewHolder chooses the bind call by checking the holder's class. The three methods
 * share only the paged items, but their codes and classes must agree: a type with no create case
 * gets an UnknownViewHolder, and a holder class with no bind branch is never filled. Sent and
 * received rows are told apart by comparing the message's sender id with the signed-in user's id
 * each time a type is computed.
 */
package melnovio.tenacity.chat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.paging.PagingDataAdapter;
import core.UnknownViewHolder;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.content.chat.ChatReceiverImageViewHolder;
import melnovio.tenacity.tas.content.chat.ChatReceiverVideoViewHolder;
import melnovio.tenacity.tas.content.chat.ChatReceiverVoiceViewHolder;
import melnovio.tenacity.tas.content.chat.ChatSenderGiftViewHolder;
import melnovio.tenacity.tas.content.chat.ChatSenderImageViewHolder;
import melnovio.tenacity.tas.content.chat.ChatSenderTextViewHolder;
import melnovio.tenacity.tas.content.chat.ChatSenderVideoViewHolder;
import melnovio.tenacity.tas.content.chat.ChatSenderVoiceViewHolder;

import io.rong.imlib.model.Message;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class ChatMessageAdapter extends PagingDataAdapter<Message, RecyclerView.ViewHolder> {
    /**
     * The item callback decides when two Message entries are the same item and when their contents
     * changed. The adapter relies on it for every diff between loaded page snapshots.
     */
    public ChatMessageAdapter(DiffUtil.ItemCallback<Message> pagingAdapterDiff) {
        // The diff runs on the main thread too, so a newer list cannot replace one whose diff is
        // still being computed and leave rows showing their neighbours' messages.
        super(pagingAdapterDiff, Dispatchers.getMain(), Dispatchers.getMain());
        // Java requires the super call to run first, so a null callback reaches the superclass
        // before this check can reject it.
        Intrinsics.checkNotNullParameter(pagingAdapterDiff, "pagingAdapterDiff");
    }

    // Sender-side view types are 1xx, receiver-side 2xx; 2 means unsupported.
    @Override
    public int getItemViewType(int position) {
        // getItem can return null for a position that is not loaded yet. A null item, a null
        // object name, or a name not listed below all give type 2, which becomes an
        // UnknownViewHolder.
        Message item = getItem(position);
        String objectName = item != null ? item.getObjectName() : null;
        // A null object name must skip the switch, because switching on a null String throws a
        // NullPointerException.
        if (objectName != null) {
            switch (objectName) {
                case "RC:HQVCMsg":
                    // The sender id is a String and the signed-in id an Integer, so the id is
                    // turned into its decimal text before comparing. For example, self id 42 with
                    // sender "42" gives 101, while sender "042" or "43" gives 201. With no self
                    // id, the comparison is against null, so only a message whose sender id is
                    // also null counts as sent.
                    String senderUserId = item.getSenderUserId();
                    Integer selfId = AccountKt.getSelfId();
                    if (Intrinsics.areEqual(senderUserId, selfId != null ? selfId.toString() : null)) {
                        return 101;
                    }
                    return 201;
                // For every object name listed, the received code is the sent code plus 100, and
                // onCreateViewHolder relies on the 1xx/2xx split to choose its inner switch.
                case "RC:TxtMsg":
                    String senderUserId2 = item.getSenderUserId();
                    Integer selfId2 = AccountKt.getSelfId();
                    if (Intrinsics.areEqual(senderUserId2, selfId2 != null ? selfId2.toString() : null)) {
                        return 100;
                    }
                    return 200;
                case "app:img":
                    String senderUserId6 = item.getSenderUserId();
                    Integer selfId3 = AccountKt.getSelfId();
                    if (Intrinsics.areEqual(senderUserId6, selfId3 != null ? selfId3.toString() : null)) {
                        return 102;
                    }
                    return 202;
                case "app:video":
                    String senderUserId3 = item.getSenderUserId();
                    Integer selfId4 = AccountKt.getSelfId();
                    if (Intrinsics.areEqual(senderUserId3, selfId4 != null ? selfId4.toString() : null)) {
                        return 103;
                    }
                    return 203;
                case "app:vvcall":
                    String senderUserId4 = item.getSenderUserId();
                    Integer selfId5 = AccountKt.getSelfId();
                    if (Intrinsics.areEqual(senderUserId4, selfId5 != null ? selfId5.toString() : null)) {
                        return 104;
                    }
                    return 204;
                // Sent gifts, type 105, become ChatSenderGiftViewHolder. Received gifts, type 205,
                // become GiftMessageViewHolder.
                case "app:gift":
                    String senderUserId5 = item.getSenderUserId();
                    Integer selfId6 = AccountKt.getSelfId();
                    if (Intrinsics.areEqual(senderUserId5, selfId6 != null ? selfId6.toString() : null)) {
                        return 105;
                    }
                    return 205;
            }
        }
        // Type 2 matches no case in onCreateViewHolder and reaches the inner default there.
        return 2;
    }

    /**
     * Binding dispatches on the holder class, not on the view type. A holder class not listed
     * here, UnknownViewHolder included, is never bound. A null item skips binding in every
     * branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Each branch reads its own item. PagingDataAdapter.getItem also reports the access to
        // paging so nearby pages can load, and it returns null for a position not loaded yet; the
        // holder is then left exactly as it was.
        if (holder instanceof ChatSenderTextViewHolder) {
            Message item = getItem(position);
            if (item != null) {
                ((ChatSenderTextViewHolder) holder).bind(item);
                return;
            }
            return;
        }
        if (holder instanceof ChatReceiverTextViewHolder) {
            Message item2 = getItem(position);
            if (item2 != null) {
                ((ChatReceiverTextViewHolder) holder).bind(item2);
                return;
            }
            return;
        }
        if (holder instanceof ChatSenderImageViewHolder) {
            Message item3 = getItem(position);
            if (item3 != null) {
                ((ChatSenderImageViewHolder) holder).bind(item3);
                return;
            }
            return;
        }
        if (holder instanceof ChatReceiverImageViewHolder) {
            Message item4 = getItem(position);
            if (item4 != null) {
                ((ChatReceiverImageViewHolder) holder).bind(item4);
                return;
            }
            return;
        }
        if (holder instanceof ChatSenderVoiceViewHolder) {
            Message item5 = getItem(position);
            if (item5 != null) {
                ((ChatSenderVoiceViewHolder) holder).bind(item5);
                return;
            }
            return;
        }
        if (holder instanceof ChatReceiverVoiceViewHolder) {
            Message item6 = getItem(position);
            if (item6 != null) {
                ((ChatReceiverVoiceViewHolder) holder).bind(item6);
                return;
            }
            return;
        }
        if (holder instanceof ChatSenderVideoViewHolder) {
            Message item7 = getItem(position);
            if (item7 != null) {
                ((ChatSenderVideoViewHolder) holder).bind(item7);
                return;
            }
            return;
        }
        if (holder instanceof ChatReceiverVideoViewHolder) {
            Message item8 = getItem(position);
            if (item8 != null) {
                ((ChatReceiverVideoViewHolder) holder).bind(item8);
                return;
            }
            return;
        }
        if (holder instanceof ChatSenderGiftViewHolder) {
            Message item9 = getItem(position);
            if (item9 != null) {
                ((ChatSenderGiftViewHolder) holder).bind(item9);
                return;
            }
            return;
        }
        if (holder instanceof GiftMessageViewHolder) {
            Message item10 = getItem(position);
            if (item10 != null) {
                ((GiftMessageViewHolder) holder).bind(item10);
                return;
            }
            return;
        }
        // Sent calls, type 104, are built as CallStatusViewHolder and are bound here. Received
        // calls, type 204, reach the ChatCallStatusViewHolder branch below.
        if (holder instanceof CallStatusViewHolder) {
            Message item11 = getItem(position);
            if (item11 != null) {
                ((CallStatusViewHolder) holder).bind(item11);
                return;
            }
            return;
        }
        // The last branch needs no early return because nothing follows it. A holder of any other
        // class leaves the method untouched.
        if (holder instanceof ChatCallStatusViewHolder) {
            Message item12 = getItem(position);
            if (item12 != null) {
                ((ChatCallStatusViewHolder) holder).bind(item12);
            }
        }
    }

    /**
     * This must stay in step with getItemViewType. Any code returned there without a case here
     * falls through to UnknownViewHolder. Mask 2 with a null view makes each holder inflate
     * its own layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every case of both switches assigns this variable, so the method returns a newly built
        // holder for every view type.
        RecyclerView.ViewHolder viewHolderUnsupportedViewHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The outer switch covers sent types 100 to 105, and every other value falls to its
        // default, where the inner switch covers received types 200 to 205. For example, 203
        // misses all six outer cases, matches the inner 203 and builds
        // ChatReceiverVideoViewHolder.
        switch (viewType) {
            case 100:
                viewHolderUnsupportedViewHolder = new ChatSenderTextViewHolder(parent);
                break;
            case 101:
                // Type 101 comes from "RC:HQVCMsg", so that object name is the one shown with the
                // voice holder.
                viewHolderUnsupportedViewHolder = new ChatSenderVoiceViewHolder(parent);
                break;
            case 102:
                viewHolderUnsupportedViewHolder = new ChatSenderImageViewHolder(parent);
                break;
            case 103:
                viewHolderUnsupportedViewHolder = new ChatSenderVideoViewHolder(parent);
                break;
            case 104:
                viewHolderUnsupportedViewHolder = new CallStatusViewHolder(parent, null, 2, null);
                break;
            case 105:
                viewHolderUnsupportedViewHolder = new ChatSenderGiftViewHolder(parent);
                break;
            default:
                switch (viewType) {
                    case 200:
                        viewHolderUnsupportedViewHolder = new ChatReceiverTextViewHolder(parent, null, 2, null);
                        break;
                    case 201:
                        viewHolderUnsupportedViewHolder = new ChatReceiverVoiceViewHolder(parent);
                        break;
                    case 202:
                        viewHolderUnsupportedViewHolder = new ChatReceiverImageViewHolder(parent);
                        break;
                    case 203:
                        viewHolderUnsupportedViewHolder = new ChatReceiverVideoViewHolder(parent);
                        break;
                    case 204:
                        viewHolderUnsupportedViewHolder = new ChatCallStatusViewHolder(parent, null, 2, null);
                        break;
                    case 205:
                        viewHolderUnsupportedViewHolder = new GiftMessageViewHolder(parent, null, 2, null);
                        break;
                    default:
                        // Type 2 and any other unlisted code, such as 106 or 0, ends here.
                        viewHolderUnsupportedViewHolder = new UnknownViewHolder(parent);
                        break;
                }
                break;
        }
        return viewHolderUnsupportedViewHolder;
    }
}
