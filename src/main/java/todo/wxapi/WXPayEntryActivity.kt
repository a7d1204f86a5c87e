/*
 * Receives WeChat payment results. A fresh launch and a new intent to a running instance both hand
 * the intent to a WeChat API, which calls back into onResp. onResp acts only on type 5: it shows a
 * tip for the error code and refreshes the coin balance on success. It then always finishes the
 * activity.
 */
package todo.wxapi

import android.content.Intent
import android.os.Bundle

import melnovio.tenacity.tas.requestSelfCoins

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import core.SuperActivity
import core.getWechatAppId
import core.logDebug
import core.showTip

class WXPayEntryActivity : SuperActivity(),IWXAPIEventHandler{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       logDebug  { "WXPayEntryActivity onCreate" }
        WXAPIFactory.createWXAPI(this,getWechatAppId()).handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles a result that arrives while this activity is still alive, so that result is not
        // lost.
        WXAPIFactory.createWXAPI(this,getWechatAppId()).handleIntent(intent,this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        //支付回调
        when(resp?.type){
            5->{
                // Any code other than the cancel constant or 0 is shown with its number, so a code
                // of -1 appears as 微信支付错误[-1].
                when(val code=resp.errCode){
                    BaseResp.ErrCode.ERR_USER_CANCEL->{//用户取消
                        showTip("微信支付取消")
                    }
                    0->{//成功
                        showTip("微信支付成功")
                        requestSelfCoins()//更新一次余额
                    }
                    else->{//错误
                        showTip("微信支付错误[$code]")
                    }
                }
            }
        }
        finish()//收到回调则销毁本页面
    }

}
