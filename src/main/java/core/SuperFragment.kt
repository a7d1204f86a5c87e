package core

import android.os.Bundle
import androidx.fragment.app.Fragment

// 父Fragment，与SuperActivity对应，统一记录生命周期
open class SuperFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug { "$this onCreate" }
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug { "$this onDestroy" }
    }
}
