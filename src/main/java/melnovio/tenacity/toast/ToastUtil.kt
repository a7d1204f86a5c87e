package melnovio.tenacity.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes

/**
 * Short toast centred on the screen: the icon above the message on a dark rounded card.
 */
class ToastUtil {
    companion object {
        fun show(context: Context, message: String, @DrawableRes iconRes: Int) {
            val density = context.resources.displayMetrics.density
            val padding = (16 * density).toInt()
            val card = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#CC000000"))
                    cornerRadius = 12 * density
                }
            }
            val iconSize = (36 * density).toInt()
            card.addView(ImageView(context).apply { setImageResource(iconRes) }, LinearLayout.LayoutParams(iconSize, iconSize))
            card.addView(TextView(context).apply {
                text = message
                setTextColor(Color.WHITE)
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding(0, (8 * density).toInt(), 0, 0)
            })
            Toast(context.applicationContext).apply {
                duration = Toast.LENGTH_SHORT
                setGravity(Gravity.CENTER, 0, 0)
                view = card
            }.show()
        }
    }
}
