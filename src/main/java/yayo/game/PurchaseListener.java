/*
 * Receives callbacks from the purchase SDK and passes the outcome to the game. A billing result
 * sets midlet.payresult, logs a per-product, per-channel analytics event on success, and posts the
 * result text to PurchaseHandler as message 10001. An init result is posted as message 10000. A
 * query result is only printed, and the progress dialog is dismissed directly. The context must be
 * the YayoGameMidlet and the handler the one that displays these messages.
 */
package yayo.game;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener{
    /**
     * Log tag used to record the status code of each callback.
     */
    private final String TAG = "IAPListener";
    private YayoGameMidlet midlet;
    private PurchaseHandler handler;
    
    public PurchaseListener(Context context, PurchaseHandler handler) {
    	// Casting here means a context that is not a YayoGameMidlet throws ClassCastException at
    	// construction.
    	midlet = (YayoGameMidlet) context;
    	this.handler = handler;
	}
    private HashMap<Object,String> pending = new HashMap<Object,String>();
    
    /**计费处理结果：成功时按渠道号记录统计事件，并将结果交给界面显示。
     */
    public final void onBillingFinish(int statusCode, HashMap arg1) {
        Log.d(TAG, "billing finish, status code = " + statusCode);
        // Default text for the success path, replaced by the SDK's reason only when the status is
        // not a success code.
        String result="订购结果：订购成功！";

        Message message;
        // Message 10001 makes PurchaseHandler show the purchase dialog, whose OK button later
        // reports payresult to the game.
        message = this.handler.obtainMessage(10001);
        // Only 102 and 104 count as success: payresult becomes 1 and an event may be logged. Any
        // other code sets payresult to 0 and uses the SDK reason text.
        if(statusCode == 102 || statusCode == 104  ){
        	midlet.payresult=1;
        	// PurchaseManager.orderCode picks the event family and ygm.qudaoname picks the
        	// variant, so both must be non-null because equals is called on them. An order code
        	// outside 0000 to 0008, or a channel not among the five listed, logs nothing, but
        	// payresult stays 1.
        	if (PurchaseManager.orderCode.equals("0008")){
		         // The first channel gets the plain event name, and the other four get the same
		         // name with suffixes 1 to 4.
		         if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_fhend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_fhend1");
			 }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_fhend2");
			 }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_fhend3");
			 }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_fhend4");
			 }
		}else if (PurchaseManager.orderCode.equals("0000")){
        	     // Order code 0000 uses the same five-channel mapping with its own event names.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_zctsend");
	             }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_zctsend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_zctsend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_zctsend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_zctsend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0001")){
        	     // Order code 0001 follows the same channel-to-suffix pattern.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_xsqend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_xsqend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_xsqend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_xsqend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_xsqend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0002")){
        	     // Order code 0002 follows the same channel-to-suffix pattern.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_lbmcend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_lbmcend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_lbmcend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_lbmcend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_lbmcend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0003")){
        	     // Order code 0003 follows the same channel-to-suffix pattern.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_mcfend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_mcfend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_mcfend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_mcfend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_mcfend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0004")){
        	     // Order code 0004 follows the same channel-to-suffix pattern.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_wssend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_wssend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_wssend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_wssend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_wssend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0005")){
        	     // Order code 0005 follows the same channel-to-suffix pattern.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjfhlend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjfhlend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjfhlend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjfhlend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjfhlend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0006")){
        	     // Order code 0006 maps the five channels to its own set of event names.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cqsjend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjsjend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjsjend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjsjend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_cjsjend4");
		        }
	    }else if (PurchaseManager.orderCode.equals("0007")){
        	     // Order code 0007 is the last branch; an unmatched order code falls through
        	     // without any event.
        	     if(midlet.ygm.qudaoname.equals("3002227705")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_hyzjend");
		         }else if(midlet.ygm.qudaoname.equals("3003851599")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_hyzjend1");
		        }else if(midlet.ygm.qudaoname.equals("3003851600")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_hyzjend2");
		        }else if(midlet.ygm.qudaoname.equals("3003851601")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_hyzjend3");
		        }else if(midlet.ygm.qudaoname.equals("3003851602")){
			        MobclickAgent.onEvent(midlet.ygm, "jjjy_hyzjend4");
		        }
	    }
         }else{
        	 // Purchase.getReason turns the failure code into the text the dialog shows.
        	 result="订购结果:"+Purchase.getReason(statusCode);
        	 // A payresult of 0 is what DialogClickListener passes to yayoCallback after the user
        	 // taps OK.
        	 midlet.payresult=0;	
         }
        
                      
        // Both the success and failure paths reach this point, so exactly one dialog message is
        // sent per billing result and the progress dialog is always dismissed by the handler.
        message.obj = result;
        message.sendToTarget();
    }

    /**初始化结果，返回statusCode及相关信息
     */
    public final void onInitFinish(int statusCode) {
        Log.d(TAG, "Init finish, status code = " + statusCode);
        // Message 10000 makes PurchaseHandler show this text as a toast and dismiss the progress
        // dialog.
        Message message = this.handler.obtainMessage(10000);
        String result = "初始化结果："+Purchase.getReason(statusCode);
        message.obj = result;
        message.sendToTarget();
    }

    public final void onQueryFinish(int statusCode, HashMap arg1) {
        Log.d(TAG, "license finish, status code = " + statusCode);
        this.handler.obtainMessage(10002);
        String message = "查询成功,该商品已购买";
        // Only 101 is treated as a found purchase. Any other code prints the reason, dismisses the
        // progress dialog and returns before arg1 is read.
        if (statusCode != 101) {
            message = "查询结果:"+Purchase.getReason(statusCode);
            System.out.println(message);
            midlet.dismissProgressDialog();
            return;
        }
        // Each optional detail from arg1 is appended only when present and not blank. With all
        // three missing, the text stays the base message.
        String days =  (String) arg1.get("LeftDay");
        if (days != null && days.trim().length() != 0)
            message += ",剩余时间 \ufffd?"+days;
        String orderID = (String) arg1.get("OrderId");
        if (orderID != null && orderID.trim().length() != 0)
            message += ",OrderID \ufffd?"+orderID;
        String paycode = (String) arg1.get("Paycode");
        if (paycode != null && paycode.trim().length() != 0)
            message += ",Paycode:"+paycode;
        // The query text only goes to standard output; nothing is posted to the handler on either
        // path.
        System.out.println(message);
        midlet.dismissProgressDialog();
    }

    /**
     * These apply and download hooks are required by OnPurchaseListener and do nothing here.
     */
    public final void onBeforeApply()
    {

    }

    public final void onAfterApply()
    {

    }

    public final void onBeforeDownload()
    {

    }

    public final void onAfterDownload()
    {

    }
}
