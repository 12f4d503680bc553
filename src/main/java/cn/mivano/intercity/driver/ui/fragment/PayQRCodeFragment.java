/*
 * Shows a QR code built from the "url" argument and asks the server every 5 seconds whether the
 * order has been paid. mRunnable calls checkPay, and checkPay's callback reposts mRunnable until
 * the state is "1" or "2". State "1" shows the amount, speaks it, posts TAG_PAY_SUCCESS and starts
 * mSuccessRunnable, which counts closeTime down once per second before finishing. Both runnables
 * share mHandler, and onDestroyView removes both.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.network.ApiHttpClient;
import cn.mivano.intercity.driver.tts.BaiduTTS;
import cn.mivano.library.base.BaseFragment;
import cn.mivano.library.listener.SingleClickListener;
import cn.mivano.library.utils.MyLogger;
import cn.mivano.library.utils.ScreenUtils;
import cn.mivano.library.utils.UnitUtils;
import cn.mivano.library.view.SimpleDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Hashtable;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

/**
 * 描述：支付二维码
 */
public class PayQRCodeFragment extends BaseFragment {
    @BindView(R.id.imageViewQRCode)
    ImageView     imageViewQRCode;
    @BindView(R.id.textViewPrice)
    TextView      textViewPrice;
    @BindView(R.id.textViewMoney)
    TextView      textViewMoney;
    @BindView(R.id.textViewSeconds)
    TextView      textViewSeconds;
    @BindView(R.id.viewQRCode)
    View          viewQRCode;
    @BindView(R.id.viewSuccess)
    View          viewSuccess;
    /**
     * Default size only; initView replaces both values with a screen-width square before the QR
     * code is built.
     */
    private int    QR_WIDTH   = 200;//默认宽
    private int    QR_HEIGHT  = 200;//默认高
    /**
     * Seconds shown after a successful payment; mSuccessRunnable shows 10 down to 1 and finishes
     * when it reaches 0.
     */
    private int    closeTime  = 10;//关闭计时
    private String url        = "";//二维码地址
    private String service    = "";//服务
    private String merId      = "";//商户号
    private String orderId    = "";//订单号
    private String bussPrice  = "";//提示价格
    /**
     * Only 2 sets service to "Ali" in initData; any other value leaves service empty for checkPay.
     */
    private int    mType      = 0;//2.支付宝

    private static final String _className = "PayQRCodeFragment";
    @Override
    public void onResume() {
        MyLogger.log(_className + ".onResume--启动二维码界面...");
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_qrcode;
    }

    @Override
    protected void initData() {
        // If getArguments() is null, the exception is caught here and every field keeps its
        // default.
        try {
            // Without a "price" key, bussPrice stays "" and the label shows only the unit; the "0"
            // default applies only when the key holds null.
            if(getArguments().containsKey("price")){
                this.bussPrice = getArguments().getString("price", "0");
            }
            this.url = getArguments().getString("url", "");
            this.mType = getArguments().getInt("type", 0);
            this.merId = getArguments().getString("merId", "");
            this.orderId = getArguments().getString("orderId", "");
            this.service = this.mType == 2 ? "Ali" : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void initView() {
        hideLeftAction();
        setRightActionText("取消支付");
        setRightActionListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showConfirmDialog("确认取消支付?", new SimpleDialog.OnSimpleClickListener() {
                    @Override
                    public void onClick(final SimpleDialog dialog) {
                        dialog.dismiss();
                        // Cancelling posts the same true value on TAG_PAY_SUCCESS as a real
                        // payment, then closes the fragment.
                        EventBus.getDefault().post(true, "TAG_PAY_SUCCESS");
                        finish();
                    }
                });
            }
        });
        textViewPrice.setText(this.bussPrice + "  元");
        // For example, a 1080 px wide screen where 20 dp is 60 px gives a 1020 × 1020 code.
        this.QR_WIDTH = ScreenUtils.getScreenWidth(getActivity()) - UnitUtils.dp2px(20);
        this.QR_HEIGHT = this.QR_WIDTH;// 生成图片宽高一致

        // An empty url leaves the image blank, but polling is still started on the next line.
        createQRImage(this.url);
        // The first payment check runs 5 seconds after the view is set up.
        mHandler.postDelayed(mRunnable, 5000);//开启线程
    }

    // 用字符串生成二维码图片(bitmap)
    public void createQRImage(String url) {
        try {
            MyLogger.log(_className + ".createQRImage--准备构建二维码...");
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hts = new Hashtable<>();
            hts.put(EncodeHintType.CHARACTER_SET, "utf-8");
            Log.i("neodebug001","createQRImage--url : " + url);

            QRCodeWriter qrCodeWriter = new QRCodeWriter();

            // The UTF-8 hint lets non-ASCII characters in the url be encoded.
            BitMatrix bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, this.QR_WIDTH, this.QR_HEIGHT, hts);

            // Row-major buffer: pixel (x, y) is at y * width + x, so with width 1020, (3, 2) lands
            // at index 2043.
            int[] pixels = new int[this.QR_WIDTH * this.QR_HEIGHT];
            for (int y = 0; y < this.QR_HEIGHT; y++) {
                for (int x = 0; x < this.QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white.
                        pixels[y * this.QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * this.QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(this.QR_WIDTH, this.QR_HEIGHT, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, this.QR_WIDTH, 0, 0, this.QR_WIDTH, this.QR_HEIGHT);
            imageViewQRCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            MyLogger.log(_className + ".createQRImage--构建二维码失败,"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 等待计时5秒后去后台查询当前扫码是否已支付成功
     */
    private Handler  mHandler  = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            MyLogger.log(_className + ".mRunnable--线程启动...");
            // Asks ApiHttpClient to cancel calls tied to this fragment before sending the next
            // check.
            ApiHttpClient.cancel(PayQRCodeFragment.this);
            checkPay();
        }
    };

    private void checkPay() {
        MyLogger.log(_className + ".checkPay--查询支付结果 : " + this.service + "," + this.merId + "," + this.orderId);
        ApiHttpClient.checkPay(this, this.service, this.merId, this.orderId, new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // A network error schedules another check, so polling continues until state "1" or
                // "2" arrives or the view is destroyed.
                mHandler.postDelayed(mRunnable, 5000);//开启线程
            }

            @Override
            public void onResponse(String response) {
                MyLogger.log(_className + ".checkPay--返回支付结果 : " + response + " (-1非法查询或查询失败,0待付款,1付款成功,2付款失败)");
                // The response is read as "state|price in fen", e.g. "1|1250" gives state "1" and
                // 12.5 yuan. A body without "|" throws on the next line, and a non-integer price
                // throws in Integer.valueOf.
                String _state = response.split("\\|")[0];
                String _price = response.split("\\|")[1];
                // Dividing by 100f turns fen into yuan as a float, so 1250 becomes 12.5.
                float _f = Integer.valueOf(_price) / 100f;//分转为元

                switch (_state) {
                    case "-1":
                    case "0":
                        // "-1" and "0" both keep polling at the same 5 second interval.
                        mHandler.postDelayed(mRunnable, 5000);//开启线程
                        break;
                    case "1":
                        //"-1非法查询或查询失败,0待付款,1付款成功,2付款失败
                        textViewMoney.setText(String.valueOf(_f) + "  元");
                        //speak...
                        BaiduTTS.speak("乘客成功付款" + _f + "元");
                        EventBus.getDefault().post(true, "TAG_PAY_SUCCESS");

                        // Hides the QR panel and shows the success panel that holds the countdown
                        // text.
                        viewQRCode.setVisibility(View.GONE);
                        viewSuccess.setVisibility(View.VISIBLE);
                        //启用倒计时
                        mHandler.post(mSuccessRunnable);
                        //关闭
                        setRightActionText("关闭");
                        // After success, the right action only closes the fragment and no longer
                        // posts TAG_PAY_SUCCESS.
                        setRightActionListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                finish();
                            }
                        });
                        break;
                    // State "2", like any unknown state, schedules no further check, so polling
                    // stops while the QR code stays shown.
                    case "2":
                        //付款失败
                        toast("乘客支付失败");
                        BaiduTTS.speak("乘客支付失败");
                        break;
                }

            }
        });
    }

    private Runnable mSuccessRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs first through mHandler.post without a delay, so the first number appears at
            // once.
            if (closeTime == 0) {
                MyLogger.log(_className + ".mSuccessRunnable--支付成功,准备关闭页面...");
                //关闭
                finish();
            } else {
                MyLogger.log(_className + ".mSuccessRunnable--关闭页面倒计时:" + String.valueOf(closeTime));
                textViewSeconds.setText(String.valueOf(closeTime));
                closeTime--;
                // Reposts itself each second; with closeTime 10 the fragment finishes about 10
                // seconds after payment.
                mHandler.postDelayed(mSuccessRunnable, 1000);//1秒钟递归
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        MyLogger.log(_className + ".onDestroyView--销毁二维码界面...");
        super.onDestroyView();
        // Removes both runnables so neither loop touches views after they are destroyed.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mSuccessRunnable);
    }
}
