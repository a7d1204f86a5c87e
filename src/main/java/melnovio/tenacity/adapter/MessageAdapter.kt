package melnovio.tenacity.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Text lines shown over a call: one rounded, translucent bubble per message.
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {
    private var messages: List<CharSequence> = emptyList()

    fun setMessages(list: List<CharSequence>?) {
        messages = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val density = parent.resources.displayMetrics.density
        val text = TextView(parent.context).apply {
            setTextColor(Color.WHITE)
            textSize = 13f
            setPadding((10 * density).toInt(), (5 * density).toInt(), (10 * density).toInt(), (5 * density).toInt())
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#66000000"))
                cornerRadius = 12 * density
            }
        }
        val row = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, (3 * density).toInt(), 0, (3 * density).toInt())
            addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return MessageHolder(row, text)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.text.text = messages[position]
    }

    override fun getItemCount(): Int = messages.size

    class MessageHolder(row: FrameLayout, val text: TextView) : RecyclerView.ViewHolder(row)
}
