/*
 * Shows a donation screen that embeds a libGDX game and lets the user raise a tip amount with
 * buttons. The amount is mapped to a payment QR code, which is opened as a link in an external
 * app. onCreateView binds the views, takes the game and its view from the hosting activity, adds
 * 10 coins and shows the amount. The add buttons and reset change the game and then call update,
 * so the label follows the game's getAmount. The save buttons write bundled QR images to the
 * gallery, and onRequestPermissionsResult reruns the matching save once storage permission is
 * granted.
 */
package com.syrizo.ess.ui.donate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badlogic.gdx.backends.android.AndroidApplication2;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.syrizo.ess.ui.base.BaseFragment;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import m.ess2.R;

import me.ligoudan.tip.TipGame;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DonateFragment extends BaseFragment {

    @Bind(R.id.hongbaoLayout)
    ViewGroup hongbaoLayout;
    @Bind(R.id.rootView)
    ViewGroup rootView;
    @Bind(R.id.gameViewContainer)
    ViewGroup gameViewContainer;
    @Bind(R.id.amount)
    TextView amount;
    private TipGame tipGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.don_fragment_awesome_donate, container, false);
        ButterKnife.bind(this, view);
        // The cutoff is built with the deprecated Date(year, month, day) constructor. Once the
        // device clock passes it, the red-packet layout is hidden on every creation of the view.
        Date firstDay=new Date(118,8,1);//2018.9.1生效
        if(new Date().after(firstDay)) {
            hongbaoLayout.setVisibility(View.GONE);
        }
        // The cast ties this fragment to AwesomeDonateActivity. tipGame and the embedded view
        // start out as the activity's own instances rather than ones created here.
        AwesomeDonateActivity activity = (AwesomeDonateActivity) getActivity();
        tipGame = activity.tipGame;
        View gameView = activity.gameView;
        // The game view must sit at index 0, because reset() removes child 0 to swap it out. A
        // recreated view takes it back from the container of the view it replaces.
        if (gameView.getParent() != null) {
            ((ViewGroup) gameView.getParent()).removeView(gameView);
        }
        gameViewContainer.addView(gameView, 0);
        // Each call of onCreateView adds another 10 coins to the game kept by the activity.
        tipGame.addCoin(10);
        update();
        return view;
    }

    /**
     * Shows the failure toast only when openAlipayPayPage returns false, which happens when
     * starting the view intent threw.
     */
    private void openAliPay2Pay(String qrCode) {
        if (!openAlipayPayPage(getContext(), qrCode)) {
            Toast.makeText(getContext(), "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开支付宝二维码
     *
     * @param context
     * @param qrcode
     * @return false-打开失败
     */
    public static boolean openAlipayPayPage(Context context, String qrcode) {
        try {
            qrcode = URLEncoder.encode(qrcode, "utf-8");
        } catch (Exception e) {
        }

        try {
            final String alipayqr = "alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=";
            // The suffix appends an already-encoded "?_s=web-other" to the QR value, plus a _t
            // parameter set to the current time. Any exception from starting the activity, such as
            // no app handling the scheme, is reported as false.
            openUri(context, alipayqr + qrcode + "%3F_s%3Dweb-other&_t=" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTotalDonation();
    }

    void updateTotalDonation() {
    }

    @OnClick(R.id.donate)
    void donate() {
        // These amounts have their own payment code: 1, 5, 10, 20, 25, 50 and 100. A lookup that
        // finds no key, for example an amount of 30, falls back to the general code below.
        Map<Integer, String> qrcodes = new HashMap<Integer, String>();
        qrcodes.put(1, "HTTPS://QR.ALIPAY.COM/FKX0738993SORFSDZ5RKCB");
        qrcodes.put(5, "HTTPS://QR.ALIPAY.COM/FKX03057DQNTTMFKJHTUD0");
        qrcodes.put(10, "HTTPS://QR.ALIPAY.COM/FKX08543RT4EPJVJLADLA4");
        qrcodes.put(20, "HTTPS://QR.ALIPAY.COM/FKX01071MKZYBTDBQU0N8A");
        qrcodes.put(25, "HTTPS://QR.ALIPAY.COM/FKX022453KPYEBV91QND99");
        qrcodes.put(50, "HTTPS://QR.ALIPAY.COM/FKX02499XFPI4FBPJMYV44");
        qrcodes.put(100, "HTTPS://QR.ALIPAY.COM/FKX07638QJ1NEAHDUD47CE");

        String qrcode = qrcodes.get(tipGame.getAmount());
        if (qrcode == null) {
            qrcode = "HTTPS://QR.ALIPAY.COM/FKX01661NWVYRILOQTBIFC";
        }
        openAliPay2Pay(qrcode);

    }

    @OnClick(R.id.add1)
    void add1() {
        tipGame.addCoin(1);
        update();
    }

    @OnClick(R.id.add10)
    void add10() {
        tipGame.addCoin(10);
        update();
    }

    @OnClick(R.id.add50)
    void add50() {
        tipGame.addCoin(50);
        update();
    }

    /**
     * Every handler that changes tipGame ends with this call, which keeps the label in step with
     * the game.
     */
    void update() {
        amount.setText(tipGame.getAmount() + "元");
    }

    @OnClick(R.id.resabi)
    void reset() {
        // From here on, donate and update read the amount from this new game, not from the one
        // taken from the activity.
        tipGame = new TipGame();

        // Requests two multisample antialiasing samples and a GL ES 3.0 context for the new game's
        // view.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.numSamples = 2;
        config.useGL30 = true;

        final View gameView = ((AndroidApplication2) getActivity()).initializeForView(tipGame, config);
        // The old view is removed at once, but the new one is added 200 ms later through
        // rootView's handler. For that interval the container has no game view. Adding the new
        // view at index 0 keeps it where the next reset removes it.
        gameViewContainer.removeViewAt(0);
        rootView.postDelayed(() -> {
            gameViewContainer.addView(gameView, 0);
        }, 200);
        // This runs before the delayed add, so the label shows the new game's amount immediately.
        update();
    }


    @OnClick(R.id.copyHongbao)
    void copyHongbao() {
        //复制红包口令
        ClipboardManager cbm;
        // getSystemService may return null, and in that case the method does nothing, not even
        // show a toast.
        cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cbm != null) {
            try {
                ClipData clipData = ClipData.newPlainText("msg", "528000055");
                cbm.setPrimaryClip(clipData);

                PackageManager packageManager = getActivity().getPackageManager();
                // If anything fails, either copying the text or launching the payment app, the
                // catch shows the fallback toast instead of the success one.
                Intent i = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                startActivity(i);
                Toast.makeText(getActivity(), "已复制到剪贴板，请粘贴于支付宝中搜索", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                toast("失败，你只能去自己手动输了……");
            }
        }
    }

    @OnClick(R.id.saveAlipayPayQRCode)
    void saveAlipayPayQRCode() {
        // When the permission is already held, the bundled image is decoded and inserted into the
        // gallery. Otherwise a request is made with code 140, and onRequestPermissionsResult calls
        // back into this method.
        if (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            //请求成功也进行保存
            // 把收款码资源解析成bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alipay);

            // 首先保存图片到相册
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "收款码", "EVE空间站捐助支付宝收款码");

            Toast.makeText(getActivity(), "已保存到相册", Toast.LENGTH_SHORT).show();

        } else {
            // 申请权限(参数是一个权限数组)
            ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, 140);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 140: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //再次请求
                    saveAlipayPayQRCode();
                } else {
                    // 提示用户开户权限
                    showPermissionDialog(140);
                }
                break;
            }
            case 141: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //再次请求
                    saveWechatPayQRCode();
                } else {
                    // 提示用户开户权限
                    showPermissionDialog(141);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. No only closes it. OK repeats
     * the request with the given code, so the result routes back to the same save method.
     */
    private void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("需要权限");
        builder.setMessage("需要您打开存储空间权限才能保存截图");
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    @OnClick(R.id.saveWechatPayQRCode)
    void saveWechatPayQRCode() {
        // Follows the same flow as saveAlipayPayQRCode, but with the other drawable and request
        // code 141.
        if (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            //请求成功也进行保存
            // 把收款码资源解析成bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wechat);

            // 首先保存图片到相册
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "收款码", "EVE空间站捐助微信收款码");

            Toast.makeText(getActivity(), "已保存到相册", Toast.LENGTH_SHORT).show();

        } else {
            // 申请权限(参数是一个权限数组)
            ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, 141);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, so the four bound view fields are null between onDestroyView
        // and the next onCreateView.
        ButterKnife.unbind(this);
    }
}
