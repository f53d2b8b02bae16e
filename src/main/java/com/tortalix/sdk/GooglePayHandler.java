/*
 * Singleton billing callback that links an anjlab BillingProcessor to Unity. initialize builds and
 * starts the processor with the host activity and with this handler as its callback; the library
 * then calls back into the four handler methods. Only a completed purchase produces a message: its
 * purchase data is packed through AppUtils.wrapToJson, the product is consumed so it can be bought
 * again, and the result is sent via OnPayResult to the Unity object named by
 * SDKMiddleWare.u3dCallbackObject. Errors and restored history are only logged.
 */
package com.tortalix.sdk;

import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.elvorix.u3dplugins.AppUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GooglePayHandler
  implements BillingProcessor.IBillingHandler
{
  private static final String TAG = "cyjh_kr_GooglePay";
  public BillingProcessor bp;
  public static GooglePayHandler instance;
  private static final String payKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
  public UnityPlayerActivity mainActivity;

  public static GooglePayHandler getInstance()
  {
    if (instance == null)
      instance = new GooglePayHandler();
    return instance;
  }

  public void initialize(UnityPlayerActivity mainActivity)
  {
    this.mainActivity = mainActivity;
    this.bp = new BillingProcessor(this.mainActivity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
    this.bp.initialize();
    Log.i(TAG, "initialize: Google Pay");
  }

  public void onProductPurchased(String productId, TransactionDetails details)
  {
    PurchaseData data = details.purchaseInfo.purchaseData;
    // the custom parameter is the last ':'-separated field of the developer payload
    String[] payloadFields = data.developerPayload.split(":");
    // Example: a payload of "order:7:u42" splits into three fields and gives "u42"; a payload with
    // no ':' gives the whole payload.
    String userId = payloadFields[payloadFields.length - 1];
    // result "0" and payType 5 are fixed, and purchaseState is sent as the enum's ordinal number.
    String jsonString = AppUtils.wrapToJson("result", "0", "payType", 5, "purchaseState", data.purchaseState.ordinal(), "purchaseToken", data.purchaseToken, "packageName", data.packageName, "productId", data.productId, "orderId", data.orderId, "customParam", userId);
    // The boolean returned by consumePurchase is ignored, so Unity hears of the purchase either
    // way.
    this.bp.consumePurchase(data.productId);
    UnityPlayer.UnitySendMessage(SDKMiddleWare.u3dCallbackObject, "OnPayResult", jsonString);
  }

  public void onPurchaseHistoryRestored()
  {
    Log.i(TAG, "onPurchaseHistoryRestored: ");
  }

  public void onBillingError(int errorCode, Throwable error)
  {
    // Billing errors are not forwarded, so Unity gets no OnPayResult for a failed purchase.
    Log.e(TAG, "onBillingError: " + errorCode + "/" + error);
  }

  public void onBillingInitialized()
  {
    Log.i(TAG, "onBillingInitialized: success");
  }
}
