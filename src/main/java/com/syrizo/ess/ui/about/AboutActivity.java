/*
 * Builds an about screen from AboutPage elements: a one-time update check, the installed version
 * name, a link to the license screen, and a group-join entry. Tap behavior for each element is set
 * as a listener before the page is assembled. The finished view becomes the activity's content.
 * The version name is read from the package manager through the application instance.
 */
package com.syrizo.ess.ui.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.syrizo.ess.App;
import com.syrizo.ess.model.response.Version;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.util.UpdateChecker;

import m.ess2.R;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends BaseActivity {
    /**
     * Set on the first tap of the update entry, right after the check starts; later taps do
     * nothing for this activity's lifetime, whatever that check's result was.
     */
    private boolean mCheckedUpdate = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Element verName = new Element();
        // The title shows "?" when the package lookup in getVersionName fails.
        verName.setTitle("当前版本：" + getVersionName());

        Element license = new Element();
        license.setTitle("开源许可");
        license.setOnClickListener(view -> startActivity(new Intent(this, LicenseActivity.class)));

        Element qq = new Element(null , "添加作者QQ：123456789", R.drawable.about_icon_qq);
        qq.setOnClickListener(view -> {
            ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setPrimaryClip(ClipData.newPlainText("msg", "123456789"));
            toast("已复制QQ号码到剪贴板");
        });
        Element elemqqgroup = new Element(null , "加入一群等等一群没了，二群没了，三群也没了，加入四群：987654321", R.drawable.about_icon_qq);
        elemqqgroup.setOnClickListener(view -> joinQQGroup());

        Element checkUpdate = new Element();
        checkUpdate.setTitle("检查更新");
        checkUpdate.setOnClickListener(view -> {
            if(!mCheckedUpdate) {
                // The callback gets the checker itself: a newer version is shown through
                // checker.showUpdate, while a current version or an error only shows a toast.
                UpdateChecker updateChecker = new UpdateChecker(this, new UpdateChecker.Callback() {
                    @Override public void isLatestVersion(UpdateChecker checker) {
                        toast("是最新版");
                    }
                    @Override public void haveNewVersion(UpdateChecker checker, Version versionInfo) {
                        checker.showUpdate();
                    }

                    @Override
                    public void onError(UpdateChecker checker) {
                        toast("检测更新失败");
                    }
                });
                updateChecker.getUpdate();
                mCheckedUpdate = true;
            }
        });

        Element website = new Element();
        website.setTitle("官网：http://station.example");
        website.setIcon(R.drawable.about_icon_link);
        website.setColor(ContextCompat.getColor(mContext, R.color.about_item_icon_color ));
        Uri uri = Uri.parse( "http://station.example" );
        Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        website.setIntent( intent );

        // Entries appear in the order added: update check, version and license, then the contact
        // group holding the group-join entry; after create(), the description view found by
        // R.id.description is left-aligned for the multi-line text.
        View aboutPage = new AboutPage(this)
            .isRTL(false)
            .setDescription("\"EVE空间站\"是游戏\"EVE Online\"的一款舰船装配模拟软件。" +
                "\n具有装配模拟、人物、市场查询、虫洞查询、任务攻略、装配分享平台、星图等功能。\n" +
                "\n我终于整明白咋更新了！" +
                "\n3.4更新（2021年04月01日）：" +
                "\n更新了数据版本（但并不是最新的，有空再更，下次一定）" +
                "\n3.4.1更新（2021年04月04日）：" +
                "\n修复了部分图标缺失的问题" +
                "\n修复了安装或复制限制安装的装备时会闪退的问题")

            .addItem(checkUpdate)
            .addItem(verName)
            .addItem(license)

            .addGroup("联系作者")
            .addItem(elemqqgroup)

            .create();

        ((TextView)aboutPage.findViewById(R.id.description)).setGravity(Gravity.LEFT);

        setContentView(aboutPage);
    }

    /****************
     *
     * 发起手Q申请加群流程。
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup() {
        Intent intent = new Intent();
        // The intent carries only a data URI, so the system resolves it to whichever app handles
        // that scheme.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        // A failed launch is caught and reported as false; the tap handler ignores this result.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) { // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static String getVersionName() {
        // Static and based on the application instance, so it needs no activity; the version title
        // above calls it this way.
        PackageManager manager = App.getInstance().getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package yields this placeholder instead of an exception.
            return "?";
        }
    }
}
