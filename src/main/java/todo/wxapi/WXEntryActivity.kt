/*
 * Receives results the WeChat client sends back to the app. onCreate builds a WeChat API for the
 * app id and passes it the launching intent, which routes the response into onResp here. onResp
 * branches on the response type, logs mini-program and login results, and then closes the
 * activity.
 */
package todo.wxapi

import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import core.SuperActivity
import core.getWechatAppId
import core.logDebug

/**
 * 微信客户端回调activity
 */
class WXEntryActivity : SuperActivity() ,IWXAPIEventHandler{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       logDebug  { "WXEntryActivity onCreate" }
        val api =  WXAPIFactory.createWXAPI(this,getWechatAppId())
        api.handleIntent(intent,this)
    }

    override fun onResp(baseResp: BaseResp?) {
        when(baseResp?.type){
            // Type 2 gets no handling, and neither does a null or unlisted type.
            2 ->{
                //不处理
            }

            19 ->{//小程序返回
                val wxLaunchMiniProgramResp = baseResp as WXLaunchMiniProgram.Resp
                val extraData = wxLaunchMiniProgramResp.extMsg
                logDebug  { "WXEntryActivity onResp COMMAND_LAUNCH_WX_MINIPROGRAM $extraData" }
                // Values other than these two fall through with no action.
                when(extraData){
                    "cancel"->{
                        //按了取消
                    }
                    "fail"->{
                        //出错了
                    }
                }

            }

            1->{//微信登录
                logDebug  { "WXEntryActivity onResp COMMAND_SENDAUTH " }
            }

        }
       // This runs for every response type, including null, so the activity closes after any
       // callback.
       finish()//收到回调则销毁本页面
    }

    override fun onReq(req: BaseReq?) {}
}
