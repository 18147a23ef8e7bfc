/*
 * Shows the members of one community as a paged list that can be searched by name, with a follow
 * action on each row and a button to switch communities. The community id, title and distance come
 * from the launching intent and pass through setMessage, which stores the id and loads page one.
 * setMessage runs again with the id returned from SelectCommunityActivity. getNeighborMessage
 * builds the POST to Urls.CURRENT_COMMUNITY_MEMBERS from mCid, mPager and searchName, and
 * onAccessComplete dispatches on the flags "msg", "add" and "follow".
 */
package com.talvonex.hry.ui.community2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityMembersActivity extends BaseActivity implements NetAccess.NetAccessListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {


    private RecyclerView mRvNeighbor;
    private List<CommunityServiceBean> mNeighborList;
    private NeighborAdapter mNeighborAdapter;
    /**
     * Page of the most recent member request. It is reset to 1 by full reloads, advanced by
     * load-more and stepped back when a load-more fails.
     */
    private int mPager = 1;
    /**
     * Starts as an empty object, so the getString lookups for image keys return null instead of
     * failing on a null object when no config is given.
     */
    private JSONObject mJsonMessage = new JSONObject();
    private View mEmptyView;
    /**
     * Id of the community shown; only setMessage assigns it.
     */
    private String mCid;
    private EditText mEtSearch;
    /**
     * Last submitted search text. It applies to every later page and reload until another search
     * replaces it.
     */
    private String searchName;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_community_members);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_neighbor, null);
        mQuery.id(R.id.back).clicked(this);
        mQuery.id(R.id.right).clicked(this);
        // Fills the header from the intent and starts the first page-one request with the intent's
        // community id.
        setMessage(getIntent().getStringExtra("title"), getIntent().getStringExtra("distant"), getIntent().getStringExtra("id"));
        try {
            if (getIntent().getStringExtra("data") != null && !TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
                mJsonMessage = JSONObject.parseObject(getIntent().getStringExtra("data")).getJSONObject("data");
                //空界面
                ImageUtils.setImage(this, mJsonMessage.getString("community_basice_nothing1_img"), mEmptyView.findViewById(R.id.iv_empty));
                //顶部地点箭头图标
                ImageUtils.setImage(this, mJsonMessage.getString("community_basice_position1_img"), findViewById(R.id.iv_address_icon));
            }
        } catch (Exception ex) {
            Logger.wtf(TryCatchExceptionString.getException(ex));
        }
        // Reuses the shared empty layout with its refresh button hidden and a different tip text.
        mEmptyView.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        ((TextView) mEmptyView.findViewById(R.id.tv_tip)).setText("暂时找不到哦~");
        mRvNeighbor = findViewById(R.id.rv_neighbor);
        mRvNeighbor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Follow taps in a row come back through setMyFollow with that member's user id.
        mNeighborAdapter = new NeighborAdapter(R.layout.item_neighbor, mNeighborList, this, mJsonMessage);
        mNeighborAdapter.setOnFollowListener(new NeighborAdapter.setFollowListener() {
            @Override
            public void setMyFollow(String uid) {
                setFollow(uid);
            }
        });
        mNeighborAdapter.setOnLoadMoreListener(this, mRvNeighbor);
        mRvNeighbor.setAdapter(mNeighborAdapter);
        //搜索输入框逻辑处理
        mEtSearch = findViewById(R.id.et_search_neighbor);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Logger.wtf("搜索" + mEtSearch.getText());
                    // Submitting empty text clears the name filter, because an empty name is left
                    // out of the request.
                    searchName = mEtSearch.getText().toString();
                    getNeighborMessage(false);
                    return true;
                }
                return false;
            }
        });
    }

    //关注某个用户
    private void setFollow(String uid) {
        Map<String, String> param = new HashMap<>();
        param.put("uid", uid);
        mQuery.request().setFlag("follow").setParams2(param).showDialog(true).byPost(Urls.FOLLOW_COMMUNITY_MEMBERS, this);
    }

    /**
     * Uses the same page rule as the community list: load-more adds one and anything else resets
     * to 1.
     */
    private void getNeighborMessage(boolean isLoadMore) {
        if (isLoadMore) {
            mPager = mPager + 1;
        } else {
            mPager = 1;
        }
        Map<String, String> param = new HashMap<>();
        // cid and name are sent only when non-empty. For example, searching "li" and scrolling to
        // page 2 sends cid, page=2 and name=li.
        if (!TextUtils.isEmpty(mCid)) {
            param.put("cid", mCid);
        }
        param.put("page", String.valueOf(mPager));
        if (!TextUtils.isEmpty(searchName)) {
            param.put("name", searchName);
        }
        if (isLoadMore) {
            mQuery.request().setFlag("add").setParams2(param).byPost(Urls.CURRENT_COMMUNITY_MEMBERS, this);
        } else {
            mQuery.request().setFlag("msg").showDialog(true).setParams2(param).byPost(Urls.CURRENT_COMMUNITY_MEMBERS, this);
        }
    }


    /**
     * Switching communities rewrites the header, replaces mCid and reloads from page one with the
     * current search text.
     */
    private void setMessage(String title, String distant, String id) {
        mQuery.text(R.id.tv_title, title);
        mQuery.text(R.id.tv_distant, distant);
        mCid = id;
        getNeighborMessage(false);
    }

    @Override
    public void onAccessComplete(boolean success, String result, VolleyError error, String taskName) {
        if (NetResult.isSuccess(this, success, result, error)) {
            try {
                if (taskName.equals("msg")) {
                    Logger.wtf(result);
                    JSONArray json = JSONObject.parseObject(result).getJSONArray("data");
                    mNeighborList = JSONObject.parseArray(json.toJSONString(), CommunityServiceBean.class);
                    mNeighborAdapter.setNewData(mNeighborList);
                    if (mNeighborAdapter.getEmptyView() == null) {
                        mNeighborAdapter.setEmptyView(mEmptyView);
                    }
                    // Each branch returns so that only one flag is handled per response.
                    return;
                }
                //分页加载
                if (taskName.equals("add")) {
                    JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                    if (jsonArray.size() > 0) {
                        List<CommunityServiceBean> list = JSONObject.parseArray(jsonArray.toJSONString(), CommunityServiceBean.class);
                        mNeighborAdapter.addData(list);
                        mNeighborAdapter.loadMoreComplete();
                    } else {
                        // Unlike the community list, this passes true to loadMoreEnd when a page
                        // comes back empty.
                        mNeighborAdapter.loadMoreEnd(true);
                    }
                    return;
                }
                //关注人
                if (taskName.equals("follow")) {
                    Logger.wtf(result);
                    // Sets the static NeighborFragment.refresh flag, shows the server's "msg"
                    // text, then reloads page one.
                    NeighborFragment.refresh = true;
                    T.showMessage(this, JSONObject.parseObject(result).getString("msg"));
                    getNeighborMessage(false);
                }
            } catch (Exception ex) {
                Logger.wtf(TryCatchExceptionString.getException(ex));
                // Only a failed load-more is rolled back, so the next scroll asks for the same
                // page; other failures are just logged.
                if (taskName.equals("add")) {
                    mPager--;
                    mNeighborAdapter.loadMoreFail();
                }
            }
        } else if (taskName.equals("add")) {
            mPager--;
            mNeighborAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getNeighborMessage(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // Forwards this screen's coordinates and several image URLs from the config, and
                // waits for a result under request code 10008.
                Intent intent = new Intent(this, SelectCommunityActivity.class);
                intent.putExtra("mLatitude", getIntent().getStringExtra("mLatitude"));
                intent.putExtra("mLongitude", getIntent().getStringExtra("mLongitude"));
                intent.putExtra("select_bg", mJsonMessage.getString("community_basice_selection_img"));
                intent.putExtra("unselect_icon", mJsonMessage.getString("community_basice_position1_img"));
                intent.putExtra("select_icon", mJsonMessage.getString("community_basice_position2_img"));
                intent.putExtra("btn", mJsonMessage.getString("community_basice_btn1_img"));
                intent.putExtra("community_basice_nothing2_img", mJsonMessage.getString("community_basice_nothing2_img"));
                intent.putExtra("title", "切换社区");
                startActivityForResult(intent, 10008);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that also uses code 10008 is accepted; its name, distant and id switch
        // this screen to the chosen community.
        if (requestCode == 10008 && resultCode == 10008) {
            setMessage(data.getStringExtra("name"), data.getStringExtra("distant"), data.getStringExtra("id"));
        }
    }
}
