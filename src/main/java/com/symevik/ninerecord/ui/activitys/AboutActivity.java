/*
 * Builds a screen of account and app rows and wires each row to its action. initData inflates the
 * view binding, installs it as content, pads the top by the status bar height and creates the
 * dialogs that the click handlers reuse. Navigation rows open other activities or external web
 * pages. The logout and delete-account rows share one flow: with no current Bmob user they show
 * the login dialog, and otherwise they show a confirm dialog titled with a random tip from an
 * asset file; confirming posts AppLoginEvent(1) and closes the screen. The feedback row saves the
 * entered text as a new Bmob record.
 */
package com.symevik.ninerecord.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.symevik.ninerecord.base.base.YXBaseActivity;
import com.symevik.ninerecord.bean.FeedbackTCommon;
import com.symevik.ninerecord.bean.RewardTipBean;
import com.symevik.ninerecord.bean.User;

import app.chart.SocialLoginHelper;
import com.symevik.ninerecord.databinding.ActivityAboutBinding;
import app.dialog.FeedbackDialog;
import app.dialog.MessageDialog2;
import app.dialog.NativeAdDialog;
import app.dialog.OptionDialog;
import event.AppLoginEvent;
import ui.textview.MessageTextView;
import app.util.AssetUtil;
import app.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class AboutActivity extends YXBaseActivity {

    protected ActivityAboutBinding binding;
    RxPermissions rxPermissions;
    NativeAdDialog nativeAdDialog;
    MessageTextView loadingDialog;
    /**
     * Shared by the logout and delete-account flows; each click sets new content and a new confirm
     * action before showing it.
     */
    MessageDialog2 logoutDialog;
    FeedbackDialog feedbackDialog;
    /**
     * Shown instead of any confirm dialog when no user is logged in.
     */
    OptionDialog loginDialog;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The binding must exist before setContentView, which installs its root view.
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        rxPermissions = new RxPermissions(this);

        nativeAdDialog = new NativeAdDialog(this);
        loadingDialog = new MessageTextView(this);
        setContentView(binding.getRoot());

        // Asks for dark status bar icons; this replaces any other system UI flags on the decor
        // view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spacer row is given exactly the status bar's height, so the content below starts
        // below the bar.
        layoutParams.height = CommonUtils.Companion.getStatusBarHeight(this);
        binding.statusBarView.setLayoutParams(layoutParams);
        // Dialogs are built once here and reused across clicks.
        logoutDialog = new MessageDialog2(this);
        feedbackDialog = new FeedbackDialog(this);
        loginDialog = new OptionDialog(this);



        // The label is the fixed prefix followed by the version string from SocialLoginHelper.
        binding.versionText.setText("途九记:"+ SocialLoginHelper.Companion.getAppVersion());
        binding.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.icpRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到备案查询网页
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"));
                // Opened with a VIEW intent, so the page shows in whatever app handles web links,
                // outside this screen.
                startActivity(intent);
            }
        });

        binding.classifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转分类页面
                Intent intent = new Intent(AboutActivity.this, MineClassifyActivity.class);
                startActivity(intent);

            }
        });


        binding.exportExcelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, RangeNRDateExcelActivity.class);
                startActivity(intent);
            }
        });

        binding.logoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login state is read from Bmob's cached current user at click time, so it
                // reflects logins made after the screen opened.
                User currentUser = BmobUser.getCurrentUser(User.class);
                if (currentUser == null) {
                    //没有登录，则弹出登录弹窗
                    loginDialog.bindActions(AboutActivity.this);
                    // bindActions runs on every click, right before show.
                    loginDialog.show();

                } else {
                    //退出登录
                    String tipRewardJson = AssetUtil.readAsset("rewardTips.json");
                    Type listType = new TypeToken<ArrayList<RewardTipBean>>() {}.getType();
                    Gson gson = new Gson();
                    ArrayList<RewardTipBean> rewardTipBeans= gson.fromJson(tipRewardJson, listType);
                    Random random = new Random();
                    // The title comes from a random entry of rewardTips.json: nextInt(30) yields 0
                    // to 29, so the file must hold at least 30 tips; a roll of 12, for example,
                    // uses the 13th entry.
                    int tipIndex = random.nextInt(30);
                    RewardTipBean rewardTipBean = rewardTipBeans.get(tipIndex);

                    logoutDialog.showContent(AboutActivity.this, rewardTipBean.getRewardTipsName(),"是否要退出登录？",2,"退出", new MessageDialog2.ActionListener() {
                        @Override
                        public void onAction() {
                            // The dialog is dismissed before finish() so it does not outlive the
                            // activity. AppLoginEvent(1) is posted first.
                            logoutDialog.dismiss();
                            // This handler does not log the user out itself; it only posts the
                            // event and closes the screen.
                            EventBus.getDefault().post(new AppLoginEvent(1));
                            finish();
                        }
                    });
                    logoutDialog.show();


                }
            }
        });


        binding.appVersionLinkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL comes from SocialLoginHelper and opens outside the app.
                String url = SocialLoginHelper.Companion.getUserAgreementUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });


        binding.wxAppIdLinkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as above, with the privacy policy URL.
                String url = SocialLoginHelper.Companion.getPrivacyPolicyUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        binding.deleteAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User currentUser = BmobUser.getCurrentUser(User.class);
                if (currentUser == null) {
                    //没有登录，则弹出登录弹窗
                    loginDialog.bindActions(AboutActivity.this);
                    loginDialog.show();

                } else {
                    //注销账号
                    String tipRewardJson = AssetUtil.readAsset("rewardTips.json");
                    Type listType = new TypeToken<ArrayList<RewardTipBean>>() {}.getType();
                    Gson gson = new Gson();
                    ArrayList<RewardTipBean> rewardTipBeans= gson.fromJson(tipRewardJson, listType);
                    Random random = new Random();
                    // Same tip pick as the logout row, with the same 30-entry bound.
                    int tipIndex = random.nextInt(30);
                    RewardTipBean rewardTipBean = rewardTipBeans.get(tipIndex);
                    logoutDialog.showContent(AboutActivity.this, rewardTipBean.getRewardTipsName(),"是否要注销账号？",2,"注销", new MessageDialog2.ActionListener() {
                        @Override
                        public void onAction() {
                            User bmobUser = BmobUser.getCurrentUser(User.class);

                            // Unlinks the weixin auth data from the current Bmob user; the result
                            // arrives later in done, which closes the dialog whatever the outcome.
                            BmobUser.dissociateAuthData("weixin",new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    logoutDialog.dismiss();
                                    // Success ends like logout: AppLoginEvent(1) is posted and the
                                    // screen closes.
                                    if(e==null){
                                        EventBus.getDefault().post(new AppLoginEvent(1));
                                        finish();
                                    }else{
                                        Log.e("BMOBZX",e.toString());
                                        // Only error code 208 reaches the user, as a toast asking
                                        // them to register and log in; any other error is only
                                        // logged and the screen stays open.
                                        if(e.getErrorCode()==208){
                                            Toast.makeText(AboutActivity.this, "您还没有账号，请进行注册登录", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                            });
                        }
                    });
                    logoutDialog.show();




                }
            }
        });


        binding.feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit listener is bound again on every click, replacing the one from any
                // earlier click.
                feedbackDialog.bindSubmit(new FeedbackDialog.FeedbackListener() {
                    @Override
                    public void onFeedback(String input) {
                        // Each submit saves a new FeedbackTCommon record holding the input as
                        // typed, so submitting twice stores two records.
                        FeedbackTCommon feedbackTCommon = new FeedbackTCommon();
                        feedbackTCommon.setFeedbackCont(input);
                        feedbackTCommon.save(new SaveListener<String>() {
                            @Override
                            public void done(String objectId, BmobException e) {
                               Log.i("AAFBB","DDD:::"+objectId);
                                Log.i("AAFBB","DDD:::"+e);
                                // Saved, the input is cleared and the dialog closed; else both stay for another
                                // try. The toast tells whether the feedback was saved.
                                if (e == null) {
                                    feedbackDialog.clearInput();
                                    feedbackDialog.dismiss();
                                }
                                Toast.makeText(AboutActivity.this, e == null ? "反馈提交成功~" : "反馈提交失败，请稍后再试", Toast.LENGTH_SHORT).show();

                            }
                        });

                    }
                });
                feedbackDialog.show();



            }
        });

    }

    /**
     * Left empty; all view setup happens in initData.
     */
    @Override
    public void initView() {

    }
}
