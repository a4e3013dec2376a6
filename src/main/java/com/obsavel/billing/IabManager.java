/*
 * Manages one in-app billing flow around IabHelper for a fixed list of products, kept in the
 * static skuItems map. setup creates the helper and starts it asynchronously; on success the first
 * setup triggers one inventory query, and queryListener then consumes or records each owned
 * product. Results go to the caller's Handler as Message objects whose obj is the SkuItem. Owned
 * products are also stored in SharedPreferences so loadSku can read them later. The boolean flags
 * are shared between setup, the listeners and dispose, and decide when the helper may be released.
 */
package com.obsavel.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obsavel.billing.helper.IabHelper;
import com.obsavel.billing.helper.IabResult;
import com.obsavel.billing.helper.Inventory;
import com.obsavel.billing.helper.Purchase;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.HashMap;

public class IabManager {
    public static IabManager instance=null;
    /**
     * Keyed by product id; each value carries the owned flag, state and consume count that the
     * listeners update.
     */
    static HashMap<String, SkuItem> skuItems = new HashMap<>();
    /**
     * skus and skuTypes are parallel arrays, so entry i of one pairs with entry i of the other;
     * they must stay the same length or initSkuItems will index past the shorter array.
     */
    static final String[] skus = {"android.xvideostdio.billing.wipeoffad"};
    static final int[] skuTypes = {1};
    public static Boolean supported=null;
    /**
     * 是否初始化完成
     */
    private boolean setupReady = false;
    /**
     * 是否正在初始化
     */
    private boolean setupInProgress = false;
    /**
     * 商品库存查询是否已发起
     */
    private boolean inventoryQueried = false;
    private IabHelper helper;
    /**
     * 当前流程是否已结束
     */
    private boolean inventoryReady = false;
    /**
     * 应用许可证公钥
     */
    private String publicKey="YOUR_BASE64_PUBLIC_KEY";
    private final String defaultPublicKey = "YOUR_ALTERNATE_BASE64_PUBLIC_KEY";
    private Handler messageHandler = null;
    /**
     * Assigned in setup and used by saveSku and showAlert, so those methods need setup to have run
     * first.
     */
    Activity activity;

    public IabManager(){

    }

    /**
     * 获取管理器实例
     */
    public static IabManager getInstance(){
        if(instance==null){
            instance =new IabManager();
        }
        // Runs on every call, not only the first, so each call replaces the map entries with fresh
        // SkuItem objects whose owned, state and count start over.
        initSkuItems();
        return instance;
    }

    /**
     * 流程结束后释放支付助手
     */
    public void dispose() {
        // Until a listener or a failed setup sets inventoryReady, this call does nothing and the
        // helper stays alive for its pending callbacks.
        if(inventoryReady){
            if (helper != null) helper.dispose();
            helper = null;
            setupReady = false;
        }
    }

    /**
     * 是否允许支付
     */
    public static boolean isEnabled(){
        return false;
    }

    /**
     * 初始化商品
     */
    private static void initSkuItems() {
        for (int i = 0; i < skus.length; i++) {
            SkuItem skuItem = new SkuItem();
            skuItem.sku = skus[i];
            skuItem.skuType = skuTypes[i];
            skuItems.put(skuItem.sku, skuItem);
        }
    }

    /**
     * 初始化支付助手，成功后查询库存
     * @param act 宿主活动
     * @param hand 接收商品状态消息的处理器
     * @param requestCode 为 5 时初始化失败会弹出提示
     */
    public void setup(Activity act, Handler hand , final int requestCode) {
        LogUtil.debug("obsavelIABManager", "Creating IAB helper.");
        // A second call while setup is running, or after it has succeeded with a live helper, is
        // ignored.
        if(setupInProgress || (helper!=null && setupReady)){
            return;
        }
        setupInProgress = true;
        //刷新
        if (helper != null) {
            helper.flagEndAsync();
            helper.dispose();
            helper = null;
        }
        if(VideoEditorApplication.usesAlternatePublicKey()){
            publicKey = defaultPublicKey;
        }
        helper = new IabHelper(act, publicKey);
        activity = act;
        this.messageHandler = hand;
        helper.enableDebugLogging(false);
        LogUtil.debug("obsavelIABManager", "Starting setup.");
        // Runs asynchronously; setupInProgress stays true until one of the two branches below
        // clears it.
        helper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                LogUtil.debug("obsavelIABManager", "Setup finished.");
                if (!result.isSuccess()) {
                    if(requestCode == 5){
                        logError("Problem setting up in-app billing: " + result);
                    }
                    // Dropping the helper and marking the flow ended lets a later setup call start
                    // over from scratch.
                    helper=null;
                    inventoryReady = true;
                    setupInProgress = false;
                    return;
                }
                LogUtil.debug("obsavelIABManager", "Setup successful. Querying inventory.");
                // 至此，你已经可以和服务器正常通信了
                setupReady = true;
                setupInProgress = false;
                if(helper!=null) {
                    try{
                        // Clears the helper's in-progress marker so the inventory query is not
                        // rejected as overlapping another operation.
                        helper.flagEndAsync();
                        // 查询库存
                        if (!inventoryQueried) {
                            helper.queryInventoryAsync(queryListener);
                            inventoryQueried = true;
                        }
                    }catch (java.lang.IllegalStateException exception){
                        LogUtil.debug("obsavelIABManager","Creating IAB helper error,exception message:"+exception.getMessage());
                        if(helper!=null){
                            helper.flagEndAsync();
                        }
                    }
                }
            }
        });
    }

    IabHelper.OnQueryInventoryFinishedListener queryListener = new IabHelper.OnQueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.debug("obsavelIABManager", "Query inventory finished.");
            if (result.isFailure()) {
                logError("Failed to query inventory: " + result);
                inventoryReady=true;
                return;
            }

            LogUtil.debug("obsavelIABManager", "Query inventory was successful.");
            Purchase iabpurchase;
            SkuItem skuItem;
            // Type 0 consumes an owned product, and type 1 saves it and reports it. For type 0,
            // inventoryReady is left for consumeListener to set, and stays false if that product
            // is not owned.
            for (String skuName : skuItems.keySet()) {
                // 检查该商品用户是否已购买
                skuItem = skuItems.get(skuName);
                skuItem.owned = inventory.hasPurchase(skuItem.sku);
                // Resets state to 0 for this round; consumeListener sets it to 2 when a
                // consumption ends.
                skuItem.state = 0;
                switch (skuItem.skuType) {
                    case 0: // 已购买则消耗该商品
                        if (skuItem.owned && helper != null) {
                            iabpurchase = inventory.getPurchase(skuItem.sku);
                            helper.consumeAsync(iabpurchase, consumeListener);
                        }
                        break;
                    case 1: // 已购买则保存购买数据
                        if (skuItem.owned) {
                            saveSku(skuItem.sku);
                            if (messageHandler != null) {
                                Message msg = new Message();
                                msg.obj = skuItem;
                                msg.what = 0;
                                messageHandler.sendMessage(msg);
                            }
                        }
                        inventoryReady=true;
                        break;
                    case 2:
                        inventoryReady=true;
                        break;
                    default:
                        inventoryReady=true;
                        break;
                }
            }
            LogUtil.debug("obsavelIABManager", "Initial inventory query finished; enabling main UI.");
        }
    };

    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.debug("obsavelIABManager", "Consumption finished. Purchase: " + purchase + ", result: "
                    + result);
            // Assumes the purchased id is a key in skuItems; an unknown id returns null, and the
            // next line then throws.
            SkuItem skuItem = skuItems.get(purchase.getSku());
            skuItem.state = 2;
            if (result.isSuccess()) {
                LogUtil.debug("obsavelIABManager", "Consumption successful. Provisioning.");
                // Each successful consumption adds one, so count tallies consumptions seen since
                // the entry was last created by initSkuItems.
                skuItem.count++;
                skuItems.put(purchase.getSku(), skuItem);
                if (messageHandler != null) {
                    Message msg = new Message();
                    msg.obj = skuItem;
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }
            } else {
                logError("Error while consuming: " + result);
                if (messageHandler != null) {
                    Message msg = new Message();
                    msg.obj = skuItem;
                    // what is 0 for success and 1 for a failed consumption, so the Handler can
                    // tell the cases apart by what alone.
                    msg.what = 1;
                    messageHandler.sendMessage(msg);
                }
            }
            inventoryReady=true;
            LogUtil.debug("obsavelIABManager", "End consumption flow.");
        }
    };

    // 保存购买数据.
    void saveSku(String sku) {
        // Mode 0 is Context.MODE_PRIVATE. The value stored is the id itself, so any non-empty
        // value read back means owned.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "sku_watermark", 0);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(sku, sku);
        // commit writes synchronously, so the record exists before the Handler message is sent.
        e.commit();
        LogUtil.debug("obsavelIABManager", "Saved data: sku = " + sku);
    }

    // 载入购买数据
    public String loadSku(Activity act,String sku) {
        SharedPreferences sharedPreferences = act.getSharedPreferences(
                "sku_watermark", 0);
        // Returns the empty string when the product was never saved; callers test for a non-empty
        // result.
        String skuValue = sharedPreferences.getString(sku, "");
        LogUtil.debug("obsavelIABManager", "Loaded data: skuValue = " + skuValue);
        return skuValue;
    }

    /**
     * Logs and also shows a dialog, so it needs activity set by setup and must run where a dialog
     * can be shown.
     */
    void logError(String msg) {
        LogUtil.error("obsavelIABManager","**** Error: " + msg);
        showAlert("Error: " + msg);
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        LogUtil.debug("obsavelIABManager", "Showing alert dialog: " + message);
        bld.create().show();
    }

}
