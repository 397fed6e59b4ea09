package com.eltator.mobile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.h5.game.R;
import com.eltator.mobile.webview.H5CacheWebview;
import com.eltator.mobile.webview.H5Webview;
import com.eltator.mobile.webview.H5X5Webview;
import com.eltator.mobile.webview.inter.ITmer;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.mobile.webview.timer.TimerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts an H5 game in a full-screen web view and drives it through the TwAPI SDK. onCreate sets
 * the orientation and layout; on Android M and later it then asks for any missing permissions.
 * Once all of them are granted, or straight away on older versions, delayInitSDK shows a loading
 * dialog and initializes the SDK. The init callback waits one second, closes the dialog and opens
 * login. A successful login loads the game query into the web view and hides the ready page, while
 * a logout blanks the page and asks for login again. Lifecycle, key and configuration events are
 * forwarded to TwAPI.
 */
public class EltatorH5GameActivity extends Activity {

    /**
     * H5使用浏览器加载
     */
    private IWebview mWebView;
    /**
     * 初始化时加载的布局
     */
    private RelativeLayout mReadyPage;

    /**
     * Kept in a field so that the dialog's own button handler can dismiss it.
     */
    private TwCommomDialog loginFailDialog;
    /**
     * Holds onCreate's bundle so that the permission callback, which receives no bundle, can still
     * pass it to the SDK init.
     */
    private Bundle mSavedInstanceState;
    /**
     * Assigned by delayInitSDK and cancelled by delaylogin's timer, so delaylogin must only run
     * after delayInitSDK has set it.
     */
    private TwLoadingDialog twLoadingDialog;
    //申请的权限列表
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.ACCESS_FINE_LOCATION

    };
    /**
     * Rebuilt by checkNeedPermissionState with the subset of permissions that is not yet granted.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * True from a successful login until a logout. While it is false, tapping the ready page
     * starts login again.
     */
    private boolean mHasLogin=false;

    /**
     * Fills mPermissionList with each entry of permissions that checkSelfPermission does not
     * report as granted.
     */
    private void checkNeedPermissionState() {
        // Cleared first so that repeated checks do not pile up duplicates. For example, if only
        // READ_SMS and SEND_SMS are denied, the list ends up holding exactly those two.
        mPermissionList.clear();
        //判断哪些权限未授予
        for (int i = 0; i < permissions.length; i++) {
            //授权状态
            int permissionState = ContextCompat.checkSelfPermission(this, permissions[i]);
            //未授权
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
    }

    /**
     * 请求未授权的权限
     */
    private void requestPermissons(Bundle savedBundle) {
        // An empty list means all six permissions are held, so init starts without showing a
        // permission prompt.
        if (mPermissionList.isEmpty()){//未授予的权限为空，表示都授予了
            Log.i("eltator","未授予的权限为空，表示都授予了");
            delayInitSDK(savedBundle);
        }else{//请求权限方法
            Log.i("eltator", "有未授予的权限，去申请授权");
            // Only the missing permissions are requested. Request code 1 is the case handled in
            // onRequestPermissionsResult, which is where init continues.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // requestWindowFeature has to run before any content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The orientation is requested before the layout is inflated.
        setOrientation();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigns mWebView. It must run before setCallback below, which would otherwise hit a null
        // field.
        setContentView();

        //获取首页的布局view
        mReadyPage = (RelativeLayout) findViewById(R.id.tw_homepage_readypage);
        mReadyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未登录时点击重新拉起登录
                if (!mHasLogin){
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                }

            }
        });
        //收到全部加载成功回调时，隐藏initpage
        mWebView.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                Log.i("eltator", "onLoadedFinish");
                mWebView.setVisibility(View.VISIBLE);
                mReadyPage.setVisibility(View.GONE);
            }
        });
        // Runtime permissions exist only from API 23, so older versions go straight to init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.i("eltator", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");

            //检测所需权限是否未授予
            checkNeedPermissionState();
            requestPermissons(savedInstanceState);

        } else {
            Log.i("eltator", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            delayInitSDK(savedInstanceState);

        }
    }


    /**
     * Reached either directly from onCreate or from onRequestPermissionsResult once every
     * requested permission is held.
     */
    public void delayInitSDK(Bundle savedInstanceState) {

        Log.i("eltator", "begin delayInitSDK");
        // Each call replaces the field with a new dialog; delaylogin cancels whichever dialog the
        // field holds when its timer fires.
        twLoadingDialog = new TwLoadingDialog();
        twLoadingDialog.showCustomDialogForLoading(this, "正在初始化...",false);
        //初始化SDK
        initSDK(savedInstanceState);

    }

    private void setContentView() {
        // Channel "56" always uses the plain layout. On other channels the cache view wins over X5
        // when both SDK params are "true", and anything else, including a missing value, falls
        // back to the plain layout.
        if (!TwBaseInfo.gChannelId.equals("56")){
            String isX5Webview= TWSDK.getInstance().getSDKParams().getString("H5GAME_ISX5WEBVIEW");
            String iscacheWebview= TWSDK.getInstance().getSDKParams().getString("H5GAME_ISCACHEWEBVIEW");
            Log.i("eltator", "isX5Webview is "+isX5Webview);
            Log.i("eltator", "iscacheWebview is "+iscacheWebview);

            if (!TextUtils.isEmpty(iscacheWebview)&&iscacheWebview.equals("true")){
                Log.i("eltator", "setContentView() cachewebview");
                setContentView(R.layout.game_cache);
                // Each layout puts a different web view class under the same id; it is cast here
                // and then used only through IWebview.
                mWebView = (H5CacheWebview) findViewById(R.id.tw_game_webview);
            }else if (!TextUtils.isEmpty(isX5Webview)&&isX5Webview.equals("true")){
                Log.i("eltator", "setContentView() x5");
                setContentView(R.layout.game_x5);
                mWebView = (H5X5Webview) findViewById(R.id.tw_game_webview);
            }else {
                Log.i("eltator", "setContentView() noraml");
                setContentView(R.layout.game);
                mWebView = (H5Webview) findViewById(R.id.tw_game_webview);
            }
        }else{
            Log.i("eltator", "setContentView() noraml");
            setContentView(R.layout.game);
            mWebView = (H5Webview) findViewById(R.id.tw_game_webview);
        }

    }

    private void setOrientation() {
        //根据SDK配置文件，设置横竖屏
        String orient= TWSDK.getInstance().getSDKParams().getString("H5GAME_ORIENTATION");
        // The raw config string goes to OrientationManager, which treats an empty value as
        // portrait.
        new OrientationManager().setOrientation(this,orient);
    }

    /**
     * Registers one callback object that handles init, login, logout, exit and pay results for the
     * whole session.
     */
    private void initSDK(Bundle savedInstanceState) {


        // The SDK is told portrait, whatever H5GAME_ORIENTATION requested for the activity.
        TwAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {

            @Override
            public void onInitResult(int resultCode) {
                Log.i("eltator", "init success");
                // Login is scheduled for every resultCode; the code itself is not inspected.
                delaylogin();
            }

            @Override
            public void onLoginResult(TwUser curUser, boolean isLogining) {
                if (isLogining) {
                    // Builds only the query part of the game address. Username and token go
                    // through Uri.encode, so a name like a b is sent as a%20b, while appid and uid
                    // are appended as they are.
                    String gameUrl="appid="+ TwBaseInfo.gAppId+"&uname="+Uri.encode(curUser.getUsername())+"&uid="+curUser.getUserID()+"&sessionid="+Uri.encode(curUser.getToken());
                    Log.i("eltator","gameUrl is ready");

                   // Sets BaseService.INGAME from BaseService.www before the page is loaded.
                   BaseService.INGAME=BaseService.www+"/api/h5/inGame.php?";
                    mWebView.loadwebUrl(gameUrl);
                    // Marks login as done so that ready-page taps stop starting new logins, and
                    // tells TWSDK the game is running.
                    mHasLogin=true;
                    TWSDK.getInstance().setInGame(true);

                }else{
                    // A failed login shows a blocking dialog whose button retries the login.
                    loginfail();
                }
            }

            @Override
            public void onLogoutResult(int resultCode) {
                // Only resultCode 8 resets the screen; any other code leaves the current game
                // loaded.
                if (resultCode == 8) {
                    Log.i("eltator", "onLogoutResult success");
                    // Blanks the game, shows the ready page again and restarts login. It also
                    // clears mHasLogin, so taps on the ready page retry as well.
                    mWebView.loadBlank();
                    mReadyPage.setVisibility(View.VISIBLE);
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                    mHasLogin=false;
                    TWSDK.getInstance().setInGame(false);

                }
            }

            @Override
            public void onExitResult(boolean isCanExit) {
                // 游戏自定义退出
                AlertDialog.Builder builder = new AlertDialog.Builder(EltatorH5GameActivity.this);
                builder.setTitle("退出游戏?");
                builder.setCancelable(true);
                // The positive button only closes the dialog and leaves the game running.
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish alone would leave the process alive, so System.exit(0) then ends
                        // it.
                        EltatorH5GameActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.show();

            }

            @Override
            public void onPayResult(int resultCode) {
                // Only codes 10, 11 and 33 show a toast (success, failure and cancel); any other
                // code is ignored.
                switch (resultCode){
                    case 10:
                        ToastUtils.toastShow(EltatorH5GameActivity.this, "支付成功");
                        break;
                    case 11:
                        ToastUtils.toastShow(EltatorH5GameActivity.this, "支付失败");
                        break;
                    case 33:
                        ToastUtils.toastShow(EltatorH5GameActivity.this, "支付取消");
                        break;
                    default:
                        break;
                }
            }

        });
    }
    private void delaylogin(){
        /*手动调用登录*/
        TimerHandler tlTimerHandler = new TimerHandler();
        ITmer itmer = new ITmer() {

            @Override
            public void onTimesUp() {
                twLoadingDialog.cancelCustomDialogForLoading();
                Log.i("eltator", "delaylogin");
                TwAPI.getInstance().login(EltatorH5GameActivity.this);
            }
        };
        // onTimesUp runs after 1000 ms, then closes the loading dialog and opens login.
        tlTimerHandler.start(EltatorH5GameActivity.this, 1000L, itmer);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This and each lifecycle callback below calls super first and then passes the same event
        // on to TwAPI.
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed before the SDK is told about the teardown.
        mWebView.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Picks the background that matches the current orientation. Any other orientation value
        // leaves both backgrounds unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("eltator","ORIENTATION_LANDSCAPE");

            mReadyPage.setBackgroundResource(R.drawable.h5background_land);
            mWebView.setBackgroundResource(R.drawable.h5background_land);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("eltator","ORIENTATION_PORTRAIT");
            mReadyPage.setBackgroundResource(R.drawable.h5background);
            mWebView.setBackgroundResource(R.drawable.h5background);
        }
        // TwAPI receives the change whichever branch ran.
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        // Back is consumed here and routed to TwAPI.exit. Returning true stops the default back
        // handling for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // back
            Log.i("eltator","onkeydown");
            TwAPI.getInstance().exit(this);
            result = true;

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("eltator","onBackPressed");
        TwAPI.getInstance().exit(this);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);

    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Rechecks all six permissions directly instead of reading grantResults, so
                // permissions granted before the request also count. If any of them is still
                // denied, the SDK is not initialized and only a toast is shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)==PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)==PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                    // Uses the bundle saved in onCreate, since this callback has none.
                    delayInitSDK(mSavedInstanceState);
                } else {
                    Toast.makeText(this, "请前往设置权限界面批准权限再重启游戏", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new dialog and adds it through a fragment transaction tagged with the
     * activity's simple class name.
     */
    private void loginfail(){

        loginFailDialog = new TwCommomDialog(
                "网络请求超时" ,
                "点击确定重新登陆", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwAPI.getInstance().login(EltatorH5GameActivity.this);
                loginFailDialog.dismiss();

            }
        });
        // The dialog cannot be dismissed without pressing the retry button.
        loginFailDialog.setCancelable(false);
        FragmentTransaction loginDTransaction = getFragmentManager().beginTransaction();
        loginDTransaction.add(loginFailDialog, this.getClass().getSimpleName());
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, where commit would throw.
        loginDTransaction.commitAllowingStateLoss();

    }
}
