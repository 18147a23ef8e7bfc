/*
 * Shows a team screen: a header with the viewer's name, grade and two amounts, and a paged list of
 * team members below it. initData sends a first request flagged "msg" with a loading dialog.
 * setViewMessage fills the header from its response and replaces the list with the first page.
 * Scrolling to the end triggers onLoadMoreRequested, which sends requests flagged "add" that
 * append pages. mPage is the page counter shared by these calls. Tapping a member opens this same
 * activity again with that member's id, so the screens can be drilled into level by level.
 */
package com.talvonex.hry.ui.blockcoin.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockChainMyTeamActivity extends BaseActivity implements NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {


    /**
     * Page number sent as "p". It is reset to 1 on a full load, raised before each load-more
     * request, and lowered again when that request fails. Example: if page 3 fails it falls back
     * to 2, so the next scroll asks for page 3 again.
     */
    private int mPage = 1;
    private View                   mEmptyView;//空布局
    private RecyclerView           mRvTeam;//列表
    private List<BlockChainTeamBean> mTeamList;//列表数据
    private BlockChainTeamAdapter  mTeamAdapter;//适配器

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_block_chain_team);
    }

    @Override
    public void initData() {
        getViewMessage(false);
    }

    @Override
    public void initView() {
        //去除状态栏
        StatusBarUtils.setStateBarTransparent(this);
        //设置内容边距
        StatusBarUtils.setViewPaddingStateBarHeight(this, R.id.title_ll);
        mQuery.id(R.id.back).clicked(this);
        // Inflated without a parent and adjusted here, but attached to the adapter only in
        // setViewMessage. The "no members" text therefore does not appear while the first request
        // is still loading.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_life, null);
        mEmptyView.findViewById(R.id.imageView10).setVisibility(View.GONE);
        TextView tvNoMsg = mEmptyView.findViewById(R.id.tv_str);
        // The cast assumes tv_str sits directly in a LinearLayout in empty_life. Any other parent
        // would throw a ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvNoMsg.getLayoutParams();
        // Giving the text half the screen height gives the message a large area in the empty list.
        layoutParams.height = ScreenUtil.getScreenHeight(this)/2;
        tvNoMsg.setLayoutParams(layoutParams);
        tvNoMsg.setText("还没有团队成员哦~");
        mRvTeam = findViewById(R.id.rv_team);
        mRvTeam.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // mTeamList is still null at this point, so the adapter starts empty and is filled later
        // by setNewData.
        mTeamAdapter = new BlockChainTeamAdapter(R.layout.item_block_chain_team,mTeamList);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        mTeamAdapter.setOnLoadMoreListener(this, mRvTeam);
        mRvTeam.setAdapter(mTeamAdapter);
    }

    /**
     * 获取页面数据
     * 动态更改传参
     */
    private void getViewMessage(boolean ifBottom) {
        // true means a load-more request for the next page, and false means a full reload from
        // page 1.
        if (ifBottom) {
            mPage = ++mPage;
        } else {
            mPage = 1;
        }
        Map<String, String> params = new HashMap<>();
        //当前页
        params.put("p", String.valueOf(mPage));
        Logger.wtf("id："+getIntent().getStringExtra("id"));
        // The "id" extra is set when a member row opened this screen. Without it the request
        // carries only the page number.
        if (getIntent().getStringExtra("id") != null) {
            params.put("id",getIntent().getStringExtra("id"));
        }
        if (ifBottom) {
            // Load-more sends no dialog, and onAccessComplete appends its response instead of
            // redrawing the header.
            mQuery.request().setFlag("add").setParams2(params).byPost(Urls.BLOCK_V2_MY_TEAM, this);
        } else {
            // A full load shows a dialog, and its response rebuilds both the header and the list.
            mQuery.request().setFlag("msg").setParams2(params).showDialog(true).byPost(Urls.BLOCK_V2_MY_TEAM, this);
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            try {
                // A "msg" response carries a data object with the header fields and the first page
                // in team_list.
                if (flag.equals("msg")) {
                    Logger.wtf(result);
                    JSONObject jsonObject = JSON.parseObject(result).getJSONObject("data");
                    setViewMessage(jsonObject);
                }
                if (flag.equals("add")) {
                    Logger.wtf(result);
                    // Only team_list is read on load-more, and the header fields in the response
                    // are ignored.
                    List<BlockChainTeamBean> addList = JSONArray.parseArray(JSON.parseObject(result).getJSONObject("data").getJSONArray("team_list").toJSONString(), BlockChainTeamBean.class);
                    // An empty page means the server has no more members. loadMoreEnd stops
                    // further requests, while a non-empty page is appended and loadMoreComplete
                    // re-arms loading.
                    if (addList.size() > 0) {
                        mTeamAdapter.addData(addList);
                        mTeamAdapter.loadMoreComplete();
                    } else {
                        mTeamAdapter.loadMoreEnd();
                    }
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
                // A parse error on load-more rolls the page back, just like a network failure. For
                // "msg" the error is only logged, and the header and list stay as they were.
                if (flag.equals("add")) {
                    mPage--;
                    mTeamAdapter.loadMoreFail();
                }
            }
        } else if (flag.equals("add")) {
            mPage--;
            mTeamAdapter.loadMoreFail();
        }
    }

    /**
     * 获取数据，动态加载
     */
    private void setViewMessage(JSONObject jsonObject) {
        // Images, colours and texts for the header all come from this response, so the look of the
        // screen is set by the server.
        ImageUtils.setImage(this, jsonObject.getString("return_btn"), mQuery.id(R.id.back).getView());
        ImageUtils.setImage(this, jsonObject.getString("head_img"), mQuery.id(R.id.civ_header).getView());
        mQuery.id(R.id.iv_top_bg).backgroundColor(ColorUtils.colorStr2Color(jsonObject.getString("top_bj")));
        mQuery.id(R.id.tv_title).text(jsonObject.getString("title")).textColor(jsonObject.getString("title_color"));
        mQuery.id(R.id.tv_name).text(jsonObject.getString("nickname"));
        mQuery.id(R.id.tv_grade).text(jsonObject.getString("lv_str"));
        mQuery.id(R.id.atv_money).text(jsonObject.getString("task_price")).textColor(jsonObject.getString("task_price_color"));
        mQuery.id(R.id.atv_money_tip).text(jsonObject.getString("task_price_str")).textColor(jsonObject.getString("task_price_color"));
        mQuery.id(R.id.atv_team_money).text(jsonObject.getString("team_price")).textColor(jsonObject.getString("team_price_color"));
        mQuery.id(R.id.tv_team_money_tip).text(jsonObject.getString("team_price_str")).textColor(jsonObject.getString("team_price_color"));

        // Replacing the list drops any pages appended before. This matches getViewMessage(false)
        // resetting mPage to 1.
        mTeamList = JSONArray.parseArray(jsonObject.getJSONArray("team_list").toJSONString(), BlockChainTeamBean.class);
        mTeamAdapter.setNewData(mTeamList);
        // Setting the empty view only after data has arrived means it shows when the server's
        // team_list is empty.
        mTeamAdapter.setEmptyView(mEmptyView);
    }

    @Override
    public void onLoadMoreRequested() {
        getViewMessage(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
    /**
     * Binds one member row from BlockChainTeamBean: avatar, arrow and coin images, name, grade,
     * and an amount coloured by the row's own colour string.
     */
    private class BlockChainTeamAdapter extends BaseQuickAdapter<BlockChainTeamBean,BaseViewHolder>{

        public BlockChainTeamAdapter(int layoutResId, @Nullable List<BlockChainTeamBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, BlockChainTeamBean blockChainTeamBean) {
            ImageUtils.setImage(BlockChainMyTeamActivity.this,blockChainTeamBean.getHead_img(), baseViewHolder.getView(R.id.civ_header));
            ImageUtils.setImage(BlockChainMyTeamActivity.this,blockChainTeamBean.getBtn(), baseViewHolder.getView(R.id.iv_more_icon));
            ImageUtils.setImage(BlockChainMyTeamActivity.this,blockChainTeamBean.getIcon(), baseViewHolder.getView(R.id.iv_coin_icon));

            baseViewHolder.setText(R.id.tv_name,blockChainTeamBean.getNickname())
                    .setText(R.id.tv_gradle,blockChainTeamBean.getLv_str())
                    .setText(R.id.tv_money,blockChainTeamBean.getTask_price())
                    .setTextColor(R.id.tv_money, ColorUtils.colorStr2Color(blockChainTeamBean.getTask_price_color()));
            // Each tap starts a new instance of this activity with the member's id, so back closes
            // only the newest level.
            baseViewHolder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(BlockChainMyTeamActivity.this, BlockChainMyTeamActivity.class).putExtra("id",blockChainTeamBean.getId()));
                }
            });
        }
    }
}
