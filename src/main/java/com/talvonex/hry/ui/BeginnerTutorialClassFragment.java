/*
 * Shows a paged list of tutorial entries for the category id passed in the fragment arguments, and
 * lets an entry be shared through a bottom share popup. fetchTutorialInfo posts the page number
 * and category id to Urls.BEGINNER_TUTORIAL with a flag that tells onAccessComplete whether to
 * replace the list or append a page. The adapter's load-more hook asks for each later page.
 * Tapping an entry's share icon copies its share fields into the fragment and shows the popup, and
 * the fragment, as the popup's click listener, turns the chosen row into a share call. The popup
 * is closed on every resume.
 */
package com.talvonex.hry.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.BeginnerTutorial;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.PopupWindowUtils2;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeginnerTutorialClassFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mRvTutorial;
    private TutorialAdapter mTutorialAdapter;
    /**
     * Replaced, not changed in place, when a first-page response arrives; the adapter gets the new
     * list through setNewData.
     */
    private List<BeginnerTutorial> mBeginnerTutorialList = new ArrayList<>();
    /**
     * Share fields of the entry whose share icon was tapped last; shareMethod reads them, so they
     * must be set before the popup's buttons are used.
     */
    private String mShareContent;
    private String mShareTitle;
    private String mImageUrl;
    private String mShareUrl;
    /**
     * Created by the first showSharePop call and reused after that.
     */
    private PopupWindowUtils2 mSharePop;
    private View mView;

    /**
     * Page number starting at 1; it is raised before a load-more request and lowered again when
     * that request fails, so a retry asks for the same page.
     */
    private int mPage = 1;
    /**
     * All callbacks are empty, so share outcomes give no feedback in this fragment.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mView because initView and showSharePop look up views in it.
        mView = inflater.inflate(R.layout.activity_beginner_tutorial, null);
        return mView;
    }

    @Override
    public void initData() {
        // 获取数据
        fetchTutorialInfo(false);
    }

    @Override
    public void initView() {
        mRvTutorial = mView.findViewById(R.id.rv_tutorial);
        mRvTutorial.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTutorialAdapter = new TutorialAdapter(R.layout.item_beginner_tutorial, mBeginnerTutorialList);
        mRvTutorial.setAdapter(mTutorialAdapter);
    }

    @Override
    public void onClick(View v) {
        // The ids match the rows wired in showSharePop; any other id does nothing.
        switch (v.getId()) {
            case R.id.ll_share_wechat_friend:
                shareMethod(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_share_wechat_circle:
                shareMethod(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_share_qq:
                shareMethod(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_share_sina:
                shareMethod(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * 获取教程信息
     *
     * @param isLoadMore 是否是加载更多
     */
    private void fetchTutorialInfo(boolean isLoadMore) {
        // A fresh load resets to page 1; for example, two load-mores after a refresh request pages
        // 2 and then 3.
        if (isLoadMore) mPage++;
        else mPage = 1;
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(mPage));
        // The arguments must carry the category under "id"; it is sent as "cid".
        Logger.wtf("id: "+getArguments().getString("id"));
        params.put("cid",getArguments().getString("id") );

        // The flag comes back to onAccessComplete and tells a refresh from an appended page.
        mQuery.request()
                .setParams3(params)
                .setFlag(isLoadMore ? "more_tutorial" : "tutorial")
                .showDialog(true)
                .byPost(Urls.BEGINNER_TUTORIAL, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // On failure, only a load-more needs its page rolled back, since a refresh always starts
        // from page 1.
        if (NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
            try {
                JSONObject object = JSON.parseObject(result);
                if (flag.equals("tutorial")) {
                    JSONArray array = object.getJSONArray("data");
                    mBeginnerTutorialList = JSON.parseArray(array.toJSONString(), BeginnerTutorial.class);
                    mTutorialAdapter.setNewData(mBeginnerTutorialList);
                    // The empty view appears when the first page has no entries.
                    View emptyView = View.inflate(getActivity(), R.layout.empty_early_detail, null);
                    ((TextView) emptyView.findViewById(R.id.tv_str)).setText("暂无数据");
                    mTutorialAdapter.setEmptyView(emptyView);
                    //不足10条则提示没有更多数据
                    if (array.size() >= 10) {
                        // Paging starts only after a full first page: 10 items register the
                        // load-more listener, while 7 leave it off, so no further request is made.
                        mTutorialAdapter.setOnLoadMoreListener(this, mRvTutorial);
                    }
                }
                if (flag.equals("more_tutorial")) {
                    JSONArray array = object.getJSONArray("data");
                    mTutorialAdapter.addData(JSON.parseArray(array.toJSONString(), BeginnerTutorial.class));
                    // Only an empty page ends paging; any non-empty page, even a short one, allows
                    // another request.
                    if (array.size() == 0) {
                        mTutorialAdapter.loadMoreEnd();
                    } else {
                        mTutorialAdapter.loadMoreComplete();
                    }
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
                // A parse error on an appended page rolls back the counter and marks load-more as
                // failed so the adapter can retry; on the first page the error is only logged.
                if (flag.equals("more_tutorial")) {
                    mPage--;
                    mTutorialAdapter.loadMoreFail();
                }
            }
        } else if (flag.equals("more_tutorial")) {
            mPage--;
            mTutorialAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // 设置加载更多
        fetchTutorialInfo(true);
    }

    private class TutorialAdapter extends BaseQuickAdapter<BeginnerTutorial, BaseViewHolder> {

        TutorialAdapter(@LayoutRes int layoutResId, @Nullable List<BeginnerTutorial> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BeginnerTutorial item) {
            helper.setText(R.id.tv_time, item.getTime());
            helper.setText(R.id.tv_describe, item.getName());
            // font_color is expected as hex without '#', and Color.parseColor throws on a value it
            // cannot parse.
            helper.setTextColor(R.id.tv_describe, Color.parseColor("#" + item.getFont_color()));
            ImageUtils.setImage(getActivity(), item.getImg(), helper.getView(R.id.iv_tutorial));
            // The share icon appears only when is_show_share equals "1".
            helper.getView(R.id.iv_share).setVisibility(item.getIs_show_share().equals("1") ? View.VISIBLE : View.GONE);
            helper.getView(R.id.ll_tutorial).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the entry passes the item's routing fields to JumpMethod.jump, with
                    // null in one argument position.
                    JumpMethod.jump(getActivity(), item.getView_type(), item.getIs_need_login(), item.getSkipUIIdentifier(), item.getUrl(), item.getName(), item.getGoodslist_img(), item.getGoodslist_str(), item.getShop_type(), item.getFnuo_id(), item.getStart_price(), item.getEnd_price(), item.getCommission(), item.getGoods_sales(), item.getKeyword(), item.getGoods_type_name(), item.getShow_type_str(), null, item.getJsonInfo());
                }
            });

            helper.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share fields are copied when the icon is tapped, so the popup always shares
                    // the most recently tapped entry.
                    mImageUrl = item.getShare_img();
                    mShareTitle = item.getShare_title();
                    mShareContent = item.getShare_content();
                    mShareUrl = item.getUrl();
                    showSharePop();
                }
            });
        }
    }

    private void showSharePop() {
        if (mSharePop == null) {
            // The first show builds the popup with the content text and save-image row hidden, and
            // the four share rows routed to onClick.
            View view = View.inflate(getActivity(), R.layout.pop_circle_share, null);
            view.findViewById(R.id.tv_content).setVisibility(View.GONE);
            view.findViewById(R.id.ll_save_img).setVisibility(View.GONE);
            view.findViewById(R.id.ll_share_wechat_friend).setOnClickListener(this);
            view.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(this);
            view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
            view.findViewById(R.id.ll_share_sina).setOnClickListener(this);
            mSharePop = new PopupWindowUtils2(getActivity(), view, 0.5f);
            mSharePop.setAnimationStyle(R.style.pop_style);
        } else {
            // On reuse, the window is dimmed here to alpha 0.5 with FLAG_DIM_BEHIND; the first
            // show passes 0.5f to PopupWindowUtils2 instead.
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.5f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(params);
        }
        // Anchored to the ll_tutorial view found in the fragment root and shown at the bottom with
        // no offset.
        mSharePop.showAtLocation(mView.findViewById(R.id.ll_tutorial), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 分享执行的方法
     */
    public void shareMethod(SHARE_MEDIA platform) {
        // Builds the web share from the fields set by the last share-icon tap; mShareContent
        // serves as both the description and the accompanying text.
        UMImage image = new UMImage(getActivity(), mImageUrl);
        UMWeb mWeb = new UMWeb(mShareUrl);
        mWeb.setTitle(mShareTitle);
        mWeb.setDescription(mShareContent);
        mWeb.setThumb(image);
        new ShareAction(getActivity())
                .setPlatform(platform)
                .setCallback(umShareListener)
                .withMedia(mWeb)
                .withText(mShareContent)
                .share();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Closing the popup on resume means that after the user switches away, for example to a
        // share target, the fragment comes back without it.
        dismissSharePop();
    }

    /**
     * 隐藏POP分享框
     */
    private void dismissSharePop() {
        if (mSharePop != null && mSharePop.isShowing()) mSharePop.dismiss();

    }


}
