/*
 * Click handler usable as a (View) -> Unit that opens User2Activity, passing the post author's
 * member id as the userId extra.
 */
package az.tas.maple.content.feed

import android.content.Intent
import android.view.View
import az.tas.maple.content.user.User2Activity
import az.tas.maple.model.FeedDetailInfo
import core.startActivity

internal class FeedDetailUserClick(
    private val item: FeedDetailInfo
) : (View) -> Unit {
    override fun invoke(view: View) {
        Intent(view.context, User2Activity::class.java).apply {
            putExtra("userId", item.getMemberId())
        }.startActivity()
    }
}
