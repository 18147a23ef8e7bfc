/*
 * Reacts to a broadcast whose "data" extra is a JSON object with action "share" by opening a
 * bottom share sheet over the current foreground activity. onReceive stores the context and
 * activity in fields. share() then either fetches the share payload from
 * Urls.CreditCardSharingInformation through HttpUtilsLDW or reuses the payload already cached in
 * the data field, and only after that shows SharePop. Each tile in the sheet builds a UMWeb from
 * that payload and either passes it to shareMethod for one platform or copies the link.
 * mUMShareListener wraps each share in the loading dialog from showLoadingDialog and
 * dismissLoadingDialog.
 */
package com.talvonex.hry.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.sdklibrary.presenter.util.MyActivityManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.HttpUtilsLDW;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.CopyUtil;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享
 */
public class KDFReceiver extends BroadcastReceiver {
    /**
     * Static, so one value is shared by every instance; this class itself never changes it from
     * false.
     */
    public static boolean isRegistered = false;
    /**
     * Set on each onReceive and used for the request, the popup builder, toasts and the loading
     * dialog, so share() must run after onReceive has stored it.
     */
    Context mContext;
    /**
     * Foreground activity captured in onReceive; shareMethod and the loading GIF use this field,
     * not the copy held by SharePop.
     */
    Activity activity;
    /**
     * Built lazily when the first share starts, then reused for every later share.
     */
    public Dialog mProgressDialog;
    /**
     * Share payload cached after the first successful fetch; while it is non-null, share() skips
     * the request, so one receiver instance shows the same title, link and image for every later
     * share.
     */
    Bean.DataBean data;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Logger.wtf("分享");
        try {
            // The extra is expected to be a JSON string such as {"action":"share","param":...};
            // when the extra is missing or empty, nothing happens.
            String data = intent.getStringExtra("data");
            Logger.wtf("数据：" + data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                // getString throws when "action" is absent; the catch below logs it and no sheet
                // appears.
                String flag = json.getString("action");
                if ("share".equals(flag)) {
                    // The value is not kept, but the call requires the key: a missing "param"
                    // throws and ends handling before any sheet is shown.
                    json.getString("param");
                    // The sheet needs a window, so it attaches to whatever activity
                    // MyActivityManager reports as current; with none, the broadcast is ignored.
                    activity = MyActivityManager.getActivityManager().currentActivity();
                    if (activity != null) {
                        Log.i("KDFinfo", MyActivityManager.getActivityManager().currentActivity().getClass().getName());
                        share(activity);
                    }
                }
            }
        } catch (Exception e) {
            // JSON and lookup failures are logged here instead of leaving onReceive.
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    private void share(Activity activity) {
        try {
            // The first call fetches the payload and opens the sheet from onSuccess, after data is
            // set, so the tiles can read it; later calls open it straight away.
            if (data == null) {
                new HttpUtilsLDW(mContext).url(Urls.CreditCardSharingInformation).post(Bean.class, new HttpUtilsLDW.CallBack<Bean>() {
                    @Override
                    public void onSuccess(Bean bean) {
                        // Assigned before the popup opens so the tile handlers find it; if
                        // bean.getData() is null, the sheet still opens and each tile shows the
                        // failure toast.
                        data = bean.getData();
                        // The activity serves as both the popup's context and SharePop's activity,
                        // which is used for thumbnails and the clipboard.
                        new XPopup.Builder(mContext).asCustom(new SharePop(activity,activity)).show();
                    }
                });
            } else {
                new XPopup.Builder(mContext).asCustom(new SharePop(activity,activity)).show();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Bottom sheet of share targets in a grid; it reads the outer receiver's data field at click
     * time rather than keeping its own copy.
     */
    class SharePop extends BottomPopupView {
        Context context;
        Activity activity;

        public SharePop(@NonNull Context context,Activity activity) {
            super(context);
            this.context = context;
            this.activity = activity;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.ldw_haibao_share_pop;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Each entry pairs an icon, a label and a platform key; the key, not the position,
            // decides what a tile does, and the last entry's empty key leads to the copy-link
            // branch.
            List<ShareListBean> shareListBeans = new ArrayList<>();
            shareListBeans.add(new ShareListBean(R.drawable.share_pyq, "朋友圈", "wechat_circle"));
            shareListBeans.add(new ShareListBean(R.drawable.weixin, "微信", "wechat"));
            shareListBeans.add(new ShareListBean(R.drawable.qq, "QQ", "qq"));
            shareListBeans.add(new ShareListBean(R.drawable.share_sina, "微博", "sina"));
            shareListBeans.add(new ShareListBean(R.drawable.umeng_socialize_copy, "复制链接", ""));
            RecyclerView rec = findViewById(R.id.rec);
            // With three columns, the five tiles fill one row of three and one of two.
            rec.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rec.setAdapter(new BaseQuickAdapter<ShareListBean, BaseViewHolder>(R.layout.ldw_haibao_share_pop_item, shareListBeans) {
                @Override
                protected void convert(BaseViewHolder helper, ShareListBean item) {
                    try {
                        helper.setText(R.id.tv, item.title);
                        helper.setImageResource(R.id.img, item.img);
                        helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Guards against a sheet that was shown without a payload.
                                    if (data == null) {
                                        Toast.makeText(mContext, "获取分享数据失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    String share_img = data.getImg();
                                    String share_url = data.getUrl();
                                    String share_title = data.getTitle();
                                    String share_content = data.getDescribe();
                                    int type = 0;
                                    String share_platform = item.share_platform;
                                    // A missing image URL also counts as failed data because the
                                    // thumbnail needs it; url, title and description are not
                                    // checked.
                                    if (share_img == null) {
                                        Toast.makeText(mContext, "获取分享数据失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    UMWeb mWeb = new UMWeb(share_url);
                                    mWeb.setTitle(share_title);
                                    mWeb.setDescription(share_content);
                                    mWeb.setThumb(new UMImage(SharePop.this.activity, share_img));
                                    // The platform key becomes a type code, and the second switch
                                    // picks the action from that code; for example "sina" gives 1
                                    // and SHARE_MEDIA.SINA, while "" or any unknown key gives -1
                                    // and copies share_url.
                                    switch (share_platform) {
                                        case "qq":
                                            type = 0;
                                            break;
                                        case "wechat_circle":
                                            type = 2;
                                            break;
                                        case "wechat":
                                            type = 3;
                                            break;
                                        case "sina":
                                            type = 1;
                                            break;
                                        default:
                                            type = -1;
                                            break;
                                    }
                                    switch (type) {
                                        case 0://QQ
                                            shareMethod(mWeb, SHARE_MEDIA.QQ);
                                            break;
                                        case 1://新浪微博
                                            shareMethod(mWeb, SHARE_MEDIA.SINA);
                                            break;
                                        case 2://微信朋友圈
                                            shareMethod(mWeb, SHARE_MEDIA.WEIXIN_CIRCLE);
                                            break;
                                        case 3://微信好友
                                            shareMethod(mWeb, SHARE_MEDIA.WEIXIN);
                                            break;
                                        default:
                                            // The copy branch ignores the UMWeb built above and
                                            // puts only the link on the clipboard.
                                            CopyUtil.CopyString(SharePop.this.activity, share_url, "text");
                                            T.showMessage(SharePop.this.activity, "链接已复制到剪切板");
                                            break;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                    } catch (Exception e) {
                    }
                }
            });

        }

        /**
         * Looks up share-row views by id under a root view supplied by the caller; each field
         * holds whatever findViewById returns for its id.
         */
        class ViewHolder {
            public View rootView;
            public TextView tv_content;
            public LinearLayout ll_share_wechat_friend;
            public LinearLayout ll_share_wechat_circle;
            public LinearLayout ll_share_qq_zone;
            public LinearLayout ll_share_qq;
            public LinearLayout ll_share_sina;
            public LinearLayout ll_save_img;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tv_content = rootView.findViewById(R.id.tv_content);
                this.ll_share_wechat_friend = rootView.findViewById(R.id.ll_share_wechat_friend);
                this.ll_share_wechat_circle = rootView.findViewById(R.id.ll_share_wechat_circle);
                this.ll_share_qq_zone = rootView.findViewById(R.id.ll_share_qq_zone);
                this.ll_share_qq = rootView.findViewById(R.id.ll_share_qq);
                this.ll_share_sina = rootView.findViewById(R.id.ll_share_sina);
                this.ll_save_img = rootView.findViewById(R.id.ll_save_img);
            }
        }

    }


    /**
     * Uses the receiver's activity field as the ShareAction host and sends every callback to
     * mUMShareListener, so the loading dialog follows the share; web already carries the title,
     * description and thumbnail.
     */
    private void shareMethod(final UMWeb web, SHARE_MEDIA platform) {

        new ShareAction(activity)
                .setPlatform(platform)
                .setCallback(mUMShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * onStart shows the loading dialog, and each of the three end callbacks (result, error,
     * cancel) dismisses it.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoadingDialog();
            Logger.wtf(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }
    };

    public void showLoadingDialog() {
        // Built once with the loading layout, plus a GIF that Glide loads from the URL saved under
        // the "loading_gif" preference (empty string when unset); later calls only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(mContext, R.style.LoadingProgressBar);
            View view = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
            ImageView gif_view = view.findViewById(R.id.gif_view);
            Glide.with(activity).load(SPUtils.getPrefString(mContext, "loading_gif", "")).into(gif_view);
            mProgressDialog.setContentView(view);
            // Cancelable, so the user can close it with back even if no share callback arrives.
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        // The isShowing check lets any callback call this whether or not the dialog is up.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Response shape for the share-info request, with msg and success strings plus a DataBean;
     * HttpUtilsLDW receives Bean.class to map the response into it.
     */
    class Bean {
        private String msg;
        private String success;
        private DataBean data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Share payload: thumbnail image URL, description, target link and title, all read by the
         * tile click handler.
         */
        public class DataBean {
            private String img;
            private String describe;
            private String url;
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * One grid tile: a drawable resource id, a label, and the platform key that the click handler
     * switches on.
     */
    class ShareListBean {

        public String title;

        public String share_platform;

        public int img;

        public ShareListBean(int img, String title, String share_platform) {
            this.img = img;
            this.title = title;
            this.share_platform = share_platform;
        }
    }

}
