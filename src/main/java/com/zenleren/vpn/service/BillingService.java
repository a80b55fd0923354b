/*
 * Binds to the Play in-app billing service. Once connected, it loads owned in-app and subscription
 * purchases on a background thread, then runs queued callbacks on the handler's thread: success
 * actions after a good load and failure actions after an exception. onCreate must run first
 * because it sets the activity context and handler and starts the binding. onDestroy drops both
 * queues and unbinds. The class also looks up product details, starts purchase flows and forwards
 * completed purchases to the app API. Shared state is guarded by locking on the instance.
 */
package com.zenleren.vpn.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.zenleren.vpn.HideninjaApplication;
import com.google.gson.Gson;
import com.obrovex.lib.log.Logger;
import com.obrovex.lib.log.LoggerFactory;
import com.obrovex.vpn.api.APIResponseHandler;
import com.obrovex.vpn.api.PurchaseData;
import com.obrovex.vpn.api.model.ProductResponse;

import java.util.ArrayList;
import java.util.List;

public class BillingService implements ServiceConnection {

    private static final Logger logger = LoggerFactory.getLogger(BillingService.class);

    public static final String PURCHASE_TYPE_INAPP = "inapp";
    public static final String PURCHASE_TYPE_SUBS = "subs";

    public interface BillingAction {
        public void run(BillingService billingService);
    }

    /**
     * Set on connection and cleared on disconnect; queued actions run only while it is non-null.
     */
    private IInAppBillingService billingService;
    /**
     * Null until a retrieval assigns them; after that they may be empty when a query returns a
     * non-zero response code.
     */
    private List<PurchaseData> inapps, subs;
    private Activity context;
    /**
     * Pending success actions; each is removed as soon as it is run, so it runs once.
     */
    private List<BillingAction> onConnectionActions = new ArrayList<>();
    private List<BillingAction> onFailActions = new ArrayList<>();
    /**
     * Created in onCreate, so it posts to the looper of the thread that called onCreate.
     */
    private Handler handler;
    private boolean initialized = false;

    /**
     * True only after both lists have been assigned. inapps is assigned first, so an exception
     * between the two queries leaves this false.
     */
    private boolean isItemsExists(){
        return inapps != null && subs != null;
    }

    /**
     * called from inapp-worker thread
     */
    private boolean retrieveItems() {
        boolean success = false;
        logger.debug("starting retrive inapp purchases...");
        Gson gson = new Gson();

        try {
            Bundle ownedItems = billingService.getPurchases(3, context.getPackageName(), PURCHASE_TYPE_INAPP, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // A new list is made on every call, so results from a reconnect replace earlier ones.
            inapps = new ArrayList<>();
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (ownedSkus != null) {
                    for (String sku : ownedSkus) {
                        PurchaseData data = gson.fromJson(sku, PurchaseData.class);
                        inapps.add(data);
                    }
                }
            } else {
                logger.warn("get inapp items failed with response code {}", response);
            }
            ownedItems = billingService.getPurchases(3, context.getPackageName(), PURCHASE_TYPE_SUBS, null);
            response = ownedItems.getInt("RESPONSE_CODE");
            subs = new ArrayList<>();
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (ownedSkus != null) {
                    for (String sku:ownedSkus) {
                        PurchaseData data = gson.fromJson(sku, PurchaseData.class);
                        subs.add(data);
                    }
                }
            } else {
                logger.warn("get subs items failed with response code {}", response);
            }
            logger.debug("inapp purchases retrieved successfully, inapp: {}, subs: {}", inapps, subs);
            success = true;
        } catch (RemoteException e) {
            logger.error("failed to retrive purchase items", e);
        } catch (Exception e) {
            // Also covers non-remote failures, such as a JSON string Gson cannot parse.
            logger.error("failed to retrive purchase items", e);
        }
        return success;
    }

    /**
     * The unlocked check filters on the calling thread. The posted runnable checks again under the
     * lock, because a disconnect or onDestroy may happen between posting and running.
     */
    private void runActions() {
        if (initialized) {
            if (!onConnectionActions.isEmpty() && isItemsExists() && billingService != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (BillingService.this) {
                            if (billingService != null && isItemsExists() && initialized) {
                                // Copy, then clear, so an action that calls addAction adds to the
                                // live queue instead of changing the list being looped over.
                                List<BillingAction> actionsToRun = new ArrayList<>(onConnectionActions);
                                onConnectionActions.clear();
                                for (BillingAction action : actionsToRun)
                                    action.run(BillingService.this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike success actions, these run without checking the connection or initialized state.
     * Success actions stay queued for a later successful load.
     */
    private void runFailedActions() {
        if (!onFailActions.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (BillingService.this) {
                        List<BillingAction> actionsToRun = new ArrayList<>(onFailActions);
                        onFailActions.clear();
                        for (BillingAction action : actionsToRun)
                            action.run(BillingService.this);
                    }
                }
            });
        }
    }

    /**
     * If purchases are already loaded and the service is connected, the action runs soon on the
     * handler thread. Otherwise it waits for the next successful retrieval.
     */
    public void addAction(BillingAction action) {
        synchronized (this) {
            onConnectionActions.add(action);
        }
        runActions();
    }

    /**
     * Only queues the action. It runs on the next failed retrieval, not for a failure that has
     * already happened.
     */
    public void addFailedAction(BillingAction action) {
        synchronized (this) {
            onFailActions.add(action);
        }
    }

    public List<PurchaseData> getInapps() {
        return inapps;
    }

    public List<PurchaseData> getSubs() {
        return subs;
    }

    /**
     * Double-checked so repeated calls keep the first activity and binding. The flag value 1 is
     * Context.BIND_AUTO_CREATE.
     */
    public void onCreate(Activity activity){
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    context = activity;
                    handler = new Handler();
                    this.context.bindService(
                            new Intent("com.android.vending.billing.InAppBillingService.BIND"), this, 1);
                    initialized = true;
                }
            }
        }
    }

    /**
     * Clearing both queues means runnables already posted find nothing to run. The success
     * runnable also sees initialized as false.
     */
    public void onDestroy() {
        if (initialized){
            synchronized (this) {
                if (initialized){
                    onConnectionActions.clear();
                    onFailActions.clear();
                    context.unbindService(this);
                    initialized = false;
                }
            }

        }
    }

    /**
     * Purchases are loaded again on every connection, including a reconnect. The binder calls run
     * on a separate named thread, not on the calling thread.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            Thread retrieveInappItemsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (retrieveItems())
                        runActions();
                    else
                        runFailedActions();
                }
            });
            retrieveInappItemsThread.setName("inapp-worker");
            retrieveInappItemsThread.start();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            // Queued actions now wait for the next connection and retrieval.
            billingService = null;
        }
    }

    /**
     * Reads the purchase JSON from the billing result intent and decodes it. The decoded purchase
     * and the caller's type are sent to the app API, and the outcome goes to handler.
     */
    public void processPurchase(Intent data, String type, APIResponseHandler handler) {
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        logger.info("purchase data {}, data signature: {}", purchaseData, dataSignature);

        Gson gson = new Gson();


        PurchaseData purchaseData1 = gson.fromJson(purchaseData, PurchaseData.class);
        HideninjaApplication.api().sendPurchase(purchaseData1, type, handler);
    }

    /**
     * Blocking lookup for one SKU of the given type. It throws on a non-zero response code, on a
     * missing details list, or when no entry's product id matches exactly; a RemoteException is
     * wrapped. For example, a request for "p1" that returns details for other ids only ends in
     * "not found".
     */
    protected ProductResponse retrieveProduct(String productId, String type) throws Exception {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);
        Bundle querySkus = new Bundle();
        Gson gson = new Gson();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), type, querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response != 0) {
                throw new Exception("invalid response code in billing request executuion: " + response);
            }
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList == null){
                throw new Exception("DETAILS_LIST == null in billing request");
            }

            for (String thisResponse : responseList) {
                logger.info("response: {}", thisResponse);
                ProductResponse productResponse = gson.fromJson(thisResponse, ProductResponse.class);
                if (productId.equals(productResponse.getProductId()))
                    return productResponse;
            }
            throw new Exception("product with requested productId not found");
        } catch (RemoteException e) {
            throw new Exception("exception durning evaluation billing request", e);
        }

    }

    public interface ProductConsumer {
        void consume(ProductResponse productResponse);
    }

    /**
     * Tries the id as an in-app product first and falls back to a subscription. The consumer runs
     * on the main thread through onPostExecute and receives null when both lookups fail.
     */
    public void retrieveProduct(String productId, final ProductConsumer subscriptionConsumer){
        AsyncTask<String,Void,ProductResponse> retrieveTask = new AsyncTask<String, Void, ProductResponse>() {
            @Override
            protected ProductResponse doInBackground(String... params) {
                ProductResponse result = null;
                if (params.length == 1){
                    String productId = params[0];
                    try {
                        result =  retrieveProduct(productId, PURCHASE_TYPE_INAPP);
                    } catch (Exception e) {
                        try {
                            result =  retrieveProduct(productId, PURCHASE_TYPE_SUBS);
                        } catch (Exception e1) {
                            logger.error("failed to retrieve item", e1);
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(ProductResponse productResponse) {
                subscriptionConsumer.consume(productResponse);
            }
        };
        retrieveTask.execute(productId);
    }

    /**
     * Passes the current lists, which are null before the first retrieval. The cache is refreshed
     * whether the upload succeeds or fails.
     */
    public void sendExistsPurchases() {
        logger.info("Send exists purchases...");
        HideninjaApplication.api().checkAndSendPurchases(inapps, subs,
                new APIResponseHandler() {
                    @Override
                    public void onFailure(String message) {
                        HideninjaApplication.api().retrieveAllCache();
                        logger.error("failure update purchase");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        HideninjaApplication.api().retrieveAllCache();
                    }
                });

    }

    public interface BuyIntentReceiver {
        void onBuyIntent(IntentSender intent);
    }

    /**
     * A null product, such as the result of a failed retrieveProduct, only shows a toast. The
     * developer payload has the form "name:type", for example "name:subs".
     */
    public void startBuy(ProductResponse product, BuyIntentReceiver buyIntentReceiver){
        if (product == null){
            Toast.makeText(context, "Failed to buy", Toast.LENGTH_SHORT).show();
        } else {
            try {
                String username = HideninjaApplication.api().getUsername();
                String developerPayload = username + ":" + product.getType();
                logger.info("developer payload: {}", developerPayload);
                Bundle buyIntentBundle = billingService.getBuyIntent(3, context.getPackageName(),
                        product.getProductId(), product.getType(), developerPayload
                );
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                if (response == 0) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    if (pendingIntent == null) {
                        logger.error("invalid buy bundle: {}", buyIntentBundle);
                        // Caught below, so this ends in the generic "Failed to buy" toast.
                        throw new Exception("invalid buy bundle: " + buyIntentBundle);
                    }
                    buyIntentReceiver.onBuyIntent(pendingIntent.getIntentSender());
                } else {
                    // Codes 7, 6 and 4 each show their own message and return without calling the
                    // receiver. Any other code is thrown and reaches the generic failure toast.
                    switch (response){
                        case 7:{
                            Toast.makeText(context, "Your google account already purchased this product", Toast.LENGTH_SHORT).show();
                            logger.error("item already owned");
                            break;
                        }
                        case 6:{
                            Toast.makeText(context, "Network error durning billing action", Toast.LENGTH_SHORT).show();
                            logger.error("fatal error during the API action");
                            break;
                        }
                        case 4:{
                            Toast.makeText(context, "Requested product is not available for purchase", Toast.LENGTH_SHORT).show();
                            logger.error("Requested product is not available for purchase");
                            break;
                        }
                        default:{
                            throw new Exception("invalid response code from billing: " + response);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("failed to buy", e);
                Toast.makeText(context, "Failed to buy", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
