package klib.iap;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPGoogle {
	public interface Callback {
		void onInitResult(int responseCode, String debugMessage);
		void onPurchaseSuccess(String purchaseJson, String signature);
		void onPurchasePending(String purchaseJson, String signature);
		void onPurchaseError(int responseCode, String debugMessage);
		void onPurchaseCanceled();
		void onQuerySKUResult(String skuJson);
		void onQueryPurchaseFinished();
		void onAcknowledgeResult(int result, String purchaseJson, String signature);
	}
	
	private static final int ACKNOWLEDGE_OK = 0;
	private static final int ACKNOWLEDGE_ITEM_NOT_OWNED = 1;
	private static final int ACKNOWLEDGE_ERROR = 2;
	
	private static Callback s_Callback;
	private static final ArrayList<ProductDetails> s_lstSKUDetails = new ArrayList<>();
	
	private static BillingClient s_BillingClient;
	
	public static void init(Callback callback) {
		s_Callback = callback;
		
		if (s_BillingClient != null) { // reinit
			if (s_BillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) { // connected
				s_lstSKUDetails.clear();
				s_Callback.onInitResult(BillingClient.BillingResponseCode.OK, "");
				return;
			} else { // not connected
				s_BillingClient.endConnection();
				s_BillingClient = null;
			}
		}
		
		s_BillingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
			.enablePendingPurchases(
				PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
			)
			.setListener((billingResult, purchases) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) { // purchase complete
					handlePurchases(purchases);
				} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) { // purchase cancel
					s_Callback.onPurchaseCanceled();
				} else { // purchase error
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
						Log.d("IAPGoogle", "ITEM_ALREADY_OWNED");
					}
					s_Callback.onPurchaseError(billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
			}).build();
		
		s_BillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					s_Callback.onInitResult(BillingClient.BillingResponseCode.OK, "");
				} else {
					s_Callback.onInitResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
			}
			
			@Override
			public void onBillingServiceDisconnected() {
				s_lstSKUDetails.clear();
				s_BillingClient = null;
				s_Callback.onInitResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Billing Service Disconnected");
			}
		});
	}
	
	public static void release() {
		s_lstSKUDetails.clear();
		if (s_BillingClient != null) {
			s_BillingClient.endConnection();
			s_BillingClient = null;
		}
	}
	
	public static void querySKU(String skuListJoined) {
		if (s_BillingClient == null) {
			Log.d("IAPGoogle", "IAPGoogle not init");
			s_Callback.onQuerySKUResult("");
			return;
		}
		if (!s_BillingClient.isReady()) {
			Log.d("IAPGoogle", "IAPGoogle not ready");
			s_Callback.onQuerySKUResult("");
			return;
		}
		
		if (skuListJoined == null || skuListJoined.isEmpty()) {
			Log.d("IAPGoogle", "Empty SKU");
			s_Callback.onQuerySKUResult("");
			return;
		}
		
		ArrayList<String> skuList = new ArrayList<>();
		Collections.addAll(skuList, skuListJoined.split("\u0001"));
		
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		QueryProductDetailsParams.Product.Builder bd = QueryProductDetailsParams.Product.newBuilder()
			.setProductType(BillingClient.ProductType.INAPP);
		for (String sku : skuList) {
			productList.add(bd.setProductId(sku).build());
		}
		
		QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder()
			.setProductList(productList)
			.build();
		
		s_BillingClient.queryProductDetailsAsync(query, (billingResult, productDetailsResult) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				s_lstSKUDetails.clear();
				s_lstSKUDetails.addAll(productDetailsResult.getProductDetailsList());
				
				try {
					JSONObject root = new JSONObject();
					JSONArray skudetails = new JSONArray();
					
					for (ProductDetails productDetails : s_lstSKUDetails) {
						ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
						if (offer != null) {
							JSONObject product = new JSONObject();
							
							product.put("sku", productDetails.getProductId());
							product.put("price", offer.getFormattedPrice());
							skudetails.put(product);
						}
					}
					root.put("skudetails", skudetails);
					s_Callback.onQuerySKUResult(root.toString());
				} catch (JSONException e) {
					e.printStackTrace(System.out);
					s_Callback.onQuerySKUResult("");
				}
			} else {
				Log.d("IAPGoogle", "Query SKU error");
				Log.d("IAPGoogle", String.format(Locale.US, "[%d] %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
				s_Callback.onQuerySKUResult("");
			}
		});
	}
	
	public static void queryPurchase() {
		if (s_BillingClient == null) {
			Log.d("IAPGoogle", "IAPGoogle not init");
			s_Callback.onQueryPurchaseFinished();
			return;
		}
		
		if (!s_BillingClient.isReady()) {
			Log.d("IAPGoogle", "IAPGoogle not ready");
			s_Callback.onQueryPurchaseFinished();
			return;
		}
		
		QueryPurchasesParams query = QueryPurchasesParams.newBuilder()
			.setProductType(BillingClient.ProductType.INAPP)
			.build();
		
		s_BillingClient.queryPurchasesAsync(query, (billingResult, queryPurchases) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				handlePurchases(queryPurchases);
				
				s_Callback.onQueryPurchaseFinished();
			} else {
				Log.d("IAPGoogle", String.format(Locale.US, "[%d] %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
				s_Callback.onQueryPurchaseFinished();
			}
		});
	}
	
	public static void purchaseSKU(String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
		if (s_BillingClient == null) {
			s_Callback.onPurchaseError(BillingClient.BillingResponseCode.ERROR, "IAPGoogle not init");
			return;
		}
		
		if (!s_BillingClient.isReady()) {
			s_Callback.onPurchaseError(BillingClient.BillingResponseCode.ERROR, "IAPGoogle not ready");
			return;
		}
		
		BillingFlowParams.ProductDetailsParams.Builder bd = BillingFlowParams.ProductDetailsParams.newBuilder();
		boolean skuFound = false;
		for (ProductDetails productDetails : s_lstSKUDetails) {
			if (productDetails.getProductId().equals(sku)) {
				List<BillingFlowParams.ProductDetailsParams> productDetailsParams =
					new ArrayList<BillingFlowParams.ProductDetailsParams>();
				productDetailsParams.add(bd.setProductDetails(productDetails).build());
				
				BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
					.setObfuscatedAccountId(obfuscatedAccountId)
					.setObfuscatedProfileId(obfuscatedProfileId)
					.setProductDetailsParamsList(productDetailsParams)
					.build();
				
				BillingResult billingResult = s_BillingClient.launchBillingFlow(UnityPlayer.currentActivity, purchaseParams);
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					s_Callback.onPurchaseError(billingResult.getResponseCode(), billingResult.getDebugMessage());
				}
				
				skuFound = true;
				break;
			}
		}
		if (!skuFound) {
			s_Callback.onPurchaseError(BillingClient.BillingResponseCode.ERROR, "SKU not found");
		}
	}
	
	private static void handlePurchases(List<Purchase> purchases) {
		if (s_BillingClient == null) {
			s_Callback.onPurchaseError(BillingClient.BillingResponseCode.ERROR, "IAPGoogle not init");
			return;
		}
		
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					Log.d("IAPGoogle", "---------------------------------------------------------------------------");
					Log.d("IAPGoogle", purchase.getOriginalJson());
					Log.d("IAPGoogle", purchase.getSignature());
					Log.d("IAPGoogle", "---------------------------------------------------------------------------");
					
					s_Callback.onPurchaseSuccess(purchase.getOriginalJson(), purchase.getSignature());
				} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) { // wait confirm
					s_Callback.onPurchasePending(purchase.getOriginalJson(), purchase.getSignature());
				}
			}
		}
	}
	
	public static void consume(String purchaseJson, String signature) {
		if (s_BillingClient == null) {
			Log.d("IAPGoogle", "IAPGoogle not init");
			s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchaseJson, signature);
			return;
		}
		
		if (!s_BillingClient.isReady()) {
			Log.d("IAPGoogle", "IAPGoogle not ready");
			s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchaseJson, signature);
			return;
		}
		
		try {
			Purchase purchase = new Purchase(purchaseJson, signature);
			if (purchase.isAcknowledged()) { // already acknowledged
				s_Callback.onAcknowledgeResult(ACKNOWLEDGE_OK, purchase.getOriginalJson(), purchase.getSignature());
				return;
			}
			
			ConsumeParams consume = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
			
			s_BillingClient.consumeAsync(consume, (billingResult, purchaseToken) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					s_Callback.onAcknowledgeResult(ACKNOWLEDGE_OK, purchase.getOriginalJson(), purchase.getSignature());
				} else {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
						s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ITEM_NOT_OWNED, purchase.getOriginalJson(), purchase.getSignature());
					} else {
						Log.d("IAPGoogle", "Consume error");
						Log.d("IAPGoogle", String.format(Locale.US, "[%d] %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
						s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchase.getOriginalJson(), purchase.getSignature());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace(System.out);
			s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchaseJson, signature);
		}
	}
	
	public static void acknowledge(String purchaseJson, String signature) {
		if (s_BillingClient == null) {
			Log.d("IAPGoogle", "IAPGoogle not init");
			s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchaseJson, signature);
			return;
		}
		
		if (!s_BillingClient.isReady()) {
			Log.d("IAPGoogle", "IAPGoogle not ready");
			s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchaseJson, signature);
			return;
		}
		
		try {
			Purchase purchase = new Purchase(purchaseJson, signature);
			if (purchase.isAcknowledged()) {
				s_Callback.onAcknowledgeResult(ACKNOWLEDGE_OK, purchase.getOriginalJson(), purchase.getSignature());
				return;
			}
			
			AcknowledgePurchaseParams acknowledge = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
			
			s_BillingClient.acknowledgePurchase(acknowledge, billingResult -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					s_Callback.onAcknowledgeResult(ACKNOWLEDGE_OK, purchase.getOriginalJson(), purchase.getSignature());
				} else {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED
						|| billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
						s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ITEM_NOT_OWNED, purchase.getOriginalJson(), purchase.getSignature());
					} else {
						Log.d("IAPGoogle", "Acknowledge error");
						Log.d("IAPGoogle", String.format(Locale.US, "[%d] %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
						s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchase.getOriginalJson(), purchase.getSignature());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace(System.out);
			s_Callback.onAcknowledgeResult(ACKNOWLEDGE_ERROR, purchaseJson, signature);
		}
	}
}
